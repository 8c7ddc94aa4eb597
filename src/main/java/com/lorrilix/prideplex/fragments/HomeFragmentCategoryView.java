/*
 * Shows one category tab as a paged vertical list with an optional banner header and a favourite
 * toggle in the toolbar. Creating the view reads slug, position, title, tabId and subCategoryId
 * from the arguments, then asks for banner and continue-watching data (request code 3). A
 * successful reply asks for the first page of tab assets (code 2), whose handler puts header rows
 * first, works out the page count, starts scroll paging and then asks for the favourite list (code
 * 6). Later pages (code 4) come from scrolling and are tracked by catPage, TOTAL_PAGES, isLoading
 * and isLastPage. Every reply returns through onResponse or onError, keyed by request code.
 */
package com.lorrilix.prideplex.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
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
import com.lorrilix.prideplex.home_tab.FavouriteResultModel;
import com.lorrilix.prideplex.home_tab.GenericInterface;
import com.lorrilix.prideplex.home_tab.PaginationScrollListener;
import com.lorrilix.prideplex.home_tab.RecyclerViewSectionDataAdapterTabs;
import com.lorrilix.prideplex.home_tab.Result;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.interfaces.OnClickEvents;
import com.lorrilix.prideplex.models.Favourite.FavouriteData;
import com.lorrilix.prideplex.models.HomeCategoryModel;
import com.lorrilix.prideplex.models.HomeCategorySectionModel;
import com.lorrilix.prideplex.utils.ApiCall;
import com.lorrilix.prideplex.utils.ApiConstants;
import com.lorrilix.prideplex.utils.AppConstants;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;
import com.lorrilix.prideplex.utils.AppUtils;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class HomeFragmentCategoryView extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ApiResponseListener, OnClickEvents {

    /**
     * Written only by newInstance, so it holds the most recently created fragment.
     */
    private static HomeFragmentCategoryView instance;
    /**
     * When set, it is cancelled and cleared in both onStop and onDetach.
     */
    Timer timer;
    View view;
    private Toolbar toolbar;
    private View no_data;
    private View category_view;

    private ShimmerFrameLayout shimmerFrameLayout;

    private Activity activity;
    RecyclerViewSectionDataAdapterTabs adapter;


    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * isPullToRefresh is set only by onRefresh and cleared by each request method. isFavourite
     * flips only after the server confirms a toggle (code 5), and a matching entry in the
     * favourite list (code 6) sets it to true.
     */
    Boolean isPullToRefresh = false, isFavourite = false;
    Handler handler;

    /**
     * invalidate re-requests data only when this list is non-empty.
     */
    ArrayList<HomeCategorySectionModel> homeCategorySectionModelArrayList = new ArrayList<>();
    RecyclerView recyclerViewHomeCategory;
    LinearLayoutManager mLayoutManager;
    /**
     * Current page number. The scroll listener raises it before requesting a page, and a failed or
     * offline page request lowers it again so the same page is asked for on the next scroll.
     */
    int catPage = 1;


    private String slug;
    private int position;
    private String title;
    private String module = "home";


    private TextView tv_title;
    private ImageView iv_favourite;

    List<GenericInterface> homeCategoryDataList;
    private Dialog warningDialog;
    private String tabId;
    private String subCategoryId;

    /**
     * The parsed replies are kept in fields. continueBannerBaseModel from the code 3 reply is read
     * later by setHeaderAndContinueWatchData when the first page arrives.
     */
    HomeCategoryModel homeCategoryModel = null;
    ContinueBannerBase continueBannerBaseModel = null;
    CategoryBaseModel categoryBaseModel = null;

    /**
     * Rows for the first load: header rows (a blank spacer and the banner) followed by the first
     * page's items.
     */
    List<GenericInterface> catResultList;

    int height, width;
    /**
     * Decides whether an empty reply shows the no_data view. It is cleared once continue-watching
     * assets, a banner count or first-page items turn up.
     */
    private boolean isShowBlackView = true;


    //pagination code starts here
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Derived from the server's total_count by ceiling division over LIMIT_PER_PAGE, and set back
     * to 0 by resetPagination.
     */
    private int TOTAL_PAGES = 0;
    /**
     * Sent as the "limit" parameter on every page request and used as the divisor for TOTAL_PAGES.
     */
    private int LIMIT_PER_PAGE = 5;
    /**
     * Static and shared by all instances; onCreateView sets it back to 1.
     */
    private static int PAGE_START = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_home_category_view, container, false);
        activity = getActivity();

        // Each new view starts again from the first page.
        catPage = 1;
        PAGE_START = 1;


        toolbar = view.findViewById(R.id.toolbar);
        tv_title = view.findViewById(R.id.tv_screen_title);
        iv_favourite = view.findViewById(R.id.iv_favourite);


        // Sends the opposite of the current state, 0 to remove and 1 to add. The icon and
        // isFavourite change only when the code 5 reply succeeds.
        iv_favourite.setOnClickListener(view -> {
            updateFavorite(isFavourite ? 0 : 1);
        });

        shimmerFrameLayout = view.findViewById(R.id.shimmer_view_container);

        // Runs before a new adapter is made. On a re-created view it clears the old adapter; on
        // first creation adapter is null, so only the counters reset.
        resetPagination();
        progressBar = view.findViewById(R.id.progressBar);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerViewHomeCategory = view.findViewById(R.id.recyclerViewHomeCategory);
        no_data = view.findViewById(R.id.no_data);

        recyclerViewHomeCategory.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerViewHomeCategory.setLayoutManager(mLayoutManager);
        homeCategoryDataList = new ArrayList<>();
        // The adapter is built over homeCategoryDataList, and rows are added through
        // adapter.addAll.
        adapter = new RecyclerViewSectionDataAdapterTabs(getActivity(), homeCategoryDataList, true);
        recyclerViewHomeCategory.setAdapter(adapter);

        // The screen size in pixels is stored in height and width. The cast requires the context
        // to be an Activity.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        catResultList = new ArrayList<>();

        // Every argument is optional. A missing key leaves the field null or 0, and position 0
        // selects the continue-watching header rule in setHeaderAndContinueWatchData.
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
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
                showMessage("title : " + title);
            }
            if (bundle.containsKey("tabId")) {
                tabId = bundle.getString("tabId");
                showMessage("tabId : " + tabId);
            }
            if (bundle.containsKey("subCategoryId")) {
                subCategoryId = bundle.getString("subCategoryId");
                showMessage("subCategoryId : " + subCategoryId);
            }
        }

        setFragmentTitle(title);
        // Banners are requested first so that the header data is already in place when the first
        // page reply builds the list.
        getBannersAndContinueWatchData();
        return view;
    }

    /**
     * Each call replaces the static instance with the newest instance.
     */
    public static HomeFragmentCategoryView newInstance() {
        instance = new HomeFragmentCategoryView();
        return instance;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showMessage("onActivityCreated");
        try {
            // loadMoreItems posts its delay through its own new Handler, not this field.
            handler = new Handler();
        } catch (Exception e) {
            e.printStackTrace();
            showMessage("onActivityCreated Exception");
        }
    }


    /**
     * Appends a page of rows and moves the loading footer. Example: total_count 12 gives
     * TOTAL_PAGES 3, so a footer follows pages 1 and 2, and page 3 sets isLastPage.
     */
    public void setHomeCategoryData(List<GenericInterface> homeCategoryDatumResultList) {
        // A footer can exist only after the first page, so it is removed only for later pages.
        if (catPage != PAGE_START) adapter.removeLoadingFooter();
        adapter.addAll(homeCategoryDatumResultList);
        swipeRefreshLayout.setRefreshing(false);
        if (catPage < TOTAL_PAGES) adapter.addLoadingFooter();
        else isLastPage = true;
        isLoading = false;

        // Once rows are shown, the shimmer placeholder and the progress bar are hidden.
        shimmerFrameLayout.hideShimmer();
        shimmerFrameLayout.setVisibility(View.GONE);
        if (progressBar.isShown()) {
            progressBar.setVisibility(View.GONE);
        }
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
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Runs only when the toolbar was found. It resets the favourite icon to empty, and a later
     * code 6 reply may fill it. The back arrow pops the back stack and needs the host to be
     * MainActivity to show the bottom tab again.
     */
    public void setFragmentTitle(String fragmentTitle) {
        if (toolbar != null) {
            tv_title.setText(fragmentTitle);
            iv_favourite.setImageResource(R.drawable.ic_fav_empty);
            toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
            toolbar.setNavigationIcon(R.drawable.back1);
            toolbar.setNavigationOnClickListener(view -> {
                getActivity().getSupportFragmentManager().popBackStack();
                ((MainActivity) activity).showBottomTab();
            });

        }
    }

    /**
     * Sends request code 1, and onResponse has no branch for that code, so its reply only stops
     * the refresh spinner. The filters come from preferences keyed by module plus "language" or
     * "genre". When offline, it finishes the host activity.
     */
    public void hitServiceForHomeCategory() {

        isPullToRefresh = false;
        HashMap<String, String> params = new HashMap<>();
        if (AppUtils.isInternetOn(getActivity())) {
            String langs = AppSharedPrefrence.getString(activity, module + "language");
            String genre = AppSharedPrefrence.getString(activity, module + "genre");
            params.put("genre", genre);
            params.put("language", langs);
            params.put("plateform", AppConstants.platform);
            params.put("catlogue", AppConstants.catlogue);
            params.put("page_no", "0");
            Map<String, String> header = new HashMap<>();
            header.put("appinventiv", "lorrilix");
            header.put("authorization", AppSharedPrefrence.getString(getActivity(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
            ApiCall.getInstance().makeGetRequest(getActivity(), ApiConstants.API_ADDRESS.HOME_CATEGORY.path, params, header, this, "HomeCategory", 1);
        } else {
            showToast(getString(R.string.no_internet_connection));
            ((MainActivity) activity).finish();
        }
    }

    // Request codes: 3 banners and continue watching, 2 first tab page, 4 next tab page,
    // 5 favourite toggle, 6 favourite list
    @Override
    public void onResponse(String response, int requestCode) {

        // Replies that arrive after the fragment is detached or while the activity finishes are
        // ignored.
        if (isAdded() && !getActivity().isFinishing()) {
            if (requestCode == 3 && response != null) {
                try {
                    Log.e("response---->3" + slug, response);
                    continueBannerBaseModel = new ObjectMapper().readValue(response, ContinueBannerBase.class);
                    if (continueBannerBaseModel.getErrorCode() == 200) {
                        if (continueBannerBaseModel.getResult() != null && continueBannerBaseModel.getResult().size() > 0) {
                            // Any result row that has assets clears catResultList and allows the
                            // blank view to stay hidden.
                            for (Result result : continueBannerBaseModel.getResult()) {
                                if (result.getAssets() != null && result.getAssets().size() > 0) {
                                    catResultList.clear();
                                    isShowBlackView = false;
                                }
                            }
                        }
                        // The first page is requested only after a 200 reply, before the banner
                        // checks below. Other error codes send no request.
                        getAssetDataFromTabsSlug(catPage);
                        BannerResult bannerResult = continueBannerBaseModel.getBannerResult();
                        if (bannerResult != null && bannerResult.getBanner() != null && bannerResult.getBanner().size() > 0) {
                            // If a banner list exists but its total count is 0, the blank view is
                            // allowed again, and a debug toast shows the count.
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
            } else if (requestCode == 2 && response != null) {
                // Both the row list and the adapter are emptied, and the header rows go in before
                // the page items, so a refresh rebuilds the list from the top.
                catResultList.clear();

                if (adapter != null) {
                    adapter.clear();
                }
                setHeaderAndContinueWatchData();
                Log.e("response---->2" + slug, response);
                ObjectMapper objectMapper = new ObjectMapper();
                try {
                    categoryBaseModel = objectMapper.readValue(response, CategoryBaseModel.class);
                    if (categoryBaseModel != null && categoryBaseModel.getErrorCode() == 200) {
                        if (categoryBaseModel.getResult() != null && categoryBaseModel.getResult().size() > 0) {
                            catResultList.addAll(categoryBaseModel.getResult());

                            if (catResultList.size() > 0) {
                                int total_count = categoryBaseModel.getTotal_count();
                                final int itemsCount = total_count;
                                // Ceiling division: total_count 12 with limit 5 gives 2 full pages
                                // plus 1, so 3. A count of 10 gives 2, and a count of 0 gives 0.
                                TOTAL_PAGES = itemsCount % LIMIT_PER_PAGE == 0 ? itemsCount / LIMIT_PER_PAGE : (itemsCount / LIMIT_PER_PAGE) + 1;

                                Log.e("TOTAL_PAGES===" + slug, "" + TOTAL_PAGES);
                                // Paging starts only once the first page and the total count are
                                // known.
                                setScrollListners();

                                setHomeCategoryData(catResultList);
                                // The favourite state is requested only after the first page is on
                                // screen.
                                getFavorite();
                                isShowBlackView = false;
                            } else if (isShowBlackView) {
                                showBlankView();
                            }
                        } else {
                            if (progressBar.isShown()) {
                                progressBar.setVisibility(View.GONE);
                            }
                            // With no items, any header rows built earlier are still shown alone.
                            // TOTAL_PAGES is still 0 from the reset, so that path sets isLastPage.
                            if (catResultList != null && catResultList.size() > 0) {
                                setHomeCategoryDataWithoutCategory(catResultList);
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
            } else if (requestCode == 4 && response != null) {
                Log.e("response---->4" + slug, response);
                ObjectMapper objectMapper = new ObjectMapper();
                try {
                    categoryBaseModel = objectMapper.readValue(response, CategoryBaseModel.class);
                    if (categoryBaseModel != null && categoryBaseModel.getErrorCode() == 200) {
                        if (categoryBaseModel.getResult() != null && categoryBaseModel.getResult().size() > 0) {
                            // Page replies normally arrive with catPage above PAGE_START, so the
                            // footer added by the previous page is removed.
                            if (catPage != PAGE_START){
                                adapter.removeLoadingFooter();
                            }

                            // The result rows are copied into a list typed as GenericInterface for
                            // adapter.addAll.
                            List<GenericInterface> items = new ArrayList<>();
                            for (GenericInterface c : categoryBaseModel.getResult()) {
                                items.add(c);
                            }
                            adapter.addAll(items);
                            swipeRefreshLayout.setRefreshing(false);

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
                            // An empty page ends paging: the footer goes, and the scroll listener
                            // is told it is on the last page.
                            adapter.removeLoadingFooter();
                            isLastPage = true;
                            isLoading = false;
                        }
                    } else {
                        // A non-200 reply rolls the page number back and unlocks loading, so the
                        // next scroll asks for the same page.
                        catPage -= 1;
                        isLoading = false;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 5 && response != null) {
                Log.e("response---->5" + slug, response);
                ObjectMapper objectMapper = new ObjectMapper();
                FavouriteResultModel favouriteResultModel = null;
                try {
                    favouriteResultModel = objectMapper.readValue(response, FavouriteResultModel.class);
                    if (favouriteResultModel != null) {
                        if (favouriteResultModel.getError_code() == 200) {
                            // The state flips only on a 200 reply, so a failed toggle leaves the
                            // icon unchanged.
                            isFavourite = !isFavourite;
                            if (isFavourite) {
                                iv_favourite.setImageResource(R.drawable.ic_fav_fill);
                                Toast.makeText(activity, "Added Successfully", Toast.LENGTH_SHORT).show();
                            } else {
                                iv_favourite.setImageResource(R.drawable.ic_fav_empty);
                                Toast.makeText(activity, "Removed Successfully", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else if (requestCode == 6 && response != null) {
                // This reply is parsed with Gson, and its error code is compared as the string
                // "200" rather than as a number.
                FavouriteData favouriteData = new Gson().fromJson(response, FavouriteData.class);
                if (favouriteData != null && favouriteData.getErrorCode().equals("200")) {
                    if (favouriteData.getResult() != null && favouriteData.getResult().size() > 0) {
                        for (int x = 0; x < favouriteData.getResult().size(); x++) {
                            for (int y = 0; y < favouriteData.getResult().get(x).getCategoryTab().size(); y++) {
                                // A category tab matches when its sub-category id equals the id
                                // from the arguments, ignoring case. The break leaves only the
                                // inner loop. This path only ever sets the state to favourite and
                                // never clears it.
                                if (favouriteData.getResult().get(x).getCategoryTab().get(y).getSubCategoryId().equalsIgnoreCase(subCategoryId)) {
                                    isFavourite = true;
                                    iv_favourite.setImageResource(R.drawable.ic_fav_fill);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // The refresh spinner stops after every reply handled while the fragment is attached.
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    @Override
    public void onError(String message, int requestCode) {
        showMessage("onError Error : " + message + " Code : " + requestCode);
        if (isAdded()) {
            if (requestCode == 4) {
                // The page did not load, so the same page is asked for again on the next scroll.
                isLoading = false;
                // The page number is lowered because the scroll listener raised it before this
                // request was sent.
                catPage -= 1;
            }
            swipeRefreshLayout.setRefreshing(false);
            // Only the first-load requests (codes 2 and 3) hide the shimmer, so the placeholder
            // does not stay after a failed initial load.
            if (requestCode == 2 || requestCode == 3) {
                shimmerFrameLayout.hideShimmer();
                shimmerFrameLayout.setVisibility(View.GONE);
            }
            if (progressBar.isShown()) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Toasts appear only when AppConstants.DEBUG is true, so the no-internet messages sent through
     * here are seen only in debug builds.
     */
    public void showToast(String msg) {
        if (AppConstants.DEBUG) {
            try {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reloads the filtered category data only when section data is present.
     */
    public void invalidate() {
        if (homeCategorySectionModelArrayList.size() > 0) {
            hitHomeFilterService();
        }
    }

    @Override
    public void onDetach() {
        // The timer is purged as well as cancelled before the fragment detaches.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        super.onDetach();
    }

    /**
     * Resets paging and restarts the whole chain from the banner request. The code 2 reply then
     * clears the adapter again before adding rows.
     */
    @Override
    public void onRefresh() {
        if (AppUtils.isInternetOn(getActivity())) {
            resetPagination();
            swipeRefreshLayout.setRefreshing(true);
            swipeRefreshLayout.setColorSchemeColors(getActivity().getResources().getColor(R.color.button_color));
            isPullToRefresh = true;
            if (catResultList != null) {
                catResultList.clear();
            }
            getBannersAndContinueWatchData();
        } else {
            // When offline, a refresh sends no request; the spinner is stopped.
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Clears the previous category result and requests it again. Any exception, such as a missing
     * earlier result, is caught and printed.
     */
    public void hitHomeFilterService() {

        try {
            if (homeCategoryModel.getResult() != null) {
                homeCategoryModel.getResult().clear();
            }
            hitServiceForHomeCategory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(String type) {
        if (warningDialog != null) {
            warningDialog.dismiss();
        }
    }

    /**
     * Asks for the user's favourite list with call=getfavourite and the session header. The reply
     * (code 6) sets the toolbar icon.
     */
    public void getFavorite() {
        isPullToRefresh = false;
        HashMap<String, String> favParams = new HashMap<String, String>();
        HashMap<String, String> params = new HashMap<String, String>();
        if (AppUtils.isInternetOn(getActivity())) {
            favParams.put("call", "getfavourite");
            params.put("catlogue", AppConstants.catlogue);
            Map<String, String> header = new HashMap<>();
            header.put("appinventiv", "lorrilix");
            header.put("authorization", AppSharedPrefrence.getString(getActivity(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
            ApiCall.getInstance().makeGetRequest(getActivity(), ApiConstants.API_ADDRESS.FAV_DATA.path, favParams, header, this, "HomeCategory", 6);
        } else {
            showToast(getString(R.string.no_internet_connection));
        }
    }

    /**
     * Status 1 adds and 0 removes this tab, identified by slug, sub-category id and tab id. It is
     * sent as a multipart request with the fields in the body and no header map. The reply is code
     * 5.
     */
    public void updateFavorite(int status) {
        isPullToRefresh = false;
        HashMap<String, String> favParams = new HashMap<String, String>();
        HashMap<String, String> params = new HashMap<String, String>();
        if (AppUtils.isInternetOn(getActivity())) {
            favParams.put("call", "addfavourite");
            params.put("slug", slug);
            params.put("is_favourite", status + "");
            params.put("sub_category_id", subCategoryId);
            params.put("tab_id", tabId + "");
            params.put("catlogue", AppConstants.catlogue);
            ApiCall.getInstance().makeMultiPartRequestData(getActivity(), ApiConstants.API_ADDRESS.FAV_DATA.path, favParams, params, this, "HomeCategory", 5);
        } else {
            showToast(getString(R.string.no_internet_connection));
        }
    }

    /**
     * Fetches the given page as the first-load reply (code 2), which resets the list. When
     * offline, nothing is sent and nothing is shown.
     */
    public void getAssetDataFromTabsSlug(int pageId) {
        isPullToRefresh = false;
        HashMap<String, String> params = new HashMap<String, String>();
        if (AppUtils.isInternetOn(getActivity())) {
            params.put("call", "index");
            params.put("slug", slug);
            params.put("page", pageId + "");
            params.put("limit", LIMIT_PER_PAGE + "");
            params.put("catlogue", AppConstants.catlogue);
            Map<String, String> header = new HashMap<>();
            header.put("appinventiv", "lorrilix");
            header.put("authorization", AppSharedPrefrence.getString(getActivity(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
            ApiCall.getInstance().makeGetRequest(getActivity(), ApiConstants.API_ADDRESS.TAB_DATA.path, params, header, this, "HomeCategory", 2);
        }
    }

    /**
     * Fetches a later page as code 4, which appends rows. It is guarded because the call runs 200
     * ms after a scroll and the fragment may be gone by then.
     */
    public void getAssetDataFromTabsSlugForPagination(int pageId) {
        if (isAdded() && !activity.isFinishing()) {
            isPullToRefresh = false;
            HashMap<String, String> params = new HashMap<String, String>();
            if (AppUtils.isInternetOn(getActivity())) {
                params.put("call", "index");
                params.put("slug", slug);
                params.put("page", pageId + "");
                params.put("limit", LIMIT_PER_PAGE + "");
                params.put("catlogue", AppConstants.catlogue);
                Map<String, String> header = new HashMap<>();
                header.put("appinventiv", "lorrilix");
                header.put("authorization", AppSharedPrefrence.getString(getActivity(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
                ApiCall.getInstance().makeGetRequest(getActivity(), ApiConstants.API_ADDRESS.TAB_DATA.path, params, header, this, "HomeCategory", 4);
            } else {
                // When offline, the page increment is undone, so the same page is retried on the
                // next scroll.
                catPage -= 1;
                isLoading = false;
            }
        }
    }

    /**
     * Starts every load: page 1 of continue-watching and banners for this slug, returned as code
     * 3. When offline, no request is sent.
     */
    public void getBannersAndContinueWatchData() {
        isPullToRefresh = false;
        HashMap<String, String> params = new HashMap<String, String>();
        if (AppUtils.isInternetOn(getActivity())) {
            params.put("plateform", AppConstants.platform);
            params.put("call", "continuewatching");
            params.put("slug", slug);
            params.put("page", "1");
            params.put("catlogue", AppConstants.catlogue);
            Map<String, String> header = new HashMap<>();
            header.put("appinventiv", "lorrilix");
            header.put("authorization", AppSharedPrefrence.getString(getActivity(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
            ApiCall.getInstance().makeGetRequest(getActivity(), ApiConstants.API_ADDRESS.TAB_DATA.path, params, header, this, "HomeCategory", 3);
        }
    }


    /**
     * The body is empty, so every showMessage call has no effect.
     */
    public void showMessage(String msg) {
    }

    /**
     * Swaps the loading placeholder for the empty-state view.
     */
    private void showBlankView() {
        shimmerFrameLayout.hideShimmer();
        shimmerFrameLayout.setVisibility(View.GONE);
        no_data.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the counters to the first page and clears the adapter when one exists. isLoading is
     * left as it is.
     */
    private void resetPagination() {
        catPage = PAGE_START;
        TOTAL_PAGES = 0;
        isLastPage = false;
        if (adapter != null) {
            adapter.clear();
        }
    }
    private void setScrollListners() {
        recyclerViewHomeCategory.addOnScrollListener(new PaginationScrollListener(mLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is set before the page number rises, so the listener does not ask
                // again until the reply clears it.
                isLoading = true;
                catPage += 1;
                Log.e("alex page===="+slug,""+catPage);
                // The request is sent 200 ms after the scroll, using whatever catPage holds at
                // that moment.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getAssetDataFromTabsSlugForPagination(catPage);
                    }
                },200);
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
     * Builds the header rows and replaces catResultList, so it must run before the page items are
     * added, as the code 2 branch does. At position 0 the header needs continue-watching results
     * and adds the banner only if it has entries. Other positions need a banner total count above
     * 0.
     */
    private void setHeaderAndContinueWatchData() {
        if (position == 0) {
            if (continueBannerBaseModel != null && continueBannerBaseModel.getErrorCode() == 200) {
                if (continueBannerBaseModel.getResult() != null && continueBannerBaseModel.getResult().size() > 0) {
                    catResultList.clear();
                    catResultList.add(new BlanckViewModel());
                    if (continueBannerBaseModel.getBannerResult() != null
                            && continueBannerBaseModel.getBannerResult().getBanner() != null
                            && continueBannerBaseModel.getBannerResult().getBanner().size() > 0) {
                        catResultList.add( continueBannerBaseModel.getBannerResult());
                    }
                }
            }
        } else {
            if (continueBannerBaseModel != null && continueBannerBaseModel.getErrorCode() == 200) {
                if (continueBannerBaseModel.getBannerResult() != null  && continueBannerBaseModel.getBannerResult().getTotalCount() > 0) {
                    catResultList.clear();
                    catResultList.add(new BlanckViewModel());
                    catResultList.add( continueBannerBaseModel.getBannerResult());
                }
            }
        }
    }

    /**
     * Shows the header rows without page items. Apart from hiding the shimmer first, it updates
     * the footer and flags the same way as setHomeCategoryData.
     */
    public void setHomeCategoryDataWithoutCategory(List<GenericInterface> homeCategoryDatumResultList) {
        shimmerFrameLayout.hideShimmer();
        shimmerFrameLayout.setVisibility(View.GONE);
        if (catPage != PAGE_START){
            adapter.removeLoadingFooter();
        }
        adapter.addAll(homeCategoryDatumResultList);
        swipeRefreshLayout.setRefreshing(false);

        if (catPage < TOTAL_PAGES) adapter.addLoadingFooter();
        else isLastPage = true;
        isLoading = false;

        shimmerFrameLayout.hideShimmer();
        shimmerFrameLayout.setVisibility(View.GONE);
        if (progressBar.isShown()) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
