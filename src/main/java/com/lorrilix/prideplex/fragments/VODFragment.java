/*
 * Loads paged video-on-demand category sections from one GET endpoint and shows those that have
 * assets in a vertical RecyclerView. onActivityCreated requests page 1, and a scroll listener asks
 * for each further page once the list reaches its end. onResponse parses the reply with Jackson,
 * prepends the sections already shown when past page 1, keeps only sections with assets, and
 * passes them to setVodCategoryData, which either notifies the current adapter or builds a new
 * one. One shared params map plus currentPage, totalPageCount and loadingMore carry state between
 * requests. Refresh and filter reset paging to page 1.
 */
package com.lorrilix.prideplex.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.SplashActivity;
import com.lorrilix.prideplex.adapters.VodSectionDataAdapter;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.models.ChannelModel;
import com.lorrilix.prideplex.models.VodCategoryModel;
import com.lorrilix.prideplex.models.VodCategorySectionModel;
import com.lorrilix.prideplex.utils.ApiCall;
import com.lorrilix.prideplex.utils.ApiConstants;
import com.lorrilix.prideplex.utils.AppConstants;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;
import com.lorrilix.prideplex.utils.AppUtils;
import com.lorrilix.prideplex.utils.NetworkConnection;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VODFragment extends BaseRecyclerViewFragment implements ApiResponseListener, SwipeRefreshLayout.OnRefreshListener {

    /*Variables*/
    HashMap<String, String> params = new HashMap<>();
    VodSectionDataAdapter adapter;
    private String module;
    private String type = "";
    private String tab, from;
    private Activity activity;
    private ObjectMapper objectMapper;
    private Boolean isChannelImageShow = true;
    private ChannelModel channelModel;
    /**
     * limit matches the "limit" value of 10 sent with each request. totalPageCount starts at 1, so
     * no scroll load can happen until a first full page raises it.
     */
    private int limit = 10, currentPage = 1, totalPageCount = 1;
    /**
     * Set just before a next-page request and cleared in onResponse and onError, so repeated
     * scroll events at the bottom cannot issue the same page twice.
     */
    boolean loadingMore = false;
    private VodCategoryModel vodCategoryModel;
    ArrayList<VodCategorySectionModel> vodCategorySectionArrayList = new ArrayList<>();
    private String search_name;

    public VODFragment() {
    }

    /**
     * Search variant: the search text goes into params here, before any request is built.
     */
    public VODFragment(String search_name) {
        this.search_name = search_name;
        params.put("search_text", search_name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        swipeRefreshLayout.setOnRefreshListener(this);
        try {
            module = "vod";
            getDataForSelectedTab();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // the next page of categories when the list is scrolled to its end
        mRecyclerViewCategory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false only when the list cannot move further down, so
                // this fires at the end of the list while more pages may remain.
                if (!loadingMore && currentPage < totalPageCount && !recyclerView.canScrollVertically(1)) {
                    loadingMore = true;
                    getDataForSelectedTab(++currentPage);
                }
            }
        });
    }

    /**
     * Adds the channel's id and code to the shared params and issues a request with requestType 1,
     * so its reply goes through the same onResponse and onError as tab loads. page_no and limit
     * keep whatever values an earlier request put.
     */
    private void getDataforSelectedChannel(ChannelModel channelModel) {
        bar.setVisibility(View.VISIBLE);
        params.put("type", "vod");
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catlogue);
        params.put("channel_id", channelModel._id.$id);
        params.put("channel_code", channelModel.code);
        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.VOD_URL.path, params, headers, this, "LiveTv_TVShows", 1);
    }

    @Override
    public void onResponse(String responseObj, int requestType) {
        // Replies can arrive after the fragment is detached or its activity is finishing. Without
        // this check, touching views or getActivity() would fail.
        if (isAdded() && !activity.isFinishing()) {
            objectMapper = new ObjectMapper();
            // a next page's categories join those shown
            ArrayList<VodCategorySectionModel> shown = new ArrayList<>(currentPage > 1 ? vodCategorySectionArrayList : new ArrayList<>());
            try {
                vodCategoryModel = objectMapper.readValue(responseObj, VodCategoryModel.class);
                // Only code 200 updates the list, and 220 or 201 ends the session. Any other code
                // falls through to the cleanup below, which stops the spinner and refresh.
                if (vodCategoryModel.getError_code() == 200) {
                    // a page short of limit is the last
                    totalPageCount = vodCategoryModel.getResult() == null || vodCategoryModel.getResult().size() < limit ? currentPage : currentPage + 1;
                    // Example: on page 2, a result of 10 sets totalPageCount to 3, so one more
                    // scroll load is allowed, while 7 sets it to 2 and stops paging. Prepending
                    // the earlier sections keeps the merged list in page order.
                    if (vodCategoryModel.getResult() != null)
                        vodCategoryModel.getResult().addAll(0, shown);
                    lin_empty_state.setVisibility(View.GONE);
                    bar.setVisibility(View.GONE);
                    if (vodCategoryModel.getResult() != null) {
                        if (vodCategoryModel.getResult().size() > 0) {
                            // Refilled with only the sections whose asset count is above zero.
                            // setVodCategoryData repeats the same filter over the merged result.
                            vodCategorySectionArrayList.clear();
                            for (int i = 0; i < vodCategoryModel.getResult().size(); i++) {
                                VodCategorySectionModel vodCategorySectionModel = vodCategoryModel.getResult().get(i);
                                if (vodCategorySectionModel.getAssets_total_cnt() > 0) {
                                    showMessage("Item found in category : " + vodCategorySectionModel.getCategory_name());
                                    vodCategorySectionArrayList.add(vodCategorySectionModel);
                                } else {
                                    showMessage("No item found in category : " + vodCategorySectionModel.getCategory_name());
                                }
                            }
                            if (vodCategorySectionArrayList.size() > 0) {
                                setVodCategoryData(vodCategoryModel);
                            } else {
                                showMessage("No category has assets to display");
                                if (adapter != null)
                                    adapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty result only logs. vodCategorySectionArrayList and the
                            // adapter keep what they had.
                            showMessage("No item found in category");
                        }
                    } else {
                        showMessage("No item found in category");
                    }
                } else if (vodCategoryModel.getError_code() == 220 || vodCategoryModel.getError_code() == 201) {
                    // session no longer valid: reset and restart from splash
                    AppSharedPrefrence.clearAllPrefs(getActivity());
                    Intent intent = new Intent(getActivity(), SplashActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs after both a parsed reply and an IOException, so the spinner and refresh stop
            // and paging unlocks either way.
            swipeRefreshLayout.setRefreshing(false);
            bar.setVisibility(View.GONE);
            loadingMore = false;
        }
    }

    @Override
    public void onError(String error, int requestType) {
        if (isAdded() && !activity.isFinishing()) {
            if (requestType == 1) {
                // The empty state appears only when nothing is loaded. A failed next-page load
                // keeps the current list. Refresh and filter clear the result first, so a failure
                // after them does show it.
                if (vodCategoryModel == null || vodCategoryModel.getResult() == null || vodCategoryModel.getResult().size() == 0) {
                    lin_empty_state.setVisibility(View.VISIBLE);
                    empty_state_text.setText("why dont you try looking for tv shows in other tabs?");
                }
            }
            bar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            loadingMore = false;
        }

    }

    /**
     * Rebuilds the displayed list from the merged result, keeping sections with assets. The
     * adapter is created only on first-page loads or when none exists yet.
     */
    public void setVodCategoryData(VodCategoryModel vodCategoryModel) {
        vodCategorySectionArrayList.clear();
        for (int i = 0; i < vodCategoryModel.getResult().size(); i++) {
            if (vodCategoryModel.getResult().get(i).getAssets_total_cnt() > 0) {
                VodCategorySectionModel data = vodCategoryModel.getResult().get(i);
                vodCategorySectionArrayList.add(data);
            }
        }
        if (adapter != null && currentPage > 1) {
            // a next page: the list keeps its adapter and where it is scrolled to
            adapter.notifyDataSetChanged();
            return;
        }
        // Each first-page load builds a new adapter and replaces the old one rather than updating
        // it.
        adapter = new VodSectionDataAdapter(getActivity(), vodCategorySectionArrayList);
        mRecyclerViewCategory.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mRecyclerViewCategory.setAdapter(adapter);
    }


    /**
     * Logs with the "LiveTv" tag only. Nothing is shown to the user.
     */
    public void showMessage(String message) {
        Log.d("LiveTv", message);
    }

    /**
     * First-page load, used at start, on refresh and on filter. page_no is always 1 here, whatever
     * currentPage holds.
     */
    public void getDataForSelectedTab() {
        if (NetworkConnection.getInstance().isConnected(getActivity())) {
            // isPullToRefresh comes from the base class. During a swipe refresh its own indicator
            // shows, so the spinner stays hidden. Resetting the flag makes later loads show the
            // spinner again.
            if (!isPullToRefresh)
                bar.setVisibility(View.VISIBLE);
            isPullToRefresh = false;
            // Filters come from preferences keyed by module plus a suffix, here "vodlanguage" and
            // "vodgenre", so changing those preferences changes what the next load sends.
            String language_code = AppSharedPrefrence.getString(activity, module + "language");
            String genre_code = AppSharedPrefrence.getString(activity, module + "genre");
            params.put("genre", genre_code);
            params.put("language", language_code);
            params.put("type", "vod");
            params.put("plateform", "mobile_app");
            params.put("catlogue", AppConstants.catlogue);
            params.put("limit", "10");
            params.put("page_no", "" + 1);
            Map<String, String> headers = new HashMap<>();
            headers.put("appinventiv", "lorrilix");
            headers.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
            ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.VOD_URL.path, params, headers, this, "LiveTv", 1);
        } else {
            // Offline, only a toast appears and no request is made, so onResponse and onError do
            // not run.
            AppUtils.showToast(getActivity(), getResources().getString(R.string.no_internet_connection));
        }
    }

    /**
     * Next-page load called from the scroll listener. Unlike the first-page load it skips the
     * connectivity check and always shows the spinner.
     */
    public void getDataForSelectedTab(int page_no) {
        bar.setVisibility(View.VISIBLE);
        String language_code = AppSharedPrefrence.getString(activity, module + "language");
        String genre_code = AppSharedPrefrence.getString(activity, module + "genre");
        params.put("genre", genre_code);
        params.put("language", language_code);
        params.put("type", "vod");
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catlogue);
        params.put("limit", "10");
        params.put("page_no", "" + page_no);
        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.VOD_URL.path, params, headers, this, "LiveTv", 1);
    }

    /**
     * Clearing the loaded result lets onError treat a failed reload as empty. With currentPage at
     * 1, the reply replaces the shown sections instead of appending to them.
     */
    public void hitVodFilterService() {

        if (vodCategoryModel != null && vodCategoryModel.getResult() != null)
            vodCategoryModel.getResult().clear();
        currentPage = 1;
        getDataForSelectedTab();
    }

    @Override
    public void onRefresh() {
        // Emptying the result makes onError show the empty state if the reload fails.
        if (vodCategoryModel != null && vodCategoryModel.getResult() != null) {
            vodCategoryModel.getResult().clear();
        }
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#96257c"));
        // Tells getDataForSelectedTab to leave the spinner hidden while the swipe indicator is
        // visible.
        isPullToRefresh = true;
        getDataForSelectedTab();
        // With currentPage back at 1, onResponse treats the reply as a first page: it starts a
        // fresh list and setVodCategoryData builds a new adapter.
        currentPage = 1;
    }

}
