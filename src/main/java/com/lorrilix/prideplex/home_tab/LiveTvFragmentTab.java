/*
 * Shows one tab of the home screen as a vertical list of rows, loaded for the slug and position
 * passed in the fragment arguments. The first request, sent 100 ms after the view is built, asks
 * for banner and continue-watching data (request code 3). Its successful reply triggers the first
 * page of tab data (code 2), which rebuilds the list with the banner and continue-watching rows on
 * top. Scrolling near the end then asks for further pages (code 4), which are appended. catPage,
 * TOTAL_PAGES, isLoading and isLastPage are shared by the response handlers, the scroll listener
 * and the error handler, and steer paging between them.
 */
package com.lorrilix.prideplex.home_tab;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.adapters.WarningOptionAdapter;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.interfaces.OnClickEvents;
import com.lorrilix.prideplex.models.HomeCategoryModel;
import com.lorrilix.prideplex.models.HomeCategorySectionModel;
import com.lorrilix.prideplex.utils.ApiCall;
import com.lorrilix.prideplex.utils.ApiConstants;
import com.lorrilix.prideplex.utils.AppConstants;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;
import com.lorrilix.prideplex.utils.AppUtils;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Acts as the listener for pull-to-refresh, for every API reply and error (told apart by request
 * code), and for the option chosen in the warning dialog.
 */
public class LiveTvFragmentTab extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ApiResponseListener, OnClickEvents {
    int height;
    /*
     *  Fragment layout views
     * */
    ProgressBar progressBar;
    View view;
    private View no_data;
    Timer timer;
    Handler handler;
    SwipeRefreshLayout swipeRefreshLayout;
    Boolean isPullToRefresh = false;
    ArrayList<HomeCategorySectionModel> homeCategorySectionArrayList = new ArrayList<>();
    ArrayList<HomeCategorySectionModel> homeCategorySectionModelArrayList = new ArrayList<>();
    /**
     * Prefix for the shared-preference keys that hold the language and genre filters, giving keys
     * such as "homelanguage".
     */
    private String module = "home";
    HomeCategoryModel homeCategoryModel = null;
    ContinueBannerBase continueBannerBaseModel = null;
    HomeCategorySectionModel _homeCategorySectionModel = null;
    /**
     * Static, so it is shared by every instance, and onCreateView sets it back to 1; catPage is
     * compared with it to tell the first page from later pages.
     */
    private static int PAGE_START = 1;

    int width;
    List<GenericInterface> catResultList;
    RecyclerViewSectionDataAdapterTabs adapter;
    RecyclerView recyclerViewHomeCategory;
    LinearLayoutManager mLayoutManager;
    List<GenericInterface> homeCategoryDataList;

    private ShimmerFrameLayout shimmerFrameLayout;
    /**
     * Set by newInstance to the fragment it creates last.
     */
    private static LiveTvFragmentTab instance;
    private String slug;

    public static LiveTvFragmentTab newInstance() {
        instance = new LiveTvFragmentTab();
        return instance;
    }


    HomeBannerPagerAdapterTabs homeBannerPagerAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_home_new, container, false);
        this.activity = getActivity();
        catPage = 1;
        // catPage and PAGE_START both start at 1, so the first page's response is treated as the
        // start page.
        PAGE_START = 1;

        shimmerFrameLayout = view.findViewById(R.id.shimmer_view_container);

        // The adapter is still null here, so this only resets the page counters and flags.
        resetPagination();

        progressBar = view.findViewById(R.id.progressBar);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);


        recyclerViewHomeCategory = view.findViewById(R.id.recyclerViewHomeCategory);
        no_data = view.findViewById(R.id.no_data);
        recyclerViewHomeCategory.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerViewHomeCategory.setLayoutManager(mLayoutManager);
        homeCategoryDataList = new ArrayList<>();

        adapter = new RecyclerViewSectionDataAdapterTabs(getActivity(), homeCategoryDataList, false);
        recyclerViewHomeCategory.setAdapter(adapter);


        // The screen size in pixels is read from the hosting activity's default display into
        // height and width.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;

        catResultList = new ArrayList<>();

        // SLUG picks the tab's data in every request; Position decides in
        // setHeaderAndContinueWatchData whether continue-watching rows are shown (position 0
        // only).
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("SLUG")) {
                slug = bundle.getString("SLUG");
                showMessage("slug : " + slug);
            }
            if (bundle.containsKey("Position")) {
                position = bundle.getInt("Position");
                showMessage("Position : " + position);
            }
        }

        // The first request is delayed by 100 ms and runs on a Handler tied to the thread that
        // creates the view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getBannersAndContinueWatchData();
            }
        }, 100);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showMessage("onActivityCreated");
        try {
            handler = new Handler();
        } catch (Exception e) {
            e.printStackTrace();
            showMessage("onActivityCreated Exception");
        }

    }


    int catPage = 1;

    /**
     * Appends a page of rows to the adapter and updates the footer and paging flags. Example: with
     * TOTAL_PAGES 3 and catPage 1, a loading footer is added; when catPage reaches 3, isLastPage
     * is set instead and the scroll listener stops asking for more.
     */
    public void setHomeCategoryData(List<GenericInterface> categoryModels) {

        // On pages after the first, the footer left by the previous page is removed before the new
        // rows go in, so it stays below the last item.
        if (catPage != PAGE_START) adapter.removeLoadingFooter();
        adapter.addAll(categoryModels);

        swipeRefreshLayout.setRefreshing(false);
        if (catPage < TOTAL_PAGES) adapter.addLoadingFooter();
        else isLastPage = true;
        isLoading = false;

        // Any data, even an empty page, ends the shimmer placeholder.
        shimmerFrameLayout.hideShimmer();
        shimmerFrameLayout.setVisibility(View.GONE);

        if (progressBar.isShown()) progressBar.setVisibility(View.GONE);
    }


    @Override
    public void onResume() {
        super.onResume();
        showMessage("setUpPagerDots onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        showMessage("setUpPagerDots onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        showMessage("setUpPagerDots onStop");
        // Cancels and drops the timer, if one is set, so no timed task runs while the fragment is
        // stopped.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setFragmentTitle() {
        if (getActivity() instanceof AppCompatActivity) {
        }
    }


    private Activity activity;
    int timerDelayInMiliSeconds = 2000;


    /**
     * Builds a home-category request (request code 1) with the saved language and genre filters
     * and page_no "0". Without a connection it shows a debug toast and finishes the hosting
     * activity, which must be a MainActivity.
     */
    public void hitServiceForHomeCagegory() {
        isPullToRefresh = false;

        HashMap<String, String> params = new HashMap<String, String>();

        if (AppUtils.isInternetOn(getActivity())) {
            String language = AppSharedPrefrence.getString(activity, module + "language");
            String geners = AppSharedPrefrence.getString(activity, module + "genre");
            params.put("genre", geners);
            params.put("language", language);
            params.put("plateform", AppConstants.platform);
            params.put("catlogue", AppConstants.catlogue);
            params.put("page_no", "0");

            Map<String, String> headers = new HashMap<String, String>();
            headers.put("appinventiv", "streamvendor");
            // The saved OTP session id is sent as the authorization header, as in every request
            // built in this class.
            headers.put("authorization", AppSharedPrefrence.getString(getActivity(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
            ApiCall.getInstance().makeGetRequest(getActivity(), ApiConstants.API_ADDRESS.HOME_CATEGORY.path, params, headers, this, "HomeCategory", 1);
        } else {
            showToast(getString(R.string.no_internet_connection));
            ((MainActivity) activity).finish();
        }
    }

    CategoryBaseModel categoryBaseModel = null;

    private boolean isShowBlackView = true;

    @Override
    public void onResponse(String response, int requestCode) {
        showMessage("onResponse requestCode : " + requestCode);
        // Replies can arrive after the user has left the screen; touching views then would act on
        // a detached fragment, so they are dropped.
        if (!isAdded() || getActivity().isFinishing()) {
            //Return if the fragment is no longer added to the activity
            return;
        }
        // 3: banners and continue watching
        if (requestCode == 3 && response != null) {
            try {
                Log.e("response---->3" + slug, response);
                ObjectMapper mapper = new ObjectMapper();
                continueBannerBaseModel = mapper.readValue(response, ContinueBannerBase.class);
                // Only error code 200 leads on; any other code leaves the list as it is and sends
                // no page request.
                if (continueBannerBaseModel.getErrorCode() == 200) {

                    if (continueBannerBaseModel.getResult() != null && continueBannerBaseModel.getResult().size() > 0) {
                        // Any continue-watching group with at least one asset empties
                        // catResultList and marks the tab as having content, so the blank view is
                        // not shown later.
                        for (Result result : continueBannerBaseModel.getResult())
                            if (result.getAssets() != null && result.getAssets().size() > 0) {
                                    catResultList.clear();
                                    isShowBlackView = false;
                            }
                    }

                    // The first page of tab data is requested right after a successful banner
                    // reply, so the code 2 handler can rely on continueBannerBaseModel being set.
                    getAssetDataFromTabsSlug(catPage);
                    BannerResult bannerResult = continueBannerBaseModel.getBannerResult();
                    // A banner list with items and a positive total count counts as content;
                    // otherwise isShowBlackView is true and an empty page later shows the no-data
                    // view.
                    if (bannerResult != null && bannerResult.getBanner() != null && bannerResult.getBanner().size() > 0) {
                        if (bannerResult.getTotalCount() > 0) {
                            isShowBlackView = false;
                        } else {
                            isShowBlackView = true;
                            showToast("Banner count : " + bannerResult.getTotalCount());
                        }
                    } else {
                        isShowBlackView = true;
                    }

                } else if (continueBannerBaseModel.getErrorCode() == 220) {

                }
            } catch (IOException e) {
                e.printStackTrace();
                showMessage("onResponse IOException : " + requestCode);
            }
        // 2: first page of the tab's data
        } else if (requestCode == 2 && response != null) {

            // A first-page reply rebuilds the list from scratch: old rows and adapter items are
            // cleared, then banner and continue-watching rows are put back before the page's
            // items.
            catResultList.clear();
            if(adapter != null)
            adapter.clear();
            setHeaderAndContinueWatchData();

            Log.e("response---->2" + slug, response);
            ObjectMapper mapper = new ObjectMapper();
            try {
                categoryBaseModel = mapper.readValue(response, CategoryBaseModel.class);
                if (categoryBaseModel != null && categoryBaseModel.getErrorCode() == 200) {
                    if (categoryBaseModel.getResult() != null && categoryBaseModel.getResult().size() > 0) {
                        catResultList.addAll(categoryBaseModel.getResult());
                        if (catResultList.size() > 0) {
                            int count = categoryBaseModel.getTotal_count();
                            // Rounds up to whole pages. Example: a total count of 12 with 5 per
                            // page gives 12 % 5 = 2, so 12 / 5 + 1 = 3 pages; a count of 10 gives
                            // exactly 2; a count of 0 gives 0, so setHomeCategoryData marks the
                            // last page at once.
                            TOTAL_PAGES = count % LIMIT_PER_PAGE == 0 ? count / LIMIT_PER_PAGE :
                                    (count / LIMIT_PER_PAGE) + 1;
                            Log.e("TOTAL_PAGES===" + slug, "" + TOTAL_PAGES);
                            // Registers a paging listener on the list each time a first page with
                            // rows arrives.
                            setScrollListners();
                            setHomeCategoryData(catResultList);
                            isShowBlackView = false;
                        } else {
                            // catResultList already holds the page's rows here, so this branch is
                            // only reached if those rows add nothing.
                            if (isShowBlackView) showBlankView();
                        }


                    } else {

                        // With no rows in the page, the header rows that
                        // setHeaderAndContinueWatchData added can still be shown; only when none
                        // exist and no content was found does the no-data view appear.
                        if (progressBar.isShown())
                            progressBar.setVisibility(View.GONE);

                        if (catResultList.size() > 0) setHomeCategoryData(catResultList);
                        else if (isShowBlackView) showBlankView();
                    }

                } else {
                    if (isShowBlackView) showBlankView();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        // 4: further pages of the tab's data
        } else if (requestCode == 4 && response != null) {


            Log.e("response---->4" + slug, response);
            ObjectMapper mapper = new ObjectMapper();
            try {
                categoryBaseModel = mapper.readValue(response, CategoryBaseModel.class);
                if (categoryBaseModel != null && categoryBaseModel.getErrorCode() == 200) {
                    if (categoryBaseModel.getResult() != null && categoryBaseModel.getResult().size() > 0) {
                        List<GenericInterface> rows = new ArrayList<>();

                        // Same footer handling as setHomeCategoryData, done inline for appended
                        // pages; the rows go straight to the adapter and are not added to
                        // catResultList.
                        if (catPage != PAGE_START) adapter.removeLoadingFooter();

                        for (GenericInterface result : categoryBaseModel.getResult()) {
                            rows.add(result);
                        }
                        adapter.addAll(rows);

                        swipeRefreshLayout.setRefreshing(false);
                        // catPage was already raised by the scroll listener before this request,
                        // so it is the page just received.
                        if (catPage < TOTAL_PAGES)
                            adapter.addLoadingFooter();
                        else
                            isLastPage = true;
                        isLoading = false;
                        if (catResultList.size() > 0) isShowBlackView = false;
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // Every reply ends the refresh spinner, including codes that match no branch and null
        // responses.
        swipeRefreshLayout.setRefreshing(false);
    }


    @Override
    public void onError(String errorMessage, int requestCode) {
        showMessage("onError Error : " + errorMessage + " Code : " + requestCode);
        if (!isAdded()) {
            return;
        }
        // A failed next-page request gives its page number back so the next scroll asks for it again.
        if (requestCode == 4 && isLoading) catPage--;
        // Clearing isLoading lets the scroll listener try again; the shimmer is hidden so a failed
        // first load does not leave the placeholder running.
        isLoading = false;
        swipeRefreshLayout.setRefreshing(false);
        shimmerFrameLayout.hideShimmer();
        shimmerFrameLayout.setVisibility(View.GONE);
    }


    public void showMessage(String message) {
    }

    public void showToast(String message) {
        // Toasts appear only in debug builds; any failure while showing one, such as a detached
        // fragment with no activity, is caught and printed.
        if (AppConstants.DEBUG) {
            try {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void invalidate() {
        // Reloads the home categories only when the section list holds at least one entry.
        if (homeCategorySectionModelArrayList.size() > 0)
            hitHomeFilterService();
    }

    @Override
    public void onDetach() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        super.onDetach();
    }

    @Override
    public void onRefresh() {
        if (AppUtils.isInternetOn(getActivity())) {
            resetPagination();
            swipeRefreshLayout.setRefreshing(true);
            swipeRefreshLayout.setColorSchemeColors(getActivity().getResources().getColor(R.color.button_color));
            isPullToRefresh = true;

            if (catResultList != null) catResultList.clear();
            getBannersAndContinueWatchData();
        } else {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(false);
        }

    }


    public void hitHomeFilterService() {
        try {
            // Any exception before the request, such as one from reading homeCategoryModel, is
            // caught and printed, and the request is then not sent.
            if (homeCategoryModel.getResult() != null)
                homeCategoryModel.getResult().clear();
            hitServiceForHomeCagegory();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    private Dialog warningDialog;

    /**
     * Opens a centred, full-width dialog whose list has one option, CONTINUE; choosing it reaches
     * onClick through the OnClickEvents callback passed to the adapter.
     */
    public void showDemoDialog() {
        List<String> arrayList = new ArrayList<>();
        arrayList.add("CONTINUE");


        warningDialog = new Dialog(getActivity());
        warningDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        warningDialog.setContentView(R.layout.warning_dialog_layout);
        // Not cancelable by touch outside; the key listener below is the only other way out.
        warningDialog.setCancelable(false);
        warningDialog.getWindow().setDimAmount(0.5f);
        WindowManager.LayoutParams params = warningDialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        warningDialog.getWindow().setLayout(params.width, params.height);
        warningDialog.getWindow().setGravity(Gravity.CENTER);
        warningDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        warningDialog.show();

        ListView listOption = warningDialog.findViewById(R.id.list_option);
        listOption.setAdapter(new WarningOptionAdapter(getActivity(), arrayList, this));

        // Every key event is consumed by returning true; only Back closes the dialog.
        warningDialog.setOnKeyListener((arg0, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                warningDialog.cancel();
            }
            return true;
        });

    }

    @Override
    public void onClick(String value) {
        // Any option picked in the warning dialog just dismisses it.
        if (warningDialog != null)
            warningDialog.dismiss();
    }

    private boolean hitForPagination;

    private int TOTAL_PAGES = 0;
    /**
     * Page size sent as "limit" in every tab-data request and used as the divisor for TOTAL_PAGES.
     */
    private int LIMIT_PER_PAGE = 5;

    /**
     * Sends the tab-data request for the given page under request code 2, which onResponse treats
     * as a first page and rebuilds the list for. Without a connection nothing is sent and the
     * shimmer keeps running.
     */
    public void getAssetDataFromTabsSlug(int catPage) {

        isPullToRefresh = false;

        HashMap<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();

        if (AppUtils.isInternetOn(getActivity())) {

            params.put("call", "index");
            params.put("slug", slug);
            params.put("page", catPage + "");
            params.put("limit", LIMIT_PER_PAGE + "");
            params.put("catlogue", AppConstants.catlogue);

            headers.put("appinventiv", "streamvendor");
            headers.put("authorization", AppSharedPrefrence.getString(getActivity(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
            ApiCall.getInstance().makeGetRequest(getActivity(), ApiConstants.API_ADDRESS.TAB_DATA.path, params, headers, LiveTvFragmentTab.this, "HomeCategory", 2);
        }
    }

    public void getAssetDataFromTabsSlugForPagination(int page_no) {
        // This runs 200 ms after the scroll listener fires, so the fragment may have been removed
        // or its activity may be finishing in the meantime; no request is sent then.
        if(!isAdded() || activity.isFinishing()){
            return;
        }
            isPullToRefresh = false;

            HashMap<String, String> params = new HashMap<String, String>();
            Map<String, String> headers = new HashMap<String, String>();

            if (AppUtils.isInternetOn(getActivity())) {

                params.put("call", "index");
                params.put("slug", slug);
                params.put("page", page_no + "");
                params.put("limit", LIMIT_PER_PAGE + "");
                params.put("catlogue", AppConstants.catlogue);

                headers.put("appinventiv", "streamvendor");
                headers.put("authorization", AppSharedPrefrence.getString(getActivity(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
                // Request code 4 tells onResponse to append rows instead of rebuilding the list,
                // and tells onError to give back the page number.
                ApiCall.getInstance().makeGetRequest(getActivity(), ApiConstants.API_ADDRESS.TAB_DATA.path, params, headers, LiveTvFragmentTab.this, "HomeCategory", 4);
            }

    }

    private int position;

    /**
     * Asks for the tab's banner and continue-watching data (request code 3), always for page 1;
     * its reply starts the page-1 tab-data request. Called on first load and on pull-to-refresh.
     */
    public void getBannersAndContinueWatchData() {
        isPullToRefresh = false;

        HashMap<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();

        if (AppUtils.isInternetOn(getActivity())) {

            params.put("plateform", AppConstants.platform);
            params.put("call", "continuewatching");
            params.put("slug", slug);
            params.put("page", "1");
            params.put("catlogue", AppConstants.catlogue);

            headers.put("appinventiv", "streamvendor");
            headers.put("authorization", AppSharedPrefrence.getString(getActivity(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
            ApiCall.getInstance().makeGetRequest(getActivity(), ApiConstants.API_ADDRESS.TAB_DATA.path, params, headers, LiveTvFragmentTab.this, "HomeCategory", 3);
        }
    }



    /**
     * Replaces the shimmer placeholder with the no-data view.
     */
    private void showBlankView() {
        shimmerFrameLayout.hideShimmer();
        shimmerFrameLayout.setVisibility(View.GONE);
        no_data.setVisibility(View.VISIBLE);
    }

    /**
     * Puts paging back at the first page with no known page count and empties the adapter, so a
     * refresh starts from an empty list.
     */
    private void resetPagination() {
        catPage = PAGE_START;
        TOTAL_PAGES = 0;
        isLastPage = false;
        if(adapter != null)
        adapter.clear();
    }

    private boolean isLoading = false;
    private boolean isLastPage = false;


    /**
     * The listener reads isLoading and isLastPage through these overrides, so a new page is only
     * asked for when no request is in flight and more pages remain.
     */
    private void setScrollListners() {
        recyclerViewHomeCategory.addOnScrollListener(new PaginationScrollListener(mLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is set and catPage raised before the delayed request, so repeated
                // scroll events do not ask for the same page twice; onError lowers catPage again
                // if the request fails.
                isLoading = true;
                catPage++;
                Log.e("dev page====" + slug, "" + catPage);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getAssetDataFromTabsSlugForPagination(catPage);
                    }
                }, 200);

            }

            @Override
            public int getTotalPageCount() {
                return TOTAL_PAGES;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
    }


    private void setHeaderAndContinueWatchData() {
        // Position 0 gets the banner row plus each continue-watching group that has assets; other
        // positions get only the banner row, and only when its total count is above zero.
        if (position == 0) {
            if (continueBannerBaseModel != null && continueBannerBaseModel.getErrorCode() == 200) {
                if (continueBannerBaseModel.getResult() != null && continueBannerBaseModel.getResult().size() > 0) {

                    // Clearing first keeps header rows from piling up when a refresh rebuilds the
                    // list.
                    catResultList.clear();

                    //Banner header data added
                    catResultList.add(continueBannerBaseModel.getBannerResult());

                    //Continue watch data added only if assets list size is greater than 0
                    for (Result result : continueBannerBaseModel.getResult())
                        if (result.getAssets() != null && result.getAssets().size() > 0) {
                                catResultList.add(result);
                                isShowBlackView = false;
                        }
                }
            }
        } else {
            // With no banners, or a reply code other than 200, catResultList is left as it is and
            // the list starts with the page's items.
            if (continueBannerBaseModel != null && continueBannerBaseModel.getErrorCode() == 200) {
                if (continueBannerBaseModel.getBannerResult() != null && continueBannerBaseModel.getBannerResult().getTotalCount() > 0) {
                    catResultList.clear();
                    //Banner header data added
                    catResultList.add(continueBannerBaseModel.getBannerResult());

                }
            }

        }
    }

}
