package com.lorrilix.prideplex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.utils.ApiCall;
import com.lorrilix.prideplex.utils.ApiConstants;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;
import com.lorrilix.prideplex.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Signs in again when the server no longer knows the session (error 220 on the packs screen):
 * an email and a mobile number. The email goes through EmailOtpVerificationScreen (new session
 * from SIGN_UP, emailed code); the number is then saved to the profile (ADD_UPDATE_PROFILE, slug
 * "mobile") and the screen returns RESULT_OK to the one that started it for a result.
 */
public class NumberValidation extends AppCompatActivity implements ApiResponseListener {

    private static final int REQUEST_EMAIL_OTP = 1;
    private static final int SAVE_MOBILE = 1;

    private EditText etEmail, etMobile;
    /** The session before the code screen opened; a different one afterwards means a new sign-in. */
    private String sessionBefore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number_validation);
        etEmail = findViewById(R.id.et_email);
        etMobile = findViewById(R.id.et_mobile);
        etEmail.setText(AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.EMAIL));
        etMobile.setText(AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.MOBILE_NUMBER));
        findViewById(R.id.btn_continue).setOnClickListener(v -> validate());
    }

    private void validate() {
        String email = etEmail.getText().toString().trim();
        String mobile = etMobile.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            AppUtils.showToast(this, "Please enter a valid email");
            return;
        }
        if (!Patterns.PHONE.matcher(mobile).matches()) {
            AppUtils.showToast(this, "Please enter a valid mobile number");
            return;
        }
        AppSharedPrefrence.putString(this, AppSharedPrefrence.PREF_KEY.EMAIL, email);
        AppSharedPrefrence.putString(this, AppSharedPrefrence.PREF_KEY.MOBILE_NUMBER, mobile);
        sessionBefore = AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID);
        // With a "screen" extra the code screen comes back here instead of opening MainActivity.
        startActivityForResult(new Intent(this, EmailOtpVerificationScreen.class)
                .putExtra("screen", "NumberValidation"), REQUEST_EMAIL_OTP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_EMAIL_OTP) {
            return;
        }
        String session = AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID);
        if (session.isEmpty() || session.equals(sessionBefore)) {
            // SIGN_UP gave no session: stay here, so that Continue tries again.
            AppUtils.showToast(this, getString(R.string.server_error));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", etMobile.getText().toString().trim());
        HashMap<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization", session);
        ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.ADD_UPDATE_PROFILE.path, params, headers, this, "NumberValidation", SAVE_MOBILE);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        if (isFinishing() || requestCode != SAVE_MOBILE) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("error_code").equals("200")) {
                setResult(RESULT_OK);
                finish();
            } else {
                AppUtils.showToast(this, jsonObject.getString("error_string"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error, int requestCode) {
        if (!isFinishing() && requestCode == SAVE_MOBILE) {
            AppUtils.showToast(this, getString(R.string.server_error));
        }
    }
}
