/*
 * Shows the detail page for one live TV channel. onCreate reads the TYPE, CODE, CHARGE_CODE and
 * BROADCAST extras and requests the channel detail; every reply to this activity's requests comes
 * back through onResponse, which picks its branch by an integer tag. The detail reply fills the
 * header and buttons and then starts the programme guide (EPG) and recommendation requests. The
 * watch list button runs a chain of two requests: fetch the playlists, then save or remove. A
 * bottom mini audio bar drives a player held in static fields of MainActivity and PlayerData, and
 * calendar reminders go through the system calendar editor before being posted to the server.
 */
package com.lorrilix.prideplex.livetv;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.devs.readmoreoption.ReadMoreOption;
import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.AssetDetailActivity;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.activities.PlayerActivity;
import com.lorrilix.prideplex.adapters.EPGAdapter;
import com.lorrilix.prideplex.adapters.LiveDetailRecommendRecyclerViewAdapter;
import com.lorrilix.prideplex.exo.PlaybackActivityWithAds;
import com.lorrilix.prideplex.firebase.FirebaseAnalyticsLog;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.interfaces.AudioListener;
import com.lorrilix.prideplex.kotlin.activity.FullPlayerActivity;
import com.lorrilix.prideplex.kotlin.utils.PlayerData;
import com.lorrilix.prideplex.models.AssetDetailPageModel;
import com.lorrilix.prideplex.models.AssetResponseModel;
import com.lorrilix.prideplex.models.MoviesAssetDetailModel;
import com.lorrilix.prideplex.models.MoviesContentModel;
import com.lorrilix.prideplex.models.MoviesModel;
import com.lorrilix.prideplex.models.NextPreviousItemsModel;
import com.lorrilix.prideplex.models.OfflineVideoUrlModel;
import com.lorrilix.prideplex.models.PlayItem;
import com.lorrilix.prideplex.models.PlayListArrayListModel;
import com.lorrilix.prideplex.models.ShowModel;
import com.lorrilix.prideplex.models.WeeklyScheduleResponseModel;
import com.lorrilix.prideplex.payment.razorpay_sdk.PacksActivity;
import com.lorrilix.prideplex.utils.ApiCall;
import com.lorrilix.prideplex.utils.ApiConstants;
import com.lorrilix.prideplex.utils.AppConstants;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;
import com.lorrilix.prideplex.utils.AppUtils;
import com.lorrilix.prideplex.utils.AudioPlayer;
import com.lorrilix.prideplex.utils.CustomViewPager;
import com.lorrilix.prideplex.utils.HomePagerSlidingTabStrip;
import com.lorrilix.prideplex.utils.ImageUtils;
import com.lorrilix.prideplex.utils.NetworkConnection;
import com.droidnet.DroidListener;
import com.droidnet.DroidNet;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * The activity is its own listener for API replies, clicks, connectivity changes, carousel scroll
 * events and audio player callbacks, so each of those paths ends in a method of this one instance
 * and shares its fields.
 */
@SuppressLint("UseCompatLoading")
public class LivetvDetailActivity extends AppCompatActivity implements ApiResponseListener, View.OnClickListener, DroidListener, DiscreteScrollView.ScrollStateChangeListener<LiveDetailRecommendRecyclerViewAdapter.MyViewHolder>, DiscreteScrollView.OnItemChangedListener<LiveDetailRecommendRecyclerViewAdapter.MyViewHolder>, AudioListener {

    private static final int MAX_LINES_COLLAPSED = 3;
    private DroidNet mDroidNet;
    private ProgressBar mProgressBar;
    private CollapsingToolbarLayout toolBarLayout;
    Toolbar toolbar;
    private ImageView imgChannel;
    private AssetResponseModel assetResponseModel;
    /**
     * Set only in setAssetData, once a detail reply with a code arrives. Until then the app bar
     * listener leaves the toolbar alone, and share, watch list and playlist requests have no data
     * to read from it.
     */
    private AssetDetailPageModel assetDetailPageModel;
    private TextView mChannel_title_tv;
    private TextView mDes_tv;
    private TextView mLanguage_tv;
    private LinearLayout mLL_Play_Paid;
    private LinearLayout mLL_Play_Free;
    private LinearLayout ll_continue_watch;
    private TextView mGenre_tv;
    private TextView mDonwload_tv;
    private ImageView mImgDownload;
    private HomePagerSlidingTabStrip tabs;
    private CustomViewPager viewPager;
    private ObjectMapper objectMapper;
    private PlayListArrayListModel playListArrayListModel;
    private String lang;
    private String packs;
    private TextView mChannel_name;
    /**
     * Holds the show whose reminder is in progress, so onActivityResult can retry after the
     * permission request or post the reminder once the calendar editor returns.
     */
    private ShowModel tempModle;
    /**
     * Starts as the CHARGE_CODE extra and is replaced by the asset code in setAssetData, so play
     * and packs use the server's code after the detail loads.
     */
    private String charge_code;
    /**
     * The channel code from the launching intent. It is sent with the detail request, used to move
     * the current channel to the centre of the carousel, and used as the fallback charge code in
     * goToSubscription.
     */
    private String code;
    private String type;
    /**
     * When true and the detail reply carries recently watched data, getRecommendedData also sends
     * that entry's broadcast id.
     */
    private boolean isBroadcast;
    private String title;
    private String des;
    private String image;
    private ImageView watch_list;
    private ImageView chanel_list;
    private LinearLayout channel_ll;
    private ImageView ivPlayAudio;
    private ImageView ivPauseAudio;
    private ImageView ivCloseAudio;
    private ImageView ivNextAudio;
    private ImageView ivPreviousAudio;
    private ProgressBar progressBarAudioProgress;
    private TextView tvAudioDesc;
    private TextView tvAudioTitle;
    private ImageView imageViewAudio;
    private AssetDetailPageModel audioDetail;
    /**
     * The handler and runnable form the mini player's progress poll. Setting the handler to null
     * (in onPause or closePlayer) is what ends the loop.
     */
    private Handler audioHandler;
    private Runnable audioRunnable;

    private ImageView left_arrow;
    private ImageView right_arrow;
    private TextView week_days;

    /**
     * The next calendar event id recorded just before the calendar editor opens, or -11 while the
     * permission request is pending; it is compared again when the editor returns.
     */
    private long lastEventID;
    /**
     * Boxed flag taken from the detail reply and flipped after a save (104) or remove (105)
     * succeeds. It decides whether the playlist reply (101) leads to a save or a remove.
     */
    private Boolean isAssetAddedToWatchList;
    private LiveDetailRecommendRecyclerViewAdapter liveRecommendAdapter;
    private NestedScrollView mNestedScrollView;
    private TextView play_text;
    private TextView play_text_paid;
    private TextView remaining_text;
    private TextView remaining_text_paid;
    private ProgressBar seekprogressBar;
    private ProgressBar seekprogressBar_paid;
    LinearLayout ll_watch_list, ll_share, ll_download, ll_watch_from_start, share_down_list;
    LinearLayoutManager linearLayoutManager;
    LinearLayoutManager linearLayoutManagerEPG;
    /**
     * Passed as the "nextPreviousItems" extra to both player intents;
     * makeNextAndPreviousItemArrayForMovie rebuilds it from a content list.
     */
    ArrayList<NextPreviousItemsModel> nextPreviousItemsModelArrayList = new ArrayList<>();
    private RecyclerView recycler_epg;
    private EPGAdapter epgAdapter;
    private RelativeLayout mainRelativeLayout;
    private View playerControlView;
    private MoviesAssetDetailModel moviesAssetModel;
    /**
     * The last guide reply (tag 4). The reminder reply (tag 5) marks its entry at
     * remimded_position and refreshes the adapter.
     */
    private WeeklyScheduleResponseModel responseModel;
    MoviesContentModel mMoviesContentModel;
    private DiscreteScrollView recyclerViewSimilar;
    /**
     * These three are filled in setAssetData and sent as assetId, assetType and playingtype by the
     * playlist save and remove requests.
     */
    public String asset_id = "";
    public String asset_type = "";
    public String playingType = "";
    public int bitratePosition = 0;
    private String TAG = "LiveDetailPage";
    /**
     * Both lists hold 21 entries from AppUtils, and dateIndex reads the same entry from each: one
     * for the request's from_date and one for the week_days label. dateIndex must therefore stay
     * between 0 and 20.
     */
    private List<String> datesForAPI = new ArrayList<>();
    private List<String> datesFORUI = new ArrayList<>();
    private int dateIndex = 0;
    /**
     * The position in the guide list of the show being reminded. The tag 5 handler uses it to mark
     * that entry.
     */
    private int remimded_position;
    /**
     * Kept in seconds. Only a positive value is added to the player intent, multiplied by 1000;
     * for example, 90 becomes 90000.
     */
    private long resumeProgressTime = 0;

    private Timer timer;
    private TimerTask timerTask;
    private final Handler mTimerHandler = new Handler();

    private final boolean INITIAL_IS_COLLAPSED = true;
    private boolean isCollapsed = INITIAL_IS_COLLAPSED;
    /**
     * True while a detail request is in flight. onCreate sets it so the onResume that follows does
     * not send a second request, and the tag 1 reply or onError clears it so the next resume
     * refreshes the page.
     */
    boolean isCallDetailsData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livetv_detail);
        // Runs full screen and keeps the display on while this page is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mDroidNet = DroidNet.getInstance();
        // Registers for connectivity changes; onInternetConnectivityChanged closes the page when
        // the connection drops, and onDestroy unregisters.
        mDroidNet.addInternetConnectivityListener(this);
        FirebaseAnalyticsLog.getInstance(LivetvDetailActivity.this).screenView("Live Detail");

        mainRelativeLayout = findViewById(R.id.main_rl);
        playerControlView = findViewById(R.id.playerControlView);
        imageViewAudio = findViewById(R.id.imageViewAudio);
        ivPlayAudio = findViewById(R.id.ivPlayAudio);
        ivPauseAudio = findViewById(R.id.ivPauseAudio);
        ivCloseAudio = findViewById(R.id.ivCloseAudio);
        ivPreviousAudio = findViewById(R.id.ivPreviousAudio);
        ivNextAudio = findViewById(R.id.ivNextAudio);
        ivPreviousAudio = findViewById(R.id.ivPreviousAudio);
        ivNextAudio = findViewById(R.id.ivNextAudio);
        tvAudioTitle = findViewById(R.id.tvAudioTitle);
        tvAudioDesc = findViewById(R.id.tvAudioDesc);
        progressBarAudioProgress = findViewById(R.id.progressBarAudioProgress);
        ivPlayAudio.setOnClickListener(this);
        ivPauseAudio.setOnClickListener(this);
        ivPreviousAudio.setOnClickListener(this);
        ivNextAudio.setOnClickListener(this);
        ivCloseAudio.setOnClickListener(this);
        // Builds 21 day strings for requests and 21 matching labels, indexed together by
        // dateIndex.
        datesForAPI = AppUtils.getDate(21);
        datesFORUI = AppUtils.getDateForUI(21);
        // Must run before the toolbar is used below, because toolbar and toolBarLayout are only
        // assigned inside initializeUIViews.
        initializeUIViews();
        final AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        // Shows the channel title only when the app bar is fully collapsed. For example, with a
        // total scroll range of 400, an offset of -400 counts as collapsed and any other offset
        // clears the title and restores the back icon.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                scrollRange = appBarLayout.getTotalScrollRange();
                if (assetDetailPageModel != null) {
                    if (Math.abs(verticalOffset) == scrollRange) {
                        toolBarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.color_text_enable));
                        // Falls back to the channel name when the asset name is null or only
                        // whitespace; setAssetData applies the same rule to the title text view.
                        if (assetDetailPageModel.name != null && assetDetailPageModel.name.trim().length() > 0) {
                            toolBarLayout.setTitle(assetDetailPageModel.name);
                        } else {
                            toolBarLayout.setTitle(assetDetailPageModel.channel_name);
                        }

                        toolbar.setNavigationIcon(null);
                    } else {
                        toolBarLayout.setTitle("");
                        toolbar.setNavigationIcon(R.drawable.back1);
                    }

                }

            }
        });

        toolbar.setNavigationOnClickListener(v -> finish());

        // getExtras() must be non-null here, so this activity has to be started with extras, as
        // assetDetailsPage and startTimer do.
        type = getIntent().getExtras().getString("TYPE");
        code = getIntent().getExtras().getString("CODE");
        charge_code = getIntent().getExtras().getString("CHARGE_CODE");
        isBroadcast = getIntent().getExtras().getBoolean("BROADCAST");

        Log.e(TAG, "onCreate: "+isBroadcast );

        if (type != null && type != code) {

            // Offline at creation closes the page at once with a toast. Otherwise the flag is set
            // before the request so onResume skips its own fetch.
            if (AppUtils.isInternetOn(LivetvDetailActivity.this)) {
                isCallDetailsData = true;
                mProgressBar.setVisibility(View.VISIBLE);
                getAssetDetailPageData();
            } else {
                AppUtils.showToast(this, getString(R.string.no_internet_connection));
                finish();
            }
            // The mini player bar only becomes clickable in this branch, where the activity went
            // on to load the channel.
            playerControlView.setOnClickListener(this);
        }
    }

    private void initializeUIViews() {
        // Looks up the views and points each button's click listener at this activity's onClick,
        // which switches on the view id.
        toolBarLayout = findViewById(R.id.toolbar_layout);
        toolBarLayout.setCollapsedTitleGravity(Gravity.CENTER_HORIZONTAL);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        imgChannel = findViewById(R.id.iv_asset_img);
        mChannel_title_tv = findViewById(R.id.tv_channel_title);
        mDes_tv = findViewById(R.id.tv_channel_description);
        mLanguage_tv = findViewById(R.id.tv_lang);
        mLL_Play_Paid = findViewById(R.id.ll_play_paid);
        mLL_Play_Free = findViewById(R.id.ll_play_free);
        ll_continue_watch=findViewById(R.id.ll_continue_watch);
        findViewById(R.id.ll_continue_watch).setOnClickListener(this);

        mProgressBar = findViewById(R.id.progressBar);
        mImgDownload = findViewById(R.id.iv_asset_download);
        mDonwload_tv = findViewById(R.id.tv_donwload);
        watch_list = findViewById(R.id.watch_list);
        findViewById(R.id.ll_play_free).setOnClickListener(this);
        findViewById(R.id.ll_play_paid).setOnClickListener(this);
        share_down_list = findViewById(R.id.share_down_list);
        ll_watch_list = findViewById(R.id.ll_watch_list);
        ll_share = findViewById(R.id.ll_share);
        ll_download = findViewById(R.id.ll_download);
        ll_watch_from_start = findViewById(R.id.ll_watch_from_start);
        findViewById(R.id.ll_watch_list).setOnClickListener(this);
        findViewById(R.id.ll_share).setOnClickListener(this);
        findViewById(R.id.ll_download).setOnClickListener(this);
        findViewById(R.id.ll_watch_from_start).setOnClickListener(this);
        mNestedScrollView = findViewById(R.id.detail_page_info);
        seekprogressBar = findViewById(R.id.seekprogressBar);
        play_text = findViewById(R.id.play_text);
        remaining_text = findViewById(R.id.remaining_text);
        chanel_list = findViewById(R.id.chanel_list);
        channel_ll = findViewById(R.id.channel_ll);

        left_arrow = findViewById(R.id.left_arrow);
        right_arrow = findViewById(R.id.right_arrow);
        week_days = findViewById(R.id.week_days);

        left_arrow.setOnClickListener(this);
        right_arrow.setOnClickListener(this);
        week_days.setOnClickListener(this);
        this.channel_ll.setOnClickListener(this);
        this.chanel_list.setOnClickListener(this);


        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        // The guide list scrolls horizontally. The recommendation carousel is a DiscreteScrollView
        // and registers this activity for item-change and scroll-state callbacks, so the centred
        // card can show or hide its channel name.
        linearLayoutManagerEPG = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerViewSimilar = findViewById(R.id.recycler_similar);
        recyclerViewSimilar.setHasFixedSize(true);
        recyclerViewSimilar.addOnItemChangedListener(this);
        recyclerViewSimilar.addScrollStateChangeListener(this);

        recycler_epg = findViewById(R.id.recycler_epg);
        recycler_epg.setHasFixedSize(true);
        recycler_epg.setLayoutManager(linearLayoutManagerEPG);


    }

    /**
     * Receives moviesAssetModel.result from the tag 1 reply. Each stage runs in its own try block,
     * so a failure in analytics or in starting the follow-up requests does not stop the page from
     * filling in.
     */
    private void setAssetData(AssetDetailPageModel assetDetailPageMod) {

        try {
            FirebaseAnalyticsLog.getInstance(LivetvDetailActivity.this).contentViewed(assetDetailPageMod.name, assetDetailPageMod.type, assetDetailPageMod.code);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Starts the guide request (reply tag 4) for the day at dateIndex and the
            // recommendations request (reply tag 3) for this asset's code. These run before the
            // null check below.
            getEPG(assetDetailPageMod);
            getRecommendedData(assetDetailPageMod.code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (assetDetailPageMod == null) {
            return;
        }
        try {
            // Stored before anything else so the app bar listener, share and the watch list
            // requests can read it afterwards.
            assetDetailPageModel = assetDetailPageMod;
            // With the global cloudfront flag equal to "1", ImageUtils builds a 480×270 image URL
            // from the bucket and the cloudfront path; otherwise the plain thumbnail URL is used.
            if (MainActivity.filterType.is_cloudfront_enabled.equals("1")) {
                ImageUtils imageUtils = new ImageUtils();
                image = imageUtils.getImageUrl(MainActivity.filterType.bucket, assetDetailPageModel.thumbnail_cloudfront_url, 480, 270);
            } else {
                image = assetDetailPageModel.thumbnail;
            }
            if (image != null && image.trim().length() > 0) {
                // fit() sizes the image to the ImageView. A load error swaps back to the
                // placeholder, and a null or blank URL skips Picasso entirely.
                Picasso.get().load(image).fit().placeholder(R.drawable.assets_placeholder).into(imgChannel, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        imgChannel.setImageResource(R.drawable.assets_placeholder);
                    }
                });

            } else {
                imgChannel.setImageResource(R.drawable.assets_placeholder);
            }

            try {
                // Reads the watch list state from the full reply rather than from the argument.
                // The icon shows the remove form when the asset is already in the list.
                isAssetAddedToWatchList =moviesAssetModel.result.is_watchlist_added;
                if (isAssetAddedToWatchList) {
                    watch_list.setImageResource(R.drawable.ic_watchlist_remove);

                } else {
                    watch_list.setImageResource(R.drawable.ic_watchlist);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            mNestedScrollView.setVisibility(View.VISIBLE);
            // The tag 1 handler already requires a non-null code, so this return only matters for
            // other callers. It leaves the scroll view visible but the title and buttons unset.
            if (assetDetailPageModel.code == null) return;
            asset_id = assetDetailPageModel.asset_mongo_id;
            asset_type = assetDetailPageModel.type;
            playingType = "Video";
            // From here on charge_code is the asset code, which the play and packs buttons send.
            charge_code = assetDetailPageModel.code;
            if (assetDetailPageModel.name != null && assetDetailPageModel.name.trim().length() > 0) {
                mChannel_title_tv.setText(assetDetailPageModel.name);
            } else {
                mChannel_title_tv.setText(assetDetailPageModel.channel_name);
            }

            try {
                // Joins language and genre with " | ". For example, languages "Hindi" and genre
                // "News" give "Hindi | News", genre alone gives "News", and neither hides the row.
                String languges_Text = "";
                if (assetDetailPageModel.languages != null && assetDetailPageModel.languages.length() > 0) {
                    languges_Text = assetDetailPageModel.languages;
                    if (assetDetailPageModel.genre_text != null && assetDetailPageModel.genre_text.length() > 0) {
                        languges_Text = languges_Text + " | " + assetDetailPageModel.genre_text;
                    }

                } else {
                    if (assetDetailPageModel.genre_text != null && assetDetailPageModel.genre_text.length() > 0) {
                        languges_Text = assetDetailPageModel.genre_text;
                    }

                }

                Log.e(TAG, "setAssetData: "+languges_Text );
                if (!languges_Text.isEmpty()) {
                    mLanguage_tv.setVisibility(View.VISIBLE);
                    mLanguage_tv.setText(languges_Text);
                } else {
                    mLanguage_tv.setVisibility(View.GONE);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            showDescription(mDes_tv, assetDetailPageModel.synopsis);
            play_text = findViewById(R.id.play_text);

            // Chooses the play button. Non-free content with is_pack_active 1 gets the free play
            // button; non-free content without an active pack gets the paid button that opens
            // packs; free content always gets the free play button. A null content_availability
            // throws here and the outer catch leaves the buttons as they were.
            if (!assetDetailPageModel.content_availability.equalsIgnoreCase("free")) {
                if (assetDetailPageModel.is_pack_active == 1) {

                    mLL_Play_Paid.setVisibility(View.GONE);
                    mLL_Play_Free.setVisibility(View.VISIBLE);
                    ll_continue_watch.setVisibility(View.GONE);


                } else {
                    mLL_Play_Free.setVisibility(View.GONE);
                    ll_continue_watch.setVisibility(View.GONE);
                    mLL_Play_Paid.setVisibility(View.VISIBLE);

                }
            } else {
                mLL_Play_Paid.setVisibility(View.GONE);
                mLL_Play_Free.setVisibility(View.VISIBLE);
                ll_continue_watch.setVisibility(View.GONE);

            }
            // Download and watch-from-start are always hidden on this page, and the action row's
            // weight sum is fixed at 4 for the remaining buttons.
            share_down_list.setWeightSum((float) 4);
            ll_download.setVisibility(View.GONE);
            ll_watch_from_start.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * GET request for the channel detail with tag 1. Type is always "livetv" and the code and
     * charge code come from the intent; the reply is handled in the tag 1 branch of onResponse.
     */
    private void getAssetDetailPageData() {
        String url = ApiConstants.API_ADDRESS.ASSET_DETAIL_PAGE.path;
        HashMap<String, String> body = new HashMap<>();

        body.put("header_tab_filter", "");
        body.put("genre", "");
        body.put("language", "");
        body.put("plateform", AppConstants.platform);
        body.put("catlogue", AppConstants.catlogue);
        body.put("type", "livetv");
        body.put("code", code);
        body.put("charge_code", charge_code);

        HashMap<String, String> headers = new HashMap<>();
        // Every request in this class sends this fixed header plus the session id stored in shared
        // preferences as the authorization value.
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization", AppSharedPrefrence.getString(LivetvDetailActivity.this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));

        ApiCall.getInstance().makeGetRequest(this, url, body, headers, this, "LiveTv", 1);
    }

    public void openPlayerActivity(String contentCode, String resumeTime) {
        // Pauses the mini audio player before leaving, so its audio does not play over the video.
        pausePlayer();
        // A null or empty resume time becomes "0", meaning playback starts at the beginning.
        String startTime = resumeTime == null || resumeTime.isEmpty() ? "0" : resumeTime;
        // moviesAssetModel must already be loaded, because the plan extra is read from it.
        startActivity(new Intent(this, PlaybackActivityWithAds.class)
                .setData(null)
                .putExtra("ContentIdExtra", "0")
                .putExtra("ContentTypeExtra", "")
                .putExtra("ContentProviderExtra", "")
                .putExtra("play_resume", "PLAY")
                .putExtra("contentCode", contentCode)
                .putExtra("contentNameExtra", "")
                .putExtra("0", startTime)
                .putExtra("nextPreviousItems", nextPreviousItemsModelArrayList)
                .putExtra("plan", moviesAssetModel.plan));
    }

    /**
     * Opens a plain-text share chooser with the asset's share_url. Request code 100 makes
     * onActivityResult re-enable the share button, which onClick disabled.
     */
    public void shareVideo() {
        FirebaseAnalyticsLog.getInstance(LivetvDetailActivity.this).shareEvent("Share", assetDetailPageModel.code, assetDetailPageModel.name);
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Hi i am watching " + assetDetailPageModel.name);
            if (assetDetailPageModel.name != null) {
                String shareName = assetDetailPageModel.name;
            } else {
                String shareType = assetDetailPageModel.type;
            }
            shareIntent.putExtra(Intent.EXTRA_TEXT, assetDetailPageModel.share_url);
            startActivityForResult(Intent.createChooser(shareIntent, "Choose to share"), 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The whole reply is first parsed as a JSONObject, so a body that is not JSON skips every
     * branch and goes straight to the outer catch, which hides the progress bar. Tags 4 and 5 are
     * checked outside the else-if chain, and the progress bar is hidden after every tag.
     */
    @Override
    public void onResponse(String response, int apiRequestTag) throws IOException {
        Log.e(TAG, "onResponse: " + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (apiRequestTag == 1) {
                // Clears the in-flight flag whatever the result, so the next onResume fetches the
                // detail again.
                isCallDetailsData = false;
                try {
                    ObjectMapper objectMapper = new ObjectMapper();
                    moviesAssetModel = objectMapper.readValue(response, MoviesAssetDetailModel.class);
                    // Only error_code 200 updates the page; any other code leaves it empty, and
                    // only the progress bar is hidden at the end.
                    if (moviesAssetModel.error_code == 200) {
                        mProgressBar.setVisibility(View.GONE);
                        // A reply without a result or without a code is treated as "not found":
                        // the user sees a toast and the page closes.
                        if (moviesAssetModel.result != null && moviesAssetModel.result.code != null) {
                            setAssetData(moviesAssetModel.result);
                        } else {
                            AppUtils.showToast(LivetvDetailActivity.this, "No data found from server");
                            finish();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (apiRequestTag == 2) {
                if (jsonObject.getInt("error_code") == 200) {
                    mProgressBar.setVisibility(View.GONE);
                    objectMapper = new ObjectMapper();
                    assetResponseModel = objectMapper.readValue(response, AssetResponseModel.class);
                    if (assetResponseModel.assetData != null) {
                        Intent intent = new Intent(this, PlayerActivity.class);
                        intent.putExtra("ResponseModel", assetResponseModel);
                        intent.putExtra("isAssetAddedToWatchList", isAssetAddedToWatchList);
                        intent.putExtra("nextPreviousItems", nextPreviousItemsModelArrayList);
                        if (resumeProgressTime > 0) {
                            intent.putExtra("resumeProgressTime", resumeProgressTime * 1000);
                        }
                        this.startActivity(intent);

                    }

                }
            } else if (apiRequestTag == 333) {
                ObjectMapper objectMapper = new ObjectMapper();
                OfflineVideoUrlModel offlineVideoUrlModel = null;
                try {
                    offlineVideoUrlModel = objectMapper.readValue(response, OfflineVideoUrlModel.class);
                    String url_mp3 = offlineVideoUrlModel.result.download_url;
                    Log.d("Download Url ", url_mp3);
                    if (!AppUtils.isInternetOn(LivetvDetailActivity.this)) {
                        Toast.makeText(LivetvDetailActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (apiRequestTag == 3) {
                objectMapper = new ObjectMapper();
                try {
                    MoviesContentModel moviesContentModel = objectMapper.readValue(response, MoviesContentModel.class);
                    if (moviesContentModel.getError_code() == 200) {

                        // move the current channel to the third slot so it shows centred
                        if (moviesContentModel.result.size() > 3) {
                            for (int i = 0; i < moviesContentModel.result.size(); i++) {
                                if (code.equalsIgnoreCase(moviesContentModel.result.get(i).code)) {
                                    MoviesModel s1 = moviesContentModel.result.get(i);
                                    MoviesModel s2 = moviesContentModel.result.get(2);
                                    moviesContentModel.result.set(2, s1);
                                    moviesContentModel.result.set(i, s2);
                                    break;
                                }
                            }
                        }

                        // The adapter receives the current channel code along with the list, and
                        // the list is also kept in mMoviesContentModel.
                        liveRecommendAdapter = new LiveDetailRecommendRecyclerViewAdapter(LivetvDetailActivity.this, moviesContentModel.result, code);
                        mMoviesContentModel = moviesContentModel;
                        recyclerViewSimilar.setSlideOnFling(true);
                        recyclerViewSimilar.setAdapter(liveRecommendAdapter);
                        recyclerViewSimilar.setItemTransitionTimeMillis(DiscreteScrollViewOptions.getTransitionTime());
                        // Cards shrink to 80% of their size away from the centre and grow to 99%
                        // at the centre as they slide.
                        recyclerViewSimilar.setItemTransformer(new ScaleTransformer.Builder().setMinScale(0.8f).setMaxScale(0.99f).build());
                        if (moviesContentModel.result.size() > 3) {
                            recyclerViewSimilar.scrollToPosition(2);
                        }

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (apiRequestTag == 104) {
                AppUtils.hideKeyBoard(LivetvDetailActivity.this);
                try {

                    JSONObject jsonObject1 = new JSONObject(response);
                    // error_code is compared here as the string "200"; code "209" only shows the
                    // server message and leaves the watch list state unchanged. The remove branch
                    // below follows the same rule.
                    if (jsonObject1.getString("error_code").equals("200")) {
                        isAssetAddedToWatchList = true;
                        watch_list.setImageResource(R.drawable.ic_watchlist_remove);
                        Toast.makeText(LivetvDetailActivity.this, jsonObject1.getString("error_string"), Toast.LENGTH_SHORT).show();
                    }
                    if (jsonObject1.getString("error_code").equals("209")) {
                        Toast.makeText(LivetvDetailActivity.this, jsonObject1.getString("error_string"), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (apiRequestTag == 105) {
                AppUtils.hideKeyBoard(LivetvDetailActivity.this);
                try {

                    JSONObject jsonObject1 = new JSONObject(response);
                    if (jsonObject1.getString("error_code").equals("200")) {
                        watch_list.setImageResource(R.drawable.ic_watchlist);
                        isAssetAddedToWatchList = false;
                        Toast.makeText(LivetvDetailActivity.this, jsonObject1.getString("error_string"), Toast.LENGTH_SHORT).show();
                    }
                    if (jsonObject1.getString("error_code").equals("209")) {
                        Toast.makeText(LivetvDetailActivity.this, jsonObject1.getString("error_string"), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (apiRequestTag == 101) {
                try {
                    if (new JSONObject(response).getString("error_code").equals("200")) {
                        playListArrayListModel = new ObjectMapper().readValue(response, PlayListArrayListModel.class);
                        // Uses the first playlist returned. The current flag decides the action,
                        // so each click toggles membership; an empty result list throws and is
                        // caught silently.
                        if (isAssetAddedToWatchList) {
                            removeVideoToPlayList(playListArrayListModel.getResult().get(0).getPlaylistid());
                        } else {
                            saveVideoToPlayList(playListArrayListModel.getResult().get(0).getPlaylistid());

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (apiRequestTag == 110) {
                // Tags 110 and 111 are replies to getTrackAudio. Each replaces the shared
                // MainActivity.audioPlayer with a new one when the reply has a non-empty audio
                // URL; 110 passes the album data as context and 111 passes null.
                if (response != null) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(response);
                        if (jsonObject1.getInt("error_code") == 200) {
                            PlayItem playItem = new Gson().fromJson(response, PlayItem.class);
                            if (playItem.getCloud_front().getAudio_url() != null && !playItem.getCloud_front().getAudio_url().isEmpty()) {
                                MainActivity.audioPlayer = new AudioPlayer(this);
                                boolean isAutoPlay = false;
                                boolean isRandom = false;
                                MainActivity.audioPlayer.createPlayer(this, playItem, PlayerData.albumData.result, this, isAutoPlay, null, isRandom, null, 0, false);
                                showPlayer();
                            } else {
                                AppUtils.showToast(this, getString(R.string.no_audio));
                            }
                        } else {
                            AppUtils.showToast(this, jsonObject1.getString("error_string"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else if (apiRequestTag == 111) {
                if (response != null) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(response);
                        if (jsonObject1.getInt("error_code") == 200) {
                            PlayItem playItem = new Gson().fromJson(response, PlayItem.class);
                            if (playItem.getCloud_front().getAudio_url() != null && !playItem.getCloud_front().getAudio_url().isEmpty()) {
                                MainActivity.audioPlayer = new AudioPlayer(this);
                                boolean isAutoPlay = false;
                                boolean isRandom = false;
                                MainActivity.audioPlayer.createPlayer(this, playItem, null, this, isAutoPlay, null, isRandom, null, 0, false);
                                showPlayer();
                            } else {
                                AppUtils.showToast(this, getString(R.string.no_audio));
                            }
                        } else {
                            AppUtils.showToast(this, jsonObject1.getString("error_string"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            if (apiRequestTag == 4) {
                try {
                    responseModel = new WeeklyScheduleResponseModel();
                    responseModel = new ObjectMapper().readValue(response, WeeklyScheduleResponseModel.class);
                    if (responseModel.error_code == 200) {
                        // "0" for available_next means there is no later day, so the right arrow
                        // is disabled. Otherwise it becomes clickable again, which it had stopped
                        // being in onClick while the request was pending.
                        if (responseModel.available_next.equalsIgnoreCase("0")) {
                            right_arrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right_disable));
                            right_arrow.setClickable(false);
                        } else {
                            right_arrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right_enable));
                            right_arrow.setClickable(true);
                        }
                        // A new adapter is built for each day instead of updating the old one.
                        epgAdapter = new EPGAdapter(this, responseModel.result);
                        recycler_epg.setAdapter(epgAdapter);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }


            }
            if (apiRequestTag == 5) {
                Toast.makeText(this, getResources().getString(R.string.tv_reminder_added), Toast.LENGTH_LONG).show();
                // Marks the reminded show with "1" and redraws, using the position stored by
                // addReminderInAndroidCalendar or hitAddReminderWebService.
                responseModel.result.get(remimded_position).isReminded = "1";
                epgAdapter.notifyDataSetChanged();


            }
            hideProgerssBar();
        } catch (Exception e) {
            e.printStackTrace();
            hideProgerssBar();
        }

    }

    @Override
    public void onError(String error, int apiRequestTag) {
        hideProgerssBar();
        isCallDetailsData = false;
    }

    private void showPlayer() {
        // Adds 170 px of bottom padding so the mini bar does not cover the content; closePlayer
        // sets it back to 0.
        mainRelativeLayout.setPadding(0, 0, 0, 170);
        playerControlView.setVisibility(View.VISIBLE);
        // Offline items load their cover from the app-private "imageDir" folder as "<code>.jpg".
        // They have no description and no previous or next buttons.
        if (MainActivity.offlinePlayItem != null) {
            ContextWrapper cw = new ContextWrapper(LivetvDetailActivity.this);
            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
            File mypath = new File(directory, MainActivity.offlinePlayItem.code + ".jpg");
            Uri fileuri = Uri.fromFile(mypath);
            Picasso.get().load(fileuri).into(imageViewAudio);
            tvAudioTitle.setText(MainActivity.offlinePlayItem.title);
            tvAudioDesc.setVisibility(View.GONE);
            ivPreviousAudio.setVisibility(View.GONE);
            ivNextAudio.setVisibility(View.GONE);
        } else {
            audioDetail = MainActivity.audioPlayer.getAudioInfo();
            String imageUrl;
            String desc;
            // The image and description come from the album list at currentTrackPosition, else
            // from the similar list at similarTrackPosition, else from the player's own asset
            // info.
            if (PlayerData.audioListData != null) {
                imageUrl = PlayerData.audioListData.getResult().getAssets().get(PlayerData.currentTrackPosition).getImageSquareCloudFrontUrl();
                desc = PlayerData.audioListData.getResult().getAssets().get(PlayerData.currentTrackPosition).getHighlightedLabel();
            } else if (PlayerData.similarTrackList != null) {
                imageUrl = PlayerData.similarTrackList.getResult().get(PlayerData.similarTrackPosition).getImageSquareCloudFrontURL();
                desc = PlayerData.similarTrackList.getResult().get(PlayerData.similarTrackPosition).getHighlightedLabel();
            } else {
                imageUrl = audioDetail.thumbnail_cloudfront_url;
                desc = audioDetail.highlighted_label;
            }
            // With cloudfront enabled the chosen path becomes a 480×480 URL; otherwise
            // audioDetail.thumbnail is used in place of the path chosen above.
            if (MainActivity.filterType.is_cloudfront_enabled.equals("1")) {
                ImageUtils imageUtils = new ImageUtils();
                imageUrl = imageUtils.getImageUrl(MainActivity.filterType.bucket, imageUrl, 480, 480);
            } else {
                imageUrl = audioDetail.thumbnail;
            }
            if (imageUrl == null) {
                imageViewAudio.setImageResource(R.drawable.audio_icon);
            } else {
                Picasso.get().load(imageUrl).placeholder(R.drawable.audio_icon).into(imageViewAudio);
            }
            tvAudioTitle.setText(audioDetail.name);
            tvAudioTitle.setSelected(true);
            if (desc != null && !desc.isEmpty()) {
                tvAudioDesc.setVisibility(View.VISIBLE);
                tvAudioDesc.setText(desc);
            } else {
                tvAudioDesc.setVisibility(View.GONE);
            }
            // The next and previous episode buttons appear only for a podcast whose neighbouring
            // episode exists and has a code.
            if (MainActivity.podcastPlayItem != null) {
                if (MainActivity.podcastPlayItem.getNext_episode() != null && MainActivity.podcastPlayItem.getNext_episode().getCode() != null) {
                    ivNextAudio.setVisibility(View.VISIBLE);
                } else {
                    ivNextAudio.setVisibility(View.GONE);
                }
                if (MainActivity.podcastPlayItem.getPrev_episode() != null && MainActivity.podcastPlayItem.getPrev_episode().getCode() != null) {
                    ivPreviousAudio.setVisibility(View.VISIBLE);
                } else {
                    ivPreviousAudio.setVisibility(View.GONE);
                }
            } else {
                ivNextAudio.setVisibility(View.GONE);
                ivPreviousAudio.setVisibility(View.GONE);
            }

            if (MainActivity.podcastPlayItem != null) {
                if (MainActivity.podcastPlayItem.getNext_episode() != null && MainActivity.podcastPlayItem.getNext_episode().getCode() != null) {
                    ivNextAudio.setVisibility(View.VISIBLE);
                } else {
                    ivNextAudio.setVisibility(View.GONE);
                }
                if (MainActivity.podcastPlayItem.getPrev_episode() != null && MainActivity.podcastPlayItem.getPrev_episode().getCode() != null) {
                    ivPreviousAudio.setVisibility(View.VISIBLE);
                } else {
                    ivPreviousAudio.setVisibility(View.GONE);
                }
            } else {
                ivNextAudio.setVisibility(View.GONE);
                ivPreviousAudio.setVisibility(View.GONE);
            }
        }
        // Matches the play and pause icons to the shared player's current state.
        if (MainActivity.audioPlayer.isAudioPlaying()) {
            ivPlayAudio.setVisibility(View.GONE);
            ivPauseAudio.setVisibility(View.VISIBLE);
        } else {
            ivPauseAudio.setVisibility(View.GONE);
            ivPlayAudio.setVisibility(View.VISIBLE);
        }

        // Starts a poll that copies duration and position into the progress bar every 2000 ms.
        // Both values are cast to int, and each pass reschedules itself only while the shared
        // player and audioHandler are non-null.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                audioHandler = new Handler();
                audioRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (MainActivity.audioPlayer != null && audioHandler != null) {
                            progressBarAudioProgress.setMax((int) MainActivity.audioPlayer.getPlayerDuration());
                            progressBarAudioProgress.setProgress((int) MainActivity.audioPlayer.getPlayerProgress());
                            audioHandler.postDelayed(this, 2000);
                        }
                    }
                };
                audioHandler.postDelayed(audioRunnable, 2000);
            }
        });
    }

    @Override
    public void audioStart(boolean isStart) {
        if (isStart) {
            ivPlayAudio.setVisibility(View.GONE);
            ivPauseAudio.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateAudioTime(long totalAudio, boolean isPlaying) {
    }

    @Override
    public void isAudioPlaying(boolean isPlay) {
        if (isPlay) {
            ivPauseAudio.setVisibility(View.VISIBLE);
            ivPlayAudio.setVisibility(View.GONE);
        } else {
            ivPlayAudio.setVisibility(View.VISIBLE);
            ivPauseAudio.setVisibility(View.GONE);
        }
    }

    /**
     * Makes sure a shared player exists and sends its callbacks here. The episode info reply
     * arrives in podcastInfoResponse.
     */
    private void playPodcast(String code) {
        if (MainActivity.audioPlayer == null) {
            MainActivity.audioPlayer = new AudioPlayer(LivetvDetailActivity.this);
        }
        if (MainActivity.audioPlayer != null) {
            MainActivity.audioPlayer.updateListener(this);
        }
        MainActivity.audioPlayer.getPodcastInfo(code);
    }

    @Override
    public void podcastInfoResponse(String response, boolean isSuccess) {
        if (isSuccess) {
            try {
                JSONObject responseObject = new JSONObject(response);
                String errorCode = responseObject.getString("error_code");
                String errorString = responseObject.getString("error_string");
                if (errorCode.equalsIgnoreCase("200")) {
                    MainActivity.podcastPlayItem = new Gson().fromJson(response, PlayItem.class);
                    if (MainActivity.podcastPlayItem.getCloud_front().getAudio_url() != null && !MainActivity.podcastPlayItem.getCloud_front().getAudio_url().isEmpty()) {
                        closePlayer();
                        if (MainActivity.audioPlayer == null) {
                            MainActivity.audioPlayer = new AudioPlayer(this);
                        }
                        AssetDetailPageModel assetDetailPageModel = new AssetDetailPageModel();
                        assetDetailPageModel.code = MainActivity.podcastPlayItem.getAssetData().getCode();
                        assetDetailPageModel.name = MainActivity.podcastPlayItem.getAssetData().getName();
                        assetDetailPageModel.type = MainActivity.podcastPlayItem.getAssetData().getType();
                        assetDetailPageModel.singer_names = "";
                        assetDetailPageModel.highlighted_label = MainActivity.podcastPlayItem.getAssetData().getHighlighted_label();
                        assetDetailPageModel.thumbnail_cloudfront_url = MainActivity.podcastPlayItem.getAssetData().getImage_square_cloudfront_url();
                        assetDetailPageModel.thumbnail = MainActivity.podcastPlayItem.getAssetData().getImage();
                        MainActivity.audioPlayer.createPlayer(this, MainActivity.podcastPlayItem, assetDetailPageModel, this, false, null, false, null, 0, false);
                        showPlayer();
                    } else {
                        AppUtils.showToast(this, getResources().getString(R.string.no_audio));
                        closePlayer();
                    }
                } else {
                    AppUtils.showToast(this, errorString);
                    closePlayer();
                }
            } catch (Exception e) {
                closePlayer();
                e.printStackTrace();
            }
        } else {
            closePlayer();
            removeNotification();
        }
    }

    @Override
    public void previousAudio() {
        previousEpisode();
    }

    /**
     * A similarTrackPosition other than -1 selects the similar list; otherwise the album list is
     * used. Checks run in order: repeat mode 2 replays the current track, shuffle picks a random
     * index, otherwise step back by one. For example, position 3 becomes 2. At index 0, repeat
     * mode 1 replays index 0 and any other mode closes the player.
     */
    private void previousEpisode() {
        if (PlayerData.similarTrackPosition != -1) {
            if (PlayerData.trackRepeat == 2) {
                prepareSimilarTrack();
            } else if (PlayerData.trackShuffle) {
                int position = PlayerData.getShufflePosition(PlayerData.similarTrackList.getResult().size());
                // A paid track without an active pack opens packs and leaves the position
                // unchanged, so the current track stays selected.
                if (isTrackPaid(true, position)) {
                    goToSubscription();
                } else {
                    PlayerData.similarTrackPosition = position;
                    prepareSimilarTrack();
                }
            } else if (PlayerData.similarTrackPosition > 0) {
                int position = PlayerData.similarTrackPosition - 1;
                if (isTrackPaid(true, position)) {
                    goToSubscription();
                } else {
                    PlayerData.similarTrackPosition = position;
                    prepareSimilarTrack();
                }
            } else if (PlayerData.similarTrackPosition == 0 && PlayerData.trackRepeat == 1) {
                if (isTrackPaid(true, 0)) {
                    goToSubscription();
                } else {
                    PlayerData.similarTrackPosition = 0;
                    prepareSimilarTrack();
                }
            } else {
                PlayerData.similarTrackPosition = 0;
                closePlayer();
                removeNotification();
            }
        } else {
            if (PlayerData.trackRepeat == 2) {
                prepareAudioTrack();
            } else if (PlayerData.trackShuffle) {
                int position = PlayerData.getShufflePosition(PlayerData.audioListData.getResult().getAssets().size());
                if (isTrackPaid(false, position)) {
                    goToSubscription();
                } else {
                    PlayerData.currentTrackPosition = position;
                    prepareAudioTrack();
                }
            } else if (PlayerData.currentTrackPosition > 0) {
                int position = PlayerData.currentTrackPosition - 1;
                if (isTrackPaid(false, position)) {
                    goToSubscription();
                } else {
                    PlayerData.currentTrackPosition = position;
                    prepareAudioTrack();
                }
            } else if (PlayerData.currentTrackPosition == 0 && PlayerData.trackRepeat == 1) {
                if (isTrackPaid(false, 0)) {
                    goToSubscription();
                } else {
                    PlayerData.currentTrackPosition = 0;
                    prepareAudioTrack();
                }
            } else {
                PlayerData.currentTrackPosition = 0;
                closePlayer();
                removeNotification();
            }
        }
    }

    @Override
    public void nextAudio() {
        // Skipping forward reuses the same path as a track finishing.
        audioFinish(true);
    }

    @Override
    public void audioFinish(boolean isFinish) {
        if (PlayerData.audioListData != null) {
            if (PlayerData.trackRepeat == 2) {
                prepareAudioTrack();
            } else if (PlayerData.trackShuffle) {
                int position = PlayerData.getShufflePosition(PlayerData.audioListData.getResult().getAssets().size());
                if (isTrackPaid(false, position)) {
                    goToSubscription();
                } else {
                    PlayerData.currentTrackPosition = position;
                    prepareAudioTrack();
                }
            } else if (PlayerData.currentTrackPosition < PlayerData.audioListData.getResult().getAssets().size() - 1) {
                int position = PlayerData.currentTrackPosition + 1;
                if (isTrackPaid(false, position)) {
                    goToSubscription();
                } else {
                    PlayerData.currentTrackPosition = position;
                    prepareAudioTrack();
                }
            } else if (PlayerData.currentTrackPosition == PlayerData.audioListData.getResult().getAssets().size() - 1 && PlayerData.trackRepeat == 1) {
                if (isTrackPaid(false, 0)) {
                    goToSubscription();
                } else {
                    PlayerData.currentTrackPosition = 0;
                    prepareAudioTrack();
                }
            } else {
                PlayerData.currentTrackPosition = 0;
                closePlayer();
                removeNotification();
            }
        } else if (PlayerData.similarTrackList != null) {
            if (PlayerData.trackRepeat == 2) {
                prepareSimilarTrack();
            } else if (PlayerData.trackShuffle) {
                int position = PlayerData.getShufflePosition(PlayerData.similarTrackList.getResult().size());
                if (isTrackPaid(true, position)) {
                    goToSubscription();
                } else {
                    PlayerData.similarTrackPosition = position;
                    prepareSimilarTrack();
                }
            } else if (PlayerData.similarTrackPosition < PlayerData.similarTrackList.getResult().size() - 1) {
                int position = PlayerData.similarTrackPosition + 1;
                if (isTrackPaid(true, position)) {
                    goToSubscription();
                } else {
                    PlayerData.similarTrackPosition = position;
                    prepareSimilarTrack();
                }
            } else if (PlayerData.similarTrackPosition == PlayerData.similarTrackList.getResult().size() - 1 && PlayerData.trackRepeat == 1) {
                if (isTrackPaid(true, 0)) {
                    goToSubscription();
                } else {
                    PlayerData.similarTrackPosition = 0;
                    prepareSimilarTrack();
                }
            } else {
                PlayerData.similarTrackPosition = 0;
                closePlayer();
                removeNotification();
            }
        } else {
            closePlayer();
            removeNotification();
        }
    }

    /**
     * Prefers the charge code that isTrackPaid just stored for the blocked track, then falls back
     * to this channel's code. CLEAR_TOP with SINGLE_TOP reuses a packs screen that is already in
     * the task.
     */
    private void goToSubscription() {
        Intent intent = new Intent(LivetvDetailActivity.this, PacksActivity.class);
        if (MainActivity.currentChargeCode != null) {
            intent.putExtra("charge_code", MainActivity.currentChargeCode);
        } else {
            intent.putExtra("charge_code", code);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Closes the current player first, then requests the selected track; the reply (tag 110, or
     * 111 for the similar list) creates the new player.
     */
    private void prepareAudioTrack() {
        closePlayer();
        getTrackAudio(PlayerData.audioListData.getResult().getAssets().get(PlayerData.currentTrackPosition).getCode(), false);
    }

    private void prepareSimilarTrack() {
        closePlayer();
        getTrackAudio(PlayerData.similarTrackList.getResult().get(PlayerData.similarTrackPosition).getCode(), true);
    }

    private void getTrackAudio(String code, Boolean isSimTrack) {
        // When offline it only shows a toast, so the player closed by the caller stays closed.
        if (!AppUtils.isInternetOn(this)) {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            return;
        }
        String url = ApiConstants.API_ADDRESS.URL_V4.path;
        HashMap<String, String> body = new HashMap<>();
        body.put("charge_code", code);
        body.put("catlogue", AppConstants.catlogue);
        body.put("platform", AppConstants.platform);
        body.put("nmode", "WIFI");
        body.put("isPurchased", "0");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        int requestTag;
        if (isSimTrack) {
            requestTag = 111;
        } else {
            requestTag = 110;
        }
        ApiCall.getInstance().makeGetRequest(this, url, body, headers, this, "trackInfo", requestTag);
    }

    /**
     * Always records the track's code in MainActivity.currentChargeCode before deciding;
     * goToSubscription reads it next. Returns true only for "PAID" with pack flag "0". "FREE", an
     * active pack, other values and missing or empty lists all return false, and the comparisons
     * are case-sensitive.
     */
    private boolean isTrackPaid(Boolean isSimTrack, int position) {
        if (isSimTrack) {
            if (PlayerData.similarTrackList == null) return false;
            if (PlayerData.similarTrackList.getResult().isEmpty()) return false;
            MainActivity.currentChargeCode = PlayerData.similarTrackList.getResult().get(position).getCode();
            if (PlayerData.similarTrackList.getResult().get(position).getContentAvailability().equals("PAID") && PlayerData.similarTrackList.getResult().get(position).isPackActive().equals("1")) {
                return false;
            } else if (PlayerData.similarTrackList.getResult().get(position).getContentAvailability().equals("PAID") && PlayerData.similarTrackList.getResult().get(position).isPackActive().equals("0")) {
                return true;
            } else if (PlayerData.similarTrackList.getResult().get(position).getContentAvailability().equals("FREE")) {
                return false;
            }
        } else {
            if (PlayerData.audioListData == null) return false;
            if (PlayerData.audioListData.getResult().getAssets() == null) return false;
            if (PlayerData.audioListData.getResult().getAssets().isEmpty()) return false;
            MainActivity.currentChargeCode = PlayerData.audioListData.getResult().getAssets().get(position).getCode();
            if (PlayerData.audioListData.getResult().getAssets().get(position).getContentAvailability().equals("PAID") && PlayerData.audioListData.getResult().getAssets().get(position).isPackActive().equals("1")) {
                return false;
            } else if (PlayerData.audioListData.getResult().getAssets().get(position).getContentAvailability().equals("PAID") && PlayerData.audioListData.getResult().getAssets().get(position).isPackActive().equals("0")) {
                return true;
            } else if (PlayerData.audioListData.getResult().getAssets().get(position).getContentAvailability().equals("FREE")) {
                return false;
            }
        }

        return false;
    }

    @Override
    public void killPlayer() {
        closePlayer();
    }

    @Override
    public void removeNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager.getActiveNotifications().length > 0) {
            notificationManager.cancelAll();
        }
    }

    @SuppressLint({"NonConstantResourceId", "NotifyDataSetChanged"})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.channel_ll:
                startActivity(new Intent(LivetvDetailActivity.this, LivetvAllChannelActivity.class));
                break;

            case R.id.ll_play_free:
                try {
                    if (AppUtils.isInternetOn(LivetvDetailActivity.this)) {
                        // The progress bar shown here is hidden by the next reply or error, such
                        // as the detail refresh that onResume sends on return.
                        mProgressBar.setVisibility(View.VISIBLE);
                        openPlayerActivity(charge_code, "0");
                    } else {
                        AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_play_paid:
                try {
                    if (AppUtils.isInternetOn(LivetvDetailActivity.this)) {
                        Intent intent = new Intent(LivetvDetailActivity.this, PacksActivity.class);
                        intent.putExtra("charge_code", charge_code);
                        startActivity(intent);
                    } else {
                        AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.ll_share:
                try {
                    // Disabled so repeated taps do not open several choosers; onActivityResult
                    // with code 100 enables it again.
                    ll_share.setClickable(false);
                    if (AppUtils.isInternetOn(LivetvDetailActivity.this)) {
                            shareVideo();
                    } else {
                        AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.ll_watch_list:
                try {
                    if (NetworkConnection.getInstance().isConnected(LivetvDetailActivity.this)) {
                        // Starts the two-step toggle: the playlist reply (101) leads to a save
                        // (104) or a remove (105).
                        getPlayList();
                        FirebaseAnalyticsLog.getInstance(LivetvDetailActivity.this).watchListEvent(assetDetailPageModel.code,assetDetailPageModel.name);// used for firebase analytics
                    } else {
                        AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.right_arrow:
                // Blocks further taps until the guide reply decides from available_next whether a
                // later day exists. Example: index 0 becomes 1 and requests datesForAPI.get(1).
                right_arrow.setClickable(false);
                left_arrow.setImageDrawable(getResources().getDrawable(R.drawable.aroow_left_enable));
                dateIndex = dateIndex + 1;
                getEPG(moviesAssetModel.result);
                break;
            case R.id.left_arrow:
                // Steps back only while above 0 and disables the left arrow icon on reaching the
                // first day.
                if (dateIndex > 0) {
                    dateIndex = dateIndex - 1;
                    getEPG(moviesAssetModel.result);
                    if (dateIndex == 0) {
                        left_arrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left_disable));
                    }
                }
                break;
            case R.id.ivPlayAudio:
                ivPlayAudio.setVisibility(View.GONE);
                ivPauseAudio.setVisibility(View.VISIBLE);
                MainActivity.audioPlayer.playAudio();
                break;
            case R.id.ivPauseAudio:
                pausePlayer();
                break;
            case R.id.ivCloseAudio:
                // Closing clears the podcast item and notifications before tearing down the shared
                // player.
                MainActivity.podcastPlayItem = null;
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager.getActiveNotifications().length > 0) {
                    notificationManager.cancelAll();
                }
                closePlayer();
                break;
            case R.id.ivPreviousAudio:
                // These buttons are only shown for a podcast item, so MainActivity.podcastPlayItem
                // is expected to be set when they are tapped.
                if (MainActivity.podcastPlayItem.getPrev_episode() != null) {
                    playPodcast(MainActivity.podcastPlayItem.getPrev_episode().getCode());
                }
                break;
            case R.id.ivNextAudio:
                if (MainActivity.podcastPlayItem.getNext_episode() != null) {
                    playPodcast(MainActivity.podcastPlayItem.getNext_episode().getCode());
                }
                break;
            case R.id.playerControlView:
                // The full player opens only when there is a podcast, album or similar-track
                // context to show.
                if (MainActivity.podcastPlayItem != null || PlayerData.albumData != null || PlayerData.similarTrackList != null) {
                    startActivity(new Intent(LivetvDetailActivity.this, FullPlayerActivity.class));
                }
                break;
        }
    }

    /**
     * Does nothing when no shared player exists; otherwise it switches to the play icon and
     * pauses.
     */
    private void pausePlayer() {
        if (MainActivity.audioPlayer != null) {
            ivPauseAudio.setVisibility(View.GONE);
            ivPlayAudio.setVisibility(View.VISIBLE);
            MainActivity.audioPlayer.pauseAudio();
        }
    }

    /**
     * Resets the shared offline item and sets playback speed back to 1.0. It stops the progress
     * poll, finishes and nulls the shared player so later paths build a new one, then hides the
     * bar and removes its padding.
     */
    private void closePlayer() {
        MainActivity.offlinePlayItem = null;
        MainActivity.podcastPlaybackSpeed = 1.0f;
        if (audioHandler != null) {
            audioHandler.removeCallbacks(audioRunnable);
            audioHandler = null;
        }
        if (MainActivity.audioPlayer != null) {
            MainActivity.audioPlayer.finishAudioPlayer();
        }
        MainActivity.audioPlayer = null;
        if (audioDetail != null) {
            audioDetail = null;
        }
        playerControlView.setVisibility(View.GONE);
        mainRelativeLayout.setPadding(0, 0, 0, 0);
    }

    /**
     * Episodes and TV shows open the generic asset detail screen; any other type reopens this
     * activity with the new extras. The current page finishes so Back skips it, and a null type or
     * code does nothing.
     */
    public void assetDetailsPage(final String type, final String code, final String charge_code) {
        if (type == null || code == null) {
            return;
        }
        try {
            if (AppUtils.isInternetOn(LivetvDetailActivity.this)) {
                try {
                    Intent intent;
                    if (type.equalsIgnoreCase("episode") || type.equalsIgnoreCase("tvshow")) {
                        intent = new Intent(LivetvDetailActivity.this, AssetDetailActivity.class);
                    } else {
                        intent = new Intent(LivetvDetailActivity.this, LivetvDetailActivity.class);
                    }

                    intent.putExtra("TYPE", type);
                    intent.putExtra("CODE", code);
                    intent.putExtra("CHARGE_CODE", charge_code);
                    startActivity(intent);
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (AppUtils.isInternetOn(LivetvDetailActivity.this)) {
            if (!isCallDetailsData) {
                getAssetDetailPageData();
            }

        } else {
            AppUtils.showToast(this, getString(R.string.no_internet_connection));
            finish();
        }
        if (MainActivity.audioPlayer != null) {
            MainActivity.audioPlayer.updateListener(this);
            showPlayer();
        } else {
            playerControlView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the progress poll while the page is hidden; showPlayer from onResume starts a new
        // one.
        if (audioHandler != null) {
            audioHandler.removeCallbacks(audioRunnable);
            audioHandler = null;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the connectivity listener added in onCreate and cancels the reload timer if
        // it was started.
        mDroidNet.removeInternetConnectivityChangeListener(this);
        if (timer != null) {
            stopTimer();
        }
    }

    private void stopTimer() {
        // cancel stops future runs and purge drops the cancelled tasks from the timer's queue.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    /**
     * Free bytes on the data partition are available blocks times block size; for example, 1000
     * blocks of 4096 bytes give 4,096,000. restat refreshes the figures first.
     */
    public long freeMemory() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        statFs.restat(Environment.getDataDirectory().getPath());
        return (statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong());
    }


    /**
     * Both helpers are null-guarded, so they are harmless if called before the views are looked
     * up.
     */
    private void showProgerssBar() {
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.VISIBLE);

    }

    private void hideProgerssBar() {
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.GONE);

    }

    /**
     * GET for the user's playlists with tag 101; the tag 101 branch then calls saveVideoToPlayList
     * or removeVideoToPlayList with the first playlist's id.
     */
    public void getPlayList() {
        if (!AppUtils.isInternetOn(this)) {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            return;
        }
        showProgerssBar();
        String url = ApiConstants.API_ADDRESS.PLAYLIST.path;
        HashMap<String, String> body = new HashMap<>();
        body.put("action", "getplaylist");
        body.put("plateform", "mobile_app");
        body.put("catlogue", AppConstants.catlogue);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization", AppSharedPrefrence.getString(LivetvDetailActivity.this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        ApiCall.getInstance().makeGetRequest(this, url, body, headers, this, "playlist", 101);
        body.clear();
    }

    /**
     * POST with tag 105 to delete this asset from the playlist, using the ids filled in by
     * setAssetData. The type falls back to "livetv" when the detail model is missing or its type
     * is empty; the save request below does the same with tag 104.
     */
    public void removeVideoToPlayList(String playlistId) {
        String url = ApiConstants.API_ADDRESS.PLAYLIST.path;

        HashMap<String, String> body = new HashMap<>();
        body.put("playlistid", playlistId);
        body.put("assetId", asset_id);
        body.put("action", "deleteAssetFromPlaylist");
        body.put("assetType", asset_type);
        body.put("playingtype", playingType);
        body.put("plateform", "mobile_app");

        body.put("catlogue", AppConstants.catlogue);

        String type = null;
        try {
            type = assetDetailPageModel.type;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (type == null || type.equalsIgnoreCase("")) {
            type = "livetv";
        }

        body.put("show_id", "");
        body.put("type", type);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization", AppSharedPrefrence.getString(LivetvDetailActivity.this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        ApiCall.getInstance().makePostRequest(this, url, body, headers, this, "playlist", 105);
    }

    public void saveVideoToPlayList(String playlistId) {
        String url = ApiConstants.API_ADDRESS.PLAYLIST.path;
        HashMap<String, String> body = new HashMap<>();
        body.put("playlistid", playlistId);
        body.put("assetId", asset_id);
        body.put("action", "saveAssetInPlaylist");
        body.put("assetType", asset_type);
        body.put("playingtype", playingType);
        body.put("plateform", "mobile_app");

        body.put("catlogue", AppConstants.catlogue);

        String type = null;
        try {
            type = assetDetailPageModel.type;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (type == null || type.equalsIgnoreCase("")) {
            type = "livetv";
        }

        body.put("show_id", "");
        body.put("type", type);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization", AppSharedPrefrence.getString(LivetvDetailActivity.this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        ApiCall.getInstance().makePostRequest(this, url, body, headers, this, "playlist", 104);
    }

    /**
     * Rebuilds the list from scratch, one entry per content item. A null or empty result leaves it
     * empty. Episode and season fields are blank, start and stop are "0", and the seek bar code is
     * the item code.
     */
    private void makeNextAndPreviousItemArrayForMovie(MoviesContentModel moviesAssetModel) {
        nextPreviousItemsModelArrayList.clear();
        if (moviesAssetModel.getResult() == null || moviesAssetModel.getResult().size() <= 0) {
            return;
        }
        for (int i = 0; i < moviesAssetModel.getResult().size(); i++) {
            MoviesModel moviesModel = moviesAssetModel.getResult().get(i);
            NextPreviousItemsModel nextPreviousItemsModel = new NextPreviousItemsModel();
            nextPreviousItemsModel.setAsset_mongo_id(moviesModel.content_id);
            nextPreviousItemsModel.setType(moviesModel.type);
            nextPreviousItemsModel.setCode(moviesModel.code);
            nextPreviousItemsModel.setEpisode_no("");
            nextPreviousItemsModel.setSeason_no("");
            nextPreviousItemsModel.setSeason_id("");
            nextPreviousItemsModel.setShow_id("");
            nextPreviousItemsModel.setDuration(moviesModel.getDuration());
            nextPreviousItemsModel.setStop("0");
            nextPreviousItemsModel.setStart("0");
            nextPreviousItemsModel.setSeek_bar_code(moviesModel.code);
            nextPreviousItemsModel.setContent_availability(moviesModel.content_availability);
            nextPreviousItemsModel.setLanguages("");
            nextPreviousItemsModel.setGenre_text("");
            nextPreviousItemsModel.setSynopsis(moviesModel.synopsis);
            nextPreviousItemsModel.setName(moviesModel.name);
            nextPreviousItemsModel.setImage(moviesModel.image);
            nextPreviousItemsModelArrayList.add(nextPreviousItemsModel);
        }

    }


    /**
     * GET for similar channels with tag 3; the reply fills and centres the carousel.
     */
    private void getRecommendedData(String code) {
        String url = ApiConstants.API_ADDRESS.RECOMMEND.path;

        HashMap<String, String> body = new HashMap<>();

        body.put("code", code);
        body.put("search_text", "");
        body.put("platform", AppConstants.platform);
        // For broadcasts, the broadcast id from the loaded detail reply is sent as well.
        if(isBroadcast && moviesAssetModel.result.recently_watched != null){
            body.put("broadcast_id",moviesAssetModel.result.recently_watched.getBroadcast_id());
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization", AppSharedPrefrence.getString(LivetvDetailActivity.this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));


        ApiCall.getInstance().makeGetRequest(this, url, body, headers, this, "LiveTv", 3);
    }

    /**
     * Sets the day label and sends the matching API date for that single day ("no_of_days" 1),
     * with tag 4. The argument must have its channel_code, epg_id and code filled from the detail
     * reply.
     */
    private void getEPG(AssetDetailPageModel mMoviesContentModel) {
        week_days.setText(datesFORUI.get(dateIndex));
        String url = ApiConstants.API_ADDRESS.LIVE_TV_EPG.path;

        HashMap<String, String> body = new HashMap<>();

        body.put("channel_code", mMoviesContentModel.channel_code);
        body.put("from_date", datesForAPI.get(dateIndex));
        body.put("no_of_days", "1");
        body.put("epg_id", mMoviesContentModel.epg_id);
        body.put("plateform", "mobile_app");
        body.put("catlogue", AppConstants.catlogue);
        body.put("code", mMoviesContentModel.code);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization", AppSharedPrefrence.getString(LivetvDetailActivity.this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));

        ApiCall.getInstance().makeGetRequest(this, url, body, headers, this, "Channel", 4);
    }

    public void addReminderInAndroidCalendar(ShowModel showModel, int position) {
        remimded_position = position;
        tempModle = showModel;
        // Records the next event id before the editor opens; getNewEventId returns -11 and asks
        // for the permission when it is missing.
        lastEventID = getNewEventId(getContentResolver());
        // -11 means the calendar permission is still being requested
        if (lastEventID != -11) {
            try {
                Calendar currentCal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd yyyy", Locale.US);
                Calendar cal = Calendar.getInstance();
                // progdate is split on "-" into year, month and day. The month is 1-based in the
                // data, so 1 is subtracted for Calendar.
                cal.set(Integer.parseInt(tempModle.progdate.split("-")[0]), Integer.parseInt(tempModle.progdate.split("-")[1]) - 1,
                        Integer.parseInt(tempModle.progdate.split("-")[2]));
                Date date = new Date(cal.getTimeInMillis());
                String startTimeIs = sdf.format(date);

                // month first: new Date(String) reads "a/b/yyyy" as month/day (day first made the
                // last day of a month later than the next day's shows)
                SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                // Round-trips the show's day through the long text form to get "MM/dd/yyyy", then
                // keeps only the date part before the space and appends the start time. For
                // example, a start of "20:30" gives "<MM/dd/yyyy> 20:30".
                String refinedString = sdf1.format(new Date(startTimeIs));
                refinedString = refinedString.substring(0, refinedString.indexOf(" "));
                String endTimeIs = showModel.getEndTime();
                startTimeIs = refinedString + " " + showModel.getStartTime();
                // The current time is also formatted to whole minutes and parsed back, so both
                // sides of the comparison have the same precision. Only shows starting strictly
                // later open the editor; others get a toast.
                String refinedCurrentTime = sdf1.format(new Date(System.currentTimeMillis()));
                currentCal.setTime(new Date(refinedCurrentTime));
                long currentTimeIs = currentCal.getTimeInMillis();
                currentCal.setTime(new Date(startTimeIs));
                long startTimeIsMillis = currentCal.getTimeInMillis();
                if (startTimeIsMillis > currentTimeIs) {

                    Intent calIntent = new Intent(Intent.ACTION_EDIT);
                    calIntent.setType("vnd.android.cursor.item/event");
                    calIntent.putExtra("title", "TV: " + tempModle.title);
                    Calendar beginTime = Calendar.getInstance();
                    // Start and end times are "HH:mm" split on ":". For example, "20:30" gives
                    // hour 20 and minute 30 on the show's date.
                    beginTime.set(Integer.parseInt(tempModle.progdate.split("-")[0]), Integer.parseInt(tempModle.progdate.split("-")[1]) - 1, Integer.parseInt(tempModle.progdate.split("-")[2]), Integer.parseInt(showModel.getStartTime().split(":")[0]), Integer.parseInt(showModel.getStartTime().split(":")[1]));
                    Calendar endTime = Calendar.getInstance();
                    endTime.set(Integer.parseInt(tempModle.progdate.split("-")[0]), Integer.parseInt(tempModle.progdate.split("-")[1]) - 1, Integer.parseInt(tempModle.progdate.split("-")[2]), Integer.parseInt(showModel.getEndTime().split(":")[0]), Integer.parseInt(showModel.getEndTime().split(":")[1]));
                    calIntent.putExtra("beginTime", beginTime.getTimeInMillis());
                    calIntent.putExtra("allDay", 0);
                    calIntent.putExtra("eventStatus", 1);
                    calIntent.putExtra("visibility", 0);
                    calIntent.putExtra("transparency", 0);
                    calIntent.putExtra("hasAlarm", 1);

                    // Result code 1111 makes onActivityResult check whether an event was actually
                    // saved.
                    startActivityForResult(calIntent, 1111);
                } else {
                    Toast.makeText(LivetvDetailActivity.this, R.string.tv_alarm, Toast.LENGTH_LONG).show();

                }
            } catch (Exception e) {
                String eroor;
                eroor = e.getMessage();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        hideProgerssBar();
        if (requestCode == 215) {
            if (PermissionChecker.checkSelfPermission(this, "android.permission.READ_CALENDAR") == PermissionChecker.PERMISSION_GRANTED) {
                if (tempModle != null) {
                    addReminderInAndroidCalendar(tempModle, remimded_position);
                }
            }
        } else if (requestCode == 100) {
            ll_share.setClickable(true);
        } else if (requestCode == 1111) {
            // If the next event id changed, the user saved an event in the editor, so the reminder
            // is posted to the server. For example, with a stored id of 42 and a new maximum of
            // 42, the new id is 43, which differs, so the reminder is sent.
            long newEventID = getNewEventId(getContentResolver());
            if (lastEventID != newEventID) {
                hitAddReminderWebService(tempModle.epgid, tempModle.progdate, tempModle.progtime, remimded_position);
            }
        }
    }

    /**
     * Returns the largest calendar event _id plus one. Without READ_CALENDAR it requests the
     * permission with code 215 and returns -11.
     */
    public long getNewEventId(ContentResolver cr) {
        if (PermissionChecker.checkSelfPermission(this, "android.permission.READ_CALENDAR") == PermissionChecker.PERMISSION_GRANTED) {
            Cursor cursor = cr.query(CalendarContract.Events.CONTENT_URI, new String[]{"MAX(_id) as max_id"}, null, null, "_id");
            cursor.moveToFirst();
            return cursor.getLong(cursor.getColumnIndex("max_id")) + 1L;
        }
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_CALENDAR"}, 215);
        return -11;
    }

    /**
     * POST with tag 5 for the show's guide id, date and time. The position is stored so the reply
     * can mark the right entry.
     */
    public void hitAddReminderWebService(String epgId, String epgDate, String epgTime, int position) {
        remimded_position = position;

        String url = ApiConstants.API_ADDRESS.REMINDER.path;

        HashMap<String, String> body = new HashMap<>();

        body.put("epg_id", epgId);
        body.put("date", epgDate);
        body.put("time", epgTime);


        HashMap<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));

        ApiCall.getInstance().makePostRequest(this, url, body, headers, this, "Channel", 5);
    }

    /**
     * Schedules a task that runs after 1 ms and then every 10000 ms. The task runs on the timer
     * thread and posts to the main-thread handler, which relaunches this activity with the same
     * extras and finishes the current one.
     */
    private void startTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                mTimerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(LivetvDetailActivity.this, LivetvDetailActivity.class);
                        intent.putExtra("TYPE", type);
                        intent.putExtra("CODE", code);
                        intent.putExtra("CHARGE_CODE", charge_code);
                        startActivity(intent);
                        stopTimer();
                        finish();
                        long millis = System.currentTimeMillis();
                        try {
                            // end_timestamp is in seconds, so the current time is converted before
                            // comparing. For example, 5,000,000 ms becomes 5000 s.
                            if (responseModel.result.size() > 0 && responseModel.result.get(0).end_timestamp <= TimeUnit.MILLISECONDS.toSeconds(millis)) {
                                stopTimer();
                                responseModel.result.clear();
                                moviesAssetModel.result = null;
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        timer.schedule(timerTask, 1, 10000);

    }

    @Override
    public void onCurrentItemChanged(@Nullable LiveDetailRecommendRecyclerViewAdapter.MyViewHolder viewHolder,
                                     int adapterPosition) {
        if (viewHolder != null) {
            viewHolder.showChannelName(adapterPosition);
        }
    }


    @Override
    public void onScrollStart(@NonNull LiveDetailRecommendRecyclerViewAdapter.MyViewHolder currentItemHolder, int adapterPosition) {
        currentItemHolder.hideChannelName();
    }

    @Override
    public void onScroll(float scrollPosition,
                         int currentPosition,
                         int newPosition,
                         @Nullable LiveDetailRecommendRecyclerViewAdapter.MyViewHolder currentHolder,
                         @Nullable LiveDetailRecommendRecyclerViewAdapter.MyViewHolder newCurrent) {
    }

    @Override
    public void onScrollEnd(@NonNull LiveDetailRecommendRecyclerViewAdapter.MyViewHolder currentItemHolder, int adapterPosition) {
    }

    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
        if (!isConnected)
            finish();
    }

    private void showDescription(TextView tvReadMoreNew, String desc) {
        // Descriptions longer than 150 characters are collapsed, with "View more" and " View less"
        // labels in the same colour and an expand animation.
        ReadMoreOption readMoreOption = new ReadMoreOption.Builder(this)
                .textLength(150, ReadMoreOption.TYPE_CHARACTER)
                .moreLabel("View more")
                .lessLabel(" View less")
                .moreLabelColor(getResources().getColor(R.color.episode_view_more))
                .lessLabelColor(getResources().getColor(R.color.episode_view_more))
                .labelUnderLine(false)
                .expandAnimation(true)
                .build();
        readMoreOption.addReadMoreTo(tvReadMoreNew, desc);
    }


}
