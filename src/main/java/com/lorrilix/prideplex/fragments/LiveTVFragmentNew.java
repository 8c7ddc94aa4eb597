/*
 * Fragment that fetches live TV categories plus a banner list, shows the categories in a vertical
 * list and rotates the banners automatically. onActivityCreated prepares the timer, handler and
 * banner height, then sends either the tab request (getDataForSelectedTab) or the search request
 * (getDataForSearchData). Both requests use request id 1 and report back to onResponse or onError.
 * A successful response builds the banner slider and then the category adapter. The params map and
 * currentPage are shared state: params keeps every key from earlier requests, and currentPage is
 * both the banner pager position and the value the fetch paths reset to 1. onDestroyView stops the
 * timer and the pending banner callbacks.
 */
package com.lorrilix.prideplex.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.FilterActivity;
import com.lorrilix.prideplex.activities.SplashActivity;
import com.lorrilix.prideplex.adapters.HomeBannerPagerAdapter;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.livetv.NewLivetvSectionDataAdapter;
import com.lorrilix.prideplex.models.AssetResponseModel;
import com.lorrilix.prideplex.models.BannerModel;
import com.lorrilix.prideplex.models.MoviesCategoryModel;
import com.lorrilix.prideplex.models.MoviesCategorySectionModel;
import com.lorrilix.prideplex.utils.ApiCall;
import com.lorrilix.prideplex.utils.ApiConstants;
import com.lorrilix.prideplex.utils.AppConstants;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;
import com.lorrilix.prideplex.utils.AppUtils;
import com.lorrilix.prideplex.utils.NetworkConnection;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LiveTVFragmentNew extends BaseRecyclerViewFragment implements ApiResponseListener, SwipeRefreshLayout.OnRefreshListener {

    private Activity activity;
    private String search_name;
    /**
     * Prefix for shared preference keys, such as module + "language" and module + "genre", so the
     * stored filters are kept per module.
     */
    private String module = "livetv";

    private int limit = 10;

    /**
     * Banner pager position that the Update runnable moves to; 1 is the first real banner, because
     * onPageSelected treats position 0 as a wrap position.
     */
    private int currentPage = 1;
    private int totalPageCount = 1;

    /**
     * Reused for every request, so keys stay once set: search_text from the search constructor,
     * and limit and page_no from the paged overload, are also sent by later calls.
     */
    HashMap<String, String> params = new HashMap<>();

    private ObjectMapper objectMapper;

    private MoviesCategoryModel moviesCategoryModel;
    private int clickedItemPosition = 0;
    private AssetResponseModel assetResponseModel;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM yyyy");
    private Boolean isPinCreated = false;
    private String mobile, email, dob, pin;
    private String name;
    private String tab;
    private String type;
    private String from;

    /**
     * Set by setDimentions to 27% of the screen height, and applied to the banner frame in
     * setBannerSlider.
     */
    private int bannerHeightForThisDevice;
    private ImageView[] dots;
    private Handler handler;
    private int height;
    private int width;
    private HomeBannerPagerAdapter mHomeBannerPagerAdapter;
    private Timer timer;
    /**
     * Banner count taken from the response's total count; onPageSelected uses it to find the wrap
     * positions 0 and noOfBanners + 1.
     */
    private int noOfBanners = 0;
    /**
     * Used both as the first delay and as the repeat period of the banner timer tasks.
     */
    private int timerDelayInMiliSeconds = 2000;

    /**
     * Runs on the main thread because the timer tasks post it through handler. It scrolls to
     * currentPage and then increments it, so with currentPage 3 the pager animates to item 3 and
     * currentPage becomes 4, until onPageSelected overwrites it with the shown position.
     */
    Runnable Update = new Runnable() {
        @Override
        public void run() {
            mViewPagerHomeBanner.setCurrentItem(currentPage++, true);
        }
    };


    /**
     * Holds only the categories whose asset count is above zero; it is the list handed to the
     * category adapter.
     */
    ArrayList<MoviesCategorySectionModel> moviesCategorySectionArrayList = new ArrayList<>();

    public LiveTVFragmentNew() {

    }

    NewLivetvSectionDataAdapter adapter;


    /**
     * Giving a search text switches the fragment to search mode: onActivityCreated and onRefresh
     * call getDataForSearchData whenever search_name is non-null.
     */
    @SuppressLint("ValidFragment")
    public LiveTVFragmentNew(String search_name) {
        this.search_name = search_name;
        params.put("search_text", search_name);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        module = "livetv";
        // Clears the stored language filter for this module on every creation, before
        // getDataForSelectedTab reads it, so the first fetch is unfiltered.
        AppSharedPrefrence.putString(getActivity(), module + "language", "");
        swipeRefreshLayout.setOnRefreshListener(this);

        moviesCategoryModel = new MoviesCategoryModel();
        // The timer and handler must exist before a response reaches setBannerSlider, which posts
        // Update through the handler.
        timer = new Timer();
        handler = new Handler();

        // Runs before the request is sent, so bannerHeightForThisDevice is ready when the response
        // builds the banner frame.
        setDimentions();

        if (search_name == null) {
            try {

                module = "livetv";
                params.put("header_tab_filter","");
                getDataForSelectedTab();


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            getDataForSearchData();
        }


        bar.setVisibility(View.VISIBLE);

        filter_ll.setVisibility(View.VISIBLE);
        // The screen width stored here is handed to HomeBannerPagerAdapter when the banners are
        // built.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
        // Request code 1 opens the filter screen; onActivityResult looks only at the result code.
        filter_ll.setOnClickListener(view -> {
            startActivityForResult(new Intent(getActivity(), FilterActivity.class), 1);
        });
    }

    @Override
    public void onResponse(String responseString, int requestId) {
        // Drops responses that arrive after the fragment is detached or while the activity is
        // finishing, so no views of a dead screen are touched.
        if (isAdded() && !activity.isFinishing()) {
            if (requestId == 1) {

                objectMapper = new ObjectMapper();
                try {
                    moviesCategoryModel = objectMapper.readValue(responseString, MoviesCategoryModel.class);
                    // 200 means success. 220 or 201 clears every stored preference and restarts at
                    // SplashActivity. Any other code leaves the screen as it is.
                    if (moviesCategoryModel.getError_code() == 200) {
                        lin_empty_state.setVisibility(View.GONE);

                        bar.setVisibility(View.GONE);

                        // The banner frame is shown only when the banner list is non-empty and the
                        // total count is above zero. An empty or null list hides the frame. A
                        // non-empty list with a zero count leaves its visibility unchanged.
                        if (moviesCategoryModel.banner_result != null && !moviesCategoryModel.banner_result.equals("")) {
                            if (moviesCategoryModel.banner_result.getBanner() != null && moviesCategoryModel.banner_result.getBanner().size() > 0) {
                                if (moviesCategoryModel.banner_result.getTotalCount() > 0) {
                                    mFrameLayoutBannerParent.setVisibility(View.VISIBLE);
                                    // The total count, not the list size, becomes noOfBanners, so
                                    // it drives the dot count and the wrap positions.
                                    setBannerSlider(moviesCategoryModel.banner_result.getTotalCount(), moviesCategoryModel.banner_result);
                                }
                            } else {
                                mFrameLayoutBannerParent.setVisibility(View.GONE);
                            }
                        }

                        if (moviesCategoryModel.getResult() != null) {
                            if (moviesCategoryModel.getResult().size() > 0) {
                                moviesCategorySectionArrayList.clear();
                                for (int i = 0; i < moviesCategoryModel.getResult().size(); i++) {

                                    MoviesCategorySectionModel moviesCategorySectionModel = moviesCategoryModel.getResult().get(i);
                                    // Categories with no assets are left out. An empty result
                                    // keeps the current list on screen; a result where every
                                    // count is 0 empties it.
                                    if (moviesCategorySectionModel.getAssets_total_cnt() > 0) {
                                        showMessage("Item found in category : " + moviesCategorySectionModel.getCategory_name());
                                        moviesCategorySectionArrayList.add(moviesCategorySectionModel);
                                    } else {
                                        showMessage("No item found in category : " + moviesCategorySectionModel.getCategory_name());
                                    }

                                }

                                if (moviesCategorySectionArrayList.size() > 0) {

                                    // setLivetvCategoryData filters the model again from scratch
                                    // and builds a new adapter, so the list filled above is
                                    // rebuilt rather than reused.
                                    setLivetvCategoryData(moviesCategoryModel);

                                } else {
                                    showMessage("No category has assets to display");
                                    if (adapter != null)
                                        adapter.notifyDataSetChanged();
                                }
                            } else {
                                showMessage("No item found in category");
                            }
                        } else {
                            showMessage("No item found in category");
                        }


                    } else if (moviesCategoryModel.getError_code() == 220 || moviesCategoryModel.getError_code() == 201) {
                        // Logout user
                        AppSharedPrefrence.clearAllPrefs(getActivity());
                        startActivity(new Intent(getActivity(), SplashActivity.class));
                        getActivity().finish();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Runs after success, after an error code and after a parse failure alike, so the
                // spinner and the pull-to-refresh indicator always stop for request id 1.
                bar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);

            }

            bar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(String responseString, int requestId) {
        if (isAdded() && !activity.isFinishing()) {
            if (requestId == 1) {

                // The empty state appears only when nothing has been loaded before; after an
                // earlier success the old list stays visible on error.
                if (moviesCategoryModel == null || moviesCategoryModel.getResult() == null || moviesCategoryModel.getResult().size() == 0) {
                    lin_empty_state.setVisibility(View.VISIBLE);

                    empty_state_text.setText("why dont you try looking for movies in other tabs?");
                }
            }


            bar.setVisibility(View.GONE);

            swipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Clears the shared list, keeps only categories with a positive asset count, and replaces the
     * adapter and layout manager on every call. notifyAdapter therefore always refers to the
     * newest adapter.
     */
    public void setLivetvCategoryData(MoviesCategoryModel moviesCategoryModelNested) {


        moviesCategorySectionArrayList.clear();

        for (int i = 0; i < moviesCategoryModelNested.getResult().size(); i++) {
            if (moviesCategoryModelNested.getResult().get(i).getAssets_total_cnt() > 0) {
                MoviesCategorySectionModel moviesCategorySectionModel1 = moviesCategoryModelNested.getResult().get(i);
                moviesCategorySectionArrayList.add(moviesCategorySectionModel1);
            }
        }
        adapter = new NewLivetvSectionDataAdapter(getActivity(), moviesCategorySectionArrayList);
        mRecyclerViewCategory.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerViewCategory.setAdapter(adapter);

    }


    /**
     * Writes to the debug log under the tag "Movies" only; nothing is shown to the user.
     */
    public void showMessage(String message) {

        Log.d("Movies", message);
    }


    /**
     * Search request, sent with type "movie" and the stored session id as the authorization
     * header. Unlike getDataForSelectedTab, it runs without a connectivity check. The previous
     * result list is cleared first.
     */
    public void getDataForSearchData() {
        if (moviesCategoryModel != null) {
            moviesCategoryModel.getResult().clear();
        }
        bar.setVisibility(View.VISIBLE);

        moviesCategoryModel.getResult().clear();

        params.put("type", "movie");
        params.put("search_text", search_name);
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catlogue);

        Map<String, String> header = new HashMap<>();
        header.put("appinventiv", "acmemedia");
        header.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));

        ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.URL.path, params, header, this, "Movies", 1);


    }


    /**
     * Tab request, sent only when a connection is present; otherwise it shows a toast and sends
     * nothing.
     */
    public void getDataForSelectedTab() {
        if (NetworkConnection.getInstance().isConnected(getActivity())) {


            // During a pull-to-refresh the swipe indicator already shows progress, so the centre
            // spinner is skipped. The flag is then reset, so the next plain call shows the spinner
            // again.
            if (!isPullToRefresh) {
                bar.setVisibility(View.VISIBLE);
            }
            isPullToRefresh = false;

            // Resets the banner position counter to the first real banner before new data arrives.
            currentPage = 1;

            // Language and genre come from preferences keyed by module; FilterActivity presumably
            // writes them, and onActivityCreated clears the language on start.
            String language = AppSharedPrefrence.getString(activity, module + "language");
            String genre = AppSharedPrefrence.getString(activity, module + "genre");

            params.put("type", "livetv");
            params.put("genre", genre);
            params.put("language_id", language);
            params.put("plateform", "mobile_app");

            params.put("catlogue", AppConstants.catlogue);

            Map<String, String> header = new HashMap<>();
            header.put("appinventiv", "acmemedia");
            header.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));

            ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.URL.path, params, header, this, "Movies", 1);

        } else {
            AppUtils.showToast(getActivity(), getResources().getString(R.string.no_internet_connection));
        }
    }


    /**
     * Paged variant that sends the language as "language" rather than "language_id", with a fixed
     * limit of 10 and the given page number. Because params is shared, these keys are also sent by
     * later requests.
     */
    public void getDataForSelectedTab(int currentPage) {
        String language = AppSharedPrefrence.getString(activity, module + "language");
        String genre = AppSharedPrefrence.getString(activity, module + "genre");

        params.put("type", "livetv");
        params.put("genre", genre);
        params.put("language", language);
        params.put("plateform", "mobile_app");

        params.put("catlogue", AppConstants.catlogue);
        params.put("limit", "" + 10);
        params.put("page_no", "" + currentPage);

        Map<String, String> header = new HashMap<>();
        header.put("appinventiv", "acmemedia");
        header.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));

        ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.URL.path, params, header, this, "Movies", 1);
    }


    /**
     * In tab mode, isPullToRefresh is set before getDataForSelectedTab so that it skips the centre
     * spinner. In search mode the search request is simply repeated.
     */
    @Override
    public void onRefresh() {
        try {
            if (search_name == null) {
                if (moviesCategoryModel != null) {
                    moviesCategoryModel.getResult().clear();
                }
                swipeRefreshLayout.setRefreshing(true);

                swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#96257c"));
                isPullToRefresh = true;

                getDataForSelectedTab();
                // Runs after the request is sent, so the banner position is 1 again even if the
                // connectivity check failed and nothing was sent.
                currentPage = 1;
            } else {
                swipeRefreshLayout.setRefreshing(true);
                getDataForSearchData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the timer first so that no new Update posts are queued, then removes any pending
     * Update before the pager view is destroyed.
     */
    @Override
    public void onDestroyView() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (handler != null) {
            handler.removeCallbacks(Update);
        }
        super.onDestroyView();
    }

    /**
     * Valid only after setLivetvCategoryData has built an adapter; before the first successful
     * response adapter is null.
     */
    public void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Cancels any timer left from an earlier response, so a refresh does not add more rotation
     * tasks on top of the old ones.
     */
    private void setBannerSlider(final int noOfBanners, final BannerModel bannerModel) {

        try {

            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(Update);
                }
            }, timerDelayInMiliSeconds, timerDelayInMiliSeconds);


            mBannerDotLayout.removeAllViews();

            this.noOfBanners = noOfBanners;

            // Sets the banner frame height, for example 518 px on a 1920 px tall screen (1920 × 27
            // / 100 with integer division).
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeightForThisDevice);
            mFrameLayoutBannerParent.setLayoutParams(layoutParams);

            mHomeBannerPagerAdapter = new HomeBannerPagerAdapter(getActivity(), bannerModel, width);

            mViewPagerHomeBanner.setAdapter(mHomeBannerPagerAdapter);
            // Keeps every banner page alive offscreen, so the automatic scrolling does not rebuild
            // the pages.
            mViewPagerHomeBanner.setOffscreenPageLimit(noOfBanners);
            // Starts on position 1, the first real banner; position 0 is the wrap position that
            // onPageSelected handles.
            mViewPagerHomeBanner.setCurrentItem(1);
            mViewPagerHomeBanner.setClipToPadding(false);
            mHomeBannerPagerAdapter.notifyDataSetChanged();
            setUpPagerDots();

            // Adds a second task to the same timer, so two tasks each post Update every 2000 ms.
            if (timer != null) {
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(Update);
                    }
                }, timerDelayInMiliSeconds, timerDelayInMiliSeconds);
            }

            mViewPagerHomeBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {

                    // Copies the shown position into currentPage, so the next Update continues
                    // from the page the user or the timer reached.
                    currentPage = position;

                    // wrap around between the first and the last banner
                    if (currentPage == 0) {
                        // With 3 banners, selecting position 0 jumps to 3 and selecting 4 jumps to
                        // 1, both without animation, so swiping past either end wraps around.
                        mViewPagerHomeBanner.setCurrentItem(noOfBanners, false);

                    } else if (currentPage == noOfBanners + 1) {
                        mViewPagerHomeBanner.setCurrentItem(1, false);
                    } else {
                        mViewPagerHomeBanner.setCurrentItem(currentPage, false);
                    }

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    try {
                        // Called on every scroll frame, so the highlighted dot follows currentPage
                        // as it changes.
                        updatePagerDots();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds one dot per banner with 8 px side margins. Pager position p highlights dots[p - 1];
     * if currentPage is 0 the index fails, and the exception is caught and logged.
     */
    private void setUpPagerDots() {
        try {
            if (noOfBanners > 0) {
                dots = new ImageView[noOfBanners];
                for (int i = 0; i < noOfBanners; i++) {
                    dots[i] = new ImageView(getActivity());
                    dots[i].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.default_dot));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                    );

                    //set margin
                    params.setMargins(8, 0, 8, 0);
                    mBannerDotLayout.addView(dots[i], params);
                }
                if (noOfBanners > 0 && dots.length > 0) {
                    dots[currentPage - 1].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.selected_dot));
                }
                showMessage("setUpPagerDots noOfBanners : " + noOfBanners);
                showMessage("setUpPagerDots currentPage : " + currentPage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showMessage("setUpPagerDots Exception");
        }
    }

    /**
     * Resets every dot, then highlights dots[currentPage - 1] only when currentPage is between 1
     * and dots.length. At the wrap positions no dot is highlighted. If no dots were built, the
     * failure is caught and logged.
     */
    private void updatePagerDots() {
        try {
            for (int i = 0; i < dots.length; i++) {
                if (dots[i] != null) dots[i].setImageDrawable(getResources().getDrawable(R.drawable.default_dot));
            }
            if (currentPage > 0 && dots.length > 0 && currentPage <= dots.length) {
                dots[currentPage - 1].setImageDrawable(getResources().getDrawable(R.drawable.selected_dot));
            }
        } catch (Exception e) {
            showMessage("updatePagerDots Exception");
        }
    }

    /**
     * Returns the screen width divided by the whole-number part of the density: 1080 px at density
     * 2.75 gives 1080 / 2 = 540. Math.max turns densities below 1, such as 0.75, into 1.
     */
    public int setDimentions() {

        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();

        float pixelWidth = getResources().getDisplayMetrics().density;
        int densityWidth = width / Math.max(1, (int) pixelWidth);

        bannerHeightForThisDevice = height * 27 / 100;

        return densityWidth;
    }

    /**
     * A result code of 1 (not Activity.RESULT_OK, which is -1) refetches the tab data and sets the
     * filter icon from the stored language. Any other result only resets the icon, leaving the
     * stored filter unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 1) {
            String language = AppSharedPrefrence.getString(activity, module + "language");
            if (language == null || language.length() == 0) {
                filter_iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_title_filter));
                getDataForSelectedTab();
            } else {
                filter_iv.setImageDrawable(getResources().getDrawable(R.drawable.filter_applied));
                getDataForSelectedTab();
            }
        } else {

            filter_iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_title_filter));
        }


    }
}
