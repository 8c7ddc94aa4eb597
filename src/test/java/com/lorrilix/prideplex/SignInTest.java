/*
 * Drives email-code sign-in from three entry screens: the launcher's SignInActivity,
 * SignUpActivity and NumberValidation, each ending on EmailOtpVerificationScreen. toCodeScreen
 * types the email, presses continue and waits until the OTP_SESSION_ID preference is filled. That
 * session id is the link to the server: codeFor(session(code)) reads the code it issued, so the
 * tests can type the right code or a wrong one. Code-screen results are handed back by hand with
 * receiveResult before the tests check where each flow goes next.
 */
package com.lorrilix.prideplex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lorrilix.prideplex.activities.EmailOtpVerificationScreen;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.activities.NumberValidation;
import com.lorrilix.prideplex.registration.SignInActivity;
import com.lorrilix.prideplex.registration.SignUpActivity;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Signing in with an emailed code, from the launcher, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The tests read issued codes and saved profiles through serverRule.server.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    /** Enters email on the form of screen and continues to the code screen, once it has its session. */
    private EmailOtpVerificationScreen toCodeScreen(Activity screen, String email) {
        ((EditText) screen.findViewById(R.id.et_email)).setText(email);
        // The click starts the request for a code; the session id arrives later.
        screen.findViewById(R.id.btn_continue).performClick();
        EmailOtpVerificationScreen code = AppDriver.follow(screen, EmailOtpVerificationScreen.class);
        // Without this wait, codeFor would be asked about a session that is not saved yet.
        AppDriver.waitUntil("a session", () -> !session(code).isEmpty());
        return code;
    }

    /**
     * An empty string stands for no session, as the isEmpty check above and StartTest's
     * dropped-session case show.
     */
    private static String session(Activity activity) {
        return AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID);
    }

    /**
     * Types a code and presses verify; the caller waits for whatever answer it expects.
     */
    private void enter(EmailOtpVerificationScreen screen, String code) {
        ((EditText) screen.findViewById(R.id.et_otp)).setText(code);
        screen.findViewById(R.id.buttonVerifyEmailOTP).performClick();
    }

    @Test
    public void aShortOrWrongCodeShowsItsMessageAndTheScreenStays() {
        SignInActivity signIn = (SignInActivity) AppDriver.launch();
        EmailOtpVerificationScreen code = toCodeScreen(signIn, "alex@example.com");
        // "123" is too short, so the screen answers with the text_correct_otp toast straight away,
        // before any server reply.
        enter(code, "123");
        assertEquals(code.getString(R.string.text_correct_otp), ShadowToast.getTextOfLatestToast());

        String right = serverRule.server.codeFor(session(code));
        // A six-digit code that cannot match the right one: if the server issued 000000 the test
        // sends 111111, otherwise 000000.
        enter(code, right.equals("000000") ? "111111" : "000000");
        AppDriver.waitUntil("the server's answer", () -> "The code is not correct.".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code leaves the screen open and starts nothing.
        assertFalse(code.isFinishing());
        assertNull(shadowOf(code).getNextStartedActivity());
    }

    @Test
    public void signingUpSavesTheNameOnTheProfile() {
        SignInActivity signIn = (SignInActivity) AppDriver.launch();
        signIn.findViewById(R.id.tv_sign_up).performClick();
        SignUpActivity signUp = AppDriver.follow(signIn, SignUpActivity.class);
        ((EditText) signUp.findViewById(R.id.et_name)).setText("Robin");
        EmailOtpVerificationScreen code = toCodeScreen(signUp, "robin@example.com");
        // The intent is taken before the screen finishes, so receiveResult below can match the
        // request signUp started.
        Intent codeIntent = code.getIntent();
        enter(code, serverRule.server.codeFor(session(code)));
        AppDriver.waitUntil("the code screen to close", code::isFinishing);
        // Robolectric does not return results by itself; the test hands back RESULT_CANCELED with
        // no data and still expects MainActivity next.
        shadowOf(signUp).receiveResult(codeIntent, Activity.RESULT_CANCELED, null);
        AppDriver.follow(signUp, MainActivity.class);
        // The name typed before the email reaches the profile the server keeps under that email.
        assertEquals("Robin", serverRule.server.profile("robin@example.com").get("name").getAsString());
    }

    @Test
    public void numberValidationSignsInAgainAndReturnsToItsCaller() {
        // Built directly, not from the launcher, so the check is that it finishes with a result
        // for whoever started it.
        NumberValidation validation = Robolectric.buildActivity(NumberValidation.class).setup().get();
        ((EditText) validation.findViewById(R.id.et_mobile)).setText("9990001111");
        EmailOtpVerificationScreen code = toCodeScreen(validation, "kim@example.com");
        enter(code, serverRule.server.codeFor(session(code)));
        AppDriver.waitUntil("the code screen to close", code::isFinishing);
        shadowOf(validation).receiveResult(code.getIntent(), Activity.RESULT_CANCELED, null);
        AppDriver.waitUntil("the result", validation::isFinishing);
        // RESULT_OK is expected even though the code screen answered RESULT_CANCELED.
        assertEquals(Activity.RESULT_OK, shadowOf(validation).getResultCode());
        // The number typed on this screen is saved as the profile's mobile.
        assertEquals("9990001111", serverRule.server.profile("kim@example.com").get("mobile").getAsString());
    }
}
