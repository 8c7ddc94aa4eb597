/*
 * Builds the More tab: a fixed list of menu rows shown through MoreListAdapter, plus a greeting
 * title filled from the profile service. The fragment passes itself to the adapter as the
 * MyOnClick callback, so only the Logout row comes back here, where it opens a confirmation
 * dialog. Both network calls go through ApiCall with this fragment as listener, and onResponse
 * tells them apart by request code: 4 for the profile fetch made on every resume, 5 for logout. A
 * successful logout blanks the stored session and profile keys, opens sign-in and finishes the
 * host activity.
 */
package com.lorrilix.prideplex.more_tab;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.database.DataBaseHelper;
import com.lorrilix.prideplex.firebase.FirebaseAnalyticsLog;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.models.Profile.AdditionalField;
import com.lorrilix.prideplex.registration.SignInActivity;
import com.lorrilix.prideplex.utils.ApiCall;
import com.lorrilix.prideplex.utils.ApiConstants;
import com.lorrilix.prideplex.utils.AppConstants;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;
import com.lorrilix.prideplex.utils.AppUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreFragment extends Fragment implements MyOnClick, ApiResponseListener {
    /**
     * Used as the log tag and as the request tag for the profile call.
     */
    private String TAG = MoreFragment.class.getSimpleName();
    private View view;
    private MoreListAdapter adapter;
    private RecyclerView recyclerView;
    private Activity activity;
    private TextView title;

    /**
     * Inflates the layout and builds the list at once; title and activity are kept in fields
     * because the asynchronous replies in onResponse and onError write to title and use activity
     * later.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_more, container, false);
        title = view.findViewById(R.id.title);
        activity = getActivity();
        loadMoreData();
        return view;
    }

    /**
     * Row titles double as click keys: MoreListAdapter chooses each row's action by comparing the
     * title text, so renaming an entry here changes or drops its action unless the adapter's
     * string changes too.
     */
    private void loadMoreData() {
        MoreListDataModel[] myListData = new MoreListDataModel[]{
                new MoreListDataModel("My Profile", R.drawable.my_profile),
                new MoreListDataModel("My Watchlist", R.drawable.my_watchlist),
                new MoreListDataModel("Favourites", R.drawable.ic_fav_empty),
                new MoreListDataModel("Contests", R.drawable.ic_contests),
                new MoreListDataModel("App Settings", R.drawable.app_settings),
                new MoreListDataModel("My Subscriptions", R.drawable.my_subscriptions),
                new MoreListDataModel("Activation Code", R.drawable.ic_auth),
                new MoreListDataModel("About", R.drawable.about),
                new MoreListDataModel("Terms & Conditions", R.drawable.tnc),
                new MoreListDataModel("FAQ's", R.drawable.faq),
                new MoreListDataModel("Help", R.drawable.help),
                new MoreListDataModel("Logout", R.drawable.logout),
        };


        recyclerView = view.findViewById(R.id.recyclerViewMore);
        adapter = new MoreListAdapter(myListData, activity, this);
        // The row count is fixed by the array above, so the list's size never depends on its
        // content.
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

    }

    /**
     * Runs on every resume, not only after creation, so the greeting is fetched again whenever the
     * user comes back from a screen opened from this list.
     */
    @Override
    public void onResume() {
        super.onResume();
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("appinventiv", "lorrilix");
        headerMap.put("authorization", AppSharedPrefrence.getString(requireActivity(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        // No body is sent; the stored session id in the authorization header identifies the user.
        // Request code 4 routes the reply to the greeting branch of onResponse and onError.
        ApiCall.getInstance().makePostRequest(requireActivity(), ApiConstants.API_ADDRESS.ADD_UPDATE_PROFILE.path, null, headerMap, MoreFragment.this, TAG, 4);

    }

    /**
     * Reuses the watchlist-delete dialog layout with its title text replaced; it is not
     * cancelable, so only the two buttons close it.
     */
    private void askOnLogout() {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_delete_watchlist);
        dialog.setCancelable(false);
        dialog.getWindow().setDimAmount(0.5f);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        TextView removeTitle = dialog.findViewById(R.id.remove_title);
        removeTitle.setText("Are you sure you want to logout?");
        TextView cancel;
        TextView done;
        cancel = dialog.findViewById(R.id.tv_cancel);
        done = dialog.findViewById(R.id.tv_done);
        cancel.setOnClickListener(view -> dialog.dismiss());
        // Confirm first closes the host's player, which needs the host to be MainActivity, then
        // sends the logout request; local session data is cleared only later, when that request
        // answers in onResponse.
        done.setOnClickListener(context -> {
            ((MainActivity) requireActivity()).closePlayer();
            logOutServerHit();
            dialog.cancel();
        });

    }

    /**
     * Builds the logout body from the cached profile JSON: the email address is sent when present
     * and non-empty, otherwise the mobile number. If the cached profile is missing, unparsable or
     * its error_code is not "200", neither is sent, the exception is printed, and the request
     * still goes out with the device, catalogue and session fields.
     */
    private void logOutServerHit() {
        HashMap<String, String> params = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO));
            if (jsonObject.getString("error_code").equals("200")) {
                JSONObject resultObj = jsonObject.getJSONObject("result");
                if (!resultObj.isNull("emailaddress") && !resultObj.getString("emailaddress").equals("")) {
                    params.put("emailaddress", resultObj.getString("emailaddress"));
                } else if (!resultObj.isNull("mobile") && !resultObj.getString("mobile").equals("")) {
                    params.put("mobile", resultObj.getString("mobile"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("device_id", AppUtils.getDeviceId(activity)+AppConstants.catName);
        params.put("catlogue", AppConstants.catlogue);
        params.put("sessionId", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("appinventiv", "lorrilix");
        headerMap.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        // Request code 5 routes the reply to the logout branch of onResponse.
        ApiCall.getInstance().makePostRequest(activity, ApiConstants.API_ADDRESS.LOGOUT_NG.path, params, headerMap, MoreFragment.this, "logout", 5);
    }

    /**
     * Called by MoreListAdapter only for the Logout row.
     */
    @Override
    public void myOnClick() {
        askOnLogout();
    }

    @Override
    public void onResponse(String response, int requestCode) throws IOException {
        // The analytics logout event is logged on any reply to the logout call, before the
        // server's error_code is checked, and a failure there is swallowed so the rest still runs.
        if (requestCode == 5) {
            try {
                FirebaseAnalyticsLog.getInstance(getActivity()).logoutEvent();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                JSONObject jsonObject = new JSONObject(response);
                // Stored credentials are blanked before sign-in starts, so the next screen finds
                // no session id. The flags let sign-in start from this context and clear
                // activities above an existing sign-in instance; the host is then finished so back
                // does not return to it.
                if (jsonObject.getInt("error_code") == 200) {
                    AppSharedPrefrence.putString(activity, AppSharedPrefrence.PREF_KEY.MOBILE_NUMBER, "");
                    AppSharedPrefrence.putString(activity, AppSharedPrefrence.PREF_KEY.EMAIL_ID, "");
                    AppSharedPrefrence.putString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID, "");
                    AppSharedPrefrence.putString(activity, AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO, "");
                    AppSharedPrefrence.putString(activity, "isParentalControl", "0");
                    ((MainActivity) requireActivity()).removeNotification();

                    startActivity(new Intent(activity, SignInActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                    AppUtils.showToast(activity, "You have successfully logged out.");
                    try {
                        // Removing stored search data is best effort: a failure is printed and
                        // logout still completes.
                        new DataBaseHelper(activity).deleteAllSearchData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getActivity().finish();

                } else {
                    // For any other error_code the server's error_string is shown and nothing
                    // local is cleared.
                    AppUtils.showToast(activity, jsonObject.getString("error_string"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == 4) {
            try {
                // The code is read with getString, which also turns a numeric 200 into "200", so
                // both JSON forms pass.
                if (new JSONObject(response).getString("error_code").equalsIgnoreCase("200")) {
                    AdditionalField additionalField = new Gson().fromJson(response, AdditionalField.class);
                    if (additionalField.getResult().getKeyValueData() == null || additionalField.getResult().getKeyValueData().isEmpty()) {
                        title.setText("Hello");
                    } else {
                        // Finds the first entry whose slug, lowercased, is "name": with slugs
                        // "City" and "Name", index becomes 1 and that entry's value becomes the
                        // title. A null or empty value, no name slug, a non-200 code or any parse
                        // failure all fall back to "Hello".
                        int index = -1;
                        for (int i = 0; i < additionalField.getResult().getKeyValueData().size(); i++) {
                            if (additionalField.getResult().getKeyValueData().get(i).getSlug().toLowerCase().equals("name")) {
                                index = i;
                                break;
                            }
                        }
                        if (index > -1) {
                            if (additionalField.getResult().getKeyValueData().get(index).getValue() == null || additionalField.getResult().getKeyValueData().get(index).getValue().isEmpty()) {
                                title.setText("Hello");
                            } else {
                                title.setText(additionalField.getResult().getKeyValueData().get(index).getValue());
                            }
                        } else {
                            title.setText("Hello");
                        }

                    }
                } else {
                    title.setText("Hello");
                }
            } catch (Exception e) {
                // Catching every exception here also covers a null result, list entry or slug
                // inside the parsed model.
                Log.e(TAG, "onResponse: " + e);
                title.setText("Hello");
            }
        }
    }

    @Override
    public void onError(String response, int requestCode) {
        // Only the profile request has an error path; a failed logout leaves the session and
        // screen unchanged.
        if (requestCode == 4) {
            title.setText("Hello");
        }
    }


    /**
     * Sets the title from a first_name field, accepting error codes "200" and "212"; any other
     * code leaves the title as it is, and JSON errors are only printed.
     */
    private void setProfileInfo(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("error_code").equals("200") || jsonObject.getString("error_code").equals("212")) {
                JSONObject resultObj = jsonObject.getJSONObject("result");
                if (!resultObj.getString("first_name").equals("") && resultObj.getString("first_name") != null) {
                    String name = resultObj.getString("first_name");
                    title.setText(name);
                } else {
                    title.setText("Hello");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
