/*
 * Shows the detail page for a live event. onCreate reads the TYPE, CODE and CHARGE_CODE extras and
 * requests the asset details. The reply (request code 1) goes to setAssetData, which fills the
 * header, the tabs and the inline preview, and picks the play, buy or reminder control from the
 * event's start and end times. Reminders are written to and read from the device calendar, marked
 * with a location string, and calendar permission is asked for when needed. The page also hosts a
 * mini audio player built on static state in MainActivity and PlayerData, and the flags
 * isCallDetailsData, isResumePreview and isPlayPreview decide when details are fetched again and
 * when the preview restarts.
 */
package com.lorrilix.prideplex.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.devs.readmoreoption.ReadMoreOption;
import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.exo.PlaybackActivityTrailer;
import com.lorrilix.prideplex.exo.PlaybackActivityWithAds;
import com.lorrilix.prideplex.firebase.FirebaseAnalyticsLog;
import com.lorrilix.prideplex.fragments.FragmentPlaylistBottomDialog;
import com.lorrilix.prideplex.fragments.InfoFragment;
import com.lorrilix.prideplex.fragments.RecommendFragment;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.interfaces.AudioListener;
import com.lorrilix.prideplex.interfaces.OnPLayPreview;
import com.lorrilix.prideplex.kotlin.activity.FullPlayerActivity;
import com.lorrilix.prideplex.kotlin.model.AudioAsset;
import com.lorrilix.prideplex.kotlin.model.SimilarResult;
import com.lorrilix.prideplex.kotlin.utils.PlayerData;
import com.lorrilix.prideplex.livetv.ItemClickListners;
import com.lorrilix.prideplex.livetv.LivetvDetailActivity;
import com.lorrilix.prideplex.models.AssetDetailPageModel;
import com.lorrilix.prideplex.models.AssetResponseModel;
import com.lorrilix.prideplex.models.MoviesAssetDetailModel;
import com.lorrilix.prideplex.models.MoviesContentModel;
import com.lorrilix.prideplex.models.MoviesModel;
import com.lorrilix.prideplex.models.NextPreviousItemsModel;
import com.lorrilix.prideplex.models.PlayItem;
import com.lorrilix.prideplex.models.PlayListArrayListModel;
import com.lorrilix.prideplex.models.PurchasedItem;
import com.lorrilix.prideplex.payment.razorpay_sdk.PacksActivity;
import com.lorrilix.prideplex.player.PlayerClassWithIMASdkForPreview;
import com.lorrilix.prideplex.trailer_previews.TrailersPreviewsFragment;
import com.lorrilix.prideplex.utils.ApiCall;
import com.lorrilix.prideplex.utils.ApiConstants;
import com.lorrilix.prideplex.utils.AppConstants;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;
import com.lorrilix.prideplex.utils.AppUtils;
import com.lorrilix.prideplex.utils.AudioPlayer;
import com.lorrilix.prideplex.utils.CustomViewPager;
import com.lorrilix.prideplex.utils.HomePagerSlidingTabStrip;
import com.lorrilix.prideplex.utils.ImageUtils;
import com.lorrilix.prideplex.utils.Utils;
import com.droidnet.DroidListener;
import com.droidnet.DroidNet;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as the callback target for every request it starts (onResponse and onError, keyed by
 * request code), for connectivity changes, for preview player events (onPlay, onItemClick) and for
 * the shared audio player, so the same instance is passed as the listener to each of them.
 */
public class LiveEventDetailActivity extends AppCompatActivity implements ApiResponseListener, DroidListener, ItemClickListners, OnPLayPreview, View.OnClickListener, AudioListener {

    /**
     * Request code passed to requestPermissions for the calendar permissions;
     * onRequestPermissionsResult acts only when this code comes back.
     */
    private static final int REQUEST_CALENDER = 101;
    private ImageView imgChannel;
    private TextView mChannel_title_tv, mDes_tv, mSimilar_tv, mMoreInfo_tv, mGenre_tv, mLanguage_tv, content_rating;
    private static final int MAX_LINES_COLLAPSED = 3;
    private View back;

    LinearLayout ll_share, ll_trailer;
    private ProgressBar mBar_Percentage;
    private ProgressBar mProgressBar;
    /**
     * Set by the play, buy and trailer actions before leaving the page. When details reload after
     * the return, setAssetData restarts the preview only if this flag is set, and then clears it.
     */
    private boolean isPlayPreview = false;
    private NestedScrollView mNestedScrollView;
    private View no_internet_screen;
    private FrameLayout playerFrameContainer;
    PlayerView playerView;
    private PlayerClassWithIMASdkForPreview playerClassForTrailer;
    View mSimilarLine, v_trailer, mMoreInfoLine;
    private ProgressBar seekprogressBar;
    private TextView trailer_tv;
    private ProgressDialog progressDialog;
    private View playerControlView;
    private LinearLayout llReminder;
    private TextView tvReminder;
    private ImageView ivPreviousAudio, ivNextAudio, ivPlayAudio, ivPauseAudio, ivCloseAudio;
    private View parental_controm_message_ll;
    private View no_data_found;
    private ArrayList<PurchasedItem> purchasedArrayList;
    private String image;
    private String title;
    private String type;
    private String lang;
    private String packs;
    private String des;
    private String code;
    private String TAG = LiveEventDetailActivity.class.getSimpleName();
    private boolean isCollapsed = true;
    private HomePagerSlidingTabStrip tabs;
    private Fragment mSimilarfragment, mMoreInfofragment, trailerFragment;
    private LinearLayout mLinearLayout_tab_bar;
    private LinearLayout mLinearLayoutSimilar;
    private LinearLayout mLinearLayout_more_info;
    View ll_trailers;
    private ImageView imageViewAudio;
    private TextView tvAudioTitle, tvAudioDesc, tv_trailers;
    private ProgressBar progressBarAudioProgress;
    private Handler audioHandler;
    private Runnable audioRunnable;
    private AssetDetailPageModel audioDetail;
    private ImageView ivReminderIcon;
    private ProgressBar seekprogressBar_paid;
    private LinearLayout mLL_Play_Paid, mLL_Play_Free;
    private RelativeLayout mainRelativeLayout;
    private TextView play_text, play_text_paid, remaining_text, remaining_text_paid;
    /**
     * Filled by setAssetData from the loaded model; playingType is only ever set to "Video" there.
     */
    public String asset_id = "";
    public String asset_type = "";
    public String playingType = "";
    private CustomViewPager viewPager;
    /**
     * Starts as the CHARGE_CODE extra and is sent with the detail request. setAssetData then
     * replaces it with the model's code, which the play, buy, trailer and share actions use.
     */
    private String charge_code;
    Toolbar toolbar;
    private TextView tv_time;
    public int bitratePosition = 0;
    private Dialog bitrateDialog;
    private LinearLayout ll_tab_bar;

    private final boolean INITIAL_IS_COLLAPSED = true;

    private DroidNet mDroidNet;
    private long resumeProgressTime = 0;
    private AssetDetailPageModel assetDetailPageModel;

    private MoviesAssetDetailModel moviesAssetModel;
    private AssetResponseModel assetResponseModel;
    private CollapsingToolbarLayout toolBarLayout;

    /**
     * Rebuilt from the recommendation reply (request code 3) and passed to the playback screen as
     * nextPreviousItems; it stays empty until that reply arrives.
     */
    ArrayList<NextPreviousItemsModel> nextPreviousItemsModelArrayList = new ArrayList<>();
    private ObjectMapper objectMapper;
    private PlayListArrayListModel playListArrayListModel;
    /**
     * True while the first detail request is in flight, so that onResume, which runs right after
     * onCreate, does not send a second one. onResponse for code 1 and onError clear it, so later
     * resumes fetch again.
     */
    boolean isCallDetailsData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_event_detail);
        // The full-screen and keep-screen-on flags apply to the window for the life of this
        // activity, including while the preview video plays.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mainRelativeLayout = findViewById(R.id.main_rl);
        playerControlView = findViewById(R.id.player);
        imageViewAudio = findViewById(R.id.iv);
        ivPlayAudio = findViewById(R.id.iv_play);
        ivPauseAudio = findViewById(R.id.iv_pause);
        ivCloseAudio = findViewById(R.id.iv_close);
        ivPreviousAudio = findViewById(R.id.iv_previous);
        ivNextAudio = findViewById(R.id.iv_next);
        tvAudioTitle = findViewById(R.id.tv_title);
        tvAudioDesc = findViewById(R.id.tv_desc);
        progressBarAudioProgress = findViewById(R.id.progressBarAudioProgress);
        ivPlayAudio.setOnClickListener(this);
        ivPauseAudio.setOnClickListener(this);
        ivPreviousAudio.setOnClickListener(this);
        ivNextAudio.setOnClickListener(this);
        ivCloseAudio.setOnClickListener(this);
        playerFrameContainer = findViewById(R.id.playerFrameContainer);
        playerView = findViewById(R.id.exoPlayerView);
        FirebaseAnalyticsLog.getInstance(LiveEventDetailActivity.this).screenView("Event Detail");
        // Must run before the app bar listener and the toolbar navigation setup below, because
        // those use the toolbar and toolBarLayout assigned here.
        initializeUIViews();

        // Registers for connectivity changes; onInternetConnectivityChanged closes the page when
        // the connection is lost, and onDestroy removes this listener.
        mDroidNet = DroidNet.getInstance();
        mDroidNet.addInternetConnectivityListener(this);

        final AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        // Switches the toolbar between a collapsed and an expanded state according to the scroll
        // offset; nothing changes until assetDetailPageModel has been loaded.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            int scrollRange = -1;
            boolean isShow = false;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                scrollRange = appBarLayout.getTotalScrollRange();
                if (assetDetailPageModel != null) {
                    // Fully collapsed means the absolute offset equals the total scroll range, for
                    // example an offset of -480 with a range of 480; any smaller offset counts as
                    // expanded.
                    if (Math.abs(verticalOffset) == scrollRange) {
                        toolBarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.color_text_enable));
                        // A null, blank or whitespace-only name falls back to channel_name for the
                        // collapsed title.
                        if (assetDetailPageModel.name != null && assetDetailPageModel.name.trim().length() > 0) {
                            toolBarLayout.setTitle(assetDetailPageModel.name);
                        } else {
                            toolBarLayout.setTitle(assetDetailPageModel.channel_name);
                        }
                        // The navigation icon is removed while collapsed and set back to the back
                        // arrow once the bar expands again.
                        toolbar.setNavigationIcon(null);
                    } else {
                        toolBarLayout.setTitle("");
                        toolbar.setNavigationIcon(R.drawable.back1);
                    }
                }
            }
        });
        // back is looked up in initializeUIViews, so the listener is attached only when the layout
        // provides that view.
        if (null != back)
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        toolbar.setNavigationOnClickListener(view -> LiveEventDetailActivity.this.finish());

        // getExtras() is used directly, so this screen must be started with an extras bundle;
        // assetDetailsPage shows the three keys a caller sets.
        type = getIntent().getExtras().getString("TYPE");
        code = getIntent().getExtras().getString("CODE");
        charge_code = getIntent().getExtras().getString("CHARGE_CODE");
        // Without a connection the page shows a toast and closes at once. Otherwise the spinner
        // stays visible until onResponse or onError hides it.
        if (AppUtils.isInternetOn(this)) {
            // Set before the request so the onResume call that follows onCreate skips its own
            // fetch.
            isCallDetailsData = true;
            mProgressBar.setVisibility(View.VISIBLE);
            getAssetDetailPageData();
        } else {
            AppUtils.showToast(this, getString(R.string.no_internet_connection));
            finish();
        }

        createProgressDialog();

        // Tapping the mini player bar opens the full player when an item is queued; see the player
        // case in onClick.
        playerControlView.setOnClickListener(this);
    }

    /**
     * Looks up the header, tab, play, reminder and share views and wires their click handlers to
     * this activity. Only lookups and listeners happen here; no data is bound.
     */
    private void initializeUIViews() {
        toolBarLayout = findViewById(R.id.toolbar_layout);
        toolBarLayout.setCollapsedTitleGravity(Gravity.CENTER_HORIZONTAL);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        imgChannel = findViewById(R.id.iv_asset_img);
        mChannel_title_tv = findViewById(R.id.tv_channel_title);
        tv_time = findViewById(R.id.tv_time);
        mDes_tv = findViewById(R.id.tv_channel_description);
        play_text = findViewById(R.id.play_text);
        mGenre_tv = findViewById(R.id.tv_genre);
        mLanguage_tv = findViewById(R.id.tv_lang);
        content_rating = findViewById(R.id.content_rating);
        mLL_Play_Paid = findViewById(R.id.ll_play_paid);
        mLL_Play_Free = findViewById(R.id.ll_play_free);
        mProgressBar = findViewById(R.id.progressBar);
        mBar_Percentage = findViewById(R.id.circularProgressbar);

        // Both play buttons and share go to onClick; setAssetData decides later which play button
        // is visible.
        findViewById(R.id.ll_play_free).setOnClickListener(this);
        findViewById(R.id.ll_play_paid).setOnClickListener(this);
        ll_share = findViewById(R.id.ll_share);
        trailer_tv = findViewById(R.id.trailer_tv);
        findViewById(R.id.ll_share).setOnClickListener(this);
        mNestedScrollView = findViewById(R.id.nested_scroll_view);
        no_internet_screen = findViewById(R.id.no_internet_screen);

        mSimilar_tv = findViewById(R.id.tv_similar);
        mMoreInfo_tv = findViewById(R.id.tv_more_info);
        tv_trailers = findViewById(R.id.tv_trailers);



        mLinearLayout_tab_bar = findViewById(R.id.ll_tab_bar);
        mLinearLayoutSimilar = findViewById(R.id.ll_similar);

        mLinearLayout_more_info = findViewById(R.id.ll_more_info);
        mLinearLayoutSimilar.setOnClickListener(this);
        mLinearLayout_more_info.setOnClickListener(this);
        mSimilarLine = findViewById(R.id.v_similar_uline);
        v_trailer = findViewById(R.id.v_trailer);

        seekprogressBar = findViewById(R.id.seekprogressBar);
        mMoreInfoLine = findViewById(R.id.v_more_info_uline);

        ll_trailer = findViewById(R.id.ll_trailer);

        ll_trailers = findViewById(R.id.ll_trailers);
        ll_trailer.setOnClickListener(this);

        ll_trailers.setOnClickListener(this);
        llReminder = findViewById(R.id.llReminder);
        llReminder.setOnClickListener(this);
        ivReminderIcon = findViewById(R.id.ivReminderIcon);
        tvReminder = findViewById(R.id.tvReminder);

        play_text = findViewById(R.id.play_text);
        remaining_text = findViewById(R.id.remaining_text);
        parental_controm_message_ll = findViewById(R.id.parental_controm_message_ll);
        no_data_found = findViewById(R.id.no_data_found);
        back = findViewById(R.id.back);
        ll_tab_bar = findViewById(R.id.ll_tab_bar);
    }


    /**
     * Binds a loaded event to the page: the header image and text, the language line, the
     * synopsis, the rating, the tab fragments, and the play, buy or reminder control chosen by the
     * event window, followed by the preview. A null model is ignored. Most of the work sits in one
     * try block, so an exception part way through stops the rest of the binding but still lets the
     * preview step run.
     */
    private void setAssetData(AssetDetailPageModel assetDetailModel) {
        if (assetDetailModel == null) {
            return;
        }
        try {
            // An analytics failure is caught on its own so it cannot stop the page from being
            // bound.
            FirebaseAnalyticsLog.getInstance(LiveEventDetailActivity.this).contentViewed(assetDetailModel.name, assetDetailModel.type, assetDetailModel.code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Stored first so the app bar listener and the click handlers see the current model.
            assetDetailPageModel = assetDetailModel;

            // When the shared filter has cloudfront enabled, a 480x270 image URL is built from the
            // bucket and the cloudfront path; otherwise the plain thumbnail field is used.
            if (MainActivity.filterType.is_cloudfront_enabled.equals("1")) {
                ImageUtils imageUtils = new ImageUtils();
                image = imageUtils.getImageUrl(MainActivity.filterType.bucket, assetDetailPageModel.thumbnail_cloudfront_url, 480, 270);
            } else {
                image = assetDetailPageModel.thumbnail;
            }

            // A null or blank URL skips Picasso and shows the placeholder; a failed load also
            // falls back to the placeholder.
            if (null != image && image.trim().length() > 0) {
                Picasso.get()
                        .load(image)
                        .fit()
                        .placeholder(R.drawable.assets_placeholder)
                        .into(imgChannel, new Callback() {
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
            mChannel_title_tv.setText(assetDetailPageModel.name);

            // The scheduled time is shown as received, without formatting; a null or empty value
            // hides the label.
            if (assetDetailModel.scheduled_time != null && !assetDetailModel.scheduled_time.isEmpty()) {
                tv_time.setVisibility(View.VISIBLE);
                tv_time.setText(assetDetailModel.scheduled_time);
            } else {
                tv_time.setVisibility(View.GONE);
            }

            // Builds the language line. With languages "Hindi" and genre_text "Drama" it becomes
            // "Hindi | Drama"; with no genre it is the languages value alone.
            String srting_combination = null;
            if (assetDetailPageModel.languages != null) {
                srting_combination = assetDetailPageModel.languages;
            }
            if (assetDetailPageModel.genre_text != null
                    && assetDetailPageModel.genre_text.length() > 0) {
                if (srting_combination != null) {
                    srting_combination += " | " + assetDetailPageModel.genre_text;
                } else {
                    srting_combination = assetDetailPageModel.languages;
                }
            }
            // If no text was built, the label is hidden rather than left empty.
            if (srting_combination != null) {
                mLanguage_tv.setText(srting_combination);
            } else {
                mLanguage_tv.setVisibility(View.GONE);
            }
            mNestedScrollView.setVisibility(View.VISIBLE);
            // The synopsis goes through showDescription, which shortens it and adds a View more
            // toggle.
            showDescription(mDes_tv, assetDetailPageModel.synopsis);

            // Any failure while reading viewer_rating, such as a null rating object, hides the
            // rating label instead of stopping the whole binding.
            try {
                String content_rating_type = assetDetailPageModel.viewer_rating.getRatingName();
                if (null != content_rating_type
                        && content_rating_type.length() > 0) {
                    content_rating.setVisibility(View.VISIBLE);
                    content_rating.setText(content_rating_type);
                } else {
                    content_rating.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                content_rating.setVisibility(View.GONE);
                e.printStackTrace();
            }
            ll_share.setVisibility(View.VISIBLE);

            // The Similar tab gets the broadcast id from recently_watched when that is present,
            // and null otherwise.
            if (assetDetailPageModel.recently_watched != null) {
                mSimilarfragment = new RecommendFragment(assetDetailPageModel.code, assetDetailPageModel.recently_watched.getBroadcast_id());
            } else
                mSimilarfragment = new RecommendFragment(assetDetailPageModel.code, null);

            mMoreInfofragment = new InfoFragment(assetDetailPageModel);

            asset_id = assetDetailPageModel.asset_mongo_id;
            asset_type = assetDetailPageModel.type;
            playingType = "Video";
            // Replaces the charge code that came with the intent by the model's code, so later
            // actions use the server's value.
            charge_code = assetDetailPageModel.code;


            // The tab layout depends on the trailer count. Two or more trailers add a third
            // Trailers tab, shown first, with a weight sum of 3. Exactly one trailer shows only
            // the single trailer button and opens on Similar. With none, both trailer views are
            // hidden. In every case the visible tabs get width 0 and weight 1, so they share the
            // bar evenly.
            if (assetDetailPageModel.newTrailer != null && assetDetailPageModel.newTrailer.size() != 0) {
                if (assetDetailPageModel.newTrailer.size() > 1) {
                    ll_trailer.setVisibility(View.VISIBLE);
                    ll_trailers.setVisibility(View.VISIBLE);

                    trailerFragment = new TrailersPreviewsFragment(assetDetailPageModel.newTrailer);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.weight = 1.0f;
                    ll_tab_bar.setWeightSum(3);
                    mLinearLayoutSimilar.setLayoutParams(layoutParams);
                    mLinearLayout_more_info.setLayoutParams(layoutParams);
                    ll_trailers.setLayoutParams(layoutParams);
                    mSimilarLine.setBackgroundColor(getResources().getColor(R.color.color_background_bg));
                    mMoreInfoLine.setBackgroundColor(getResources().getColor(R.color.color_background_bg));
                    v_trailer.setBackgroundColor(getResources().getColor(R.color.button_color));
                    tv_trailers.setTextColor(getResources().getColor(R.color.color_text_enable));
                    getSupportFragmentManager().beginTransaction().replace(R.id.detail_page_container, trailerFragment).commit();
                } else {
                    ll_trailer.setVisibility(View.VISIBLE);
                    // With one trailer, the button is labelled with that trailer's title.
                    trailer_tv.setText(assetDetailPageModel.newTrailer.get(0).getTrailerTitle());
                    ll_trailers.setVisibility(View.GONE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.weight = 1.0f;
                    ll_tab_bar.setWeightSum(2);
                    mLinearLayoutSimilar.setLayoutParams(layoutParams);
                    mLinearLayout_more_info.setLayoutParams(layoutParams);
                    mSimilar_tv.setTextColor(getResources().getColor(R.color.color_text_enable));
                    mSimilarLine.setBackgroundColor(getResources().getColor(R.color.button_color));
                    mMoreInfoLine.setBackgroundColor(getResources().getColor(R.color.color_background_bg));
                    getSupportFragmentManager().beginTransaction().replace(R.id.detail_page_container, mSimilarfragment).commit();
                }
            } else {
                ll_trailer.setVisibility(View.GONE);
                ll_trailers.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1.0f;
                ll_tab_bar.setWeightSum(2);
                mLinearLayoutSimilar.setLayoutParams(layoutParams);
                mLinearLayout_more_info.setLayoutParams(layoutParams);
                mSimilar_tv.setTextColor(getResources().getColor(R.color.color_text_enable));
                mSimilarLine.setBackgroundColor(getResources().getColor(R.color.button_color));
                mMoreInfoLine.setBackgroundColor(getResources().getColor(R.color.color_background_bg));
                getSupportFragmentManager().beginTransaction().replace(R.id.detail_page_container, mSimilarfragment).commit();
            }


            // Event start and end times are epoch seconds
            if (assetDetailModel.event_start_time.isEmpty() && assetDetailPageModel.event_end_time.isEmpty()) {
                // When both times are empty, the event has no window and every action control is
                // hidden.
                llReminder.setVisibility(View.GONE);
                mLL_Play_Free.setVisibility(View.GONE);
                mLL_Play_Paid.setVisibility(View.GONE);
            } else {
                // Free content, or paid content with is_pack_active equal to 1, can be watched;
                // which control shows then depends only on the current time against the window.
                // Anything else takes the paid branch below.
                if (assetDetailModel.content_availability.equalsIgnoreCase("free") || assetDetailModel.is_pack_active == 1) {
                    mLL_Play_Paid.setVisibility(View.GONE);
                    // Times are parsed as int seconds and scaled to milliseconds with a long
                    // multiply, so a start of 1000 becomes 1,000,000 ms. A value beyond int range
                    // throws, and the outer catch prints it. Strictly after the start and before
                    // the end, the free play button shows and the reminder row hides.
                    if (new Date().after(new Date(Integer.parseInt(assetDetailPageModel.event_start_time) * 1000L)) && new Date().before(new Date(Integer.parseInt(assetDetailPageModel.event_end_time) * 1000L))) {
                        llReminder.setVisibility(View.GONE);
                        mLL_Play_Free.setVisibility(View.VISIBLE);
                    } else if (new Date().before(new Date(Integer.parseInt(assetDetailPageModel.event_start_time) * 1000L)) && new Date().before(new Date(Integer.parseInt(assetDetailPageModel.event_end_time) * 1000L))) {
                        llReminder.setVisibility(View.VISIBLE);
                        mLL_Play_Free.setVisibility(View.GONE);
                        if (Build.VERSION.SDK_INT >= 23) {
                            // Without WRITE_CALENDAR the calendar is not read and the label is set
                            // to the unset state. With the permission, getDataFromCalendarTable
                            // decides. Below API 23 permissions are granted at install, so the
                            // calendar is read directly.
                            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                                tvReminder.setText("SET REMINDER");
                                ivReminderIcon.setImageResource(R.drawable.ic_notifications_none);
                            } else {
                                getDataFromCalendarTable();
                            }
                        } else {
                            getDataFromCalendarTable();
                        }
                    } else if (new Date().after(new Date(Integer.parseInt(assetDetailPageModel.event_end_time) * 1000L))) {
                        llReminder.setVisibility(View.GONE);
                        mLL_Play_Free.setVisibility(View.GONE);
                    }
                } else {
                    // Paid content without an active pack never shows free play or the reminder.
                    // The buy button stays visible until the end time has passed, including before
                    // the event starts.
                    llReminder.setVisibility(View.GONE);
                    mLL_Play_Free.setVisibility(View.GONE);
                    if (new Date().after(new Date(Integer.parseInt(assetDetailPageModel.event_end_time) * 1000L))) {
                        mLL_Play_Paid.setVisibility(View.GONE);
                    } else {
                        mLL_Play_Paid.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // isResumePreview is false only until the first onPause or onStop, so the first binding
        // starts a preview whenever one exists. Later bindings from onResume restart it only when
        // a play action set isPlayPreview. The CloudFront source takes precedence over the first
        // plain preview URL; with neither, no preview plays.
        if (!isResumePreview) {
            if (assetDetailPageModel.getCloud_front() != null && assetDetailPageModel.getCloud_front().getCloud_url() != null) {
                playCloudFrontPreview(assetDetailPageModel.getCloud_front());
            } else {
                if (assetDetailPageModel.preview != null && assetDetailPageModel.preview.size() > 0) {
                    playPreview(assetDetailPageModel.preview.get(0).getPreviewUrl());
                }
            }
        } else if (isPlayPreview) {
            isPlayPreview = false;
            if (assetDetailPageModel.getCloud_front() != null && assetDetailPageModel.getCloud_front().getCloud_url() != null) {
                playCloudFrontPreview(assetDetailPageModel.getCloud_front());
            } else {
                if (assetDetailPageModel.preview != null && assetDetailPageModel.preview.size() > 0) {
                    playPreview(assetDetailPageModel.preview.get(0).getPreviewUrl());
                }
            }
        }
    }

    /**
     * Requests the event details with empty filters and type "event", using the session id saved
     * in shared preferences as authorization. The reply comes to onResponse with request code 1.
     */
    private void getAssetDetailPageData() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("header_tab_filter", "");
        hashMap.put("genre", "");
        hashMap.put("language", "");
        hashMap.put("platform", AppConstants.platform);
        hashMap.put("catlogue", AppConstants.catlogue);
        hashMap.put("type", "event");
        hashMap.put("code", code);
        hashMap.put("charge_code", charge_code);

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("appinventiv", "lorrilix");
        headerMap.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.ASSET_DETAIL_PAGE.path, hashMap, headerMap, this, TAG, 1);

    }

    /**
     * Requests recommendations for a code; the reply arrives as request code 3 and fills
     * nextPreviousItemsModelArrayList. It reads assetDetailPageModel.recently_watched, so both
     * must be non-null when this runs.
     */
    private void getRecommendedData(String code) {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("search_text", "");
        if (assetDetailPageModel.recently_watched.getBroadcast_id() != null) {
            hashMap.put("broadcast_id", assetDetailPageModel.recently_watched.getBroadcast_id());
        }
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("appinventiv", "lorrilix");
        headerMap.put("authorization", AppSharedPrefrence.getString(LiveEventDetailActivity.this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.RECOMMEND.path, hashMap, headerMap, this, TAG, 3);
    }


    /**
     * Starts the event playback screen. Mini-player audio is paused first so it does not play
     * alongside the video. The resume position falls back to "0" when it is null or empty and is
     * sent under the key "0". It reads moviesAssetModel.plan and content_link, so a finished
     * detail load is required.
     */
    public void openPlayerActivity(String chargeCode, String stop) {
        String position = stop;

        pausePlayer();

        if (position == null || position.isEmpty()) {
            position = "0";
        }
        startActivity(new Intent(LiveEventDetailActivity.this, PlaybackActivityWithAds.class).setData(null)
                .putExtra("ContentType", "event")
                .putExtra("ContentUrl", assetDetailPageModel.content_link)
                .putExtra("ContentIdExtra", "0")
                .putExtra("ContentTypeExtra", "")
                .putExtra("ContentProviderExtra", "")
                .putExtra("play_resume", "PLAY")
                .putExtra("contentCode", chargeCode)
                .putExtra("contentNameExtra", "")
                .putExtra("0", position)
                .putExtra("nextPreviousItems", nextPreviousItemsModelArrayList)
                .putExtra("plan", moviesAssetModel.plan));


    }

    /**
     * Both progress helpers do nothing when the progress bar has not been found.
     */
    private void showProgerssBar() {
        if (mProgressBar != null) {

            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgerssBar() {
        if (mProgressBar != null) {

            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shares the model's share_url as plain text through a chooser, with the event name in the
     * subject. It is started for a result with code 100, so onActivityResult hides the progress
     * bar on return.
     */
    public void shareVideo() {
        FirebaseAnalyticsLog.getInstance(this).shareEvent("Share", assetDetailPageModel.code, assetDetailPageModel.name);
        try {
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Hi i am watching " + assetDetailPageModel.name);
            sharingIntent.setType("text/plain");
            String body_str = assetDetailPageModel.name != null ? assetDetailPageModel.name : assetDetailPageModel.type;
            sharingIntent.putExtra(Intent.EXTRA_TEXT, assetDetailPageModel.share_url);
            startActivityForResult(Intent.createChooser(sharingIntent, "Choose to share"), 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends each reply to a branch by request code: 1 is the detail load, 3 the recommendations,
     * 110 an album track and 111 a similar-list track. Each branch has its own try, and the
     * progress bar is hidden at the end whatever the outcome, including for unknown codes.
     */
    @Override
    public void onResponse(String response, int requestCode) throws IOException {
        Log.e(TAG, "onResponse: " + response);
        try {
            if (requestCode == 1) {
                // Cleared as soon as the detail reply arrives, whatever it holds, so the next
                // onResume fetches fresh data.
                isCallDetailsData = false;
                try {
                    // Detail replies are parsed with Jackson into MoviesAssetDetailModel. A parse
                    // error is only printed and leaves the page as it was.
                    ObjectMapper obj = new ObjectMapper();
                    moviesAssetModel = obj.readValue(response, MoviesAssetDetailModel.class);

                    if (moviesAssetModel.error_code == 200) {
                        mProgressBar.setVisibility(View.GONE);
                        // A 200 reply binds data only when result, charge_code and code are all
                        // present; otherwise the empty-state view is shown.
                        if (moviesAssetModel.result != null && moviesAssetModel.result.charge_code != null && moviesAssetModel.result.code != null) {
                            parental_controm_message_ll.setVisibility(View.GONE);
                            mNestedScrollView.setVisibility(View.VISIBLE);
                            setAssetData(moviesAssetModel.result);
                        } else {
                            parental_controm_message_ll.setVisibility(View.GONE);
                            mNestedScrollView.setVisibility(View.GONE);
                            no_data_found.setVisibility(View.VISIBLE);
                        }
                    } else if (moviesAssetModel.error_code == 220) {
                        AppUtils.showToast(this, "No data found from server");
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 3) {
                objectMapper = new ObjectMapper();
                try {
                    MoviesContentModel moviesContentModel = objectMapper.readValue(response, MoviesContentModel.class);
                    // Only a 200 reply with at least one result rebuilds the list; otherwise the
                    // previous list is kept.
                    if (moviesContentModel.getError_code() == 200 && moviesContentModel.getResult().size() > 0) {
                        makeNextAndPreviousItemArrayForMovie(moviesContentModel);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 110) {
                try {
                    if (response != null) {
                        JSONObject jsonObject = new JSONObject(response);
                        int errorCode = jsonObject.getInt("error_code");
                        if (errorCode == 200) {
                            PlayItem playItem = new Gson().fromJson(response, PlayItem.class);
                            if (playItem.getCloud_front().getAudio_url() == null || playItem.getCloud_front().getAudio_url().isEmpty()) {
                                AppUtils.showToast(this, getString(R.string.no_audio));
                            } else {
                                // A new AudioPlayer replaces the shared instance;
                                // prepareAudioTrack and prepareSimilarTrack have already closed
                                // the previous one before making the request.
                                MainActivity.audioPlayer = new AudioPlayer(this);
                                MainActivity.audioPlayer.createPlayer(this, playItem, PlayerData.albumData.result, this, false, null, false, null, 0, false);
                                showPlayer();
                            }
                        } else {
                            // Non-200 track replies show the server's error_string.
                            AppUtils.showToast(this, jsonObject.getString("error_string"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 111) {
                try {
                    if (response != null) {
                        JSONObject jsonObject = new JSONObject(response);
                        int errorCode = jsonObject.getInt("error_code");
                        if (errorCode == 200) {
                            PlayItem playItem = new Gson().fromJson(response, PlayItem.class);
                            if (playItem.getCloud_front().getAudio_url() == null || playItem.getCloud_front().getAudio_url().isEmpty()) {
                                AppUtils.showToast(this, getString(R.string.no_audio));
                            } else {
                                MainActivity.audioPlayer = new AudioPlayer(this);
                                MainActivity.audioPlayer.createPlayer(this, playItem, null, this, false, null, false, null, 0, false);
                                showPlayer();
                            }
                        } else {
                            AppUtils.showToast(this, jsonObject.getString("error_string"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideProgerssBar();
    }

    /**
     * Any failure clears isCallDetailsData, so the next onResume tries the detail load again.
     * Request code 2 gets a server-unreachable message; every other code gets a generic server
     * error.
     */
    @Override
    public void onError(String message, int requestCode) {
        isCallDetailsData = false;
        hideProgerssBar();
        if (requestCode == 2) {
            Toast.makeText(this, R.string.video_error_server_unaccessible, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shows the mini audio player and fills it from shared state. A bottom padding of 170 px on
     * the main layout keeps page content clear of the bar. Offline items load a local image.
     * Streamed items take their thumbnail and label from the album list first, then the similar
     * list, then the player's own asset info. A progress poll every 2000 ms is also started, and
     * closePlayer and onPause stop it.
     */
    private void showPlayer() {
        mainRelativeLayout.setPadding(0, 0, 0, 170);
        playerControlView.setVisibility(View.VISIBLE);
        if (MainActivity.offlinePlayItem != null) {
            // Offline items read their image from the app-private imageDir directory, in a file
            // named after the item code with a .jpg ending; the previous and next buttons are
            // hidden.
            ContextWrapper cw = new ContextWrapper(this);
            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
            File file = new File(directory, MainActivity.offlinePlayItem.code + ".jpg");
            Picasso.get().load(Uri.fromFile(file)).into(imageViewAudio);
            tvAudioTitle.setText(MainActivity.offlinePlayItem.title);
            tvAudioDesc.setVisibility(View.GONE);
            ivPreviousAudio.setVisibility(View.GONE);
            ivNextAudio.setVisibility(View.GONE);
        } else {
            audioDetail = MainActivity.audioPlayer.getAudioInfo();
            String squareThumbUrl = null;
            String desc = null;
            // The current position indexes whichever list is set; the album list is checked before
            // the similar list.
            if (PlayerData.audioListData != null) {
                squareThumbUrl = PlayerData.audioListData.getResult().getAssets().get(PlayerData.currentTrackPosition).getImageSquareCloudFrontUrl();
                desc = PlayerData.audioListData.getResult().getAssets().get(PlayerData.currentTrackPosition).getHighlightedLabel();
            } else if (PlayerData.similarTrackList != null) {
                squareThumbUrl = PlayerData.similarTrackList.getResult().get(PlayerData.similarTrackPosition).getImageSquareCloudFrontURL();
                desc = PlayerData.similarTrackList.getResult().get(PlayerData.similarTrackPosition).getHighlightedLabel();
            } else {
                squareThumbUrl = audioDetail.thumbnail_cloudfront_url;
                desc = audioDetail.highlighted_label;
            }
            String image = null;
            // With cloudfront enabled, a square 480x480 URL is built from the chosen path;
            // otherwise audioDetail.thumbnail is used.
            if (MainActivity.filterType.is_cloudfront_enabled.equals("1")) {
                ImageUtils imageUtils = new ImageUtils();
                image = imageUtils.getImageUrl(MainActivity.filterType.bucket, squareThumbUrl, 480, 480);
            } else {
                image = audioDetail.thumbnail;
            }
            if (image == null) {
                imageViewAudio.setImageResource(R.drawable.audio_icon);
            } else {
                Picasso.get().load(image).placeholder(R.drawable.audio_icon).into(imageViewAudio);
            }
            tvAudioTitle.setText(audioDetail.name);
            tvAudioTitle.setSelected(true);

            if (desc == null || desc.isEmpty()) {
                tvAudioDesc.setVisibility(View.GONE);
            } else {
                tvAudioDesc.setVisibility(View.VISIBLE);
                tvAudioDesc.setText(desc);
            }

            // The next and previous buttons appear only for podcasts, and only when the adjacent
            // episode has a code.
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
        // The play and pause icons show the player's state at the moment the bar is shown; later
        // changes arrive through isAudioPlaying and audioStart.
        if (MainActivity.audioPlayer.isAudioPlaying()) {
            ivPlayAudio.setVisibility(View.GONE);
            ivPauseAudio.setVisibility(View.VISIBLE);
        } else {
            ivPauseAudio.setVisibility(View.GONE);
            ivPlayAudio.setVisibility(View.VISIBLE);
        }
        // The poll reads the duration and position from the shared player every 2000 ms. It
        // reschedules itself while both the player and the handler exist; closePlayer and onPause
        // null the handler, which ends the loop.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                audioHandler = new Handler();
                audioRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (MainActivity.audioPlayer != null) {
                            if (audioHandler != null) {
                                progressBarAudioProgress.setMax((int) MainActivity.audioPlayer.getPlayerDuration());
                                progressBarAudioProgress.setProgress((int) MainActivity.audioPlayer.getPlayerProgress());
                                audioHandler.postDelayed(this, 2000);
                            }
                        }
                    }
                };
                audioHandler.postDelayed(audioRunnable, 2000);
            }
        });
    }

    /**
     * Only a start event changes the icons; false is ignored.
     */
    @Override
    public void audioStart(boolean isStart) {
        if (isStart) {
            ivPlayAudio.setVisibility(View.GONE);
            ivPauseAudio.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateAudioTime(long currentTime, boolean isInit) {

    }

    /**
     * Keeps exactly one of play or pause visible, matching the player state.
     */
    @Override
    public void isAudioPlaying(boolean isPlaying) {
        if (isPlaying) {
            ivPauseAudio.setVisibility(View.VISIBLE);
            ivPlayAudio.setVisibility(View.GONE);
        } else {
            ivPlayAudio.setVisibility(View.VISIBLE);
            ivPauseAudio.setVisibility(View.GONE);
        }
    }

    /**
     * Makes sure a shared player exists and is bound to this page, then asks it for podcast info;
     * the reply comes back through podcastInfoResponse.
     */
    private void playPodcast(String code) {
        if (MainActivity.audioPlayer == null) {
            MainActivity.audioPlayer = new AudioPlayer(this);
        }
        if (MainActivity.audioPlayer != null) {
            MainActivity.audioPlayer.updateListener(this);
        }
        MainActivity.audioPlayer.getPodcastInfo(code);
    }

    /**
     * error_code is compared as a string here, unlike onResponse. Any existing playback is closed
     * before the new player is built. The player is given a minimal AssetDetailPageModel taken
     * from the episode's asset data. A parse failure closes the player and is only printed.
     */
    @Override
    public void podcastInfoResponse(String response, boolean isSuccess) {
        if (isSuccess) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String errorCode = jsonObject.getString("error_code");
                String errorMsg = jsonObject.getString("error_string");
                if (errorCode.equalsIgnoreCase("200")) {
                    MainActivity.podcastPlayItem = new Gson().fromJson(response, PlayItem.class);
                    if (MainActivity.podcastPlayItem.getCloud_front().getAudio_url() == null || MainActivity.podcastPlayItem.getCloud_front().getAudio_url().isEmpty()) {
                        AppUtils.showToast(this, getResources().getString(R.string.no_audio));
                        closePlayer();
                    } else {
                        closePlayer();
                        if (MainActivity.audioPlayer == null) {
                            MainActivity.audioPlayer = new AudioPlayer(this);
                        }
                        AssetDetailPageModel assetDetailModel = new AssetDetailPageModel();
                        assetDetailModel.code = MainActivity.podcastPlayItem.getAssetData().getCode();
                        assetDetailModel.name = MainActivity.podcastPlayItem.getAssetData().getName();
                        assetDetailModel.type = MainActivity.podcastPlayItem.getAssetData().getType();
                        assetDetailModel.singer_names = "";
                        assetDetailModel.highlighted_label = MainActivity.podcastPlayItem.getAssetData().getHighlighted_label();
                        assetDetailModel.thumbnail_cloudfront_url = MainActivity.podcastPlayItem.getAssetData().getImage_square_cloudfront_url();
                        assetDetailModel.thumbnail = MainActivity.podcastPlayItem.getAssetData().getImage();
                        MainActivity.audioPlayer.createPlayer(this, MainActivity.podcastPlayItem, assetDetailModel, this, false, null, false, null, 0, false);
                        showPlayer();
                    }
                } else {
                    AppUtils.showToast(this, errorMsg);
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

    /**
     * Player callback for the previous control; it hands the work to previousEpisode.
     */
    @Override
    public void previousAudio() {
        previousEpisode();
    }

    /**
     * Picks the previous track. A similarTrackPosition other than -1 selects the similar list;
     * otherwise the album list is used. trackRepeat 2 replays the current position, shuffle picks
     * a random position, and otherwise the position steps back by one. At position 0, the first
     * item plays again when trackRepeat is 1; otherwise the position resets to 0 and the player
     * closes. A paid target opens subscriptions and leaves the position unchanged.
     */
    private void previousEpisode() {
        if (PlayerData.similarTrackPosition != -1) {
            if (PlayerData.trackRepeat == 2) {
                prepareSimilarTrack();
            } else if (PlayerData.trackShuffle) {
                int random = PlayerData.getShufflePosition(PlayerData.similarTrackList.getResult().size());
                if (isTrackPaid(true, random)) {
                    goToSubscription();
                } else {
                    PlayerData.similarTrackPosition = random;
                    prepareSimilarTrack();
                }
            } else {
                // Example: at position 3 it checks item 2. If that item is free, 2 becomes the
                // position and item 2 is requested.
                if (PlayerData.similarTrackPosition > 0) {
                    int previous = PlayerData.similarTrackPosition - 1;
                    if (isTrackPaid(true, previous)) {
                        goToSubscription();
                    } else {
                        PlayerData.similarTrackPosition = previous;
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
            }
        } else {
            if (PlayerData.trackRepeat == 2) {
                prepareAudioTrack();
            } else if (PlayerData.trackShuffle) {
                int random = PlayerData.getShufflePosition(PlayerData.audioListData.getResult().getAssets().size());
                if (isTrackPaid(false, random)) {
                    goToSubscription();
                } else {
                    PlayerData.currentTrackPosition = random;
                    prepareAudioTrack();
                }
            } else {
                if (PlayerData.currentTrackPosition > 0) {
                    int previous = PlayerData.currentTrackPosition - 1;
                    if (isTrackPaid(false, previous)) {
                        goToSubscription();
                    } else {
                        PlayerData.currentTrackPosition = previous;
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
    }


    /**
     * The next control is handled exactly like the current track ending.
     */
    @Override
    public void nextAudio() {
        audioFinish(true);
    }

    /**
     * Chooses what plays after a track ends. Unlike previousEpisode, the album list is tried
     * first, by a non-null check, and the similar list second; with neither, the player and
     * notifications are closed. Repeat, shuffle and paid checks work as in previousEpisode.
     */
    @Override
    public void audioFinish(boolean isFinished) {
        if (PlayerData.audioListData != null) {
            if (PlayerData.trackRepeat == 2) {
                prepareAudioTrack();
            } else if (PlayerData.trackShuffle) {
                int random = PlayerData.getShufflePosition(PlayerData.audioListData.getResult().getAssets().size());
                if (isTrackPaid(false, random)) {
                    goToSubscription();
                } else {
                    PlayerData.currentTrackPosition = random;
                    prepareAudioTrack();
                }
            } else {
                // Example with five album items: from position 2 it checks item 3. At position 4
                // with trackRepeat 1 it wraps to 0. At 4 with any other repeat value it resets to
                // 0 and closes the player and the notifications.
                if (PlayerData.currentTrackPosition < PlayerData.audioListData.getResult().getAssets().size() - 1) {
                    int next = PlayerData.currentTrackPosition + 1;
                    if (isTrackPaid(false, next)) {
                        goToSubscription();
                    } else {
                        PlayerData.currentTrackPosition = next;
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
            }
        } else if (PlayerData.similarTrackList != null) {
            if (PlayerData.trackRepeat == 2) {
                prepareSimilarTrack();
            } else if (PlayerData.trackShuffle) {
                int random = PlayerData.getShufflePosition(PlayerData.similarTrackList.getResult().size());
                if (isTrackPaid(true, random)) {
                    goToSubscription();
                } else {
                    PlayerData.similarTrackPosition = random;
                    prepareSimilarTrack();
                }
            } else {
                if (PlayerData.similarTrackPosition < PlayerData.similarTrackList.getResult().size() - 1) {
                    int next = PlayerData.similarTrackPosition + 1;
                    if (isTrackPaid(true, next)) {
                        goToSubscription();
                    } else {
                        PlayerData.similarTrackPosition = next;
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
            }
        } else {
            closePlayer();
            removeNotification();
        }
    }

    /**
     * Opens the packs screen with the charge code that isTrackPaid stored last, falling back to
     * this page's code. CLEAR_TOP together with SINGLE_TOP reuses a packs screen already in the
     * task instead of stacking a new one.
     */
    private void goToSubscription() {
        Intent intent = new Intent(this, PacksActivity.class);
        if (MainActivity.currentChargeCode != null) {
            intent.putExtra("charge_code", MainActivity.currentChargeCode);
        } else {
            intent.putExtra("charge_code", code);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }


    /**
     * Closes the current player before requesting the next track, so the reply to request code 110
     * rebuilds the shared AudioPlayer. The position must already be valid for the album list.
     */
    private void prepareAudioTrack() {
        closePlayer();
        AudioAsset audioAsset = PlayerData.audioListData.getResult().getAssets().get(PlayerData.currentTrackPosition);
        getTrackAudio(audioAsset.getCode(), false);
    }

    /**
     * Same as prepareAudioTrack but for the similar list; the reply comes back as request code
     * 111.
     */
    private void prepareSimilarTrack() {
        closePlayer();
        SimilarResult similarAsset = PlayerData.similarTrackList.getResult().get(PlayerData.similarTrackPosition);
        getTrackAudio(similarAsset.getCode(), true);
    }

    /**
     * Requests playback info for a track; the request code tells onResponse which list the track
     * came from. Without a connection only a toast is shown, and nothing else changes.
     */
    private void getTrackAudio(String code, Boolean isSimilar) {
        if (AppUtils.isInternetOn(this)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("charge_code", code);
            params.put("catlogue", AppConstants.catlogue);
            params.put("platform", AppConstants.platform);
            params.put("nmode", "WIFI");
            params.put("isPurchased", "0");
            Map<String, String> headers = new HashMap<>();
            headers.put("appinventiv", "lorrilix");
            headers.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
            int code_id;
            if (isSimilar) {
                code_id = 111;
            } else {
                code_id = 110;
            }
            ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.URL_V4.path, params, headers, this, "trackInfo", code_id);
        } else {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decides whether the track at pos must be bought. As a side effect it stores that track's
     * code in MainActivity.currentChargeCode, which goToSubscription reads. It returns true only
     * for content_availability "PAID" with a pack flag of "0". "PAID" with "1", "FREE", any other
     * value, and a missing or empty list all return false. The comparisons are case-sensitive.
     */
    private boolean isTrackPaid(Boolean isSimiler, int pos) {
        if (isSimiler) {
            if (PlayerData.similarTrackList != null && !PlayerData.similarTrackList.getResult().isEmpty()) {
                MainActivity.currentChargeCode = PlayerData.similarTrackList.getResult().get(pos).getCode();
                if (PlayerData.similarTrackList.getResult().get(pos).getContentAvailability().equals("PAID") && PlayerData.similarTrackList.getResult().get(pos).isPackActive().equals("1")) {
                    return false;
                } else if (PlayerData.similarTrackList.getResult().get(pos).getContentAvailability().equals("PAID") && PlayerData.similarTrackList.getResult().get(pos).isPackActive().equals("0")) {
                    return true;
                } else if (PlayerData.similarTrackList.getResult().get(pos).getContentAvailability().equals("FREE")) {
                    return false;
                } else {
                    return false;
                }
            }
        } else {
            if (PlayerData.audioListData != null && PlayerData.audioListData.getResult().getAssets() != null && !PlayerData.audioListData.getResult().getAssets().isEmpty()) {
                MainActivity.currentChargeCode = PlayerData.audioListData.getResult().getAssets().get(pos).getCode();
                if (PlayerData.audioListData.getResult().getAssets().get(pos).getContentAvailability().equals("PAID") && PlayerData.audioListData.getResult().getAssets().get(pos).isPackActive().equals("1")) {
                    return false;
                } else if (PlayerData.audioListData.getResult().getAssets().get(pos).getContentAvailability().equals("PAID") && PlayerData.audioListData.getResult().getAssets().get(pos).isPackActive().equals("0")) {
                    return true;
                } else if (PlayerData.audioListData.getResult().getAssets().get(pos).getContentAvailability().equals("FREE")) {
                    return false;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public void killPlayer() {
        closePlayer();
    }

    /**
     * Cancels all of this app's notifications, but only when at least one is active.
     */
    @Override
    public void removeNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager.getActiveNotifications().length > 0) {
            notificationManager.cancelAll();
        }
    }

    /**
     * One click handler for the mini player, the tab bar, the play, buy, trailer and share
     * actions, and the reminder row.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // These cases read MainActivity.podcastPlayItem directly; showPlayer makes these
            // buttons visible only when a podcast with an adjacent episode is loaded.
            case R.id.iv_next:
                if (MainActivity.podcastPlayItem.getNext_episode() != null) {
                    playPodcast(MainActivity.podcastPlayItem.getNext_episode().getCode());
                }
                break;
            // Close clears the podcast, cancels any active notifications, and tears down the
            // player and its bar.
            case R.id.iv_close:
                MainActivity.podcastPlayItem = null;
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager.getActiveNotifications().length > 0) {
                    notificationManager.cancelAll();
                }
                closePlayer();
                break;
            case R.id.iv_previous:
                if (MainActivity.podcastPlayItem.getPrev_episode() != null) {
                    playPodcast(MainActivity.podcastPlayItem.getPrev_episode().getCode());
                }
                break;
            case R.id.iv_pause:
                pausePlayer();
                break;
            // The icons switch before the player call, so the bar responds at once.
            case R.id.iv_play:
                ivPlayAudio.setVisibility(View.GONE);
                ivPauseAudio.setVisibility(View.VISIBLE);
                MainActivity.audioPlayer.playAudio();
                break;
            // Each tab case replaces the container only when it does not already hold that
            // fragment type. It then highlights its own underline and text and dims the others.
            // Every tab needs a connection.
            case R.id.ll_trailers:
                if (AppUtils.isInternetOn(LiveEventDetailActivity.this)) {
                    if (!(getSupportFragmentManager().findFragmentById(R.id.detail_page_container) instanceof TrailersPreviewsFragment)) {
                        mSimilarLine.setBackgroundColor(getResources().getColor(R.color.color_background_bg));
                        mMoreInfoLine.setBackgroundColor(getResources().getColor(R.color.color_background_bg));
                        v_trailer.setBackgroundColor(getResources().getColor(R.color.button_color));
                        tv_trailers.setTextColor(getResources().getColor(R.color.color_text_enable));
                        mSimilar_tv.setTextColor(getResources().getColor(R.color.color_text_disable));
                        mMoreInfo_tv.setTextColor(getResources().getColor(R.color.color_text_disable));
                        getSupportFragmentManager().beginTransaction().replace(R.id.detail_page_container, trailerFragment).commit();
                    }
                } else {
                    AppUtils.showToast(LiveEventDetailActivity.this, getResources().getString(R.string.no_internet_connection));
                }
                break;
            case R.id.ll_similar:
                if (AppUtils.isInternetOn(LiveEventDetailActivity.this)) {
                    if (!(getSupportFragmentManager().findFragmentById(R.id.detail_page_container) instanceof RecommendFragment)) {
                        mSimilarLine.setBackgroundColor(getResources().getColor(R.color.button_color));
                        mMoreInfoLine.setBackgroundColor(getResources().getColor(R.color.color_background_bg));
                        v_trailer.setBackgroundColor(getResources().getColor(R.color.color_background_bg));
                        mSimilar_tv.setTextColor(getResources().getColor(R.color.color_text_enable));
                        mMoreInfo_tv.setTextColor(getResources().getColor(R.color.color_text_disable));
                        tv_trailers.setTextColor(getResources().getColor(R.color.color_text_disable));
                        getSupportFragmentManager().beginTransaction().replace(R.id.detail_page_container, mSimilarfragment).commit();
                    }
                } else {
                    AppUtils.showToast(LiveEventDetailActivity.this, getResources().getString(R.string.no_internet_connection));
                }
                break;
            case R.id.ll_more_info:
                if (AppUtils.isInternetOn(LiveEventDetailActivity.this)) {
                    if (!(getSupportFragmentManager().findFragmentById(R.id.detail_page_container) instanceof InfoFragment)) {
                        mSimilarLine.setBackgroundColor(getResources().getColor(R.color.color_background_bg));
                        v_trailer.setBackgroundColor(getResources().getColor(R.color.color_background_bg));
                        mMoreInfoLine.setBackgroundColor(getResources().getColor(R.color.button_color));
                        mSimilar_tv.setTextColor(getResources().getColor(R.color.color_text_disable));
                        tv_trailers.setTextColor(getResources().getColor(R.color.color_text_disable));
                        mMoreInfo_tv.setTextColor(getResources().getColor(R.color.color_text_enable));
                        getSupportFragmentManager().beginTransaction().replace(R.id.detail_page_container, mMoreInfofragment).commit();
                    }
                } else {
                    AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
                }
                break;
            // Free play sets isPlayPreview so the preview restarts when details reload on return.
            // Playback resumes from recently_watched.stop when that is present.
            case R.id.ll_play_free:
                if (AppUtils.isInternetOn(LiveEventDetailActivity.this)) {
                    isPlayPreview = true;
                    mProgressBar.setVisibility(View.VISIBLE);
                    openPlayerActivity(charge_code, assetDetailPageModel.recently_watched != null ? assetDetailPageModel.recently_watched.getStop() : null);
                } else {
                    AppUtils.showToast(LiveEventDetailActivity.this, getResources().getString(R.string.no_internet_connection));
                }
                break;
            case R.id.ll_play_paid:
                if (AppUtils.isInternetOn(LiveEventDetailActivity.this)) {
                    isPlayPreview = true;
                    Intent intent = new Intent(LiveEventDetailActivity.this, PacksActivity.class);
                    // For free content the packs screen gets an empty charge code; otherwise it
                    // gets the event's charge code.
                    if (assetDetailPageModel.content_availability.equalsIgnoreCase("free")) {
                        intent.putExtra("charge_code", "");
                    } else {
                        intent.putExtra("charge_code", charge_code);
                    }
                    startActivity(intent);
                } else {
                    AppUtils.showToast(LiveEventDetailActivity.this, getResources().getString(R.string.no_internet_connection));
                }
                break;
            // The trailer button closes the inline preview and opens the first trailer from the
            // loaded detail result, logging it to analytics.
            case R.id.ll_trailer:
                if (AppUtils.isInternetOn(LiveEventDetailActivity.this)) {
                    isPlayPreview = true;
                    handlePlayerClose();
                    mProgressBar.setVisibility(View.VISIBLE);
                    if (moviesAssetModel.result.newTrailer != null && moviesAssetModel.result.newTrailer.size() > 0) {
                        FirebaseAnalyticsLog.getInstance(LiveEventDetailActivity.this).trailerEvent(moviesAssetModel.result.newTrailer.get(0).getTrailerTitle(), charge_code);
                        openTrailerActivity(charge_code, String.valueOf(moviesAssetModel.result.newTrailer.get(0).getTrailerId()), moviesAssetModel.result.newTrailer.get(0).getTrailerTitle());
                    }
                } else {
                    AppUtils.showToast(LiveEventDetailActivity.this, getResources().getString(R.string.no_internet_connection));
                }
                break;
            case R.id.ll_share:
                if (AppUtils.isInternetOn(LiveEventDetailActivity.this)) {
                    shareVideo();
                } else {
                    AppUtils.showToast(LiveEventDetailActivity.this, getResources().getString(R.string.no_internet_connection));
                }
                break;

            // Opens the full player only when a podcast, album or similar list is loaded.
            case R.id.player:
                if (MainActivity.podcastPlayItem != null || PlayerData.albumData != null || PlayerData.similarTrackList != null) {
                    startActivity(new Intent(this, FullPlayerActivity.class));
                }

                break;
            // Acts only when the label reads "SET REMINDER", so tapping an active reminder does
            // nothing. On confirm, API 23 and above checks WRITE_CALENDAR and asks for read and
            // write together when it is missing; otherwise the reminder is added directly.
            case R.id.llReminder:
                if (tvReminder.getText().toString().trim().equals("SET REMINDER")) {
                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, REQUEST_CALENDER);
                                } else {
                                    addReminderInCalendar();
                                }
                            } else {
                                addReminderInCalendar();
                            }
                        }
                    };
                    DialogInterface.OnClickListener onClickListener1 = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                    AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage("Set Reminder for " + moviesAssetModel.result.name + " From " + getString(R.string.app_name) + ".")
                            .setPositiveButton("Confirm", onClickListener).setNegativeButton("Cancel", onClickListener1).show();
                    // Both dialog buttons are recoloured after show(), because getButton returns
                    // them only once the dialog has been created.
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.white));
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.white));
                }
                break;
        }
    }

    /**
     * Pauses shared audio and shows the play icon; without a player nothing happens.
     */
    private void pausePlayer() {
        if (MainActivity.audioPlayer != null) {
            ivPauseAudio.setVisibility(View.GONE);
            ivPlayAudio.setVisibility(View.VISIBLE);
            MainActivity.audioPlayer.pauseAudio();
        }
    }

    /**
     * Tears down shared playback state: it clears the offline item, resets the podcast speed to
     * 1.0, stops the progress poll, finishes and drops the shared AudioPlayer, then hides the bar
     * and removes the bottom padding added by showPlayer. Each step checks for null, so it also
     * works when nothing is playing.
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
     * Only the first grant result is checked, which is READ_CALENDAR because it is listed first in
     * the request. On denial, a dialog offers to open this app's settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CALENDER) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                addReminderInCalendar();
            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("Allow Permission").setMessage("Please grant permission for set reminder.").setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.white));
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Inserts a calendar event for the loaded event into calendar id 1. Start and end are
     * converted from seconds to milliseconds, so 2000 s becomes 2,000,000 ms, and the event gets
     * an alarm, a fixed time zone string and the location marker that getDataFromCalendarTable
     * filters on. The label switches to "REMINDER ON" before the insert. The new event id is
     * parsed from the last segment of the returned URI, and a reminder one minute ahead is
     * attached to it.
     */
    @SuppressLint("MissingPermission")
    private void addReminderInCalendar() {
        tvReminder.setText("REMINDER ON");
        ivReminderIcon.setImageResource(R.drawable.ic_notifications);
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1);
        event.put(CalendarContract.Events.TITLE, moviesAssetModel.result.name);
        event.put(CalendarContract.Events.DESCRIPTION, moviesAssetModel.result.synopsis);
        event.put(CalendarContract.Events.DTSTART, Integer.parseInt(moviesAssetModel.result.event_start_time) * 1000L);
        event.put(CalendarContract.Events.DTEND, Integer.parseInt(moviesAssetModel.result.event_end_time) * 1000L);
        event.put(CalendarContract.Events.HAS_ALARM, true);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "GMT+05:30");
        event.put(CalendarContract.Events.EVENT_LOCATION, "Prideplex");

        Uri uri = getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        long eventID = Long.parseLong(uri.getLastPathSegment());

        ContentValues reminders = new ContentValues();
        reminders.put(CalendarContract.Reminders.EVENT_ID, eventID);
        reminders.put(CalendarContract.Reminders.MINUTES, 1);
        reminders.put(CalendarContract.Reminders.METHOD, 1);
        getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminders);
    }

    /**
     * Scans events carrying this app's location marker and matches them to the current asset by
     * title, ignoring case. DTSTART is in milliseconds. A future start shows "REMINDER ON". A past
     * start deletes the events with that title that carry this app's location marker, and resets
     * the label.
     */
    @SuppressLint("Range")
    public void getDataFromCalendarTable() {
        String[] projection = new String[]{CalendarContract.Events.CALENDAR_ID, CalendarContract.Events.TITLE, CalendarContract.Events.EVENT_LOCATION, CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND};
        ContentResolver contentResolver = getContentResolver();
        // Filters rows by the location marker, so only entries added by addReminderInCalendar are
        // scanned; titles are compared row by row below.
        String selection = CalendarContract.Events.EVENT_LOCATION + " = ? ";
        Cursor cur = contentResolver.query(CalendarContract.Events.CONTENT_URI, projection, selection, new String[]{"Prideplex"}, null);
        // Every matching row updates the label, so with several matches the last row read decides
        // it.
        while (cur.moveToNext()) {
            String title = cur.getString(cur.getColumnIndex(CalendarContract.Events.TITLE));
            String startMillis = cur.getString(cur.getColumnIndex(CalendarContract.Events.DTSTART));
            if (title.equalsIgnoreCase(moviesAssetModel.result.name)) {
                llReminder.setVisibility(View.VISIBLE);
                mLL_Play_Free.setVisibility(View.GONE);
                if (new Date().before(new Date(Long.parseLong(startMillis)))) {
                    tvReminder.setText("REMINDER ON");
                    ivReminderIcon.setImageResource(R.drawable.ic_notifications);
                } else {
                    String[] whereArgs=new String[]{moviesAssetModel.result.name, "Prideplex"};
                    getContentResolver().delete(CalendarContract.Events.CONTENT_URI,CalendarContract.Events.TITLE + " = ? AND " + CalendarContract.Events.EVENT_LOCATION + " = ?" , whereArgs);
                    tvReminder.setText("SET REMINDER");
                    ivReminderIcon.setImageResource(R.drawable.ic_notifications_none);
                }
            }
        }
    }

    /**
     * Pauses mini-player audio and opens the trailer screen with the given id and title. Any
     * exception is printed, and the page stays as it is.
     */
    public void openTrailerActivity(String chargeCode, String trailerId, String title) {
        try {
            if (Utils.isInternetAvailable(this)) {
                pausePlayer();
                startActivity(new Intent(this, PlaybackActivityTrailer.class).setData(null)
                        .putExtra("ContentTitle", title)
                        .putExtra("ContentIdExtra", trailerId)
                        .putExtra("content_code", chargeCode)
                        .putExtra("playing_type", "online"));
            } else {
                Utils.showCustomToast(this, getResources().getString(R.string.no_internet_connection));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the playlist bottom sheet, passing the asset id, type and playing type as arguments.
     */
    public void showPlayList(String asset_id, String asset_type, String playingType) {
        Bundle args = new Bundle();
        args.putString("asset_id", asset_id);
        args.putString("asset_type", asset_type);
        args.putString("playingType", playingType);
        FragmentPlaylistBottomDialog dialog = new FragmentPlaylistBottomDialog();
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), dialog.getTag());
    }

    /**
     * Returning from the share chooser, or from any screen started for a result, hides the
     * progress bar.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        hideProgerssBar();
    }

    /**
     * Opens the detail screen that matches asset_type: "event" starts a new instance of this
     * activity, "episode" or "tvshow" starts AssetDetailActivity, and anything else starts
     * LivetvDetailActivity. The extras use the TYPE, CODE and CHARGE_CODE keys that onCreate
     * reads. The current page finishes, so the back stack does not grow. A null type or id does
     * nothing.
     */
    public void assetDetailsPage(String asset_type, String asset_id, String Charge_code) {
        if (asset_type == null || asset_id == null)
            return;
        try {
            if (AppUtils.isInternetOn(LiveEventDetailActivity.this)) {
                try {
                    Intent i = null;
                    if (asset_type.equalsIgnoreCase("event")) {
                        i = new Intent(LiveEventDetailActivity.this, LiveEventDetailActivity.class);
                    } else if (asset_type.equalsIgnoreCase("episode") || asset_type.equalsIgnoreCase("tvshow")) {
                        i = new Intent(LiveEventDetailActivity.this, AssetDetailActivity.class);
                    } else {
                        i = new Intent(LiveEventDetailActivity.this, LivetvDetailActivity.class);
                    }
                    i.putExtra("TYPE", asset_type);
                    i.putExtra("CODE", asset_id);
                    i.putExtra("CHARGE_CODE", Charge_code);
                    startActivity(i);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                AppUtils.showToast(LiveEventDetailActivity.this, getResources().getString(R.string.no_internet_connection));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Locks portrait orientation, fetches the details again unless the first request is still in
     * flight, and closes the page when offline. If shared audio exists, it binds the player's
     * listener to this page and redraws the mini bar; otherwise the bar is hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Utils.showMessage("MoviesAssetDetailActivity onResume");
        if (AppUtils.isInternetOn(this)) {
            if (isCallDetailsData == false)
                getAssetDetailPageData();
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

    /**
     * Replaces the next/previous list with one entry per recommended item. Each result is cast to
     * MoviesModel. The episode, season, show, duration, language and genre fields are blank, and
     * start and stop are "0", so every listed item starts from the beginning.
     */
    private void makeNextAndPreviousItemArrayForMovie(MoviesContentModel moviesContentModel) {
        nextPreviousItemsModelArrayList.clear();
        if (moviesContentModel.getResult() != null && moviesContentModel.getResult().size() > 0) {
            for (int i = 0; i < moviesContentModel.getResult().size(); i++) {
                MoviesModel model = (MoviesModel) moviesContentModel.getResult().get(i);

                NextPreviousItemsModel nextPreviousItemsModel = new NextPreviousItemsModel();
                nextPreviousItemsModel.setAsset_mongo_id(model.content_id);
                nextPreviousItemsModel.setType(model.type);
                nextPreviousItemsModel.setCode(model.code);
                nextPreviousItemsModel.setEpisode_no("");
                nextPreviousItemsModel.setSeason_no("");
                nextPreviousItemsModel.setSeason_id("");
                nextPreviousItemsModel.setShow_id("");
                nextPreviousItemsModel.setDuration("");
                nextPreviousItemsModel.setStop("0");
                nextPreviousItemsModel.setStart("0");
                nextPreviousItemsModel.setSeek_bar_code(model.code);
                nextPreviousItemsModel.setContent_availability(model.content_availability);
                nextPreviousItemsModel.setLanguages("");
                nextPreviousItemsModel.setGenre_text("");
                nextPreviousItemsModel.setSynopsis(model.synopsis);
                nextPreviousItemsModel.setName(model.name);
                nextPreviousItemsModel.setImage(model.image);
                nextPreviousItemsModelArrayList.add(nextPreviousItemsModel);
            }
        }
    }

    /**
     * The dialog is built once and is cancelable; showDialog and hideDialog check isShowing, so
     * repeated calls neither show it twice nor dismiss it twice.
     */
    private void createProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Preparing for download, Please wait...");
    }

    private void showDialog() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Losing connectivity closes the page; getting it back does nothing here.
     */
    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
        if (!isConnected) {
            finish();
        }
    }

    /**
     * Collapses text longer than 150 characters behind "View more" and "View less" labels, with an
     * expand animation.
     */
    private void showDescription(TextView textView, String description) {
        ReadMoreOption readMoreOption = new ReadMoreOption.Builder(this)
                .textLength(150, ReadMoreOption.TYPE_CHARACTER)
                .moreLabel("View more")
                .lessLabel("View less")
                .moreLabelColor(getResources().getColor(R.color.episode_view_more))
                .lessLabelColor(getResources().getColor(R.color.episode_view_more))
                .labelUnderLine(false)
                .expandAnimation(true)
                .build();
        readMoreOption.addReadMoreTo(textView, description);
    }


    /**
     * Marks the page as paused, so later detail reloads do not restart the preview on their own,
     * and stops the mini-player progress poll.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isResumePreview = true;
        if (audioHandler != null) {

            audioHandler.removeCallbacks(audioRunnable);
            audioHandler = null;
        }
    }

    /**
     * False until the first onPause or onStop; setAssetData reads it to tell the first load apart
     * from reloads on resume.
     */
    private boolean isResumePreview;

    /**
     * Pauses the inline preview while the page is hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isResumePreview = true;
        if (playerClassForTrailer != null)
            playerClassForTrailer.pause();
    }

    /**
     * Stops the inline preview before the default back handling closes the page.
     */
    @Override
    public void onBackPressed() {
        handlePlayerClose();
        super.onBackPressed();

    }

    /**
     * Closes the preview and unregisters the connectivity listener added in onCreate.
     */
    @Override
    protected void onDestroy() {
        handlePlayerClose();
        mDroidNet.removeInternetConnectivityChangeListener(this);
        if (mDes_tv != null)
            mDes_tv = null;
        super.onDestroy();
    }

    /**
     * The views are looked up again because handlePlayerClose sets playerView to null. Any earlier
     * preview player is closed first, so only one plays at a time. This activity is passed both as
     * the context and as the preview callbacks.
     */
    private void playPreview(String previewUrl) {
        playerFrameContainer = findViewById(R.id.playerFrameContainer);
        playerView = findViewById(R.id.exoPlayerView);
        if (playerClassForTrailer != null)
            playerClassForTrailer.handlePlayreClose();
        playerClassForTrailer = new PlayerClassWithIMASdkForPreview(this, this, this);
        playerClassForTrailer.playVideoForPreview(playerFrameContainer, previewUrl);
    }

    /**
     * Same as playPreview, but it passes the CloudFront source object instead of a plain URL.
     */
    private void playCloudFrontPreview(AssetDetailPageModel.CloudFront cloudFront) {
        playerFrameContainer = findViewById(R.id.playerFrameContainer);
        playerView = findViewById(R.id.exoPlayerView);
        if (playerClassForTrailer != null)
            playerClassForTrailer.handlePlayreClose();
        playerClassForTrailer = new PlayerClassWithIMASdkForPreview(this, this, this);
        playerClassForTrailer.playVideoForCloudFrontPreview(playerFrameContainer, cloudFront);
    }

    /**
     * Preview started: the video takes the place of the header image.
     */
    @Override
    public void onPlay() {
        playerView.setVisibility(View.VISIBLE);
        imgChannel.setVisibility(View.GONE);
    }

    /**
     * The reverse of onPlay: hides the video and shows the header image again.
     */
    @Override
    public void onItemClick() {
        playerView.setVisibility(View.GONE);
        imgChannel.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the video surface and view, brings back the header image and drops the playerView
     * reference, then closes the preview player. A later playPreview finds the view again.
     */
    private void handlePlayerClose() {
        if (playerView != null) {
            playerView.getVideoSurfaceView().setVisibility(View.GONE);
            playerView.setVisibility(View.GONE);
            imgChannel.setVisibility(View.VISIBLE);
            playerView = null;
        }
        if (playerClassForTrailer != null) {
            playerClassForTrailer.handlePlayreClose();
        }
    }

    /**
     * Plays a trailer chosen from the trailers list, passing campaign_id as the trailer id. Like
     * the trailer button, it sets isPlayPreview and closes the inline preview first.
     */
    public void playTrailerFromListing(String campaign_id, String trailer_title) {
        try {
            if (AppUtils.isInternetOn(LiveEventDetailActivity.this)) {
                isPlayPreview = true;
                handlePlayerClose();
                mProgressBar.setVisibility(View.VISIBLE);
                openTrailerActivity(charge_code, campaign_id, trailer_title);
                FirebaseAnalyticsLog.getInstance(LiveEventDetailActivity.this).trailerEvent(trailer_title, charge_code);
            } else {
                AppUtils.showToast(LiveEventDetailActivity.this, getResources().getString(R.string.no_internet_connection));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
