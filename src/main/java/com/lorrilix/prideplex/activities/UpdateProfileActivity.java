/*
 * Loads the profile form from the server when the screen opens, then keeps the parsed
 * AdditionalField model as the one store that the calendar, text and radio callbacks write into by
 * row position. Loading and saving hit the same endpoint with the same session headers, and only
 * the request code passed to ApiCall and handed back to onResponse tells them apart. The field
 * list exists only after a successful GET_PROFILE response, so save checks for it, while the row
 * callbacks rely on rows existing only once the adapter is set.
 */
package com.lorrilix.prideplex.activities;

import android.app.DatePickerDialog;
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
import com.lorrilix.prideplex.adapters.AdditionChildFieldsAdapter;
import com.lorrilix.prideplex.adapters.AdditionFieldsAdapter;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.models.Profile.AdditionalField;
import com.lorrilix.prideplex.utils.ApiCall;
import com.lorrilix.prideplex.utils.ApiConstants;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;
import com.lorrilix.prideplex.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Edits the profile: the form fields come from ADD_UPDATE_PROFILE, each row reports its value
 * back here (text as typed, a date from the calendar, a radio choice), and Save sends every
 * field's value under its slug to ADD_UPDATE_PROFILE once the required ones are filled.
 */
public class UpdateProfileActivity extends AppCompatActivity implements ApiResponseListener,
        AdditionFieldsAdapter.ItemClick, AdditionChildFieldsAdapter.ChildItemClick {

    /**
     * Each call carries one of these codes and gets it back in onResponse; a load sends a null
     * body, a save sends the params map.
     */
    private static final int GET_PROFILE = 1;
    private static final int SAVE_PROFILE = 2;
    /**
     * Date fields are stored and sent in this pattern, for example 3 March 2001 becomes
     * "2001-03-03", and the same pattern parses the stored value when the calendar opens.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    private RecyclerView rvFields;
    private ProgressBar progressBar;
    /**
     * Set only by a successful load and null until then, which save checks before touching it.
     */
    private AdditionalField additionalField;
    private AdditionFieldsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Edit Profile");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.back1);
        toolbar.setNavigationOnClickListener(view -> finish());

        progressBar = findViewById(R.id.progressBar);
        rvFields = findViewById(R.id.rv_fields);
        rvFields.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.btn_save).setOnClickListener(view -> save());

        progressBar.setVisibility(View.VISIBLE);
        ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.ADD_UPDATE_PROFILE.path, null, headers(), this, "UpdateProfileActivity", GET_PROFILE);
    }

    /**
     * Built fresh for each call, so the session id is read from preferences at the moment of the
     * request.
     */
    private HashMap<String, String> headers() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        return headers;
    }

    /**
     * Assumes a load has succeeded; with additionalField still null this throws.
     */
    private List<AdditionalField.AdditionalFieldData> fields() {
        return additionalField.getResult().getAdditionalFieldData();
    }

    private void save() {
        if (additionalField == null || additionalField.getResult() == null || fields() == null) {
            return;
        }
        AppUtils.hideKeyBoard(this);
        // The flag is set before the check, so it stays set whether or not the form turns out to
        // be complete.
        additionalField.getResult().setBtnClicked(true);
        HashMap<String, String> params = new HashMap<>();
        boolean complete = true;
        for (AdditionalField.AdditionalFieldData field : fields()) {
            // A null value is sent as an empty string, so every field with a slug is posted even
            // if the user never touched it.
            String value = field.getFieldValue() == null ? "" : field.getFieldValue();
            // Only an isRequired of exactly "1" makes a field mandatory; the loop does not stop at
            // the first miss, so params is still filled for every field.
            if ("1".equals(field.isRequired()) && value.isEmpty()) {
                complete = false;
            }
            // A field without a slug is still checked as required but never sent; two fields
            // sharing a slug leave only the later value in the map.
            if (field.getSlug() != null) {
                params.put(field.getSlug(), value);
            }
        }
        if (!complete) {
            // The rows now show the error message of each required field still empty.
            adapter.notifyDataSetChanged();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.ADD_UPDATE_PROFILE.path, params, headers(), this, "UpdateProfileActivity", SAVE_PROFILE);
    }

    @Override
    public void openCalender(int position) {
        AdditionalField.AdditionalFieldData field = fields().get(position);
        // Locale.US keeps the digits ASCII, so a stored value parses back the same on any device
        // locale.
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        Calendar calendar = Calendar.getInstance();
        // When a value exists it is parsed so the dialog opens on it, for example "1990-05-17"
        // opens on 17 May 1990.
        if (field.getFieldValue() != null && !field.getFieldValue().isEmpty()) {
            try {
                calendar.setTime(format.parse(field.getFieldValue()));
            } catch (ParseException e) {
                // A value in another form opens the calendar on today.
                e.printStackTrace();
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            Calendar picked = Calendar.getInstance();
            // DatePicker months are zero-based like Calendar's, so they pass straight through;
            // picking 17 May gives month 4, which formats as "05".
            picked.set(year, month, dayOfMonth);
            field.setFieldValue(format.format(picked.getTime()));
            adapter.notifyItemChanged(position);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Dates after today cannot be picked.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    @Override
    public void updateFieldValue(int position, String value) {
        // Called on every keystroke; the row already shows the text, so nothing is redrawn.
        fields().get(position).setFieldValue(value);
    }

    @Override
    public void childClick(int parentPosition, int position) {
        AdditionalField.AdditionalFieldData field = fields().get(parentPosition);
        // The chosen option's own text becomes the field's value, looked up by its index in the
        // field's attributes.
        field.setFieldValue(field.getAttributes().get(position));
        // The row builds a new radio adapter, which checks the new choice.
        adapter.notifyItemChanged(parentPosition);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        // A response that arrives after the screen has started closing is dropped.
        if (isFinishing()) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Any error_code other than "200" shows the server's error_string for either request
            // and leaves the form unchanged; a body without error_code throws JSONException,
            // caught below, with the spinner already hidden and no message shown.
            if (!jsonObject.getString("error_code").equals("200")) {
                AppUtils.showToast(this, jsonObject.getString("error_string"));
            } else if (requestCode == GET_PROFILE) {
                // The whole response is parsed again into the model, replacing any earlier model
                // and its adapter.
                additionalField = new Gson().fromJson(response, AdditionalField.class);
                adapter = new AdditionFieldsAdapter(this, additionalField, this);
                rvFields.setAdapter(adapter);
            } else if (requestCode == SAVE_PROFILE) {
                AppUtils.showToast(this, "Profile updated");
                // The screen closes only after a successful save; on failure the entered values
                // stay on the form.
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error, int requestCode) {
        if (!isFinishing()) {
            progressBar.setVisibility(View.GONE);
            AppUtils.showToast(this, getString(R.string.server_error));
        }
    }
}
