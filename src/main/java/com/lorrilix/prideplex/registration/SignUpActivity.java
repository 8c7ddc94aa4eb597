package com.lorrilix.prideplex.registration;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.EmailOtpVerificationScreen;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.utils.ApiCall;
import com.lorrilix.prideplex.utils.ApiConstants;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;
import com.lorrilix.prideplex.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Sign up with a name and an email. The email goes through EmailOtpVerificationScreen (session
 * from SIGN_UP, emailed code); once that screen has given a new session, the name is saved to
 * the profile (ADD_UPDATE_PROFILE, slug "name") and MainActivity opens.
 */
public class SignUpActivity extends AppCompatActivity implements ApiResponseListener {

    /**
     * Both codes are 1 without clashing: one is an activity request code, the other a code for API
     * replies.
     */
    private static final int REQUEST_EMAIL_OTP = 1;
    private static final int SAVE_FIELD = 1;

    /**
     * Subclasses can override fieldSlug, fieldError and signedIn to save a different profile field
     * through the same flow.
     */
    protected EditText etEmail, etField;
    /** The session before the code screen opened; a different one afterwards means a new sign-in. */
    private String sessionBefore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        etField = findViewById(R.id.et_name);
        etEmail = findViewById(R.id.et_email);
        findViewById(R.id.btn_continue).setOnClickListener(v -> signUpWithField());
    }

    /** The profile field this screen saves, by its slug. */
    protected String fieldSlug() {
        return "name";
    }

    /** A message for a value of the field that can't be saved, or null. */
    protected String fieldError(String value) {
        return value.isEmpty() ? "Please enter your name" : null;
    }

    protected void signUpWithField() {
        String value = etField.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        if (fieldError(value) != null) {
            AppUtils.showToast(this, fieldError(value));
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            AppUtils.showToast(this, "Please enter a valid email");
            return;
        }
        AppSharedPrefrence.putString(this, AppSharedPrefrence.PREF_KEY.EMAIL, email);
        // The session is taken before the code screen opens. onActivityResult compares against it
        // to see whether that screen stored a new one.
        sessionBefore = AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID);
        // With a "screen" extra the code screen comes back here instead of opening MainActivity.
        startActivityForResult(new Intent(this, EmailOtpVerificationScreen.class)
                .putExtra("screen", getClass().getSimpleName()), REQUEST_EMAIL_OTP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. The outcome is judged only by whether the stored session
        // changed.
        if (requestCode != REQUEST_EMAIL_OTP) {
            return;
        }
        String session = AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID);
        // An empty or unchanged session means the code screen did not sign in.
        if (session.isEmpty() || session.equals(sessionBefore)) {
            // SIGN_UP gave no session: stay here, so that Continue tries again.
            AppUtils.showToast(this, getString(R.string.server_error));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // The value is read again from the view here, not the one checked in signUpWithField.
        params.put(fieldSlug(), etField.getText().toString().trim());
        HashMap<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        // The session the code screen just stored authorizes the profile update.
        headers.put("authorization", session);
        ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.ADD_UPDATE_PROFILE.path, params, headers, this, getClass().getSimpleName(), SAVE_FIELD);
    }

    /** Signed in, with the field saved: the main screen opens. */
    protected void signedIn() {
        // Clearing the task means back from the main screen does not return to the sign-up
        // screens.
        startActivity(new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    @Override
    public void onResponse(String response, int requestCode) {
        // Replies are ignored once the screen is finishing, and replies to other requests are
        // ignored too.
        if (isFinishing() || requestCode != SAVE_FIELD) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            // getString also turns a numeric 200 into "200". A missing key throws, and the catch
            // below handles it.
            if (jsonObject.getString("error_code").equals("200")) {
                signedIn();
            } else {
                AppUtils.showToast(this, jsonObject.getString("error_string"));
            }
        } catch (JSONException e) {
            // A malformed reply is only logged. The screen stays, with no message shown.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error, int requestCode) {
        if (!isFinishing() && requestCode == SAVE_FIELD) {
            AppUtils.showToast(this, getString(R.string.server_error));
        }
    }
}
