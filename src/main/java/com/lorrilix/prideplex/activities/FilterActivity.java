/*
 * Shows a list of languages fetched from the server and stores the user's selection as the filter
 * for a module. onCreate styles the toolbar and calls hitWebservice, which sends a GET request
 * through ApiCall with this activity as the listener. onResponse parses the reply with Jackson and
 * builds a LanguageAdapter, which is given this activity. setGenreId and setLaunguageId toggle ids
 * in the two selection lists. Apply joins the lists into comma-separated strings and saves them in
 * shared preferences under module + "genre" and module + "language", while reset clears them.
 * Every path that closes the screen sets result code 1.
 */
package com.lorrilix.prideplex.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.adapters.LanguageAdapter;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.models.LanguageResponseModel;
import com.lorrilix.prideplex.utils.ApiCall;
import com.lorrilix.prideplex.utils.ApiConstants;
import com.lorrilix.prideplex.utils.AppConstants;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;
import com.lorrilix.prideplex.utils.AppUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterActivity extends AppCompatActivity implements View.OnClickListener, ApiResponseListener {
    private Toolbar toolbar;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private Button bt_apply, bt_reset;
    private ProgressBar progressBar;
    private TextView tv_emptyText;
    /**
     * Comma-joined id strings; they start empty and are built only by getGenreAndLanguageIds.
     */
    private String genre_ids = "", launguage_ids = "";
    /**
     * Holds the last successful parse so that adapterNotify can rebuild the list later.
     */
    LanguageResponseModel responseModel;
    public int type;
    Fragment language, genre;
    public String assetType = "channel";
    public String from = null;
    /**
     * Prefix for the preference keys, so the defaults are "livetvgenre" and "livetvlanguage"; it
     * also selects which filter-applied flag is changed.
     */
    public String module = "livetv";
    public List<String> languageModels = new ArrayList<>();
    public List<String> genreModels = new ArrayList<>();
    public Boolean isFromHome = false;
    /**
     * Kept as a field, so repeated calls to hitWebservice overwrite the same keys instead of
     * adding new ones.
     */
    private HashMap<String, String> params = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        bt_apply = findViewById(R.id.btn_apply);
        bt_reset = findViewById(R.id.btn_reset);
        bt_apply = findViewById(R.id.btn_apply);
        bt_reset = findViewById(R.id.btn_reset);
        bt_reset.setOnClickListener(this);
        bt_apply.setOnClickListener(this);


        toolbar =  findViewById(R.id.toolbar);
        tv_emptyText = findViewById(R.id.tv_empty_text);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        progressBar = findViewById(R.id.bar);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // draw behind transparent system bars with the gradient as background
                Drawable background = getResources().getDrawable(R.drawable.toolbar_gradient);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
                getWindow().setNavigationBarColor(getResources().getColor(android.R.color.transparent));
                getWindow().setBackgroundDrawable(background);
            }
            // The title is fixed to "Language" rather than read from resources.
            toolbar.setTitle("Language");
            toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
            toolbar.setNavigationIcon(R.drawable.back1);
            // Leaving through the toolbar gives the same result code, 1, as applying or resetting.
            toolbar.setNavigationOnClickListener(view -> {
                setResult(1,new Intent());
                finish();
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        hitWebservice();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply:

                // Builds the id strings from the current selection before they are saved.
                getGenreAndLanguageIds();
                AppSharedPrefrence.putString(this, module + "genre", genre_ids);
                AppSharedPrefrence.putString(this, module + "language", launguage_ids);
                // Apply succeeds only if at least one genre or language is selected; otherwise a
                // toast is shown and the activity stays open.
                if (genre_ids.length() > 0 || launguage_ids.length() > 0) {
                    showAppliedFilterIcon();
                    setResult(1, new Intent());
                    finish();
                } else {
                    AppUtils.showToast(FilterActivity.this, "Please select at least one language");
                }
                break;
            case R.id.btn_reset:
                // Reset clears the in-memory selection, the stored strings and the module's
                // applied flag, then closes.
                languageModels.clear();
                genreModels.clear();
                hideAppliedFilterIcon();
                AppSharedPrefrence.putString(this, module + "genre", "");
                AppSharedPrefrence.putString(this, module + "language", "");
                genre_ids = "";
                launguage_ids = "";
                // Redraws the list from the last response so that it no longer shows the cleared
                // selection; this happens just before the activity finishes.
                adapterNotify();
                setResult(1, new Intent());
                finish();
                break;
            default:
                break;
        }

    }


    private void getGenreAndLanguageIds() {
        if (genreModels.size() > 0) {
            // Appends each id followed by a comma, then drops the trailing comma; for example,
            // ["3","7"] becomes "3,7," and then "3,7".
            for (int i = 0; i < genreModels.size(); i++) {
                genre_ids += genreModels.get(i) + ",";
            }
        }
        // The length check keeps substring from running on an empty string when nothing was
        // selected.
        if (genre_ids.length() > 0) {
            genre_ids = genre_ids.substring(0, genre_ids.length() - 1);
        }

        if (languageModels.size() > 0) {
            for (int i = 0; i < languageModels.size(); i++) {
                launguage_ids += languageModels.get(i) + ",";
            }
        }
        if (launguage_ids.length() > 0) {
            launguage_ids = launguage_ids.substring(0, launguage_ids.length() - 1);
        }
    }


    /**
     * Toggles an id: if present it is removed, otherwise it is added, so the list never holds the
     * same id twice; for example, ["2"] with "2" becomes [].
     */
    public void setGenreId(String id) {

        if (genreModels.contains(id)) {
            // indexOf returns an int, so the index-based remove(int) is called rather than
            // remove(Object).
            int pos = genreModels.indexOf(id);
            genreModels.remove(pos);
        } else {
            genreModels.add(id);
        }

    }

    public void setLaunguageId(String id) {

        if (languageModels.contains(id)) {
            int pos = languageModels.indexOf(id);
            languageModels.remove(pos);
        } else {
            languageModels.add(id);
        }
    }

    private void showAppliedFilterIcon() {
        try {
            // Only the "livetv" module sets its applied flag here; for other modules applying
            // stores the ids but leaves the flag unchanged.
            if (module.equalsIgnoreCase("livetv")) {
                AppSharedPrefrence.putFilterAppliedBoolean(this, "livetv", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the applied flag whose key matches the module name; a module not listed here is left
     * untouched.
     */
    private void hideAppliedFilterIcon() {
        try {
            if (module.equalsIgnoreCase("livetv")) {
                AppSharedPrefrence.putFilterAppliedBoolean(this, "livetv", false);
            } else if (module.equalsIgnoreCase("exclusive")) {
                AppSharedPrefrence.putFilterAppliedBoolean(this, "exclusive", false);
            } else if (module.equalsIgnoreCase("tvguide")) {
                AppSharedPrefrence.putFilterAppliedBoolean(this, "tvguide", false);
            } else if (module.equalsIgnoreCase("original")) {
                AppSharedPrefrence.putFilterAppliedBoolean(this, "original", false);
            } else if (module.equalsIgnoreCase("movie")) {
                AppSharedPrefrence.putFilterAppliedBoolean(this, "movie", false);
            } else if (module.equalsIgnoreCase("tvshow")) {
                AppSharedPrefrence.putFilterAppliedBoolean(this, "tvshow", false);
            } else if (module.equalsIgnoreCase("vod")) {
                AppSharedPrefrence.putFilterAppliedBoolean(this, "vod", false);
            } else if (module.equalsIgnoreCase("spotlight")) {
                AppSharedPrefrence.putFilterAppliedBoolean(this, "spotlight", false);
            } else if (module.equalsIgnoreCase("quicky")) {
                AppSharedPrefrence.putFilterAppliedBoolean(this, "quicky", false);
            } else if (module.equalsIgnoreCase("home")) {
                AppSharedPrefrence.putFilterAppliedBoolean(this, "home", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hitWebservice() {

        progressBar.setVisibility(View.VISIBLE);
        // The request always asks for the "livetv" type, whatever module is set to.
        params.put("type", "livetv");
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catlogue);
        Map<String, String> headers = new HashMap<>();
        // Besides a fixed vendor header, the request authorises itself with the OTP session id
        // stored in shared preferences.
        headers.put("appinventiv", "sample-vendor");
        headers.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        // The reply comes back to this activity's onResponse or onError with request id 1.
        ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.LANGUAGE_FILTER.path, params, headers, this, "Language", 1);
    }


    @Override
    public void onResponse(String response, int requestId) {

        // Skips all view updates if the activity is already closing when the reply arrives.
        if (!isFinishing()) {
            try {
                ObjectMapper mapper = new ObjectMapper();
                responseModel = mapper.readValue(response, LanguageResponseModel.class);
                // Only error_code 200 fills the list; any other code, an empty result or a parse
                // failure shows the empty text instead.
                if (responseModel.error_code == 200) {
                    tv_emptyText.setVisibility(View.GONE);
                    mAdapter = new LanguageAdapter(responseModel.result, this);
                    mRecyclerView.setAdapter(mAdapter);
                    if (responseModel.result.size() == 0) {
                        tv_emptyText.setVisibility(View.VISIBLE);
                    }
                } else {
                    tv_emptyText.setVisibility(View.VISIBLE);
                }
            } catch (IOException e) {
                e.printStackTrace();
                tv_emptyText.setVisibility(View.VISIBLE);
            }
            // The progress bar is hidden after both a success and a parse failure.
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(String errorMsg, int method) {
        // On a network or server error the list stays empty and the empty text is shown.
        progressBar.setVisibility(View.GONE);
        tv_emptyText.setVisibility(View.VISIBLE);
    }

    public void adapterNotify() {
        // Does nothing before the first successful response.
        if (responseModel != null) {
            mAdapter = new LanguageAdapter(responseModel.result, this);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onBackPressed() {
        // System back returns the same result code as every other exit, so the caller cannot tell
        // the exits apart by that code.
        setResult(1,new Intent());
        finish();
    }
}
