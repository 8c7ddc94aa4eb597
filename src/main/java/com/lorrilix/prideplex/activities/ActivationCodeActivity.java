/*
 * Reads the code from the text field and rejects blank input without asking the server. Otherwise
 * it posts the code with the catalogue and the stored OTP session id as authorization. ApiCall
 * answers through onResponse or onError on this activity, with request code 1.
 */
package com.lorrilix.prideplex.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.utils.ApiCall;
import com.lorrilix.prideplex.utils.ApiConstants;
import com.lorrilix.prideplex.utils.AppConstants;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Redeems an activation code (ACTIVATION_CODE, the same request CouponFragment falls back to). On
 * error_code 200 it records PREF_KEY.ACTIVATION_FLAG and closes with RESULT_OK; otherwise it shows
 * the server's error_string.
 */
public class ActivationCodeActivity extends AppCompatActivity implements ApiResponseListener {
    private static final String TAG = ActivationCodeActivity.class.getSimpleName();
    private EditText etActivationCode;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation_code);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back1);
        toolbar.setNavigationOnClickListener(v -> finish());
        etActivationCode = findViewById(R.id.etActivationCode);
        progressBar = findViewById(R.id.progressBar);
        Button btnSubmit = findViewById(R.id.btnSubmit);
        // The input is trimmed, so a field holding only spaces counts as empty and sends no
        // request.
        btnSubmit.setOnClickListener(v -> {
            String code = etActivationCode.getText().toString().trim();
            if (code.isEmpty()) {
                Toast.makeText(this, getString(R.string.enter_activation_code), Toast.LENGTH_SHORT).show();
            } else {
                redeem(code);
            }
        });
    }

    private void redeem(String code) {
        // The bar stays visible until one of the two callbacks hides it.
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("catlogue", AppConstants.catlogue);
        params.put("couponcode", code);
        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        // The authorization header carries the OTP session id kept in shared preferences.
        headers.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.ACTIVATION_CODE.path, params, headers, this, TAG, 1);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        // An answer that arrives after the screen began finishing is dropped. Even a successful
        // redemption then leaves ACTIVATION_FLAG unset and shows no toast.
        if (isFinishing()) return;
        progressBar.setVisibility(View.GONE);
        try {
            JSONObject json = new JSONObject(response);
            // getInt throws when error_code is missing or not numeric, so the catch shows the
            // server error instead. For example, an error_code of 200 sets the flag and closes the
            // screen, while 400 shows the server's error_string.
            if (json.getInt("error_code") == 200) {
                AppSharedPrefrence.putBoolean(this, AppSharedPrefrence.PREF_KEY.ACTIVATION_FLAG, true);
                // optString falls back to the local message only when error_string is absent from
                // the answer.
                Toast.makeText(this, json.optString("error_string", getString(R.string.activation_code_applied)), Toast.LENGTH_SHORT).show();
                // RESULT_OK tells the screen that opened this one that the code was accepted.
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(this, json.optString("error_string", getString(R.string.activation_code_invalid)), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(String error, int requestCode) {
        if (isFinishing()) return;
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_SHORT).show();
    }
}
