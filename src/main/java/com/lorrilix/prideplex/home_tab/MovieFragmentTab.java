/*
 * Shows one tab of the home screen, chosen by the "SLUG" argument, as a vertically scrolling,
 * paged list of sections built from chained GET requests that report back to onResponse or
 * onError. Shortly after the view is built it asks for banners and continue-watching rows (request
 * code 3). A successful reply then asks for the first page of tab items (code 2), which rebuilds
 * the list with the header rows first and sizes the pagination. Scrolling near the end advances
 * catPage and fetches the next page (code 4), which is appended. catPage, TOTAL_PAGES, isLoading
 * and isLastPage are shared by the scroll listener, the response handlers and onError, and
 * pull-to-refresh resets them and restarts the chain.
 */
package com.lorrilix.prideplex.home_tab;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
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
 * Acts as its own pull-to-refresh listener, as the callback for every API request it makes, and as
 * the click handler for the warning dialog options.
 */
public class MovieFragmentTab extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ApiResponseListener, OnClickEvents {

    Activity activity;
    View view;
    RecyclerViewSectionDataAdapterTabs adapter;
    RecyclerView recyclerViewHomeCategory;
    HomeBannerPagerAdapterTabs homeBannerPagerAdapter;
    /**
     * Screen size in pixels, read from the display metrics in onCreateView.
     */
    int width, height;
    List<GenericInterface> homeCategoryDataList;
    /**
     * Set true when a refresh starts and back to false as soon as any of the request methods runs.
     */
    Boolean isPullToRefresh = false;
    ArrayList<HomeCategorySectionModel> homeCategorySectionArrayList = new ArrayList<>();
    ArrayList<HomeCategorySectionModel> homeCategorySectionModelArrayList = new ArrayList<>();
    /**
     * One-based page of tab items most recently requested; the scroll listener raises it before
     * asking, and onError lowers it again when that request fails.
     */
    int catPage = 1;
    Handler handler;
    Timer timer;
    ProgressBar progressBar;
    int timerDelayInMiliSeconds = 2000;
    LinearLayoutManager mLayoutManager;
    private String slug;
    private int position;
    List<GenericInterface> catResultList;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Static, so every instance shares it; onCreateView sets it back to 1 before use.
     */
    private static int PAGE_START = 1;
    private String module = "home";
    HomeCategoryModel homeCategoryModel = null;
    ContinueBannerBase continueBannerBaseModel = null;
    HomeCategorySectionModel _homeCategorySectionModel = null;
    boolean continueWatch = false;
    CategoryBaseModel categoryBaseModel = null;
    /**
     * Stays true until banners, continue-watching rows or page results are found; only while it is
     * true do empty or failed page replies show the no-data view.
     */
    private boolean isShowBlackView = true;
    /**
     * Set by loadMoreItems and cleared when a page lands or fails, so the scroll listener does not
     * ask for a page while one is in flight.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Number of pages the server reports, derived from total_count and LIMIT_PER_PAGE in the
     * first-page reply; 0 until then.
     */
    private int TOTAL_PAGES = 0;
    private int LIMIT_PER_PAGE = 5;

    /**
     * Holds whichever instance newInstance created last.
     */
    private static MovieFragmentTab instance;
    private Dialog warningDialog;
    private View no_data;
    private View category_view;
    private ShimmerFrameLayout shimmerFrameLayout;


    public MovieFragmentTab() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_home_new, container, false);
        activity = getActivity();
        catPage = 1;
        // Restores the shared start page before resetPagination copies it into catPage.
        PAGE_START = 1;
        shimmerFrameLayout = view.findViewById(R.id.shimmer_view_container);
        // Runs before this view's adapter is built, so it only clears an adapter kept from an
        // earlier view of this fragment; a new one replaces it below.
        resetPagination();
        progressBar = view.findViewById(com.razorpay.R.id.progressBar);
        // initialize the pull to refresh SwipeRefreshLayout
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerViewHomeCategory = view.findViewById(R.id.recyclerViewHomeCategory);
        no_data = view.findViewById(R.id.no_data);
        // Lets the RecyclerView skip re-measuring itself when items change, because its size comes
        // from the layout rather than from its content.
        recyclerViewHomeCategory.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerViewHomeCategory.setLayoutManager(mLayoutManager);
        homeCategoryDataList = new ArrayList<>();
        // The adapter is handed homeCategoryDataList, and later rows reach it through addAll,
        // clear and the loading-footer methods.
        adapter = new RecyclerViewSectionDataAdapterTabs(getActivity(), homeCategoryDataList, false);
        recyclerViewHomeCategory.setAdapter(adapter);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;

        catResultList = new ArrayList<>();

        // SLUG picks the tab whose data every request asks for; Position picks how header rows are
        // built, since position 0 also gets continue-watching rows.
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

        // Starts the request chain after a 100 ms delay on the main thread, once the view returned
        // below is in place.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getBannersAndContinueWatchData();
            }
        }, 100);

        return view;
    }

    /**
     * Each call overwrites the static instance reference with the new instance.
     */
    public static MovieFragmentTab newInstance() {
        instance = new MovieFragmentTab();
        return instance;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showMessage("onActivityCreated");
        try {
            // Created here so it is bound to the main thread's looper.
            handler = new Handler();

        } catch (Exception e) {
            e.printStackTrace();
            showMessage("onActivityCreated Exception");
        }
    }


    /**
     * Adds one page of rows to the adapter and settles the pagination state. On any page but the
     * first, the footer added after the previous page is removed first. A footer is then added
     * only while more pages remain: with TOTAL_PAGES 3, pages 1 and 2 get a footer, and page 3
     * sets isLastPage instead. It also stops the refresh spinner and hides the shimmer placeholder
     * and the progress bar.
     */
    public void setHomeCategoryData(List<GenericInterface> categoryModel) {

        if (catPage != PAGE_START) adapter.removeLoadingFooter();
        adapter.addAll(categoryModel);
        swipeRefreshLayout.setRefreshing(false);
        if (catPage < TOTAL_PAGES) adapter.addLoadingFooter();
        else isLastPage = true;
        isLoading = false;
        shimmerFrameLayout.hideShimmer();
        shimmerFrameLayout.setVisibility(View.GONE);
        if (progressBar.isShown())
            progressBar.setVisibility(View.GONE);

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
        // Cancels any running timer so its tasks stop once the fragment is no longer visible.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setFragmentTitle() {
        if (getActivity() instanceof AppCompatActivity) {
        }
    }


    /**
     * Requests home categories filtered by the stored genre and language, always with page_no "0",
     * under request code 1; onResponse has no case for code 1, so its reply only stops the refresh
     * spinner.
     */
    public void hitServiceForHomeCagegory() {

        isPullToRefresh = false;
        HashMap<String, String> params = new HashMap<>();
        if (AppUtils.isInternetOn(getActivity())) {

            // Preferences are keyed with the module prefix, so with module "home" the keys read
            // are "homelanguage" and "homegenre".
            String language = AppSharedPrefrence.getString(activity, module + "language");
            String genre = AppSharedPrefrence.getString(activity, module + "genre");

            params.put("genre", genre);
            params.put("language", language);
            params.put("plateform", AppConstants.platform);
            params.put("catlogue", AppConstants.catlogue);
            params.put("page_no", "0");
            Map<String, String> headers = new HashMap<>();
            headers.put("appinventiv", "lorrilix");
            headers.put("authorization", AppSharedPrefrence.getString(getActivity(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));

            ApiCall.getInstance().makeGetRequest(getActivity(), ApiConstants.API_ADDRESS.HOME_CATEGORY.path, params, headers, this, "HomeCategory", 1);

        } else {
            // Without a connection the hosting activity is closed, which assumes it is a
            // MainActivity.
            showToast(getString(R.string.no_internet_connection));
            ((MainActivity) activity).finish();
        }
    }


    @Override
    public void onResponse(String responseObject, int requestCode) {
        showMessage("onResponse requestCode : " + requestCode);
        // Replies can arrive after the fragment has left its activity; touching views or getString
        // then would fail, so late replies are dropped.
        if(!isAdded() || getActivity().isFinishing())
            return;
        switch (requestCode) {
            // banners and continue watching
            case 3:
                // Banner and continue-watching reply. Parsing only records what came back; the
                // header rows are built later, in setHeaderAndContinueWatchData, when the first
                // page arrives.
                if (responseObject != null) {
                    try {
                        Log.e("response---->3" + slug, responseObject);
                        ObjectMapper objectMapper = new ObjectMapper();
                        continueBannerBaseModel = objectMapper.readValue(responseObject, ContinueBannerBase.class);
                        // The first-page request is sent only when this reply carries error code
                        // 200; otherwise the chain stops here and the shimmer stays on screen.
                        if (continueBannerBaseModel.getErrorCode() == 200) {

                            if (continueBannerBaseModel.getResult() != null && continueBannerBaseModel.getResult().size() > 0) {
                                for (Result result : continueBannerBaseModel.getResult()) {
                                    // Any continue-watching group with at least one asset means
                                    // the tab has content, so the no-data view will not be shown.
                                    if (result.getAssets() != null && result.getAssets().size() > 0) {
                                        catResultList.clear();
                                        isShowBlackView = false;

                                    }
                                }
                            }

                            // catPage is PAGE_START here unless a page was loaded before, because
                            // onCreateView and onRefresh reset it.
                            getAssetDataFromTabsSlug(catPage);
                            BannerResult bannerResult = continueBannerBaseModel.getBannerResult();
                            // A banner list counts as content only when its reported total is
                            // above 0.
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
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        showMessage("onResponse IOException : " + requestCode);
                    }

                }
                break;
            // first page of the tab data
            case 2:
                if (responseObject != null) {

                    // Clears both the local list and the adapter first, so a refresh replaces the
                    // rows instead of adding to them.
                    catResultList.clear();
                    if (adapter != null) adapter.clear();

                    // Puts the banner and, on the first tab, the continue-watching rows into
                    // catResultList before the page results, so they stay at the top of the list.
                    setHeaderAndContinueWatchData();


                    Log.e("response---->2" + slug, responseObject);

                    ObjectMapper objectMapper = new ObjectMapper();

                    try {
                        categoryBaseModel = objectMapper.readValue(responseObject, CategoryBaseModel.class);

                        if (categoryBaseModel != null && categoryBaseModel.getErrorCode() == 200) {
                            if (categoryBaseModel.getResult() != null && categoryBaseModel.getResult().size() > 0) {

                                // Page results are appended after any header rows already in the
                                // list.
                                catResultList.addAll(categoryBaseModel.getResult());

                                if (catResultList.size() > 0) {

                                    // Pages are rounded up: a total_count of 12 with 5 per page
                                    // gives 12 % 5 = 2, so 12 / 5 + 1 = 3 pages, while 10 gives
                                    // exactly 2.
                                    int totalCount = categoryBaseModel.getTotal_count();
                                    if (totalCount % LIMIT_PER_PAGE == 0) {
                                        TOTAL_PAGES = totalCount / LIMIT_PER_PAGE;
                                    } else {
                                        TOTAL_PAGES = totalCount / LIMIT_PER_PAGE + 1;
                                    }
                                    Log.e("TOTAL_PAGES===" + slug, TOTAL_PAGES + "");
                                    // Attaches a new scroll listener on every successful
                                    // first-page reply.
                                    setScrollListners();
                                    // The header rows and first-page results reach the adapter
                                    // through this call; with an empty page result the header
                                    // rows alone are shown below.
                                    setHomeCategoryData(catResultList);
                                    isShowBlackView = false;
                                }
                                else if (isShowBlackView) {
                                    showBlankView();
                                }
                            } else {
                                // An empty first page still shows any header rows; only when those
                                // are missing too and no content was found does the no-data view
                                // appear.
                                if (progressBar.isShown()) progressBar.setVisibility(View.GONE);
                                if (catResultList.size() > 0) {
                                    setHomeCategoryData(catResultList);
                                } else if (isShowBlackView) {
                                    showBlankView();
                                }
                            }
                        } else if (isShowBlackView) {
                            showBlankView();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;

            // next page of the tab data
            case 4:
                if (responseObject != null) {
                    Log.e("response---->4" + slug, responseObject);

                    ObjectMapper objectMapper = new ObjectMapper();

                    try {

                        categoryBaseModel = objectMapper.readValue(responseObject, CategoryBaseModel.class);

                        if (categoryBaseModel != null && categoryBaseModel.getErrorCode() == 200) {
                            if (categoryBaseModel.getResult() != null && categoryBaseModel.getResult().size() > 0) {

                                // The footer added after the previous page is taken off before the
                                // new items are appended.
                                if (catPage != PAGE_START) adapter.removeLoadingFooter();
                                List<GenericInterface> items = new ArrayList<>();
                                for (GenericInterface genericInterface : categoryBaseModel.getResult()) {
                                    items.add(genericInterface);
                                }
                                adapter.addAll(items);
                                swipeRefreshLayout.setRefreshing(false);
                                // Same footer rule as setHomeCategoryData: with TOTAL_PAGES 3, the
                                // reply for page 3 marks the last page instead of adding a footer.
                                if (catPage < TOTAL_PAGES) adapter.addLoadingFooter();
                                else isLastPage = true;
                                isLoading = false;
                                // catResultList holds only the first page and header rows, so this
                                // checks whether that earlier reply found content.
                                if (catResultList.size() > 0) {
                                    isShowBlackView = false;
                                }

                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        // Runs for every request code, including 1, so the refresh spinner always stops once a
        // reply arrives.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onError(String responseObject, int requestCode) {
        showMessage("onError Error : " + responseObject + " Code : " + requestCode);
        if (!isAdded() || getActivity().isFinishing())
            return;
        swipeRefreshLayout.setRefreshing(false);
        isLoading = false;
        // Any other failed request ends the loading state by removing the shimmer without showing
        // the no-data view.
        if (requestCode == 4) {
            // The page was advanced before the request, so step back to retry it on the next scroll.
            catPage -= 1;
        } else {
            shimmerFrameLayout.hideShimmer();
            shimmerFrameLayout.setVisibility(View.GONE);
        }
    }


    public void showToast(String msg) {
        // Toasts appear only in debug builds; failures while showing one are printed and ignored.
        if (AppConstants.DEBUG) {
            try {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Logging hook with an empty body, so all showMessage calls have no effect.
     */
    public void showMessage(String msg) {
    }

    public void invalidate() {
        // Refetches home categories only when the section list holds at least one entry.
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
            // Resets the page counters and clears the adapter before restarting the request chain
            // with the banner call.
            resetPagination();
            swipeRefreshLayout.setRefreshing(true);
            // Re-applies the spinner colour on every refresh.
            swipeRefreshLayout.setColorSchemeColors(getActivity().getResources().getColor(R.color.button_color));
            isPullToRefresh = true;
            if (catResultList != null) catResultList.clear();
            getBannersAndContinueWatchData();
        } else {
            // Offline, the spinner is stopped right away and nothing is requested.
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    public void hitHomeFilterService() {
        try {
            // Empties the previous category results before asking again; any exception from either
            // step is printed and swallowed.
            if (homeCategoryModel.getResult() != null)
                homeCategoryModel.getResult().clear();
            hitServiceForHomeCagegory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable dialog listing the single option "CONTINUE", whose clicks come back
     * to onClick through WarningOptionAdapter.
     */
    public void showDemoDialog() {
        List<String> warningOptionsList = new ArrayList<>();
        warningOptionsList.add("CONTINUE");
        warningDialog = new Dialog(getActivity());
        warningDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        warningDialog.setContentView(R.layout.warning_dialog_layout);
        warningDialog.setCancelable(false);
        warningDialog.getWindow().setDimAmount(0.5f);
        warningDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        warningDialog.getWindow().setGravity(Gravity.CENTER);
        warningDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        warningDialog.show();
        ListView listView = warningDialog.findViewById(R.id.list_option);
        WarningOptionAdapter adapter = new WarningOptionAdapter(getActivity(), warningOptionsList, this);
        listView.setAdapter(adapter);
        // Consumes every key event so the dialog ignores all keys but Back, which cancels it.
        warningDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                warningDialog.cancel();

            }
            return true;
        });
    }

    @Override
    public void onClick(String option) {
        // Any option closes the dialog; the option text itself is not checked.
        if (warningDialog != null) {
            warningDialog.dismiss();
        }
    }


    /**
     * Requests a page of tab items for the current slug, LIMIT_PER_PAGE at a time, under request
     * code 2, which replaces the list. With no connection it sends nothing and no callback
     * follows.
     */
    public void getAssetDataFromTabsSlug(int pageCount) {

        isPullToRefresh = false;
        HashMap<String, String> params = new HashMap<>();
        if (AppUtils.isInternetOn(getActivity())) {

            params.put("call", "index");
            params.put("slug", slug);
            params.put("page", pageCount + "");
            params.put("limit", LIMIT_PER_PAGE + "");
            params.put("catlogue", AppConstants.catlogue);

            Map<String, String> headers = new HashMap<>();
            headers.put("appinventiv", "lorrilix");
            headers.put("authorization", AppSharedPrefrence.getString(getActivity(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));


            ApiCall.getInstance().makeGetRequest(getActivity(), ApiConstants.API_ADDRESS.TAB_DATA.path, params, headers, this, "HomeCategory", 2);

        }
    }

    /**
     * Same request as getAssetDataFromTabsSlug but under request code 4, so the reply is appended.
     * It first checks that the fragment is still attached, because it runs from a delayed
     * callback.
     */
    public void getAssetDataFromTabsSlugForPagination(int pageCount) {

        if(!isAdded() || activity.isFinishing())
            return;
        isPullToRefresh = false;
        HashMap<String, String> params = new HashMap<>();
        if (AppUtils.isInternetOn(getActivity())) {

            params.put("call", "index");
            params.put("slug", slug);
            params.put("page", pageCount + "");
            params.put("limit", LIMIT_PER_PAGE + "");
            params.put("catlogue", AppConstants.catlogue);

            Map<String, String> headers = new HashMap<>();
            headers.put("appinventiv", "lorrilix");
            headers.put("authorization", AppSharedPrefrence.getString(getActivity(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));


            ApiCall.getInstance().makeGetRequest(getActivity(), ApiConstants.API_ADDRESS.TAB_DATA.path, params, headers, this, "HomeCategory", 4);

        }
    }

    /**
     * Requests banners and continue-watching rows for the slug, always page 1, under request code
     * 3, which starts the chain of requests.
     */
    public void getBannersAndContinueWatchData() {

        isPullToRefresh = false;
        HashMap<String, String> params = new HashMap<>();
        if (AppUtils.isInternetOn(getActivity())) {

            params.put("plateform", AppConstants.platform);
            params.put("call", "continuewatching");
            params.put("slug", slug);
            params.put("page", "1");
            params.put("catlogue", AppConstants.catlogue);

            Map<String, String> headers = new HashMap<>();
            headers.put("appinventiv", "lorrilix");
            headers.put("authorization", AppSharedPrefrence.getString(getActivity(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));


            ApiCall.getInstance().makeGetRequest(getActivity(), ApiConstants.API_ADDRESS.TAB_DATA.path, params, headers, this, "HomeCategory", 3);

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
     * Puts pagination back to the first page with no known page count, so the next first-page
     * reply sets TOTAL_PAGES again.
     */
    private void resetPagination() {
        catPage = PAGE_START;
        TOTAL_PAGES = 0;
        isLastPage = false;
        if (adapter != null) adapter.clear();
    }

    private void setScrollListners() {
        recyclerViewHomeCategory.addOnScrollListener(new PaginationScrollListener(mLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is set before the delayed request so the listener does not call again
                // while scrolling continues; it is cleared by the reply or by onError.
                isLoading = true;
                catPage += 1;
                Log.e("shri page====" + slug, catPage + "");
                // The next page is fetched 200 ms later and reads catPage at that moment.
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
     * Fills catResultList with the header rows for the first-page reply, using the banner and
     * continue-watching reply already stored. If that reply is missing or failed, the list is left
     * unchanged.
     */
    private void setHeaderAndContinueWatchData() {

        // The first tab gets the banner row plus each continue-watching group that has assets, but
        // only when the reply holds at least one such group.
        if (position == 0) {
            if (continueBannerBaseModel != null && continueBannerBaseModel.getErrorCode() == 200 && continueBannerBaseModel.getResult() != null && continueBannerBaseModel.getResult().size() > 0) {
                catResultList.clear();
                catResultList.add(continueBannerBaseModel.getBannerResult());

                for (Result result : continueBannerBaseModel.getResult()) {
                    if (result.getAssets() != null && result.getAssets().size() > 0) {
                        catResultList.add(result);
                        isShowBlackView = false;
                    }
                }
            }
        } else {
            // Other tabs get only the banner row, and only when its reported total is above 0.
            if (continueBannerBaseModel != null && continueBannerBaseModel.getErrorCode() == 200 && continueBannerBaseModel.getBannerResult() != null && continueBannerBaseModel.getBannerResult().getTotalCount() > 0) {
                catResultList.clear();
                catResultList.add(continueBannerBaseModel.getBannerResult());
            }
        }
    }

}
