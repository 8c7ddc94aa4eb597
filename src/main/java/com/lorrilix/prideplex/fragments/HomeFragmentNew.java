/*
 * Shows one home tab as a vertical list that is filled by chained network requests and grows page
 * by page as the user scrolls. On creation it reads the tab slug and position from the arguments
 * and first asks for banner and continue-watching data (request code 3). A successful reply to
 * that request then asks for the first page of tab data (code 2), whose rows are placed after
 * header rows built from the earlier reply. Later pages (code 4) are requested by a scroll
 * listener and appended to the adapter. catPage, TOTAL_PAGES, isLoading and isLastPage are shared
 * by the scroll listener, the response handler and the error handler, and pull-to-refresh resets
 * them before repeating the chain.
 */
package com.lorrilix.prideplex.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.home_tab.BannerResult;
import com.lorrilix.prideplex.home_tab.BlanckViewModel;
import com.lorrilix.prideplex.home_tab.CategoryBaseModel;
import com.lorrilix.prideplex.home_tab.ContinueBannerBase;
import com.lorrilix.prideplex.home_tab.GenericInterface;
import com.lorrilix.prideplex.home_tab.HomeBannerPagerAdapterTabs;
import com.lorrilix.prideplex.home_tab.PaginationScrollListener;
import com.lorrilix.prideplex.home_tab.RecyclerViewSectionDataAdapterTabs;
import com.lorrilix.prideplex.home_tab.Result;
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
 * Acts as its own refresh, API-response and click listener, so every network reply for this tab
 * arrives in onResponse or onError, told apart by the request code passed to ApiCall.
 */
public class HomeFragmentNew extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ApiResponseListener, OnClickEvents {
    /**
     * Set by newInstance to the most recently created instance; being static, it is shared by all
     * instances.
     */
    private static HomeFragmentNew homeFragmentNew;
    private String TAG = HomeFragmentNew.class.getSimpleName();
    View view;
    SwipeRefreshLayout swipeRefreshLayout;
    Boolean isPullToRefresh = false;
    RecyclerView recyclerViewHomeCategory;
    List<GenericInterface> homeCategoryDataList;
    RecyclerViewSectionDataAdapterTabs adapter;
    ArrayList<HomeCategorySectionModel> homeCategorySectionArrayList = new ArrayList<>();
    ArrayList<HomeCategorySectionModel> homeCategorySectionModelArrayList = new ArrayList<>();
    /**
     * Page of tab data most recently requested. It starts at PAGE_START, is incremented before a
     * pagination request and is decremented again when that request fails, so the same page is
     * tried next.
     */
    int catPage = 1;
    ProgressBar progressBar;
    Timer timer;
    int height, width;
    Handler handler;
    int timerDelayInMiliSeconds = 2000;
    private String module = "home";
    HomeCategoryModel homeCategoryModel = null;
    ContinueBannerBase continueBannerBaseModel = null;
    HomeCategorySectionModel _homeCategorySectionModel = null;
    HomeBannerPagerAdapterTabs homeBannerPagerAdapter;
    private Dialog warningDialog;
    boolean continueWatch = false;
    private Activity activity;
    private String slug;
    private int position;
    CategoryBaseModel categoryBaseModel = null;
    /**
     * Rows for the first page: header rows from setHeaderAndContinueWatchData followed by the
     * first page of tab results. Later pages go straight to the adapter instead of this list.
     */
    List<GenericInterface> catResultList;
    /**
     * Stays true until some content is known to exist; while it is true, empty replies reveal the
     * no_data view.
     */
    private boolean isShowBlackView = true;
    private ShimmerFrameLayout shimmerFrameLayout;
    private View no_data, category_view;
    /**
     * Static, so every instance sees the same value; onCreateView sets it back to 1.
     * setHomeCategoryData and the code 4 branch compare catPage with it to tell the first page,
     * which has no loading footer to remove, from later ones.
     */
    private static int PAGE_START = 1;
    /**
     * True while a pagination request is outstanding; reported to the scroll listener through its
     * isLoading() override.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private boolean hitForPagination;
    /**
     * Page count derived from total_count in the first-page reply; it is zero until that reply
     * arrives.
     */
    private int TOTAL_PAGES = 0;
    /**
     * Items asked for per page. It is sent as the limit parameter and is also used to derive
     * TOTAL_PAGES.
     */
    private int LIMIT_PER_PAGE = 5;

    LinearLayoutManager mLayoutManager;

    public HomeFragmentNew() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_home_new, container, false);
        activity = getActivity();
        catPage = 1;
        // PAGE_START is static and is set back to 1 here, before catPage is compared with it.
        PAGE_START = 1;
        Log.e(TAG, "onCreateView: " );
        shimmerFrameLayout = view.findViewById(R.id.shimmer_view_container);
        // adapter is still null on first creation, so resetPagination only resets the counters
        // here.
        resetPagination();

        progressBar = view.findViewById(R.id.progressBar);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerViewHomeCategory = view.findViewById(R.id.recyclerViewHomeCategory);
        no_data = view.findViewById(R.id.no_data);
        recyclerViewHomeCategory.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerViewHomeCategory.setLayoutManager(mLayoutManager);
        homeCategoryDataList = new ArrayList<GenericInterface>();

        adapter = new RecyclerViewSectionDataAdapterTabs(getActivity(), homeCategoryDataList, false);
        recyclerViewHomeCategory.setAdapter(adapter);

        // Screen size in pixels is stored in height and width; getContext() is cast to Activity
        // for this.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;

        catResultList = new ArrayList<>();
        // SLUG is sent with every tab request, and Position chooses which header rows
        // setHeaderAndContinueWatchData builds. When a key is absent, slug stays null or position
        // stays 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("SLUG")) {
                slug = bundle.getString("SLUG");
                showMessage("slug : "+slug);
            }
            if (bundle.containsKey("Position")) {
                position = bundle.getInt("Position");
                showMessage("Position : "+position);
            }
        }
        // Starts the request chain; the tab data request follows only from a successful reply to
        // this one.
        getBannersAndContinueWatchData();
        return view;
    }


    /**
     * Creates a fragment with no arguments and also records it in the static homeFragmentNew
     * field. Without SLUG supplied through setArguments, slug is null in every request.
     */
    public static HomeFragmentNew newInstance() {
        homeFragmentNew = new HomeFragmentNew();
        return homeFragmentNew;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showMessage("onActivityCreated");
        try {
            // The no-argument Handler binds to the looper of the thread calling onActivityCreated.
            handler = new Handler();

        } catch (Exception e) {
            e.printStackTrace();
            showMessage("onActivityCreated Exception");
        }
    }


    /**
     * Appends a page of rows to the adapter and updates the loading footer and end-of-list state.
     * The footer belongs to the previous page, so it is removed only when catPage is past
     * PAGE_START. A footer is added again while more pages remain: with catPage 1 and TOTAL_PAGES
     * 3 the footer is added, and with TOTAL_PAGES 1 isLastPage becomes true instead. isLoading is
     * cleared afterwards so the scroll listener can ask for the next page.
     */
    public void setHomeCategoryData(List<GenericInterface> genericInterfaceList) {
        if (catPage != PAGE_START) adapter.removeLoadingFooter();

        adapter.addAll(genericInterfaceList);


        swipeRefreshLayout.setRefreshing(false);

        if (catPage < TOTAL_PAGES) {
            adapter.addLoadingFooter();
        } else {
            isLastPage = true;
        }
        isLoading = false;

        // Hides the shimmer placeholder and the progress bar now that real rows are showing.
        shimmerFrameLayout.hideShimmer();
        shimmerFrameLayout.setVisibility(View.GONE);
        if (progressBar.isShown()) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        showMessage("setUpPagerDots onPause");
    }


    /**
     * Cancels any running timer when the fragment stops; the field is nulled so later checks treat
     * it as absent.
     */
    @Override
    public void onStop() {
        super.onStop();
        showMessage("setUpPagerDots onStop");

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setFragmentTitle() {
        AppCompatActivity appCompatActivity = null;
        if (getActivity() instanceof AppCompatActivity)
            appCompatActivity = (AppCompatActivity) getActivity();
        if (appCompatActivity == null) return;
    }

    /**
     * Sends the filtered category request with the genre and language stored under keys prefixed
     * by module, tagged request code 1. onResponse has no branch for code 1, so its reply only
     * stops the refresh indicator. Without a connection it shows a toast and finishes the hosting
     * activity, which the cast requires to be a MainActivity.
     */
    public void hitServiceForHomeCagegory() {
        isPullToRefresh = false;
        HashMap<String, String> map = new HashMap<>();
        if (AppUtils.isInternetOn(getActivity())) {
            String lang = AppSharedPrefrence.getString(activity, module + "language");
            String genre = AppSharedPrefrence.getString(activity, module + "genre");
            map.put("genre", genre);
            map.put("language", lang);
            map.put("platform", AppConstants.platform);
            map.put("catlogue", AppConstants.catlogue);
            map.put("page_no","0");
            Map<String, String> headers = new HashMap<>();
            headers.put("appinventiv", "lorrilix");
            headers.put("authorization", AppSharedPrefrence.getString(getActivity(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
            ApiCall.getInstance().makeGetRequest(getActivity(), ApiConstants.API_ADDRESS.HOME_CATEGORY.path, map, headers, this, "HomeCategory", 1);
        } else {
            showToast(getString(R.string.no_internet_connection));
            ((MainActivity) activity).finish();
        }

    }

    /**
     * Dispatches replies by request code: 3 for banners and continue watching, 2 for the first
     * page of tab data, 4 for later pages. Replies that arrive after the fragment is detached, or
     * while its activity is finishing, are dropped because the views they touch may be gone.
     */
    @Override
    public void onResponse(String responseString, int req_code) {
        if (isAdded() && !getActivity().isFinishing()) {
            // 3: continue watching and banners
            if (req_code == 3 && responseString != null) {
                try {
                    ObjectMapper mapper = new ObjectMapper();

                    continueBannerBaseModel = mapper.readValue(responseString, ContinueBannerBase.class);
                    // Only a 200 error code moves the chain on. Any other code, or a parse error
                    // caught below, leaves the tab request unsent.
                    if (continueBannerBaseModel.getErrorCode() == 200) {

                        if (continueBannerBaseModel.getResult() != null && continueBannerBaseModel.getResult().size() > 0) {
                            // Any continue-watching entry with assets marks the tab as having
                            // content and empties catResultList, which
                            // setHeaderAndContinueWatchData refills when the first page arrives.
                            for (Result result : continueBannerBaseModel.getResult()) {
                                if (result.getAssets() != null && result.getAssets().size() > 0) {
                                    catResultList.clear();
                                    isShowBlackView = false;
                                }

                            }
                        }
                        // Requests the first page (code 2) for the current catPage, before the
                        // banner fields below are examined.
                        getAssetDataFromTabsSlug(catPage);

                        BannerResult bannerResult = continueBannerBaseModel.getBannerResult();
                        // A banner block with banners and a positive total count means content
                        // exists. A missing or empty block sets isShowBlackView back to true, even
                        // if continue-watching entries cleared it above.
                        if (bannerResult != null && bannerResult.getBanner() != null && bannerResult.getBanner().size() > 0) {
                            if (bannerResult.getTotalCount() > 0) {
                                isShowBlackView = false;

                            } else {
                                isShowBlackView = true;
                                showToast("Banner count : "+bannerResult.getTotalCount());
                            }
                        } else {
                            isShowBlackView = true;
                        }

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    showMessage("onResponse IOException : "+req_code);
                }
            } else if (req_code == 2 && responseString != null) {
                // 2: first page of tab data

                {

                    // The first page replaces everything: the list and adapter are cleared, and
                    // header rows are rebuilt from the stored banner reply before the tab results
                    // are added after them.
                    catResultList.clear();

                    if (adapter != null)
                        adapter.clear();

                    setHeaderAndContinueWatchData();

                    Log.e("response---->2" + slug, responseString);

                    ObjectMapper mapper = new ObjectMapper();

                    //this will Parse the Json String into CategoryBaseModel object
                    try {
                        categoryBaseModel = mapper.readValue(responseString, CategoryBaseModel.class);

                        if (categoryBaseModel != null && categoryBaseModel.getErrorCode() == 200) {

                            if (categoryBaseModel.getResult() != null && categoryBaseModel.getResult().size() > 0) {
                                catResultList.addAll(categoryBaseModel.getResult());

                                if (catResultList.size() > 0) {

                                    // Rounds total_count over LIMIT_PER_PAGE upward. With 12 items
                                    // and a limit of 5, 12 % 5 is 2, so TOTAL_PAGES is 12 / 5 + 1
                                    // = 3; with 10 items it is exactly 2.
                                    int total_count = categoryBaseModel.getTotal_count();
                                    if (total_count % LIMIT_PER_PAGE == 0) {
                                        TOTAL_PAGES = total_count/LIMIT_PER_PAGE;
                                    }else{
                                        TOTAL_PAGES = (total_count/LIMIT_PER_PAGE) + 1;
                                    }

                                    Log.e("TOTAL_PAGES===" + slug, "" + TOTAL_PAGES);
                                    // The scroll listener is attached only once a first page with
                                    // results has arrived, so TOTAL_PAGES is known before
                                    // pagination can start.
                                    setScrollListners();

                                    // catResultList here holds the header rows plus the first
                                    // page, and is passed as the page to append.
                                    setHomeCategoryData(catResultList);
                                    isShowBlackView = false;
                                } else {
                                    if(isShowBlackView){
                                        showBlankView();
                                    }
                                }

                            } else {
                                // The tab returned no results, but header rows may still be
                                // present in catResultList and are then shown on their own.
                                if (progressBar.isShown()) {
                                    progressBar.setVisibility(View.GONE);
                                }
                                if (catResultList != null && catResultList.size() > 0) {
                                    setHomeCategoryDataWithoutCategory(catResultList);
                                }else{
                                    if(isShowBlackView){
                                        showBlankView();
                                    }
                                }

                            }

                        } else if (isShowBlackView) {
                            showBlankView();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }else if (req_code == 4 && responseString != null) {
                // 4: further pages of tab data

                {

                    Log.e("response---->4" + slug, responseString);

                    ObjectMapper mapper = new ObjectMapper();

                    //this will Parse the Json String into CategoryBaseModel object
                    try {
                        categoryBaseModel = mapper.readValue(responseString, CategoryBaseModel.class);

                        if (categoryBaseModel != null) {

                            if (categoryBaseModel.getErrorCode() == 200) {

                                if (categoryBaseModel.getResult() != null && categoryBaseModel.getResult().size() > 0) {

                                    // Removes the footer shown while this page loaded; catPage was
                                    // already incremented by the scroll listener, so it differs
                                    // from PAGE_START here.
                                    if (catPage != PAGE_START) adapter.removeLoadingFooter();

                                    List<GenericInterface> genericInterfaceList = new ArrayList<>();
                                    for(GenericInterface genericInterface : categoryBaseModel.getResult()){
                                        genericInterfaceList.add(genericInterface);
                                    }


                                    adapter.addAll(genericInterfaceList);

                                    swipeRefreshLayout.setRefreshing(false);

                                    // Same footer rule as setHomeCategoryData: with catPage 3 and
                                    // TOTAL_PAGES 3, no footer is added and isLastPage becomes
                                    // true.
                                    if (catPage < TOTAL_PAGES) {
                                        adapter.addLoadingFooter();
                                    } else {
                                        isLastPage = true;
                                    }
                                    isLoading = false;

                                    if (catResultList.size() > 0) {
                                        isShowBlackView = false;
                                    }

                                } else {
                                    // An empty page ends pagination, even if TOTAL_PAGES said more
                                    // pages remained.
                                    adapter.removeLoadingFooter();
                                    isLastPage = true;
                                    isLoading = false;
                                }
                            } else {
                                // A non-200 reply undoes the page increment from loadMoreItems, so
                                // the next scroll asks for the same page again.
                                catPage--;
                                isLoading = false;
                            }
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs for every reply that passes the guard above, including code 1 and replies that
            // failed to parse, so the refresh indicator is turned off after each one.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * A failed pagination request rolls back catPage and clears isLoading so the page can be
     * retried. A failed banner or first-page request shows the no_data view, whatever the value of
     * isShowBlackView.
     */
    @Override
    public void onError(String msg, int req_code) {
        showMessage("onError Error : "+msg+" Code : "+req_code);
        if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
            swipeRefreshLayout.setRefreshing(false);
            if (req_code == 4) {
                catPage--;
                isLoading = false;
            } else if (req_code == 2 || req_code == 3) {
                showBlankView();
            }
        }

    }

    /**
     * The toast is shown only when AppConstants.DEBUG is true; exceptions thrown while building or
     * showing it are caught and printed.
     */
    public void showToast(String value) {

        if (AppConstants.DEBUG) {
            try {
                Toast.makeText(getActivity(), value, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showMessage(String value) {
    }


    /**
     * Repeats the filtered category request only when homeCategorySectionModelArrayList holds
     * entries.
     */
    public void invalidate() {
        if (homeCategorySectionModelArrayList.size() > 0) {
            hitHomeFilterService();

        }
    }

    /**
     * Cancels and purges any timer before detaching, so its tasks do not outlive the fragment.
     */
    @Override
    public void onDetach() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        super.onDetach();
    }

    /**
     * Pull-to-refresh resets paging, clears the adapter and catResultList, hides no_data and
     * restarts the chain from the banner request. When offline, it only stops the indicator and
     * leaves the current rows in place.
     */
    @Override
    public void onRefresh() {
        if (AppUtils.isInternetOn(getActivity())) {
            resetPagination();
            no_data.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(true);
            swipeRefreshLayout.setColorSchemeColors(getActivity().getResources().getColor(R.color.button_color));
            isPullToRefresh = true;
            if(catResultList!=null)
                catResultList.clear();

            getBannersAndContinueWatchData();
        } else {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(false);

        }
    }

    /**
     * Clears the result list of the stored category model before asking again. Any exception
     * thrown here is caught and printed, and the request is then skipped.
     */
    public void hitHomeFilterService() {
        try {
            if (homeCategoryModel.getResult() != null)
                homeCategoryModel.getResult().clear();
            hitServiceForHomeCagegory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Any click event dismisses the warning dialog, if one exists, whatever the message.
     */
    @Override
    public void onClick(String msg) {

        if (warningDialog != null) {
            warningDialog.dismiss();
        }

    }

    /**
     * Requests one page of tab data for slug, tagged code 2; the reply replaces the list. When
     * offline, nothing is sent and no state changes.
     */
    public void getAssetDataFromTabsSlug(int catPage) {
        isPullToRefresh = false;
        HashMap<String, String> map = new HashMap<>();
        if (AppUtils.isInternetOn(getActivity())) {
            map.put("call", "index");
            map.put("slug", slug);
            map.put("page", catPage+"");
            map.put("limit", LIMIT_PER_PAGE+"");
            map.put("platform", AppConstants.platform);
            map.put("catlogue", AppConstants.catlogue);

            Map<String, String> headers = new HashMap<>();
            headers.put("appinventiv", "lorrilix");
            headers.put("authorization", AppSharedPrefrence.getString(getActivity(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));

            ApiCall.getInstance().makeGetRequest(getActivity(), ApiConstants.API_ADDRESS.TAB_DATA.path, map, headers, this, "HomeCategory", 2);
        }
    }

    /**
     * Same request as getAssetDataFromTabsSlug but tagged code 4, so its reply is appended. It is
     * skipped once the fragment is detached or the activity is finishing. When offline, the
     * catPage increment from loadMoreItems is undone and isLoading is cleared so scrolling can
     * retry.
     */
    public void getAssetDataFromTabsSlugForPagination(int catPage) {

        if(isAdded() && !activity.isFinishing()) {
            isPullToRefresh = false;
            HashMap<String, String> map = new HashMap<>();
            if (AppUtils.isInternetOn(getActivity())) {
                map.put("call", "index");
                map.put("slug", slug);
                map.put("page", catPage + "");
                map.put("limit", LIMIT_PER_PAGE + "");
                map.put("platform", AppConstants.platform);
                map.put("catlogue", AppConstants.catlogue);

                Map<String, String> headers = new HashMap<>();
                headers.put("appinventiv", "lorrilix");
                headers.put("authorization", AppSharedPrefrence.getString(getActivity(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));

                ApiCall.getInstance().makeGetRequest(getActivity(), ApiConstants.API_ADDRESS.TAB_DATA.path, map, headers, this, "HomeCategory", 4);
            } else {
                this.catPage--;
                isLoading = false;
            }
        }
    }

    /**
     * Asks for continue-watching and banner data for slug, always page 1, tagged code 3. The reply
     * is stored in continueBannerBaseModel and starts the first-page request. When offline,
     * nothing is sent.
     */
    public void getBannersAndContinueWatchData() {
        isPullToRefresh = false;
        HashMap<String, String> map = new HashMap<>();

        if (AppUtils.isInternetOn(getActivity())) {
            map.put("call", "continuewatching");
            map.put("slug", slug);
            map.put("page", "1");
            map.put("platform", AppConstants.platform);
            map.put("catlogue", AppConstants.catlogue);

            Map<String, String> headers = new HashMap<>();
            headers.put("appinventiv", "lorrilix");
            headers.put("authorization", AppSharedPrefrence.getString(getActivity(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));

            ApiCall.getInstance().makeGetRequest(getActivity(), ApiConstants.API_ADDRESS.TAB_DATA.path, map, headers, this, "HomeCategory", 3);
        }

    }


    /**
     * Replaces the shimmer placeholder with the no_data view.
     */
    private void showBlankView() {
        shimmerFrameLayout.hideShimmer();
        shimmerFrameLayout.setVisibility(View.GONE);
        no_data.setVisibility(View.VISIBLE);
    }

    /**
     * Returns paging to the first page with no known total. adapter is null during the first
     * onCreateView, so clearing is skipped then.
     */
    private void resetPagination() {
        catPage = PAGE_START;
        TOTAL_PAGES = 0;
        isLastPage = false;

        if (adapter != null) {
            adapter.clear();
        }
    }


    /**
     * Attaches a PaginationScrollListener over mLayoutManager that reads the shared paging fields
     * through its overrides. loadMoreItems sets isLoading before incrementing catPage, then posts
     * the request 200 ms later on a new Handler. The page sent is catPage as read when the
     * Runnable runs.
     */
    private void setScrollListners() {
        recyclerViewHomeCategory.addOnScrollListener(new PaginationScrollListener(mLayoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                catPage++;

                Log.e("dev page===="+slug, ""+catPage);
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

    /**
     * Builds the header rows at the front of catResultList from the stored banner reply. For
     * position 0 they are added only when continue-watching results exist: a new BlanckViewModel,
     * then the banner block if it has banners, then each continue-watching result with assets. For
     * other positions, only the BlanckViewModel and the banner block are added, and only when the
     * banner total count is positive. If neither case applies, catResultList stays as the caller
     * cleared it.
     */
    private void setHeaderAndContinueWatchData() {

        if(position ==0) {

            if (continueBannerBaseModel != null) {
                if (continueBannerBaseModel.getErrorCode() == 200){
                    if(continueBannerBaseModel.getResult() != null&& continueBannerBaseModel.getResult().size() > 0){
                        catResultList.clear();
                        catResultList.add(new BlanckViewModel());
                        if(continueBannerBaseModel.getBannerResult() != null && continueBannerBaseModel.getBannerResult().getBanner() != null && continueBannerBaseModel.getBannerResult().getBanner().size() > 0)
                            catResultList.add(continueBannerBaseModel.getBannerResult());

                        for (Result result : continueBannerBaseModel.getResult()) {
                            if (result.getAssets() != null && result.getAssets().size() > 0) {
                                catResultList.add(result);
                                isShowBlackView = false;
                            }
                        }
                    }

                }
            }
        }else{
            if (continueBannerBaseModel != null && continueBannerBaseModel.getErrorCode() == 200) {

                if(continueBannerBaseModel.getBannerResult() != null && continueBannerBaseModel.getBannerResult().getTotalCount() > 0){
                    catResultList.clear();
                    catResultList.add(new BlanckViewModel());
                    catResultList.add(continueBannerBaseModel.getBannerResult());
                }



            }
        }


    }



    /**
     * Shows the header rows when the tab has no results of its own, with the same footer and
     * last-page handling as setHomeCategoryData. TOTAL_PAGES is not set from this reply, so after
     * a reset it is still 0; catPage 1 is then not below it, and isLastPage becomes true.
     */
    public void setHomeCategoryDataWithoutCategory(List<GenericInterface> genericInterfaceList) {
        shimmerFrameLayout.hideShimmer();
        shimmerFrameLayout.setVisibility(View.GONE);
        if (catPage != PAGE_START) adapter.removeLoadingFooter();

        adapter.addAll(genericInterfaceList);


        swipeRefreshLayout.setRefreshing(false);

        if (catPage < TOTAL_PAGES) {
            adapter.addLoadingFooter();
        } else {
            isLastPage = true;
        }
        isLoading = false;

        shimmerFrameLayout.hideShimmer();
        shimmerFrameLayout.setVisibility(View.GONE);
        if (progressBar.isShown()) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
