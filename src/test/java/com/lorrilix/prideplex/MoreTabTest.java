/*
 * Robolectric tests that open MainActivity's More tab and follow its rows to the web pages, app
 * settings, parental control, profile editing and logout. They check the preferences saved and
 * what the server recorded. moreTab seeds the server profile's name, signs in, launches the app
 * and opens the tab, then waits for the header to greet that name; it also sets the main and
 * session fields that open and the assertions rely on. open scrolls row by row to a title, clicks
 * it and returns the activity the click starts. The logout test signs in again with the code the
 * server gives for the new session id.
 */
package com.lorrilix.prideplex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.prideplex.activities.AboutUsActivity;
import com.lorrilix.prideplex.activities.EmailOtpVerificationScreen;
import com.lorrilix.prideplex.activities.UpdateProfileActivity;
import com.lorrilix.prideplex.registration.SignInActivity;
import com.lorrilix.prideplex.activities.FAQActivity;
import com.lorrilix.prideplex.activities.HelpActivity;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.activities.PromotionalBannerActivity;
import com.lorrilix.prideplex.activities.TermsnConditions;
import com.lorrilix.prideplex.more_tab.AppSettingsActivity;
import com.lorrilix.prideplex.more_tab.parental_control.ParentalControlActivity;
import com.lorrilix.prideplex.more_tab.profile.MyProfileNewActivity;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The More tab and what it opens, as MainActivity shows it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

    /**
     * JUnit makes a new instance for each test, so every test gets a fresh rule and server.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * Set by moreTab, so each test calls it before open.
     */
    private MainActivity main;
    /**
     * The id that signedIn returned, used to read the server's record of that session.
     */
    private String session;

    private RecyclerView moreTab(String name) {
        // Seeded before signing in, so the greeting can be checked against it.
        serverRule.server.profile("member@example.com").addProperty("name", name);
        session = serverRule.signedIn("member@example.com");
        main = AppDriver.launchMain();
        // the home tab opens first, with the promotion the start shows
        AppDriver.started(main, PromotionalBannerActivity.class);
        main.findViewById(R.id.tab_more).performClick();
        AppDriver.idle();
        RecyclerView rows = main.findViewById(R.id.recyclerViewMore);
        // Waits until the header shows the name seeded in the server's profile.
        AppDriver.waitUntil("the greeting", () -> name.contentEquals(((TextView) main.findViewById(R.id.title)).getText()));
        return rows;
    }

    /** Taps the More row titled title and starts the screen it opens. */
    private <T extends Activity> T open(RecyclerView rows, String title, Class<T> type) {
        // Scrolls and idles so each row's holder exists. The first row whose title matches is
        // clicked.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            AppDriver.idle();
            RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(i);
            if (title.contentEquals(((TextView) row.itemView.findViewById(R.id.textView)).getText())) {
                row.itemView.findViewById(R.id.relativeLayout).performClick();
                return AppDriver.follow(main, type);
            }
        }
        // Reached only when no row has that title.
        throw new AssertionError("no row " + title);
    }

    @Test
    public void theMoreTabListsItsRowsAndGreetsTheUserByName() {
        RecyclerView rows = moreTab("Alex");
        // The tab has twelve rows, and My Profile is first.
        assertEquals(12, rows.getAdapter().getItemCount());
        rows.scrollToPosition(0);
        AppDriver.idle();
        assertEquals("My Profile", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textView)).getText().toString());
    }

    @Test
    public void eachWebPageLoadsItsPageFromTheServerAndClosesWhenTheConnectionDrops() throws Exception {
        RecyclerView rows = moreTab("Alex");
        // Each entry holds the row title, the activity expected, and the h1 heading its page must
        // contain. About's heading differs from its row title.
        Object[][] pages = {{"FAQ's", FAQActivity.class, "FAQ's"}, {"Help", HelpActivity.class, "Help"},
                {"Terms & Conditions", TermsnConditions.class, "Terms & Conditions"}, {"About", AboutUsActivity.class, "About PridePlex"}};
        for (Object[] page : pages) {
            // The cast is unchecked because the table stores each class as an Object.
            @SuppressWarnings("unchecked")
            Activity screen = open(rows, (String) page[0], (Class<Activity>) page[1]);
            // Takes the URL handed to the WebView and fetches the page straight from the server,
            // so the content is checked apart from the WebView.
            String url = shadowOf((WebView) screen.findViewById(R.id.PackWeb)).getLastLoadedUrl();
            try (InputStream in = new URL(url).openStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>" + page[2] + "</h1>"));
            }
            // Each screen is finished before the next row is opened.
            screen.finish();
        }
        Activity faq = open(rows, "FAQ's", FAQActivity.class);
        ConnectivityManager connectivity = (ConnectivityManager) faq.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports loss of the active network to every callback registered with
        // ConnectivityManager, and the FAQ screen then finishes.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLost(connectivity.getActiveNetwork());
        }
        AppDriver.idle();
        assertTrue(faq.isFinishing());
    }

    @Test
    public void settingsAreSavedAndTheNotificationChoiceIsSentToTheServer() {
        RecyclerView rows = moreTab("Alex");
        AppSettingsActivity settings = open(rows, "App Settings", AppSettingsActivity.class);
        CompoundButton notifications = settings.findViewById(R.id.notification_toggle);
        // Notifications start switched on.
        assertTrue(notifications.isChecked());
        notifications.performClick();
        // A separate final reference, because settings is reassigned below and so cannot be
        // captured by the lambda.
        AppSettingsActivity screen = settings;
        AppDriver.waitUntil("the saved setting", () -> "0".equals(AppSharedPrefrence.getString(screen, "isNotification")));
        // Turning notifications off also sends update_device_token with notification_status=0,
        // which the server logs for this session.
        assertTrue(serverRule.server.session(session).logs.stream()
                .anyMatch(l -> l.startsWith("update_device_token") && l.contains("notification_status=0")));

        ((CompoundButton) settings.findViewById(R.id.theme_toggle)).performClick();
        // The theme toggle stores night mode in preferences and sets it as AppCompat's default.
        assertTrue(AppSharedPrefrence.getBoolean(settings, AppSharedPrefrence.PREF_KEY.NIGHT_MODE));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // The steps after this use a newly started screen from the same intent, not the one whose
        // theme was changed.
        settings = AppDriver.start(settings.getIntent());
        ((CompoundButton) settings.findViewById(R.id.parental_control_toggle)).performClick();
        // The parental control toggle opens ParentalControlActivity, whose switch stores 1 in
        // isParentalControl.
        ParentalControlActivity parental = AppDriver.follow(settings, ParentalControlActivity.class);
        ((CompoundButton) parental.findViewById(R.id.switch_parental_control)).performClick();
        assertEquals("1", AppSharedPrefrence.getString(parental, "isParentalControl"));
    }

    @Test
    public void theProfileIsReadAndAnEditIsSavedOnTheServer() {
        RecyclerView rows = moreTab("Alex");
        MyProfileNewActivity profile = open(rows, "My Profile", MyProfileNewActivity.class);
        RecyclerView fields = profile.findViewById(R.id.rv_profile);
        // The profile shows four fields, one of them the seeded name.
        AppDriver.waitUntil("the profile", () -> fields.getAdapter() != null && fields.getAdapter().getItemCount() == 4);
        assertTrue(AppDriver.texts(fields).contains("Alex"));

        profile.findViewById(R.id.btn_edit).performClick();
        Activity edit = AppDriver.follow(profile, UpdateProfileActivity.class);
        RecyclerView form = edit.findViewById(R.id.rv_fields);
        AppDriver.waitUntil("the form", () -> form.getAdapter() != null && form.getAdapter().getItemCount() == 4);
        // Position 0 of the edit form is the name field.
        EditText name = form.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.etField);
        name.setText("Sam");
        edit.findViewById(R.id.btn_save).performClick();
        // Waits until the server's profile holds the new name.
        AppDriver.waitUntil("the saved name", () -> "Sam".equals(serverRule.server.profile("member@example.com").get("name").getAsString()));
    }

    @Test
    public void logoutEndsTheSessionAndSigningInAgainReturnsToTheMainScreen() {
        RecyclerView rows = moreTab("Alex");
        // Scans every row and clicks Logout when it comes to it; the loop does not stop there.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            AppDriver.idle();
            RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(i);
            if ("Logout".contentEquals(((TextView) row.itemView.findViewById(R.id.textView)).getText())) {
                row.itemView.findViewById(R.id.relativeLayout).performClick();
            }
        }
        // The click shows a confirmation dialog, and tv_done confirms it.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_done).performClick();
        Activity signIn = AppDriver.follow(main, SignInActivity.class);
        // Logout marks the session logged out on the server and empties the stored session id.
        assertTrue(serverRule.server.session(session).loggedOut);
        assertEquals("", AppSharedPrefrence.getString(signIn, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));

        // signing in again with the emailed code leads back to the main screen
        ((EditText) signIn.findViewById(R.id.et_email)).setText("member@example.com");
        signIn.findViewById(R.id.btn_continue).performClick();
        Activity code = AppDriver.follow(signIn, EmailOtpVerificationScreen.class);
        // Continue creates a new session whose id is stored once it arrives; the server gives the
        // code for that id.
        AppDriver.waitUntil("a new session", () -> !AppSharedPrefrence.getString(code, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID).isEmpty());
        String again = AppSharedPrefrence.getString(code, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID);
        ((EditText) code.findViewById(R.id.et_otp)).setText(serverRule.server.codeFor(again));
        code.findViewById(R.id.buttonVerifyEmailOTP).performClick();
        // Verifying the code leads to MainActivity, binds the email to the new session, and marks
        // the email as verified.
        AppDriver.follow(code, MainActivity.class);
        assertEquals("member@example.com", serverRule.server.session(again).email);
        assertEquals("1", AppSharedPrefrence.getString(code, AppSharedPrefrence.PREF_KEY.IS_EMAIL_VERIFIED));
    }
}
