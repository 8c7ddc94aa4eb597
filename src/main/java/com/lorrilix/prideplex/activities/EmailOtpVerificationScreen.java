/*
 * Verifies the user's email with a six-character code. Opening the screen sends a SIGN_UP request
 * (reply code 3) whose session_id is saved as OTP_SESSION_ID. verifyOtp later sends that session
 * together with the stored email and the code (reply code 1). The code comes either from the user
 * tapping Verify or from the static setOtp, which fills the field and, through the text watcher,
 * submits it at once. The static fields isRunning, getOtp and otpEditText are shared with setOtp's
 * callers, and the "screen" extra decides whether leaving goes on to MainActivity or just closes.
 */
package com.lorrilix.prideplex.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.registration.SignUpActivity;
import com.lorrilix.prideplex.utils.ApiCall;
import com.lorrilix.prideplex.utils.ApiConstants;
import com.lorrilix.prideplex.utils.AppConstants;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;
import com.lorrilix.prideplex.utils.AppSharedPrefrence.PREF_KEY;
import com.lorrilix.prideplex.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailOtpVerificationScreen extends AppCompatActivity implements ApiResponseListener {
    /**
     * Set true in onCreate and onResume and false in onPause, so setOtp fills the field only while
     * the screen is in the foreground.
     */
    public static Boolean isRunning = false;
    private ProgressDialog progressDialog;
    /**
     * Set by setOtp and cleared by onError; while it is true, the text watcher submits as soon as
     * the field holds six characters.
     */
    public static Boolean getOtp = false;
    private String version = "";
    /**
     * Static so that setOtp can reach the field; it holds the view of the most recently created
     * screen.
     */
    private static AppCompatEditText otpEditText;
    /**
     * Holds "0" or "1" once a reply sets it, and is saved as IS_EMAIL_VERIFIED.
     */
    private String isEmailVerified = "0";
    /**
     * Null when no "screen" extra was given. In that case skipping, the back icon and a successful
     * check open MainActivity; otherwise they only finish.
     */
    private String screenName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_otp_verification_screen);
        if (getIntent()!=null){
            screenName = getIntent().getStringExtra("screen");
        }
        // Must run before getUserSessionID, which sends version as app_version; if the lookup
        // fails, version stays empty.
        getVersionName();
        isRunning = true;
        otpEditText = findViewById(R.id.et_otp);
        // Created before the SIGN_UP request because that request's reply dismisses the dialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.dialog_msg));
        // Each opening asks SIGN_UP for a new session, for which the server issues the code.
        getUserSessionID();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // clear FLAG_TRANSLUCENT_STATUS flag:
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.tab_home_dark));
        }
        findViewById(R.id.buttonSkipEmailOTP).setOnClickListener(v -> {
            if (screenName == null){
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }else {
                finish();
            }
        });

        findViewById(R.id.buttonVerifyEmailOTP).setOnClickListener(v -> {
            // The code is trimmed before the length check and before sending, so " 123456 " goes
            // out as "123456"; any other length shows a toast.
            if (otpEditText.getText().toString() != null && otpEditText.getText().toString().trim().length() == 6) {
                verifyOtp(otpEditText.getText().toString().trim());
            } else {
                Toast.makeText(EmailOtpVerificationScreen.this, R.string.text_correct_otp, Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            if (screenName == null){
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }else {
                finish();
            }
        });
        // Method to get otp and fill that otp in otp text box
        otpEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Without a prior setOtp, six typed characters wait for the Verify button.
                if (getOtp) {
                    if (editable.toString().trim().length() == 6)
                        verifyOtp(editable.toString());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Does nothing if no screen has set up the field or the screen is paused. getOtp is set before
     * setText, so the watcher triggered by setText already sees it and submits a six-character
     * code; the cursor is then moved to the end.
     */
    public static void setOtp(String otp) {
        if (otpEditText != null && isRunning) {
            getOtp = true;
            otpEditText.setText(otp);
            otpEditText.setSelection(otp.length());
        }
    }

    @Override
    public void onResponse(String response, int methodCode) {
        if (!isFinishing()) {
            // Dismissed for either reply code, even when it was never shown.
            progressDialog.dismiss();
            // Code 1 is the reply to verifyOtp, code 3 the reply to getUserSessionID.
            if (methodCode == 3) {
                try {
                    // The session every later request sends as its authorization header.
                    AppSharedPrefrence.putString(this, PREF_KEY.OTP_SESSION_ID, new JSONObject(response).getJSONObject("result").getString("session_id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (methodCode == 1) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // error_code is compared as a string.
                    if (jsonObject.getString("error_code").equals("200")) {
                        // The whole reply is stored as the profile.
                        AppSharedPrefrence.putString(EmailOtpVerificationScreen.this, AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO, response);
                        // If the result lacks isEmailVerified, the field keeps its previous value,
                        // which is "0" at first.
                        if (jsonObject.getJSONObject("result").has("isEmailVerified")){
                            isEmailVerified = jsonObject.getJSONObject("result").getString("isEmailVerified");
                            // Anything other than "1", ignoring case, becomes "0"; for example,
                            // "true" is saved as "0".
                            if(!isEmailVerified.equalsIgnoreCase("1")){
                                isEmailVerified = "0";
                            }else {
                                isEmailVerified = "1";
                            }
                        }
                        AppSharedPrefrence.putString(EmailOtpVerificationScreen.this, PREF_KEY.IS_EMAIL_VERIFIED,isEmailVerified);
                        if (screenName == null){
                            startActivity(new Intent(this, MainActivity.class));
                            finish();
                        }else {
                            finish();
                        }
                    } else if (jsonObject.getString("error_code").equalsIgnoreCase("100")) {
                        AppUtils.showToast(this, jsonObject.getString("error_string"));
                        startActivity(new Intent(this, SignUpActivity.class));
                        finish();
                    } else {
                        // Other codes only show the server's message and leave the screen open.
                        AppUtils.showToast(this, jsonObject.getString("error_string"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
    }

    @Override
    public void onError(String error, int methodCode) {
        if (!isFinishing()) {
            progressDialog.dismiss();
            // Clearing getOtp stops the watcher from submitting again on its own. A failed code-3
            // request also lands here, leaving no new session stored.
            getOtp = false;
        }
    }

    public void getUserSessionID() {

        HashMap<String, String> params = new HashMap<>();
        // The device id has catName appended, the same way as in verifyOtp, so both requests name
        // the device alike.
        params.put("device_id", AppUtils.getDeviceId(this)+ AppConstants.catName);
        params.put("device_token", AppSharedPrefrence.getString(this, PREF_KEY.DEVICE_TOKEN));
        params.put("device_model", AppUtils.getDeviceName());
        params.put("plateform", AppConstants.platform);
        params.put("catlogue", AppConstants.catlogue);
        params.put("os_version", Build.VERSION.SDK_INT + "");
        params.put("status", "firsttime");
        params.put("app_version", version);
        Map<String, String> headers = new HashMap<>();
        // A fixed value is sent instead of OTP_SESSION_ID, which is only saved from this request's
        // reply.
        headers.put("authorization", "YOUR_AUTHORIZATION_KEY");
        headers.put("appinventiv", "lorrilix");
        ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.SIGN_UP.path, params, headers, this, "Opt", 3);
    }

    private void verifyOtp(String otp) {
        AppUtils.hideKeyBoard(this);
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", AppUtils.getDeviceId(this) + AppConstants.catName);
        params.put("plateform", AppConstants.platform);
        // The email comes from preferences saved elsewhere.
        params.put("email", AppSharedPrefrence.getString(this, PREF_KEY.EMAIL));
        params.put("email_verified_otp", otp);

        Map<String, String> headers = new HashMap<>();
        // Sends the session saved from the code-3 reply; if verification runs before that reply
        // arrives, whatever value was stored earlier goes out.
        headers.put("authorization", AppSharedPrefrence.getString(this, PREF_KEY.OTP_SESSION_ID));
        headers.put("appinventiv", "lorrilix");
        ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.EMAIL_OTP_VERIFICATION.path, params, headers, this, "Opt", 1);
    }

    private void getVersionName() {
        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
