package com.lorrilix.prideplex.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrilix.prideplex.application.NexgTvApplication;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.registration.SignInActivity;
import com.lorrilix.prideplex.utils.ApiCall;
import com.lorrilix.prideplex.utils.ApiConstants;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The launcher. Without a session it opens the sign-in. With one it asks for the user's profile,
 * which also tells whether the session is still valid and carries the promotion that the home tab
 * shows at start, then opens the main screen.
 */
public class SplashActivity extends AppCompatActivity implements ApiResponseListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before the session check, so the push token is requested on both the signed-in
        // and signed-out paths.
        NexgTvApplication.getInstance().getDeviceTokenForPush();
        String session = AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID);
        // An empty session id counts as not signed in, and no request is made.
        if (session.isEmpty()) {
            signIn();
            return;
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization", session);
        // The request code is never read in either callback.
        ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.ADD_UPDATE_PROFILE.path, null, headers, this, "Splash", 1);
    }

    private void signIn() {
        startActivity(new Intent(this, SignInActivity.class));
        finish();
    }

    @Override
    public void onResponse(String response, int requestCode) {
        try {
            // An error_code of 220 is taken as a rejected session. Every stored preference is
            // cleared, the session included, and sign-in opens instead of the main screen.
            if (new JSONObject(response).getString("error_code").equals("220")) {
                AppSharedPrefrence.clearAllPrefs(this);
                signIn();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The whole response body is stored as the promotion for the home tab, with no check of
        // its error_code beyond 220.
        AppSharedPrefrence.putString(this, AppSharedPrefrence.PREF_KEY.PROMOTIONAL_IMAGE, response);
        MainActivity.isShowBanner = true;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /** Without the server the main screen opens anyway, and shows its own offline state. */
    @Override
    public void onError(String error, int requestCode) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
