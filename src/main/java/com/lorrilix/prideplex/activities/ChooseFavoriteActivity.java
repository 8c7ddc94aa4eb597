/*
 * Lets the user pick favourites from the "Exclusives" subcategories and saves the picks one
 * request at a time. Loading runs as a chain: getFavList fetches the category tree (reply code
 * 101), and onResponse keeps the subcategories of the category named "Exclusives" in subCatList.
 * It then calls getFavorite (reply 102), which flags the saved favourites and builds the list
 * adapter. The submit button walks subCatList through indexOfList, sending one updateFavorite
 * (reply 103) for each item whose new favourite value is set, and sending the next only after a
 * 200 reply. Each request carries the session id stored under OTP_SESSION_ID, and a lost
 * connection closes the screen.
 */
package com.lorrilix.prideplex.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.adapters.ChooseGurujitemsAdapter;
import com.lorrilix.prideplex.home_tab.Asset;
import com.lorrilix.prideplex.home_tab.CategoryBaseModel;
import com.lorrilix.prideplex.home_tab.FavouriteDataModel;
import com.lorrilix.prideplex.home_tab.FavouriteResultModel;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.models.MyPlayListContentModel;
import com.lorrilix.prideplex.utils.ApiCall;
import com.lorrilix.prideplex.utils.ApiConstants;
import com.lorrilix.prideplex.utils.AppConstants;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;
import com.lorrilix.prideplex.utils.AppUtils;
import com.droidnet.DroidListener;
import com.droidnet.DroidNet;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for its own network replies, connectivity changes and pull-to-refresh;
 * onResponse tells the replies apart by their method code.
 */
public class ChooseFavoriteActivity extends AppCompatActivity implements ApiResponseListener, DroidListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mListView;
    private ProgressBar mProgressBar;
    private ObjectMapper objectMapper;
    private LinearLayout lin_empty_state;
    private TextView empty_state_text, blank_state_text;
    private RelativeLayout prarenLayout;
    private TextView emptyText;
    private DroidNet mDroidNet;
    private CategoryBaseModel categoryBaseModel;
    /**
     * Subcategories of the last "Exclusives" category found, shared by the adapter, the favourite
     * marking and the submit chain. It stays null until the first 101 reply and is not cleared
     * before a later one.
     */
    private List<Asset> subCatList;
    private Toolbar toolbar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ChooseGurujitemsAdapter mAdapter;
    /**
     * Only checked and cleared by onRefresh; onCreate creates it empty before the first load.
     */
    private MyPlayListContentModel model;
    private Boolean isPullToRefresh = false;
    private Button btn_submit_guruji;
    private TextView tv_title;
    /**
     * Position in subCatList where the submit chain resumes. It only moves forward during a chain
     * and goes back to 0 when a button press finds nothing left to send.
     */
    private int indexOfList=0;

    /*
    Returns the index of the next item, starting at currentIndex,
    whose new favourite state is set, or -1 if there is none
    */
    private int getNextIndex(int currentIndex) {
        // Scans from currentIndex to the end, so items before it are not revisited; with
        // currentIndex at or past the size the loop does not run.
        for (int i = currentIndex; i < subCatList.size(); i++) {
            if (subCatList.get(i).getNew_fav_id() != -1)
                return i;
        }

        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_guruji);
        // DroidNet is a shared instance, so the listener added here has to be removed in
        // onDestroy.
        mDroidNet = DroidNet.getInstance();
        mDroidNet.addInternetConnectivityListener(this);
        toolbar = findViewById(R.id.toolbar);
        mListView = findViewById(R.id.rv_favGuruList);
        mProgressBar = findViewById(R.id.bar);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        prarenLayout = findViewById(R.id.rl_parent);
        emptyText = findViewById(R.id.emptyText);
        lin_empty_state = findViewById(R.id.empty_state);
        empty_state_text = findViewById(R.id.empty_text);
        blank_state_text = findViewById(R.id.blank_text);
        blank_state_text.setVisibility(View.GONE);
        btn_submit_guruji = findViewById(R.id.btn_submit_guruji);
        // The submit button stays hidden until a 101 reply yields a non-empty subCatList.
        btn_submit_guruji.setVisibility(View.GONE);
        btn_submit_guruji.setOnClickListener((v) -> {
            // The assignment stores getNextIndex's result before the test, so a -1 lands in
            // indexOfList. The else branch puts it back to 0, so the next press scans from the
            // start instead of reaching subCatList.get(-1). Example: with new values set on items
            // 1 and 3, this press sends item 1, and the 103 reply moves on to item 3.
            if ((indexOfList =getNextIndex(indexOfList)) != -1)
                updateFavorite(subCatList.get(indexOfList).getNew_fav_id(), subCatList.get(indexOfList).getSlug(), subCatList.get(indexOfList).getId(), subCatList.get(indexOfList).getTab_id());
            else
                indexOfList=0;
        });

        // Window styling runs only when the layout has a toolbar. The transparent system bars let
        // the gradient window background show behind them, and setStatusBarColor needs API 21.
        if (toolbar != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                Drawable background = getResources().getDrawable(R.drawable.toolbar_gradient);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
                window.setNavigationBarColor(getResources().getColor(android.R.color.transparent));
                window.setBackgroundDrawable(background);
            }
            toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
            toolbar.setNavigationIcon(R.drawable.back1);
            toolbar.setNavigationOnClickListener(v -> ChooseFavoriteActivity.this.finish());
        }

        tv_title = findViewById(R.id.tv_screen_title);
        tv_title.setText("Favourites");

        model = new MyPlayListContentModel();
        // Starts the load chain: 101 here, then 102 from onResponse.
        getFavList();
    }


    @Override
    public void onResponse(String responce, int methodCode) {
        Log.e("TAG", "onResponse: " + responce);
        // Replies that arrive after finish() are ignored, apart from the progress and refresh
        // reset at the end.
        if (!isFinishing()) {
            if (methodCode == 101 && responce != null) {
                try {
                    // error_code is read as a string and compared with "200"; any other value only
                    // shows a toast and leaves the list as it was.
                    if (new JSONObject(responce).getString("error_code").equals("200")) {
                        objectMapper = new ObjectMapper();
                        categoryBaseModel = objectMapper.readValue(responce, CategoryBaseModel.class);
                        // Every category is checked without stopping, so if several are named
                        // "Exclusives" the last one's subcategories win; the name match is
                        // case-sensitive.
                        for (int j = 0; j < categoryBaseModel.getResult().size(); j++) {
                            if (categoryBaseModel.getResult().get(j).getCategoryName().equals("Exclusives")) {
                                subCatList = categoryBaseModel.getResult().get(j).getSubCategories();
                            }
                        }

                        // getFavorite is sent only when there are subcategories to mark, so the
                        // 102 branch can rely on subCatList being non-null.
                        if (subCatList != null && subCatList.size() > 0) {
                            // setting the adapter
                            getFavorite();

                            btn_submit_guruji.setVisibility(View.VISIBLE);

                        } else {
                            btn_submit_guruji.setVisibility(View.GONE);
                        }
                    } else {
                        AppUtils.showToast(ChooseFavoriteActivity.this, getResources().getString(R.string.notification_not_setting));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (methodCode == 102 && responce != null || methodCode == 1 && responce != null) {
                ObjectMapper objectMapper = new ObjectMapper();
                try {
                    FavouriteDataModel model = objectMapper.readValue(responce, FavouriteDataModel.class);

                    if (model != null && model.getErrorCode() == 200) {
                        if (model.getResult() != null && model.getResult().size() > 0) {
                            for (int i = 0; i < model.getResult().size(); i++) {
                                for (int j=0;j<subCatList.size();j++){
                                    if (model.getResult().get(i).getSub_category_id().equalsIgnoreCase((subCatList.get(j).getId()))){
                                        subCatList.get(j).setFav_id(1);
                                    }
                                }
                            }
                        }
                    }

                    // The list is shown and a new adapter is built on every 102 reply, even when
                    // errorCode is not 200, in which case no item gets marked.
                    mListView.setVisibility(View.VISIBLE);
                    mAdapter = new ChooseGurujitemsAdapter(ChooseFavoriteActivity.this, subCatList);
                    mListView.setLayoutManager(new LinearLayoutManager(ChooseFavoriteActivity.this, LinearLayoutManager.VERTICAL, false));
                    mListView.setAdapter(mAdapter);
                    mProgressBar.setVisibility(View.GONE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (methodCode == 103 && responce != null || methodCode == 1 && responce != null) {
                ObjectMapper objectMapper = new ObjectMapper();
                try {
                    FavouriteResultModel model = objectMapper.readValue(responce, FavouriteResultModel.class);

                    if (model != null && model.getError_code() == 200) {
                        // The pre-increment skips the item just saved, then the scan finds the
                        // next item with a new value and sends it, so only one update is in flight
                        // at a time. When none is left, the screen finishes with RESULT_OK and
                        // isChange set to true. A reply other than 200 stops the chain with
                        // indexOfList still on the item that was sent, so the next button press
                        // starts from that item again.
                        if ((indexOfList =getNextIndex(++indexOfList)) != -1)
                            updateFavorite(subCatList.get(indexOfList).getNew_fav_id(),
                                    subCatList.get(indexOfList).getSlug(), subCatList.get(indexOfList).getId(), subCatList.get(indexOfList).getTab_id());
                        else {
                            Intent intent=new Intent();
                            intent.putExtra("isChange",true);
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                    }
                    mProgressBar.setVisibility(View.GONE);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else if (methodCode == 5) {
                AppUtils.showToast(ChooseFavoriteActivity.this, getString(R.string.item_remove_play_list));
                ChooseFavoriteActivity.this.finish();
            }
        }
        // Runs for every reply, including after finish(), so the spinner and the pull-to-refresh
        // indicator are stopped whatever the code.
        mProgressBar.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onError(String error, int methodCode) {
        // Failures of any request code show the same toast, and the swipe indicator is not stopped
        // here.
        if (!isFinishing()) {
            mProgressBar.setVisibility(View.GONE);
            AppUtils.showToast(ChooseFavoriteActivity.this, getResources().getString(R.string.notification_not_setting));
        }
    }


    public void getFavList() {
        mProgressBar.setVisibility(View.VISIBLE);
        // Without a connection only a toast is shown and no request is made.
        if (!AppUtils.isInternetOn(ChooseFavoriteActivity.this)) {
            Toast.makeText(ChooseFavoriteActivity.this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
        } else {

            HashMap<String, String> params = new HashMap<>();
            params.put("call", "index");
            // Uses the first category slug that MainActivity holds, falling back to "home" when it
            // is null; only page 1 with 5 entries is requested.
            if (MainActivity.firstCategorySlug != null) {
                params.put("slug", MainActivity.firstCategorySlug);
            } else {
                params.put("slug", "home");
            }
            params.put("page", "1");
            params.put("limit", "5");
            params.put("catlogue", AppConstants.catlogue);
            Map<String, String> headers = new HashMap<>();
            headers.put("appinventiv", "lorrilix");
            // This is the session id saved by EmailOtpVerificationScreen from its SIGN_UP reply.
            headers.put("authorization", AppSharedPrefrence.getString(ChooseFavoriteActivity.this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
            ApiCall.getInstance().makeGetRequest(ChooseFavoriteActivity.this, ApiConstants.API_ADDRESS.TAB_DATA.path, params, headers, this, "HomeCategory", 101);
            params.clear();
        }
    }


    /**
     * Sends one favourite change; the reply arrives as code 103 and advances the submit chain.
     */
    public void updateFavorite(int is_favourite,String slug, String sub_category_id, String tab_id) {
        mProgressBar.setVisibility(View.VISIBLE);
        isPullToRefresh = false;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        params.put("call", "addfavourite");
        // The favourite fields travel in the second map, where the other requests put their
        // headers, and no authorization entry is added.
        headers.put("slug", slug);
        headers.put("is_favourite", is_favourite+"");
        headers.put("sub_category_id", sub_category_id);
        headers.put("tab_id", tab_id+"");
        headers.put("catlogue", AppConstants.catlogue);
        ApiCall.getInstance().makeMultiPartRequestData(ChooseFavoriteActivity.this, ApiConstants.API_ADDRESS.FAV_DATA.path, params, headers, this, "HomeCategory", 103);
    }

    public void getFavorite() {

        mProgressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        // Asks for the saved favourites; the reply arrives as code 102 and is matched against
        // subCatList.
        params.put("call", "getfavourite");
        headers.put("catlogue", AppConstants.catlogue);
        Map<String, String> headers_param = new HashMap<>();
        headers_param.put("appinventiv", "lorrilix");
        headers_param.put("authorization", AppSharedPrefrence.getString(ChooseFavoriteActivity.this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));

        ApiCall.getInstance().makeGetRequest(ChooseFavoriteActivity.this, ApiConstants.API_ADDRESS.FAV_DATA.path, params, headers_param, this, "HomeCategory", 102);
    }


    @Override
    public void onRefresh() {
        // Clears the held model and reloads the whole chain from getFavList; the indicator is
        // turned off again at the end of onResponse.
        if (model != null) {
            model.getResult().clear();
            swipeRefreshLayout.setRefreshing(true);
            swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#96257c"));
            getFavList();
        }
    }


    @Override
    protected void onDestroy() {
        // Unregisters from the shared DroidNet instance so it stops calling back into a destroyed
        // activity.
        mDroidNet.removeInternetConnectivityChangeListener(this);
        super.onDestroy();
    }


    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
        // Losing the connection closes the screen; regaining it does nothing.
        if (!isConnected) {
            finish();
        }
    }
}
