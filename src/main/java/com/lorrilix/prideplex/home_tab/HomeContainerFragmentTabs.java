/*
 * Shows the home screen's top-level tabs as a titled strip over a view pager, one child page per
 * tab entry. On creation the tab list comes from JSON cached in preferences when present,
 * otherwise from a GET request whose reply arrives in onResponse with request code 1. A successful
 * reply also sets the shared filter settings and first category slug on MainActivity, builds the
 * pager and may open a promotional banner once. Failures show an empty-state panel. The fragment
 * registers itself with MainActivity as its continue-watching listener, which rebuilds the pager
 * through refreshList.
 */
package com.lorrilix.prideplex.home_tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.activities.PromotionalBannerActivity;
import com.lorrilix.prideplex.firebase.FirebaseAnalyticsLog;
import com.lorrilix.prideplex.fragments.BasePagerFragment;
import com.lorrilix.prideplex.fragments.HomeFragmentNew;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.interfaces.ContinueWatching;
import com.lorrilix.prideplex.models.FilterType;
import com.lorrilix.prideplex.tabs_menu.Result;
import com.lorrilix.prideplex.tabs_menu.TabsMenu;
import com.lorrilix.prideplex.utils.ApiCall;
import com.lorrilix.prideplex.utils.ApiConstants;
import com.lorrilix.prideplex.utils.AppConstants;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;
import com.lorrilix.prideplex.utils.AppUtils;
import com.lorrilix.prideplex.utils.HomePagerSlidingTabStrip;
import com.lorrilix.prideplex.utils.ImageUtils;
import com.lorrilix.prideplex.utils.MyViewPager;
import com.lorrilix.prideplex.utils.NetworkConnection;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeContainerFragmentTabs extends BasePagerFragment implements ApiResponseListener,ContinueWatching {
    private View view;
    private Activity activity;
    //strip showing the tab titles
    private HomePagerSlidingTabStrip tabs;
    private HomeContainerAdapterTabs adapter;
    private List<Result> tabsList;
    /**
     * Last parsed tab menu, from either the cache or the network reply.
     */
    TabsMenu tabsData;
    private ObjectMapper objectMapper;
    ProgressBar progressBar;
    private String TAG= HomeContainerFragmentTabs.class.getSimpleName();
    LinearLayout no_internet_screen,lin_empty_state;
    TextView empty_state_text;
    HomeFragmentNew homeFragment;
    /**
     * Query parameters kept across calls of hitWebservice, so keys it puts stay in the map and are
     * overwritten on the next call.
     */
    private HashMap<String, String> params = new HashMap<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_container_layout, container, false);
        activity = getActivity();
        ((MainActivity)activity).setContinueWatchListner(HomeContainerFragmentTabs.this);
        // pager is not declared here, so it comes from the base class; it must be found before any
        // path that reaches intViewPager.
        pager = view.findViewById(R.id.pager);
        tabs = view.findViewById(R.id.home_tabs);
        progressBar = view.findViewById(com.razorpay.R.id.progressBar);
        // The spinner stays visible until intViewPager finishes building the pager.
        progressBar.setVisibility(View.VISIBLE);
        // Must run after tabs is assigned, because it sets the strip's tab padding; its returned
        // size string is not kept.
        getScreenResolution(activity);

        try {
            FirebaseAnalyticsLog.getInstance(getActivity()).screenView("Home");
        } catch (Exception e) {
            e.printStackTrace();
        }
        empty_state_text = view.findViewById(R.id.empty_text);
        lin_empty_state = view.findViewById(R.id.empty_state);
        no_internet_screen = view.findViewById(R.id.no_internet_screen);
        // setStatusBarColor and setNavigationBarColor exist only from API 21, so older devices
        // keep the default window styling.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.drawable.toolbar_gradient);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(
                    android.R.color.transparent));
            window.setNavigationBarColor(activity.getResources().getColor(
                    android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }








        // Tabs cached in preferences are shown without a network call. The request is made only
        // when nothing is cached. If parsing the cache throws, the error is printed and the tabs
        // are requested from the network.
        String d = AppSharedPrefrence.getString(getActivity(), AppSharedPrefrence.PREF_KEY.TABS_DATA);
        // An empty string counts as nothing cached, the same as null.
        if (d == null || d.equalsIgnoreCase("")){
            getDataForTabs();
        }else {
            try {
                objectMapper = new ObjectMapper();
                tabsData = objectMapper.readValue(d, TabsMenu.class);
                // If the cache parses but holds no tab entries, no pager is built and no request
                // is made.
                if (tabsData != null && tabsData.getResult()!=null && tabsData.getResult().size() > 0) {
                    tabsList = tabsData.getResult();
                    intViewPager();
                }
            } catch (Exception e) {
                e.printStackTrace();
                getDataForTabs();
            }
        }




        return view;
    }
    /**
     * Requests the live TV tabs with request code 1, the same code as getDataForTabs, so its reply
     * goes through the same parsing branch in onResponse. With no connection it shows the
     * no-network text instead of calling.
     */
    private void hitWebservice() {
        if (NetworkConnection.getInstance().isConnected(activity)) {

            String language = AppSharedPrefrence.getString(activity, "livetvlanguage");
            String genre = AppSharedPrefrence.getString(activity, "livetvgenre");
            TextView empty_text = view.findViewById(R.id.emptyText);
            empty_text.setVisibility(View.GONE);
            params.put("type", "livetv");
            params.put("platform", AppConstants.platform);
            // audio_tab is "1" on API 21 and newer, and "0" below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                params.put("audio_tab", "1");
            } else {
                params.put("audio_tab", "0");
            }
            params.put("catlogue", AppConstants.catlogue);
            Map<String, String> headers = new HashMap<>();
            headers.put("appinventiv", "lorrilix");
            headers.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence
                    .PREF_KEY.OTP_SESSION_ID));
            ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.LIVE_TV_TABS.path, params,
                    headers, HomeContainerFragmentTabs.this, "Live_Tv_Menu", 1);
        } else {
            TextView empty_text = view.findViewById(R.id.emptyText);
            empty_text.setVisibility(View.VISIBLE);
            empty_text.setText(getResources().getString(R.string.nonetworkconnection));
        }
    }

    @Override
    public void onResponse(String result, int reqCode) {
        // Replies can arrive after the fragment is detached or the activity is closing, when views
        // and resources must not be touched.
        if (isAdded() && !activity.isFinishing()) {


            if (reqCode == 1) {

                try {
                    objectMapper = new ObjectMapper();
                    tabsData = objectMapper.readValue(result, TabsMenu.class);
                    // tabsList.get(0) below is reached only after this size check, so the list has
                    // at least one entry.
                    if (tabsData != null && tabsData.getResult()!=null && tabsData.getResult().size() > 0) {
                        /**
                         * get filter type
                         */
                        if (tabsData.getFilter_type()!=null && !tabsData.getFilter_type().isEmpty()) {
                            // filter_type arrives as Base64 text; it is decoded as UTF-8 and then
                            // read by Gson as a FilterType JSON object.
                            String base64DecodeData = new String(Base64.decode(tabsData.getFilter_type(), Base64.DEFAULT), "UTF-8");
                            Gson gson = new Gson();
                            MainActivity.filterType= gson.fromJson(base64DecodeData, FilterType.class);
                        }else{
                            // Without filter data a default FilterType is stored with
                            // is_cloudfront_enabled "0", so launchBanner later takes the plain
                            // image URL branch.
                            MainActivity.filterType = new FilterType();
                            MainActivity.filterType.is_cloudfront_enabled="0";
                        }


                        tabsList = tabsData.getResult();
                        if(tabsList != null) {
                            MainActivity.firstCategorySlug = tabsList.get(0).getSlug();
                        }
                        intViewPager();
                        // The static flag is cleared before launching, so the banner opens at most
                        // once until something sets the flag again.
                        if (MainActivity.isShowBanner){
                            MainActivity.isShowBanner = false;
                            // Runs after MainActivity.filterType has been set above, which
                            // launchBanner reads.
                            launchBanner();
                        }
                    }
                } catch (IOException e) {
                    // Jackson reports malformed JSON as an IOException subtype, so a bad reply
                    // shows the empty state with the tabs hidden.
                    e.printStackTrace();
                    tabs.setVisibility(View.INVISIBLE);
                    lin_empty_state.setVisibility(View.VISIBLE);
                    empty_state_text.setText(getResources().getString(R.string.nothing));
                    TextView empty_text = view.findViewById(R.id.emptyText);
                    empty_text.setVisibility(View.GONE);

                }
            }
        }
    }

    @Override
    public void onError(String error, int reqCode) {
        if (isAdded() && !activity.isFinishing()) {


            // A view missing from the layout makes findViewById return null; the resulting
            // exception is only logged, so the empty state may be left half shown.
            try{
                TextView tabText = view.findViewById(R.id.tv_view_guide);
                tabText.setVisibility(View.INVISIBLE);
                tabs.setVisibility(View.INVISIBLE);
                lin_empty_state.setVisibility(View.VISIBLE);
                empty_state_text.setText(getResources().getString(R.string.nothing));
                TextView empty_text = view.findViewById(R.id.emptyText);
                empty_text.setVisibility(View.GONE);

            }
            catch (Exception e){
                Log.e(TAG, "onError: "+e );
            }

        }

    }

    /**
     * Reads the stored promotional JSON at result.promotional_result. When CloudFront is enabled
     * in the filter settings the image URL is built by ImageUtils from the bucket and the
     * cloudfront path at 720 by 1280; otherwise the plain promotional_image value is used. A
     * missing key throws JSONException, which is printed and no banner opens.
     */
    private void launchBanner() {
        //show only if a promotional banner is stored
        String promotionalBannerJson = AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.PROMOTIONAL_IMAGE);
        if (promotionalBannerJson != null && promotionalBannerJson.length() > 0) {
            try {
                JSONObject promotionalJsonObject = new JSONObject(promotionalBannerJson)
                        .getJSONObject("result").getJSONObject("promotional_result");

                if (promotionalJsonObject != null) {
                    String type = promotionalJsonObject.getString("type");
                    String code = promotionalJsonObject.getString("code");
                    String promotional_image = "";
                    if (MainActivity.filterType.is_cloudfront_enabled.equals("1")){
                        promotional_image=new ImageUtils().getImageUrl(MainActivity.filterType.bucket,
                                promotionalJsonObject.getString("promotional_image_cloudfront_url"), 720,1280);
                    }else {

                        promotional_image = promotionalJsonObject.getString("promotional_image");//banner image url
                    }
                    //launch the banner activity
                    if (promotional_image != null && promotional_image.length() > 0) {
                        // CLEAR_TOP with SINGLE_TOP reuses an existing PromotionalBannerActivity
                        // on top of the back stack instead of stacking a second one.
                        Intent promotionalBannerIntent = new Intent(activity, PromotionalBannerActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        promotionalBannerIntent.putExtra("code", code);
                        promotionalBannerIntent.putExtra("type", type);
                        promotionalBannerIntent.putExtra("promotional_image", promotional_image);
                        startActivity(promotionalBannerIntent);
                        // Replaces the default transition with the slide-up animation.
                        activity.overridePendingTransition(R.anim.bottom_up, R.anim.nothing);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * function to
     * init view pager set all configurations
     * for all tabs
     */
    private void intViewPager() {
        //adapter for tabs
        adapter = new HomeContainerAdapterTabs(getChildFragmentManager(), tabsList);
        // A new adapter is made on each call, so refreshList rebuilds every child page from
        // tabsList through the child fragment manager.
        pager.setAdapter(adapter);
        pager.setPagingEnabled(true);

        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        // Keeps up to four pages on each side of the current one alive, so nearby tabs are not
        // recreated on swipe.
        pager.setOffscreenPageLimit(4);

        tabs.setShouldExpand(false);
        tabs.setDividerColor(activity.getResources().getColor(R.color.transparent));
        tabs.setTextSize((int) getResources().getDimension(R.dimen._13ssp));
        // Binds the strip to the pager after the adapter is set, so it can read the tab titles.
        tabs.setViewPager(pager);

        tabs.setTextColor(getResources().getColor(R.color.white));


        Typeface myCustomFont = ResourcesCompat.getFont(activity, R.font.encode_sans_medium);
        tabs.setTypeface(myCustomFont, Typeface.NORMAL);

        /*set tab indicator height*/
        tabs.setIndicatorHeight(0);

        // Restyles the tabs for the initial selection; onPageSelected below repeats it so the
        // styling follows the current page.
        tabs.updateTabStyles(true);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                tabs.updateTabStyles(true);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Hidden only here, so any path that never builds the pager leaves the spinner showing.
        progressBar.setVisibility(View.GONE);

    }

    /**
     * Requests the tab list with call=gettabs and request code 1. With no internet it closes
     * MainActivity, which ends the app screen instead of showing an offline state.
     */
    public void getDataForTabs() {

        // This local map hides the params field, so each call starts with empty parameters.
        HashMap<String, String> params = new HashMap<>();
        if (AppUtils.isInternetOn(getActivity())) {
            params.put("call", "gettabs");
            params.put("catlogue", AppConstants.catlogue);

            Map<String, String> headers = new HashMap<>();
            headers.put("appinventiv", "lorrilix");
            headers.put("authorization", AppSharedPrefrence.getString(getActivity(), AppSharedPrefrence
                    .PREF_KEY.OTP_SESSION_ID));

            ApiCall.getInstance().makeGetRequest(getActivity(), ApiConstants.API_ADDRESS.TAB_DATA.path,
                    params, headers, HomeContainerFragmentTabs.this, "GetTabsNames", 1);

        } else {
            ((MainActivity) activity).finish();

        }
    }
    /**
     * Moves the pager to the first tab; the null check covers calls made before onCreateView has
     * assigned the pager.
     */
    public void justForHomePush() {

        if (pager != null) {
            pager.setCurrentItem(0);
        }

    }


    private String getScreenResolution(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);


        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        // Picks tab padding by raw screen width: a 720-pixel-wide display gets 40, while a
        // 1080-pixel-wide one gets 65.
        if(width<=720)
            tabs.setTabPaddingLeftRight(40);
        else
            tabs.setTabPaddingLeftRight(65);

        // Formats the size as {width,height}, for example {1080,1920}.
        return "{" + width + "," + height + "}";
    }

    /**
     * Continue-watching callback from MainActivity; it rebuilds the pager only once tabs are
     * loaded, so an early call before any tab data arrives does nothing.
     */
    @Override
    public void refreshList() {
        if (tabsList!=null && !tabsList.isEmpty())
        intViewPager();
    }


}
