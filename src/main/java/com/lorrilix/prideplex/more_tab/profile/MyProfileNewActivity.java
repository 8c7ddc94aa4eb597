/*
 * onCreate sets up the toolbar, the list and the Edit button. onResume shows the spinner and posts
 * ADD_UPDATE_PROFILE with the stored session id, tagged GET_PROFILE. onResponse or onError then
 * hides the spinner. On error_code "200", Gson parses the whole reply into AdditionalField and a
 * new ProfileFieldsAdapter replaces the list's adapter. Otherwise the server's error_string is
 * shown as a toast.
 */
package com.lorrilix.prideplex.more_tab.profile;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.UpdateProfileActivity;
import com.lorrilix.prideplex.adapters.ProfileFieldsAdapter;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.models.Profile.AdditionalField;
import com.lorrilix.prideplex.utils.ApiCall;
import com.lorrilix.prideplex.utils.ApiConstants;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;
import com.lorrilix.prideplex.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The user's profile, read from ADD_UPDATE_PROFILE and shown field by field; Edit opens
 * UpdateProfileActivity. The profile is read again on every return to this screen.
 */
public class MyProfileNewActivity extends AppCompatActivity implements ApiResponseListener {

    /**
     * The request code is checked in both callbacks, so replies tagged with any other code are
     * ignored.
     */
    private static final int GET_PROFILE = 1;

    private RecyclerView rvProfile;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile_new);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("My Profile");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.back1);
        toolbar.setNavigationOnClickListener(view -> finish());

        progressBar = findViewById(R.id.progressBar);
        rvProfile = findViewById(R.id.rv_profile);
        rvProfile.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.btn_edit).setOnClickListener(view ->
                startActivity(new Intent(this, UpdateProfileActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        // Read afresh on every resume, so a session id changed elsewhere is sent on the next read.
        headers.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        // No params: the server answers with the profile as it is.
        ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.ADD_UPDATE_PROFILE.path, null, headers, this, "MyProfileNewActivity", GET_PROFILE);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        // A reply that arrives while the activity is finishing is dropped, so no view or toast is
        // touched on a closing screen.
        if (isFinishing() || requestCode != GET_PROFILE) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // getString turns a numeric 200 into "200" as well, so both forms match. A missing key
            // throws JSONException and leaves the list as it was.
            if (jsonObject.getString("error_code").equals("200")) {
                AdditionalField additionalField = new Gson().fromJson(response, AdditionalField.class);
                // A new adapter is set each time, so the list shows only the latest reply rather
                // than adding to the old rows.
                rvProfile.setAdapter(new ProfileFieldsAdapter(this, additionalField));
            } else {
                AppUtils.showToast(this, jsonObject.getString("error_string"));
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged. The spinner is already hidden, but the user gets no
            // message.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error, int requestCode) {
        // Same guard as onResponse. The generic server_error text is shown, not the error detail.
        if (!isFinishing() && requestCode == GET_PROFILE) {
            progressBar.setVisibility(View.GONE);
            AppUtils.showToast(this, getString(R.string.server_error));
        }
    }
}
