/*
 * Settings screen with four toggles: notifications, parental control, night theme and default
 * theme. onResume sets each toggle from shared preferences every time the screen becomes visible.
 * A click switches an application-wide theme flag and relaunches the screen, opens the parental
 * control screen, or posts the notification status to the server. The reply comes back with path
 * code 5: onResponse saves the "isNotification" preference only when error_code is "200", and
 * onError flips the toggle back. The activity listens for connectivity changes from onCreate until
 * onDestroy, and closes itself when the connection drops.
 */
package com.lorrilix.prideplex.more_tab;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.MyActivity;
import com.lorrilix.prideplex.application.NexgTvApplication;
import com.lorrilix.prideplex.firebase.FirebaseAnalyticsLog;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.more_tab.parental_control.ParentalControlActivity;
import com.lorrilix.prideplex.utils.ApiCall;
import com.lorrilix.prideplex.utils.ApiConstants;
import com.lorrilix.prideplex.utils.AppConstants;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;
import com.lorrilix.prideplex.utils.AppUtils;
import com.droidnet.DroidListener;
import com.droidnet.DroidNet;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click handler for all four toggles, as callback for the notification POST through
 * ApiResponseListener, and as DroidNet connectivity listener.
 */
public class AppSettingsActivity extends MyActivity implements View.OnClickListener, ApiResponseListener, DroidListener {

    private ToggleButton theme_toggle, notification_toggle, parental_control_toggle,default_theme_toggle;
    /**
     * Last notification state requested from the server. onResponse reads it to decide which value
     * to save, and onError inverts it.
     */
    private boolean isNotification = true;
    /**
     * Filled from result.parental_control in the stored profile JSON; it stays "" when there is no
     * profile or parsing fails.
     */
    private String parental_control = "";
    private TextView tv_version, copyRight;
    private Toolbar toolbar;
    private DroidNet mDroidNet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_settings);

        mDroidNet = DroidNet.getInstance();
        // This registration is undone in onDestroy.
        mDroidNet.addInternetConnectivityListener(this);

        FirebaseAnalyticsLog.getInstance(AppSettingsActivity.this).screenView("App Setting");
        toolbar = findViewById(R.id.toolbar_more);
        notification_toggle = findViewById(R.id.notification_toggle);
        parental_control_toggle = findViewById(R.id.parental_control_toggle);
        theme_toggle = findViewById(R.id.theme_toggle);
        default_theme_toggle = findViewById(R.id.default_theme_toggle);

        parental_control_toggle.setOnClickListener(this);
        notification_toggle.setOnClickListener(this);
        theme_toggle.setOnClickListener(this);
        default_theme_toggle.setOnClickListener(this);


        // Stored profile response JSON; it is parsed only when present and non-empty.
        String str = AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO);
        if (str != null && str.length() > 0)
            getParentalControlSetting(str);


        if (toolbar != null) {

            // Setting status and navigation bar colours needs Lollipop or later. The bars are made
            // transparent so the gradient window background shows behind them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                Window w = this.getWindow();
                Drawable background = getResources().getDrawable(R.drawable.toolbar_gradient);

                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                w.setStatusBarColor(getResources().getColor(android.R.color.transparent));
                w.setNavigationBarColor(getResources().getColor(android.R.color.transparent));
                w.setBackgroundDrawable(background);
            }
            toolbar.setTitle("App Settings");
            toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
            toolbar.setNavigationIcon(R.drawable.back1);
            toolbar.setNavigationOnClickListener(view -> AppSettingsActivity.this.finish());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reading preferences here rather than in onCreate lets the toggles reflect changes made
        // on other screens, for example after returning from ParentalControlActivity.
        if (AppSharedPrefrence.getString(this, "isParentalControl").equalsIgnoreCase("1")) {
            parental_control_toggle.setChecked(true);
        } else {
            parental_control_toggle.setChecked(false);
        }
        // An empty stored value counts as enabled, so notifications show as on until a "0" has
        // been saved.
        if (AppSharedPrefrence.getString(this, "isNotification").equalsIgnoreCase("1") || AppSharedPrefrence.getString(this, "isNotification").equalsIgnoreCase("")) {
            notification_toggle.setChecked(true);
        } else {
            notification_toggle.setChecked(false);
        }
        if (AppSharedPrefrence.getBoolean(this, AppSharedPrefrence.PREF_KEY.NIGHT_MODE)) {
            theme_toggle.setChecked(true);
        } else {
            theme_toggle.setChecked(false);
        }
        if (AppSharedPrefrence.getBoolean(this, AppSharedPrefrence.PREF_KEY.DEFAULT_THEME))
        {
            default_theme_toggle.setChecked(true);
        }
        else
        {
            default_theme_toggle.setChecked(false);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.default_theme_toggle:

                // By the time onClick runs, a ToggleButton has already switched its checked state,
                // so isChecked() gives the new value.
                if (default_theme_toggle.isChecked()) {
                    NexgTvApplication.getInstance().setDefaultThemeEnabled(true);

                }
                else
                {
                    NexgTvApplication.getInstance().setDefaultThemeEnabled(false);
                }


                // Restart the activity without animation to apply the theme
                Intent intent = getIntent();
                // NO_ANIMATION together with overridePendingTransition(0, 0) suppresses both
                // transitions, so relaunching with the same intent looks like an in-place refresh
                // that applies the new theme.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();
                startActivity(intent);
                overridePendingTransition(0, 0);
                break;



            case R.id.notification_toggle:

                // Both branches set isNotification before the request, because the response and
                // error callbacks rely on it.
                if (notification_toggle.isChecked()) {
                    isNotification = true;
                    changeNotificationSetting();
                } else {
                    isNotification = false;
                    changeNotificationSetting();
                }
                break;
            case R.id.parental_control_toggle:

                // The click is not allowed to change the toggle itself. Its real state is restored
                // from the "isParentalControl" preference in onResume after
                // ParentalControlActivity closes.
                parental_control_toggle.setChecked(false);

                startActivity(new Intent(this, ParentalControlActivity.class));
                break;


            case R.id.theme_toggle:
                // Clears the stored promotional image preference before every night-mode switch.
                AppSharedPrefrence.putString(AppSettingsActivity.this, AppSharedPrefrence.PREF_KEY.PROMOTIONAL_IMAGE, "");


                if (theme_toggle.isChecked()) {
                    NexgTvApplication.getInstance().setIsNightModeEnabled(true);

                } else {
                    NexgTvApplication.getInstance().setIsNightModeEnabled(false);

                    }

                    // The screen is relaunched only when the default theme is off. With the
                    // default theme on, the night-mode flag is still stored but the screen is not
                    // rebuilt.
                    if(!(NexgTvApplication.getInstance().isDefaultEnabled())) {
                        Intent intent1 = getIntent();
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        finish();
                        startActivity(intent1);
                        overridePendingTransition(0, 0);

                    }


                break;


        }

    }






    /**
     * Posts notification_status "1" or "0", the device id with AppConstants.catName appended, the
     * catalogue and an empty device_token, with the OTP session id as the authorization header.
     * Both branches send identical parameters; the only difference is that when no device token is
     * stored, getDeviceTokenForPush is called first.
     */
    private void changeNotificationSetting() {
        HashMap<String, String> hashParams1 = new HashMap<>();

        if (AppSharedPrefrence.getString(AppSettingsActivity.this, AppSharedPrefrence.PREF_KEY.DEVICE_TOKEN) != null) {

            hashParams1.clear();
            if (isNotification) {
                hashParams1.put("notification_status", "1");
            } else {
                hashParams1.put("notification_status", "0");
            }

            hashParams1.put("device_id", (AppUtils.getDeviceId(this) +  AppConstants.catName));

            hashParams1.put("catlogue", AppConstants.catlogue);

            hashParams1.put("device_token","");

            HashMap<String, String> hashMapHeader = new HashMap<>();
            hashMapHeader.put("appinventiv", "YOUR_API_HEADER_VALUE");
            hashMapHeader.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
            // Path code 5 is how onResponse and onError recognise the reply to this request.
            ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.UPDATE_DEVICE_TOKEN.path, hashParams1, hashMapHeader, this, "ProfileActivity", 5);

        } else {
            NexgTvApplication.getInstance().getDeviceTokenForPush();
            hashParams1.clear();
            if (isNotification) {
                hashParams1.put("notification_status", "1");
            } else {
                hashParams1.put("notification_status", "0");
            }

            hashParams1.put("device_id", (AppUtils.getDeviceId(this) +  AppConstants.catName));
            hashParams1.put("catlogue", AppConstants.catlogue);
            hashParams1.put("device_token", "");

            HashMap<String, String> hashMapHeader = new HashMap<>();
            hashMapHeader.put("appinventiv", "YOUR_API_HEADER_VALUE");
            hashMapHeader.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
            ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.UPDATE_DEVICE_TOKEN.path, hashParams1, hashMapHeader, this, "ProfileActivity", 5);
        }
    }

    @Override
    public void onResponse(String response, int pathCode) {

        // The isFinishing check stops the code from showing toasts or writing preferences for a
        // screen that is closing, and only path code 5 replies are handled.
        if (!isFinishing() && pathCode == 5) {
            if (response != null) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    // error_code is compared as the string "200", and the preference is written
                    // only on that value, so other codes leave the stored setting unchanged.
                    if (jsonObject.getString("error_code").equals("200")) {
                        AppUtils.showToast(this, getResources().getString(R.string.notification_setting));
                        if (isNotification) {
                            AppSharedPrefrence.putString(this, "isNotification", "1");
                        } else {
                            AppSharedPrefrence.putString(this, "isNotification", "0");

                        }


                    } else {
                        AppUtils.showToast(this, getResources().getString(R.string.notification_not_setting));
                    }


                } catch (JSONException e) {
                    // On malformed JSON the stack trace is printed, no toast is shown and the
                    // preference is left as it was.
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onError(String error, int pathCode) {
        // Because the click already set both isNotification and the toggle to the new value,
        // inverting both restores the state from before the click.
        if (!isFinishing() && pathCode == 5) {
            // Revert the toggle since the update failed
            if (isNotification) {
                isNotification = false;
                notification_toggle.setChecked(false);
            } else {
                isNotification = true;
                notification_toggle.setChecked(true);
            }
            AppUtils.showToast(this, getResources().getString(R.string.notification_not_setting));
        }
    }


    /**
     * Accepts error_code "200" or "212". A missing key throws JSONException, which is caught,
     * leaving parental_control unchanged.
     */
    private void getParentalControlSetting(String str) {


        try {
            JSONObject parentalJsonObject = new JSONObject(str);
            if (parentalJsonObject.getString("error_code").equals("200") || parentalJsonObject.getString("error_code").equals("212")) {
                JSONObject jsonObject = parentalJsonObject.getJSONObject("result");
                parental_control = jsonObject.getString("parental_control");

            }

        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    @Override
    protected void onDestroy() {
        // Removing the listener before super.onDestroy stops connectivity callbacks from reaching
        // this destroyed activity.
        mDroidNet.removeInternetConnectivityChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
        // Only a loss of connection is acted on by finishing the screen; when the connection
        // returns, nothing happens.
        if (!isConnected) {
            finish();
        }
    }
}
