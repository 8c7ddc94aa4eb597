/*
 * Checks where the launcher sends a user, depending on the stored session. A session set up
 * through signedIn opens MainActivity on the home tab, and the promotion from the server is kept
 * in preferences. No session opens SignInActivity. A session id the server never issued is cleared
 * to an empty string, and SignInActivity opens.
 */
package com.lorrilix.prideplex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import android.widget.RadioGroup;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.registration.SignInActivity;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    @Test
    public void launcherOpensTheMainScreenForASignedInUser() {
        serverRule.signedIn("member@example.com");
        MainActivity main = AppDriver.launchMain();
        RadioGroup tabs = main.findViewById(R.id.bottom_tabs);
        // The home tab is the one checked when MainActivity opens.
        assertEquals(R.id.tab_home, tabs.getCheckedRadioButtonId());
        // the start kept the promotion the server sent, for the home tab to show
        assertTrue(AppSharedPrefrence.getString(main, AppSharedPrefrence.PREF_KEY.PROMOTIONAL_IMAGE).contains("promotional_result"));
    }

    @Test
    public void launcherOpensSignInWithoutASession() {
        Activity first = AppDriver.launch();
        assertTrue(first instanceof SignInActivity);
    }

    @Test
    public void aSessionTheServerDoesNotKnowIsDroppedAndSignInOpens() {
        // signedIn is not called here, so the server has never issued the id "expired".
        AppSharedPrefrence.putString(org.robolectric.RuntimeEnvironment.getApplication(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID, "expired");
        Activity first = AppDriver.launch();
        assertTrue(first instanceof SignInActivity);
        // Dropping a session leaves an empty string, not a missing key.
        assertEquals("", AppSharedPrefrence.getString(first, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
    }
}
