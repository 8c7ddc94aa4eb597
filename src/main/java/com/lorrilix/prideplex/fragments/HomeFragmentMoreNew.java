/*
 * Shows one category's assets or sub-categories in a paged grid, using the category id, slug, type
 * and name passed as fragment arguments. onCreateView reads the arguments and, after a short
 * delay, calls getAssetDataFromTabsSlug for page 1. onResponse with request code 2 builds the grid
 * on the first page, works out the page count and appends each page to the adapter, while a scroll
 * listener raises catPage and asks for the next page. The fields catPage, isLoading, isLastPage
 * and TOTAL_PAGES are shared by the listener, onResponse, onPageLoadFailed and resetPagination.
 * For continue watching, a delete icon opens a confirm dialog that posts a delete-all request.
 */
package com.lorrilix.prideplex.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.home_tab.Asset;
import com.lorrilix.prideplex.home_tab.CategoryBaseModel;
import com.lorrilix.prideplex.home_tab.PaginationScrollListener;
import com.lorrilix.prideplex.home_tab.RecyclerViewHomeMoreAdapterTabs;
import com.lorrilix.prideplex.home_tab.Result;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.models.HomeCategorySectionModel;
import com.lorrilix.prideplex.models.ItemModel;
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

import org.json.JSONObject;

public class HomeFragmentMoreNew extends Fragment implements View.OnClickListener, ApiResponseListener, SwipeRefreshLayout.OnRefreshListener {


    private View mView;
    private ProgressBar progressBarHomeFragmentMoreNew;
    private Bundle bundle;

    private RecyclerView recyclerViewHomeMore;
    private HashMap<String, String> params = new HashMap<>();
    private Activity activity;


    private RecyclerViewHomeMoreAdapterTabs recyclerViewHomeMoreAdapter;
    private Toolbar toolbar;
    private TextView empty_state_text;
    private TextView tv_title;
    private LinearLayout lin_empty_state;
    private Boolean isPullToRefresh = false;
    private Boolean isPagination = false;
    private String categoryId="";
    private String SLUG="";
    private String CATEGORY_TYPE="";
    private ArrayList<ItemModel> homeCategorySectionItemModelsArrayList = new ArrayList<>();
    private ArrayList<HomeCategorySectionModel> homeCategorySectionModelArrayList = new ArrayList<>();
    private ImageView iv_watchlist_delete;
    /**
     * Request code for the delete-all call, so onResponse can tell its reply apart from list
     * pages, which use code 2.
     */
    private int deleteRequestCode = 888;


    /**
     * Holds the most recently parsed list response; each new response replaces it.
     */
    CategoryBaseModel categoryBaseModel = null;
    List<Result> catResultList = new ArrayList<>();

    /**
     * First page number; catPage is compared with it to tell the first load from appended pages.
     */
    private static int PAGE_START = 1;
    int width, height;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String displayType = "";
    private String categoryName;
    private String isCategory = "";

    /**
     * Grid column count, chosen from the first page's thumbnail type in
     * initRecyclerViewAndDisplayTypes.
     */
    private int nosOfColumn = 2;
    private GridLayoutManager gridLayoutManager;
    /**
     * True while a next-page request is in flight; the scroll listener reads it so it does not
     * start another page before the current one finishes.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Page count derived from the server's total and LIMIT_PER_PAGE; 0 until the first page
     * arrives or after a reset.
     */
    private int TOTAL_PAGES = 0;
    /**
     * Sent as the "limit" parameter and also used to turn the server's total count into
     * TOTAL_PAGES, so both must stay the same value.
     */
    private int LIMIT_PER_PAGE = 31;
    /**
     * Page currently being shown or requested; the scroll listener raises it and onPageLoadFailed
     * lowers it again when a page fails.
     */
    int catPage = 1;
    private ShimmerFrameLayout shimmerFrameLayout;

    public HomeFragmentMoreNew() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_home_more_new, container, false);
        activity = getActivity();

        toolbar = mView.findViewById(R.id.toolbar);
        shimmerFrameLayout = mView.findViewById(R.id.shimmer_view_container);
        ((MainActivity) activity).hideBottomTab();
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;
        progressBarHomeFragmentMoreNew = mView.findViewById(R.id.progressBarHomeFragmentMoreNew);
        empty_state_text = mView.findViewById(R.id.empty_text);
        lin_empty_state = mView.findViewById(R.id.empty_state);
        tv_title = mView.findViewById(R.id.tv_screen_title);
        iv_watchlist_delete = mView.findViewById(R.id.iv_playlist_delete);
        iv_watchlist_delete.setOnClickListener(this);
        swipeRefreshLayout = mView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        Bundle bundle = getArguments();
        this.bundle = bundle;
        // Each key is read only if present, so missing keys leave the field defaults ("" for id,
        // slug, type and isCategory, null for the name).
        if (bundle != null) {
            if (bundle.containsKey("CATEGORY_ID")) {
                categoryId = bundle.getString("CATEGORY_ID");
                showMessage("CATEGORY_ID : " + bundle.getString("CATEGORY_ID"));
            }

            if (bundle.containsKey("IS_CATEGORY")) {
                isCategory = bundle.getString("IS_CATEGORY");
                showMessage("isCategory : " + bundle.getString("IS_CATEGORY"));

            }
            if (bundle.containsKey("SLUG")) {
                SLUG = bundle.getString("SLUG");
            }
            if (bundle.containsKey("CATEGORY_TYPE")) {
                CATEGORY_TYPE = bundle.getString("CATEGORY_TYPE");
            }
            if (bundle.containsKey("CATEGORY_NAME")) {
                categoryName = bundle.getString("CATEGORY_NAME");
                showMessage("categoryName : " + bundle.getString("CATEGORY_NAME"));

                if (categoryName != null && categoryName.trim().length() > 0) {
                    // For continue watching the delete icon is shown and the static refresh flag
                    // on MainActivity is raised. The title is left unset here because the first
                    // successful page sets it from the server's category name.
                    if (categoryName.equalsIgnoreCase("continue watching")
                            || categoryName.equalsIgnoreCase("continue playing")) {
                        MainActivity.refreshContinueWatching = true;
                        iv_watchlist_delete.setVisibility(View.VISIBLE);
                        // Keep the title as is
                    } else {
                        iv_watchlist_delete.setVisibility(View.GONE);
                    }
                } else {
                    iv_watchlist_delete.setVisibility(View.GONE);
                    this.setFragmentTitle("");
                }
            } else {
                iv_watchlist_delete.setVisibility(View.GONE);
                this.setFragmentTitle("");
            }
            // Defers the first request by 100 ms, so it runs on this thread's looper after
            // onCreateView has returned; getAssetDataFromTabsSlug then re-checks isAdded before
            // sending.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getAssetDataFromTabsSlug(1);
                }
            }, 100);


        } else {
            // With no arguments there is nothing to request, so pull-to-refresh is turned off and
            // the empty-state view shows the no-connection string.
            swipeRefreshLayout.setEnabled(false);
            progressBarHomeFragmentMoreNew.setVisibility(View.GONE);
            lin_empty_state.setVisibility(View.VISIBLE);
            empty_state_text.setText(getResources().getString(R.string.no_internet_connection));
        }
        // Records this class's simple name, "HomeFragmentMoreNew", as the screen last visited.
        AppConstants.VISITED_SCREEN = getClass().getSimpleName();
        return mView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_playlist_delete:
                continueWatchDelete();
                break;
        }
    }


    public void continueWatchDelete() {
        // The dialog cannot be dismissed by back or an outside tap, so only cancel or done closes
        // it.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete_watchlist);
        dialog.setCancelable(false);
        dialog.getWindow().setDimAmount(0.5f);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();

        TextView removeTitle = dialog.findViewById(R.id.remove_title);
        removeTitle.setText("Are you sure you want to remove all assets?");
        TextView cancel = dialog.findViewById(R.id.tv_cancel);
        TextView done = dialog.findViewById(R.id.tv_done);

        cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });

        // Done starts the delete request first and then closes the dialog; the reply arrives later
        // in onResponse under deleteRequestCode.
        done.setOnClickListener(v -> {
            deleteAllRecentlyWatchedAssetWithNewAPI();
            dialog.cancel();
        });
    }


    /**
     * Asks the streaming log endpoint to delete every entry (type "all", action "delete"), using
     * the session id kept in shared preferences as the authorization header. When offline it only
     * writes the no-connection text to the log through showMessage, so the user sees nothing.
     */
    public void deleteAllRecentlyWatchedAssetWithNewAPI() {
        HashMap<String, String> params = new HashMap<>();

        if (AppUtils.isInternetOn(getActivity())) {
            params.put("plateform", AppConstants.platform);
            params.put("catlogue", AppConstants.catlogue);
            params.put("type", "all");
            params.put("action", "delete");
            Map<String, String> mapHeader = new HashMap<>();
            mapHeader.put("appinventiv", "lorrilix");
            mapHeader.put("authorization", AppSharedPrefrence.getString(getActivity(),
                    AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
            ApiCall.getInstance().makePostRequest(getActivity(), ApiConstants.API_ADDRESS.STREAMING_VIDEO_LOG.path, params, mapHeader, this, "RecentlyWatchedDelete", deleteRequestCode);
        } else {
            showMessage(getString(R.string.no_internet_connection));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title is cleared only when no category name was passed; otherwise the later server
        // title is kept.
        if (activity instanceof AppCompatActivity) {
            if (this.categoryName != null && this.categoryName.trim().length() > 0) {
                // If we have a specific category name, don't override it
            } else {
                this.setFragmentTitle("");
            }
        }
    }


    /**
     * Does nothing until the toolbar has been found in onCreateView. Back navigation pops this
     * fragment and brings the bottom tab back, except for sub_category and sub_sub_category
     * screens, which return to a parent screen that keeps the tab hidden.
     */
    public void setFragmentTitle(String title) {

        if (toolbar != null) {

            tv_title.setText(title);
            toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
            toolbar.setNavigationIcon(R.drawable.back1);
            toolbar.setNavigationOnClickListener(view -> {
                getActivity().getSupportFragmentManager().popBackStack();
                if (!CATEGORY_TYPE.equalsIgnoreCase("sub_sub_category") && !CATEGORY_TYPE.equalsIgnoreCase("sub_category")) {
                    ((MainActivity) activity).showBottomTab();
                }
            });
        }
    }


    /**
     * Same pop-and-restore behaviour as the toolbar's back arrow; it is also called once the
     * delete-all reply arrives.
     */
    public void onBackPressed() {
        getActivity().getSupportFragmentManager().popBackStack();

        if (!CATEGORY_TYPE.equalsIgnoreCase("sub_sub_category") && !CATEGORY_TYPE.equalsIgnoreCase("sub_category")) {
            ((MainActivity) activity).showBottomTab();
        }
    }

    @Override
    public void onResponse(String response, int requestCode) {
        if (!isAdded() || activity.isFinishing()) {
            //Disposing the response when fragment is no longer
            // attached to its activity (eg. back press)
            //or the parent activity is finishing.
            progressBarHomeFragmentMoreNew.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        // Request code 1 is only logged; no view is updated for it.
        if (requestCode == 1) {

            showMessage("onResponse requestCode : " + requestCode);
        } else if (requestCode == deleteRequestCode) {

            // A toast with the server's error_string appears only when error_code is "200". The
            // fragment is popped whether the reply parses or not, because the continue-watching
            // list it showed has been cleared.
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("error_code").equalsIgnoreCase("200")) {
                    String errorString = jsonObject.getString("error_string");
                    AppUtils.showToast(getActivity(), errorString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            onBackPressed();
        } else if (requestCode == 2) {
            if (response != null) {
                ObjectMapper mapper = new ObjectMapper();
                try {
                    // Jackson parse failures are caught as IOException and leave isLoading set, so
                    // the check after the branches rolls the page back.
                    categoryBaseModel = mapper.readValue(response, CategoryBaseModel.class);
                    if (categoryBaseModel != null && categoryBaseModel.getErrorCode() == 200) {
                        try {
                            if (!categoryBaseModel.getResult().isEmpty()) {
                                // The thumbnail type of the first result decides the grid layout;
                                // the inner catch covers a result with no thumbnail type, and
                                // displayType then keeps its earlier value.
                                if (categoryBaseModel.getResult().get(0).getThumbnailType().getName() != null && !categoryBaseModel.getResult().get(0).getThumbnailType().getName().isEmpty()) {
                                    displayType = categoryBaseModel.getResult().get(0).getThumbnailType().getName();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The grid and a fresh, empty adapter are built only for page 1, so the
                        // column count stays fixed for later pages, and a refresh (which resets
                        // catPage to 1) rebuilds the adapter.
                        if (catPage == 1) {
                            initRecyclerViewAndDisplayTypes();
                            shimmerFrameLayout.hideShimmer();
                            shimmerFrameLayout.setVisibility(View.GONE);
                        }
                        if (categoryBaseModel.getResult() != null && categoryBaseModel.getResult().size() > 0) {
                            catResultList = new ArrayList<>();
                            catResultList.addAll(categoryBaseModel.getResult());
                            int totalCount;
                            // When the first result has sub-categories, the grid lists those and
                            // paging uses the sub-category count; otherwise it lists assets and
                            // uses the asset total.
                            if (catResultList.get(0).getSubCategories() != null && !(catResultList.get(0).getSubCategories().size() == 0)) {
                                totalCount = categoryBaseModel.getResult().get(0).getSubCategoryCount();
                            } else {
                                totalCount = categoryBaseModel.getResult().get(0).getAssetsTotalCnt();
                            }

                            // Ceiling division. For example, 62 items give 62 / 31 = 2 pages, and
                            // 63 items give 2 + 1 = 3 pages.
                            if (totalCount % LIMIT_PER_PAGE == 0) {
                                TOTAL_PAGES = totalCount / LIMIT_PER_PAGE;
                            } else {
                                TOTAL_PAGES = (totalCount / LIMIT_PER_PAGE) + 1;
                            }
                            if (catResultList.size() > 0) {
                                setScrollListners();
                                if (catResultList.get(0).getCategoryName() != null) {
                                    setFragmentTitle(catResultList.get(0).getCategoryName());
                                }

                                // Every page after the first was preceded by a loading footer
                                // added by the previous page, so that footer is removed before the
                                // new items are appended.
                                if (catPage != PAGE_START)
                                    recyclerViewHomeMoreAdapter.removeLoadingFooter();
                                if (catResultList.get(0).getSubCategories() != null && !(catResultList.get(0).getSubCategories().size() == 0)) {
                                    recyclerViewHomeMoreAdapter.addAll(catResultList.get(0).getSubCategories());
                                } else {
                                    recyclerViewHomeMoreAdapter.addAll(catResultList.get(0).getAssets());
                                }

                                swipeRefreshLayout.setRefreshing(false);
                                // A footer is added only while more pages remain. For example,
                                // with TOTAL_PAGES 3, pages 1 and 2 add a footer and page 3 sets
                                // isLastPage, which stops the scroll listener.
                                if (catPage < TOTAL_PAGES) {
                                    recyclerViewHomeMoreAdapter.addLoadingFooter();
                                } else {
                                    isLastPage = true;
                                }
                                // Cleared here after a page has been appended. A response with an
                                // error code or an empty result clears it at the end of onResponse.
                                isLoading = false;
                            }

                        }
                    } else {
                        // A non-200 reply on the first page still hides the shimmer, so the screen
                        // does not keep showing a placeholder.
                        if (catPage == 1) {
                            shimmerFrameLayout.hideShimmer();
                            shimmerFrameLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } else if (requestCode == 4) {
            if (response != null) {

                Log.e("response---->", response);
                ObjectMapper mapper = new ObjectMapper();
                try {
                    // Pages fetched with request code 4 are appended to catResultList only; the
                    // adapter is not updated from them.
                    categoryBaseModel = mapper.readValue(response, CategoryBaseModel.class);
                    if (categoryBaseModel != null && categoryBaseModel.getErrorCode() == 200) {
                        if (categoryBaseModel.getResult() != null && categoryBaseModel.getResult().size() > 0) {
                            catResultList.addAll(categoryBaseModel.getResult());
                            int size = catResultList.size();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        // isLoading is still true here only if a list reply did not append a page (error code,
        // empty result or parse failure), so the page number and spinners are rolled back.
        if (requestCode == 2 && isLoading) {
            onPageLoadFailed();
        }
        // Every reply that reaches this point stops both the pull-to-refresh spinner and the
        // progress bar.
        swipeRefreshLayout.setRefreshing(false);
        progressBarHomeFragmentMoreNew.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onError(String errorMessage, int requestCode) {
        // A toast is shown, and a failed list request also resets the spinners and paging flags.
        Toast.makeText(activity, errorMessage.toString(), Toast.LENGTH_LONG).show();
        // Only list requests (code 2) roll back paging; a failed delete just shows the toast and
        // leaves the fragment open.
        if (requestCode == 2) {
            onPageLoadFailed();
        }

    }

    @Override
    public void onRefresh() {
        // Resets to page 1 and clears the adapter before requesting, so the refreshed first page
        // replaces the old list instead of being appended to it. Offline, the spinner is stopped
        // at once and refresh stays enabled so the user can try again.
        if (AppUtils.isInternetOn(activity)) {
            resetPagination();
            getAssetDataFromTabsSlug(catPage);
            swipeRefreshLayout.setRefreshing(true);
            swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#96257c"));
            isPullToRefresh = true;
            isPagination = false;
        } else {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void showMessage(String msg) {
        Log.d("HomeNew", msg);
    }

    /**
     * Undoes the page step taken in loadMoreItems so the next scroll asks for the same page again.
     * For example, if page 3 fails, catPage returns to 2 and the next scroll requests 3 again. On
     * the first page the shimmer is hidden instead.
     */
    private void onPageLoadFailed() {
        if (isLoading && catPage > PAGE_START) {
            catPage = catPage - 1;
        }
        isLoading = false;
        progressBarHomeFragmentMoreNew.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        if (catPage == PAGE_START) {
            shimmerFrameLayout.hideShimmer();
            shimmerFrameLayout.setVisibility(View.GONE);
        }
    }

    // ***************** Api Call's ******************* //

    public void getAssetDataFromTabsSlug(int page) {
        // Also guards the delayed calls posted from onCreateView and the scroll listener, which
        // can run after the fragment has been detached.
        if (!isAdded() || activity.isFinishing()) {
            //Ignore api call when parent activity is finishing
            //or this fragment is not attached to its parent.
            return;
        }
        isPullToRefresh = false;

        HashMap<String, String> params = new HashMap<>();
        if (AppUtils.isInternetOn(getActivity())) {

            params.put("plateform", AppConstants.platform);
            params.put("call", "index");
            params.put("slug", SLUG);
            params.put("limit", "" + LIMIT_PER_PAGE);
            params.put("page", "" + page);


            // "call" is always overwritten here. Continue watching sends no id; a type of
            // sub_category sends sub_category_id, and any other non-empty type sends
            // sub_sub_category_id. With no type, IS_CATEGORY "true" sends category_id and anything
            // else sends sub_category_id.
            if (categoryId.equalsIgnoreCase("continue-watching")) {
                params.put("call", "continuewatching");
            } else {
                params.put("call", "index");
                if (CATEGORY_TYPE != null&&CATEGORY_TYPE.length()!=0) {
                    if (CATEGORY_TYPE.equalsIgnoreCase("sub_category")) {
                        params.put("sub_category_id", categoryId);
                    } else {
                        params.put("sub_sub_category_id", categoryId);
                    }
                }else {
                    if (isCategory.equalsIgnoreCase("true")) {
                        params.put("category_id", categoryId);
                    }else{
                        params.put("sub_category_id", categoryId);
                    }
                }


            }

            params.put("catlogue", AppConstants.catlogue);

            Map<String, String> mapHeader = new HashMap<>();
            mapHeader.put("appinventiv", "lorrilix");
            mapHeader.put("authorization", AppSharedPrefrence.getString(getActivity(),
                    AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));

            // The reply comes back through onResponse or onError with request code 2, the code the
            // paging bookkeeping checks.
            ApiCall.getInstance().makeGetRequest(getActivity(), ApiConstants.API_ADDRESS.TAB_DATA.path, params, mapHeader, this, "HomeCategory", 2);
        } else {

            // Offline, the paging step is rolled back as if the request had failed, so scrolling
            // can retry once the connection returns.
            onPageLoadFailed();
            AppUtils.showToast(getActivity(), getString(R.string.no_internet_connection));
        }
    }


    /**
     * Same request as getAssetDataFromTabsSlug, but it always sends the id as category_id, and its
     * reply uses request code 4.
     */
    public void getAssetDataFromTabsSlugForPagination(int page) {
        if (!isAdded() || activity.isFinishing()) {
            //Ignore api call when parent activity is finishing
            //or this fragment is not attached to its parent.
            return;
        }
        isPullToRefresh = false;

        HashMap<String, String> params = new HashMap<>();
        if (AppUtils.isInternetOn(getActivity())) {

            params.put("plateform", AppConstants.platform);
            params.put("call", "index");
            params.put("slug", SLUG);
            params.put("limit", "" + LIMIT_PER_PAGE);
            params.put("page", "" + page);
            params.put("category_id", categoryId);

            params.put("catlogue", AppConstants.catlogue);

            Map<String, String> mapHeader = new HashMap<>();
            mapHeader.put("appinventiv", "lorrilix");
            mapHeader.put("authorization", AppSharedPrefrence.getString(getActivity(),
                    AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));

            ApiCall.getInstance().makeGetRequest(getActivity(), ApiConstants.API_ADDRESS.TAB_DATA.path, params, mapHeader, this, "HomeCategory", 4);


        } else {

            ((MainActivity) activity).finish();
        }
    }

    private void setScrollListners() {
        // The listener is added each time a page is appended; it reads the page count and the
        // flags through the overrides below.
        recyclerViewHomeMore.addOnScrollListener(new PaginationScrollListener(gridLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is set before the delayed request so the listener does not fire
                // loadMoreItems again during the 1000 ms wait or while the request is running.
                isLoading = true;
                catPage = catPage + 1;
                Log.e("shri page====", catPage + "");

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getAssetDataFromTabsSlug(catPage);
                    }
                }, 1000);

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
     * Only the paging state and the adapter's items are cleared; isLoading is left as it is, and
     * the view fields keep their values until the first page rebuilds them.
     */
    private void resetPagination() {
        catPage = PAGE_START;
        TOTAL_PAGES = 0;
        isLastPage = false;
        if (recyclerViewHomeMoreAdapter != null) {
            recyclerViewHomeMoreAdapter.clear();
        }
    }

    private void initRecyclerViewAndDisplayTypes() {
        // Landscape variants and Enlarged Square use 2 columns, Portrait, Square and Enlarged
        // Circle use 3, Circular uses 4, and an empty or unknown type falls back to 2.
        if (displayType != null && displayType.length() > 0) {
            if (displayType.equalsIgnoreCase("Landscape")) {
                nosOfColumn = 2;
            } else if (displayType.equalsIgnoreCase("Enlarged Landscape")) {
                nosOfColumn = 2;
            } else if (displayType.equalsIgnoreCase("Stretched Landscape")) {
                nosOfColumn = 2;
            } else if (displayType.equalsIgnoreCase("Portrait")) {
                nosOfColumn = 3;
            } else if (displayType.equalsIgnoreCase("Square")) {
                nosOfColumn = 3;
            } else if (displayType.equalsIgnoreCase("Enlarged Square")) {
                nosOfColumn = 2;
            } else if (displayType.equalsIgnoreCase("Circular")) {
                nosOfColumn = 4;
            } else if (displayType.equalsIgnoreCase("Enlarged Circle")) {
                nosOfColumn = 3;
            } else {
                nosOfColumn = 2;
            }
        } else {
            nosOfColumn = 2;
        }
        recyclerViewHomeMore = mView.findViewById(R.id.recyclerViewHomeMore);
        gridLayoutManager = new GridLayoutManager(getActivity(), nosOfColumn);
        recyclerViewHomeMore.setLayoutManager(gridLayoutManager);
        final ArrayList<Asset> list = new ArrayList<>();
        // The adapter starts empty and is filled through addAll as pages arrive; it also receives
        // the display type and slug.
        recyclerViewHomeMoreAdapter = new RecyclerViewHomeMoreAdapterTabs(getActivity(), list, displayType, SLUG);
        recyclerViewHomeMore.setAdapter(recyclerViewHomeMoreAdapter);
    }
}
