/*
 * Plays catalogue items full screen with ExoPlayer. onCreate reads the intent extras, checks the
 * plan's device rules and calls startVideo, which either starts the device-restriction poll for an
 * event URL or requests a play URL. That response arrives in onResponse under request code 1, or
 * code 2 for next and previous, is parsed into playItem and passed through playVideo to
 * initializePlayer, which builds a new player for each item. While content plays, a one-second
 * Timer posted to the main thread drives the skip label, viewer rating, next-episode box and
 * periodic logs, and a 100 ms Timer fills the next-episode bar near the end. Log requests are
 * queued through AsyncTaskLog, which reads shared fields such as playItem, playedTime, totalTime,
 * remainingTime, xevent and sendToBuyNow, so those must be set before each log is queued.
 */
package com.lorrilix.prideplex.exo;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.application.NexgTvApplication;
import com.lorrilix.prideplex.firebase.FirebaseAnalyticsLog;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.models.ItemModel;
import com.lorrilix.prideplex.models.NextPreviousItemsModel;
import com.lorrilix.prideplex.models.Plan;
import com.lorrilix.prideplex.models.PlanResponse;
import com.lorrilix.prideplex.models.PlayItem;
import com.lorrilix.prideplex.models.VideoLabel;
import com.lorrilix.prideplex.utils.ApiConstants;
import com.lorrilix.prideplex.utils.AppConstants;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;
import com.lorrilix.prideplex.utils.Utils;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.TimeBar;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.DialogInterface;
import android.view.View;
import com.lorrilix.prideplex.utils.ApiCall;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import android.graphics.Color;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.lorrilix.prideplex.models.BottomOptionItem;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import android.content.Intent;
import com.lorrilix.prideplex.activities.SplashActivity;
import com.lorrilix.prideplex.subscription.MySubscriptionActivity;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.animation.TranslateAnimation;
import com.google.android.exoplayer2.util.Assertions;
import java.net.URLConnection;


/**
 * Full-screen player screen that handles player events, IMA ad callbacks, time bar scrubbing,
 * audio focus and bottom-option clicks. Playback starts only through startVideo, after the plan
 * check in onCreate.
 *
 * Player screen that plays content with IMA ads and handles player, ad, scrub, audio-focus and
 * bottom-option list callbacks.
 *
 * Plays one PlayItem with optional IMA ads. It reports player states to analytics and handles
 * remote, gamepad and scrub input.
 *
 * Full-screen player that shows IMA ads around ExoPlayer content. It handles play-URL responses,
 * ad events, scrubbing and audio focus, and reacts to taps on the bottom options.
 *
 * Builds and sends video-watch log requests for the current item and the next episode.
 *
 * Playback screen that listens to the player, ad events and errors, scrubbing, audio focus and
 * bottom option clicks. It posts analytics, error logs and recently-watched deletions with the
 * session id as authorization.
 */
public class PlaybackActivityWithAds extends AppCompatActivity implements
        Player.EventListener,
        ApiResponseListener,
        AdEvent.AdEventListener,
        AdErrorEvent.AdErrorListener,
        TimeBar.OnScrubListener,
        AudioManager.OnAudioFocusChangeListener,
        BottomOptionRecyclerviewAdapter.RecyclerViewItemClicked {


    /**
     * Keys for intent extras. onCreate reads CONTENT_TYPE, CONTENT_URL, PLAY_ITEM_EXTRA,
     * CONTENT_CODE, RESUME_TIME, PLAN, IS_MULTI_SEASON and NEXT_PREVIOUS_ITEMS under these names.
     */
    public static final String CONTENT_NAME = "contentNameExtra";
    public static final String CONTENT_TYPE = "ContentType";
    public static final String CONTENT_TYPE_EXTRA = "ContentTypeExtra";
    public static final String CONTENT_CODE = "contentCode";
    public static final String CONTENT_ID_EXTRA = "ContentIdExtra";
    public static final String PROVIDER_EXTRA = "ContentProviderExtra";
    public static final String CONTENT_URL = "ContentUrl";
    /**
     * RESUME_TIME is both the extra key for the resume position in whole seconds and the starting
     * value of playerSeekBarTimeInString. The field therefore begins as the string "0", which
     * getResumeTimeOfAsset turns into a resume offset of 0 ms.
     */
    public static final String RESUME_TIME = "0";
    public static final String PLAY_ITEM_EXTRA = "PlayItemExtra";
    public static final String IS_MULTI_SEASON = "isMultiSeason";
    public static final String NEXT_PREVIOUS_ITEMS = "nextPreviousItems";
    /**
     * Hysteresis limits for gamepad triggers: a trigger counts as pressed above the first value
     * and as released only below the second. onGenericMotionEvent compares against the same 0.5
     * and 0.45 written as literals.
     */
    private final static float GAMEPAD_TRIGGER_INTENSITY_ON = .5f;
    private final static float GAMEPAD_TRIGGER_INTENSITY_OFF = .45f;
    /**
     * Built in preparePlayer from a fresh bandwidth meter and a user agent derived from the
     * application name.
     */
    private DataSource.Factory defaultDataSourceFactory;

    public static final String PLAN = "plan";
    /**
     * Static, so they outlive this activity. Each successful play response sets them to the
     * asset's own id and type, and resumePlayObjectID is set back to null when the
     * recently-watched delete answers with request code 110.
     */
    public static String resumePlayObjectID = null;
    public static String resumePlayObjectType = null;
    public static final String PLAY_RESUME = "play_resume";



    /**
     * Focus is requested once in onCreate with this activity as the listener, and
     * onAudioFocusChange gives it up on a permanent loss.
     */
    AudioManager audioManager;
    /**
     * Latched trigger state, so a trigger held down counts as one press until it is released below
     * the lower limit.
     */
    private boolean gamepadTriggerPressed = false;
    List<ItemModel> recommomdedAssetsListItem = new ArrayList<>();
    /**
     * Profile values filled by getUserFromDevice at the end of onCreate from the stored profile
     * JSON, with placeholder text when a key is missing.
     */
    String dob;
    String name;
    String userName;
    String user_image;


    /**
     * Current player. initializePlayer builds a new one for each item, and stopVideo, onStop and
     * onDestroy release it and set the field to null, so any use outside initializePlayer has to
     * allow for null.
     */
    private SimpleExoPlayer mPlayer;
    /**
     * Created with each player in initializePlayer. The track-list, track-check and
     * track-selection methods all read its current mapped track info, which exists only after the
     * media has been prepared.
     */
    private DefaultTrackSelector trackSelector;
    /**
     * Built once in onCreate before any player exists. buildHttpDataSourceFactory and the HTTP
     * factory in initializePlayer both send it.
     */
    protected String userAgent;
    /**
     * Milliseconds, computed from the player when playback starts, completes or fails.
     *
     * The log methods divide these by 1000 and send whole seconds, so they are kept in
     * milliseconds.
     */
    long remainingTime;
    long totalTime;
    long playedTime;
    long skipCreditTimeForPlayer;
    /**
     * End of the matched video label in milliseconds; the skip button seeks here. A label ending
     * at 1790 s gives 1790000.
     */
    long skipIntroTimeForPlayer;
    /**
     * Seconds before the end at which the next-episode box appears. It comes from the asset's
     * next_video_time_int and is replaced by a credit label's length when handleSkipLabelButton
     * matches one.
     */
    int timeIntervalForNextPrev;
    /**
     * Message from the last player error. errorLog sends it, or a fixed placeholder when it is
     * null.
     */
    String playerErrorMessage;
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    /**
     * Created once by createDialog and reused. onPause only dismisses it, so after the first error
     * it stays non-null for the life of the activity.
     */
    private AlertDialog alertDialog;

    private String contentType;
    private String contentUrl;
    private PlayItem playItem;
    /*timers and handler for the next episode progress */
    private Timer timer;
    private Timer timerNextProgress;
    /**
     * Resume position in whole seconds, held as a string. It comes from the RESUME_TIME extra and
     * is overwritten in onPause with the current position.
     */
    String playerSeekBarTimeInString = RESUME_TIME;
    int clickCount = 0;
    String TAG = "PlaybackActivityWithAds";
    /**
     * Charge code of the first item. It is used for the first play-URL request, in the restriction
     * poll body and as the extra passed to the subscription screen.
     */
    String chargeCode = "";

    /**
     * True while the brightness bar is being dragged, so the bar stays visible when the controller
     * hides during the drag.
     */
    private boolean isInteractingWithBrightness = false;
    private ContentResolver contentResolver;
    private Window window;
    /**
     * Replaced by the NEXT_PREVIOUS_ITEMS extra in onCreate. Each successful play response appends
     * its next episode with charge code, code, type and asset id.
     */
    ArrayList<NextPreviousItemsModel> nextPreviousItemsModelArrayList = new ArrayList<>();
    int playingIndex = 0;
    ImageView topLeftLogo;

    /*
    Player View control Items
    */

    LinearLayout linearLayoutPlayerControlsTop;
    LinearLayout linearLayoutPlayerControlsBottom;
    ConstraintLayout linearLayoutPlayerControlsMiddle;
    /**
     * Trick-play sprite sheet. It is static, so it is shared by all instances and outlives this
     * activity. The scrub preview works only while it is non-null.
     *
     * Shared by all instances. It is written on the main thread by GetImages and stays null until
     * a fetch finishes.
     */
    public static Bitmap imageBitmap;

    ImageView playerButtonRewind;
    ImageView playerButtonNext;
    ImageView playerButtonPrevious;
    ImageView playerButtonPlay;
    ImageView playerButtonFastFarward;


    Button buttonAudio;
    Button buttonVideo;
    Button exoControlsSpeed;
    Button buttonLock;
    Button skipLabelButton;
    TextView textViewNextButton;
    ProgressBar progressBarNextButton;
    Button exoControlsNextBottom;

    FrameLayout frameLayoutNextEpisode;

    FrameLayout exo_controls_rew_framelayout;
    FrameLayout exo_controls_previous_framelayout;
    FrameLayout exo_controls_next_framelayout;

    FrameLayout exo_controls_ffwd_framelayout;
    LinearLayout exoLiveDurationBar;

    private DefaultTimeBar previewTimeBar;

    // region Bottom Option
    LinearLayout linearLayoutBottomOption;
    LinearLayout linearLayoutBottomOptionAudio;
    LinearLayout linearLayoutBottomOptionVideo;
    LinearLayout linearLayoutBottomOptionSubtitle;
    LinearLayout linearLayoutBottomOptionSpeed;
    TextView bottomOptionTitleAudio;
    TextView bottomOptionTitleVideo;
    TextView bottomOptionTitleSubtitle;
    RecyclerView bottomOptionRecyclerViewAudio;
    RecyclerView bottomOptionRecyclerViewVideo;
    RecyclerView bottomOptionRecyclerViewSubtitle;
    RecyclerView bottomOptionRecyclerViewSpeed;
    // endregion
    LinearLayout linearLayoutViewerRating;
    TextView textViewTitleViewerRating;
    TextView textViewSubtitleViewerRating;

    private ImageView imageViewTimeBar;
    ImageView playerFullScreen;

    RelativeLayout playerLayout;
    DefaultTimeBar videoSeekBar;
    private TextView tvTimeBar;

    MediaSource videoSource;
    /**
     * Cleared while the controller is visible so the rating overlay does not cover the controls.
     * handleViewerRating returns at once while it is false.
     */
    boolean viewerRatingVisibility = true;
    /**
     * Number of one-second ticks the rating overlay has been shown for the current item.
     * initializePlayer resets it, so each new item shows the rating again.
     */
    int viewRatingCounter = 0;
    /**
     * Counts one-second ticks of real content playback. startTimer sends a video log at 10 and
     * analytics at 20, then starts counting from 0 again.
     */
    int videoLogCounter = 0;
    // create a handler to post messages to the main thread
    final Handler handler = new Handler();

    /**
     * Refreshed on every onIsPlayingChanged. buttonAudio uses the audio and subtitle flags to
     * choose which sheets to open, and buttonVideo is shown only when video tracks exist.
     */
    boolean isVideoTrackAvailable = false;
    boolean isAudioTrackAvailable = false;
    boolean isSubtitleTrackAvailable = false;
    /**
     * Lets the first ready state of an item send exactly one "start" log. onResume sends a
     * "resume" log only once this has been cleared, and a next or previous response sets it to
     * true again.
     */
    Boolean isFirstTimePlay = true;
    /**
     * Last player event passed to setVideoLog. setPlayerControlAndListners sets it to "seek",
     * "paused" or "resume".
     *
     * "stop" until the first playing state switches it to "start" just before setVideoLog().
     *
     * Sent as x-event with each video log.
     */
    String xevent = "stop";
    /**
     * Set when the user leaves by back after the "stop" log. The onPause that follows the finish
     * then skips its "paused" log.
     */
    private boolean stopLogs = false;
    /**
     * Set by updatePaidVideoLog. From then on videoLog, nextVideoLog, analyticsLog and
     * setAnalyticsToServer send nothing, and onBackPressed skips its stop log.
     */
    private boolean sendToBuyNow = false;
    /**
     * When false, episode descriptions show only the episode number, without the season.
     */
    private boolean isMultiSeason = true;
    /**
     * Main-thread handler that runs each tick of the restriction poll.
     */
    private Handler restrictionsHandler = new Handler();
    /**
     * From the PLAN extra. When null, every device check is skipped and playback starts.
     */
    private Plan plan = null;
    /**
     * Set by checkIsTablet in onCreate and matched against plan.allowed_os and sent in the
     * restriction poll body.
     */
    private String deviceType = "mobile";
    /**
     * While true, controller visibility changes only reset the unlock prompt and leave the
     * controls hidden.
     */
    private boolean isScreenLock = false;
    /**
     * Row of the speed sheet, using the order of setPlayBackSpeed; 2 is Normal.
     */
    int selectedIndexSpeed = 1;
    /**
     * False until the user picks a speed, so opening the sheet before then marks Normal.
     */
    boolean speedSelected = false;
    LinearLayout brightness_controller;
    private SeekBar brightness_progressbar;
    /**
     * Brightness on the 0-255 scale of the system setting. The bar never writes less than 3 to the
     * window.
     */
    private int brightness_value;
    ProgressBar progressBar;
    ConstraintLayout layoutLock;
    TextView tvLock;

    ImageView playerBackButton;
    TextView textViewForwardBackward;
    private TextView tvRewind;
    private TextView tvForward;
    TextView textViewTitle;
    TextView textViewDescription;
    int rewindCount = 0;
    int forwardCount = 0;
    private Timer restrictionsTimer;
    private TimerTask restrictionsTimerTask;

    private TimerTask timerTask;
    private TimerTask timerTaskNextProgress;


    AdDisplayContainer imaAdDisplayContainer;
    private AdsLoader adsLoader;
    private AdsManager imaAdsManager;
    private ImaSdkFactory imaSdkFactory;
    /**
     * True between CONTENT_PAUSE_REQUESTED and CONTENT_RESUME_REQUESTED. The content progress
     * provider in requestAds reports no content time while it is set.
     */
    private boolean imaIsAdDisplayed;
    /**
     * Looked up again in each initializePlayer. stopVideo sets it to null, which also makes
     * hideLabelButton do nothing.
     */
    private PlayerView mPlayerView;
    private DataSource.Factory dataSourceFactory;
    private ConstraintLayout previewFrameLayout;


    /**
     * Built by initializePlayer with a bandwidth meter, next to the HTTP factory that the player
     * actually uses.
     */
    private DataSource.Factory mediaDataSourceFactory;

    /**
     * Main-thread handler for both playback Timers. TimerTask.run executes on the Timer's own
     * thread, so every view and player access inside the tasks is posted here.
     */
    private Handler mTimerHandler = new Handler();
    /**
     * Cleared by the play button when live content is resumed. preparePlayer then drops the ad tag
     * once and sets this back to true.
     */
    boolean isAdWillPlay = true;

    /**
     * Time of the last seek tap in epoch milliseconds. A tap more than 500 ms after it restarts
     * the +/- counters.
     */
    private long resetTouchTime = 0;
    /**
     * Double-tap state for the rewind and fast-forward areas. Both times go back to 0 after each
     * decision, and clickEventTimer hides the controls when no second tap arrives.
     */
    private long firstClickTime = 0L;
    private long secondClickTime = 0L;
    final Handler handlerForClick = new Handler();
    /**
     * Next-episode bar scale in 100 ms steps of remaining time. A progressBarMax of 0 means the
     * next countdown measures the scale again.
     */
    public int remainingTimeForNextProgressBar = 0;
    public int progressBarMax = 0;
    /**
     * Label whose time range held the position at the last handleSkipLabelButton run; the skip
     * button's click handler reads it when tapped.
     */
    VideoLabel videoLabel = null;
    /**
     * Rows last chosen in each bottom sheet, passed back in so the sheet marks the current choice
     * when it opens again.
     */
    int selectedIndexAudio = 0;
    int selectedIndexText = 0;
    int selectedIndexVideo = 0;
    int selectedIndex = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // From Android P on, content may draw into the display cutout along the short edges, so
        // the video fills notched screens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // immersive sticky fullscreen layout with hidden navigation
        getWindow().getDecorView().setSystemUiVisibility(7940);
        // Keeps the display on while this window is showing, even without touches.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_playback);
        brightness_progressbar = findViewById(R.id.brightness);
        contentResolver = getContentResolver();
        window = getWindow();
        // The bar uses the 0-255 range of the system brightness setting and moves one step per key
        // press.
        brightness_progressbar.setMax(255);
        brightness_progressbar.setKeyProgressIncrement(1);
        // Starts the bar at the current system brightness. If the setting is missing,
        // brightness_value keeps its default of 0.
        try {
            brightness_value = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        brightness_progressbar.setProgress(brightness_value);
        brightness_progressbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isInteractingWithBrightness = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // keep the screen from going completely dark
                if (progress <= 3) {
                    brightness_value = 3;
                } else {
                    brightness_value = progress;
                }
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Window brightness is a 0-1 fraction that applies only to this window and leaves
                // the system setting alone. Progress 128 gives 128/255, about 0.50, and progress 0
                // is raised to 3, giving about 0.012.
                layoutParams.screenBrightness = brightness_value / 255.0f;
                window.setAttributes(layoutParams);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Ending a drag also clears the seek-tap counters. When the controller is hidden,
                // the bar then fades out over five seconds.
                rewindCount = 0;
                forwardCount = 0;
                isInteractingWithBrightness = false;
                if (mPlayerView != null && !mPlayerView.isControllerVisible()) {
                    fadeOutBrightness(brightness_controller);
                }
            }
        });
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Asks for long-term focus on the music stream; changes arrive in onAudioFocusChange.
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        clearResumePosition();
        // The views and listeners are bound before the intent is read, because startVideo, the
        // response handlers and the player callbacks all use these views.
        setPlayerControlAndListners();
        textViewTitle = findViewById(R.id.textViewTitle);
        textViewDescription = findViewById(R.id.textViewDescription);
        contentType = getIntent().getStringExtra(CONTENT_TYPE);
        contentUrl = getIntent().getStringExtra(CONTENT_URL);
        playItem = (PlayItem) getIntent().getSerializableExtra(PLAY_ITEM_EXTRA);
        chargeCode = getIntent().getStringExtra(CONTENT_CODE);
        // Resume position in whole seconds under the "0" key. startVideo converts it to
        // milliseconds.
        playerSeekBarTimeInString = getIntent().getStringExtra(RESUME_TIME);
        plan = (Plan) getIntent().getSerializableExtra(PLAN);
        // The user agent is built once and used by every HTTP data source created later.
        userAgent = Util.getUserAgent(this, "ExoPlayerDemo");
        isMultiSeason = getIntent().getBooleanExtra(IS_MULTI_SEASON, false);
        nextPreviousItemsModelArrayList = (ArrayList<NextPreviousItemsModel>) getIntent().getSerializableExtra(NEXT_PREVIOUS_ITEMS);
        progressBar = findViewById(com.razorpay.R.id.progressBar);
        Utils.showMessage(TAG + " Build.VERSION : " + Build.VERSION.SDK_INT + " NAME : " + Build.VERSION.CODENAME);
        // Records this screen name; the log requests send it as "screen".
        AppConstants.VISITED_SCREEN = "PlayerActivity";
        // The device type decides whether plan.allowed_os permits playback here and in the
        // restriction poll.
        if (checkIsTablet()) {
            deviceType = "tablet";
        } else {
            deviceType = "mobile";
        }
        // Playback starts unless the plan names allowed OS values, has allowed_device above 0 and
        // does not list this device type; an exception in the check still starts playback. With
        // allowed_os ["mobile"] and allowed_device 2, a tablet gets the restriction dialog.
        try {
            if (plan != null) {
                if (plan.allowed_os != null && !plan.allowed_os.isEmpty()) {
                    if (plan.allowed_device > 0) {
                        if (plan.allowed_os.contains(deviceType)) {
                            startVideo();
                        } else {
                            createDialog(getResources().getString(R.string.device_restrictions));
                        }
                    } else {
                        startVideo();
                    }
                } else {
                    startVideo();
                }
            } else {
                startVideo();
            }
        } catch (Exception e) {
            Log.e(TAG, "onCreate: " + e);
            startVideo();
        }
        // Screen-view analytics event under the name "Play".
        FirebaseAnalyticsLog.getInstance(this).screenView("Play");
        // Profile fields are loaded after the play request has already been sent.
        getUserFromDevice();
    }

    /**
     * Check mobile or tablet
     */
    private boolean checkIsTablet() {
        // Converts pixels to inches on each axis using the physical dpi and takes the diagonal. A
        // 1080x2340 screen at 400 dpi gives 2.7 and 5.85 inches, about 6.44 diagonal, so it counts
        // as mobile; 7 inches or more counts as tablet.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float widthInches = metrics.widthPixels / metrics.xdpi;
        float heightInches = metrics.heightPixels / metrics.ydpi;
        double diagonalInches = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
        return diagonalInches >= 7;
    }



    /**
     * Picks how playback starts. An event with a direct URL only starts the restriction poll, and
     * only when the plan restricts devices and allows this one. Any other item needs a non-blank
     * charge code: its resume time is loaded into remainingTime before the play-URL request.
     * Without a code a toast shows and the screen closes.
     */
    private void startVideo() {

        if (contentType != null && contentType.equals("event") && contentUrl != null) {
            try {
                if (plan != null && plan.allowed_os != null && !plan.allowed_os.isEmpty()) {
                    if (plan.allowed_device > 0) {
                        if (plan.allowed_os.contains(deviceType)) {
                            startTimerForDeviceRestriction();
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "startVideo: " + e);
            }
        } else {
            if (chargeCode != null && chargeCode.trim().length() > 0) {
                // remainingTime briefly holds the resume position in milliseconds, and play()
                // seeks to it once the player exists. A RESUME_TIME of "90" becomes 90000.
                remainingTime = getResumeTimeOfAsset(playerSeekBarTimeInString);
                getPlayAsset(chargeCode);
            } else {
                Utils.showCustomToast(PlaybackActivityWithAds.this, "Sorry this time we can not play this video");
                finish();
            }
        }


    }

    /**
     * Polls the device-restriction endpoint every plan.api_duration milliseconds, starting at
     * once. plan must be non-null with a positive api_duration, because Timer.schedule rejects a
     * period of zero or less. Any earlier poll is cancelled first, so only one runs at a time.
     */
    private void startTimerForDeviceRestriction() {
        if (restrictionsTimer != null) {
            restrictionsTimer.cancel();
            restrictionsTimer.purge();
        }
        restrictionsTimer = new Timer();
        restrictionsTimerTask = new TimerTask() {
            public void run() {
                // The TimerTask runs on the Timer thread. The request is built and any dialog is
                // shown on restrictionsHandler's main thread.
                restrictionsHandler.post(new Runnable() {
                    public void run() {
                        // The body carries the device type, catalogue, session id, this item's
                        // charge code, device id, current epoch milliseconds and the plan's
                        // allowed_device and allowed_os rules.
                        JSONObject jsonBody = new JSONObject();

                        try {
                            jsonBody.put("device_type", deviceType);
                            jsonBody.put("catalogue", AppConstants.catlogue);
                            jsonBody.put("session_id", AppSharedPrefrence.getString(PlaybackActivityWithAds.this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
                            jsonBody.put("code", chargeCode);
                            jsonBody.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                            jsonBody.put("date", String.valueOf(System.currentTimeMillis()));
                            final JSONObject object = new JSONObject();
                            object.put("allowed_device", plan.allowed_device);
                            JSONArray array = new JSONArray();
                            for (int i = 0; i < plan.allowed_os.size(); i++) {
                                array.put(plan.allowed_os.get(i));
                            }
                            object.put("allowed_os", array);
                            jsonBody.put("plan", object);
                            final String mRequestBody = jsonBody.toString();
                            Map<String, String> headers = new HashMap<>();
                            // The session id is sent as the authorization header, together with a
                            // fixed extra header.
                            headers.put("authorization", AppSharedPrefrence.getString(PlaybackActivityWithAds.this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
                            headers.put("appinventiv", "acmemedia");
                            String deviceRestrictionUrl = ApiConstants.urlBuilder(ApiConstants.API_ADDRESS.DEVICE_RESTRICTION.path, null);
                            // A successful answer is only logged. Only an error response with
                            // status 400 stops playback.
                            final StringRequest stringRequest = new StringRequest(Request.Method.POST, deviceRestrictionUrl, response ->
                            {
                                Log.e(TAG, "run: " + response);
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.e(TAG, "onErrorResponse: " + error);
                                    if (error != null) {
                                        // A 400 body is parsed as PlanResponse and its message is
                                        // shown in the dialog. A missing body, or one that cannot
                                        // be decoded as UTF-8, shows the generic restriction text;
                                        // other failures are only logged.
                                        if (error.networkResponse != null && error.networkResponse.statusCode == 400) {
                                            if (error.networkResponse.data != null) {
                                                try {
                                                    PlanResponse planResponse = new Gson().fromJson(new String(error.networkResponse.data, "UTF-8"), PlanResponse.class);
                                                    createDialog(planResponse.getMsg());
                                                } catch (UnsupportedEncodingException e) {
                                                    e.printStackTrace();
                                                    createDialog(getResources().getString(R.string.device_restrictions));
                                                }
                                            } else {
                                                createDialog(getResources().getString(R.string.device_restrictions));
                                            }
                                        }
                                    }
                                }
                            }) {
                                @Override
                                public byte[] getBody() {
                                    try {
                                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                                    } catch (UnsupportedEncodingException uee) {
                                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                                        return null;
                                    }
                                }

                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    return headers;
                                }

                                @Override
                                public String getBodyContentType() {
                                    return "application/json; charset=utf-8";
                                }

                            };
                            stringRequest.shouldCache();
                            // 100 second timeout and no retries, so each tick makes at most one
                            // attempt.
                            stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                            // Queued in the application's shared Volley queue, tagged with TAG.
                            NexgTvApplication.getInstance().addToRequestQueue(stringRequest, TAG);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });
            }
        };
        restrictionsTimer.schedule(restrictionsTimerTask, 0, plan.api_duration);
    }



    @Override
    public void onIsPlayingChanged(boolean isPlaying) {

        // Track availability is read again whenever playback starts or stops, because the track
        // selector has mapped track info only after the media is prepared.
        isSubtitleTrackAvailable = checkTextTracks();
        isAudioTrackAvailable = checkAudioTracks();
        isVideoTrackAvailable = checkVideoTracks();

        // One button serves audio and subtitles. Its label names what exists, and it is hidden
        // when neither renderer has more than one group.
        if (isAudioTrackAvailable && isSubtitleTrackAvailable) {
            buttonAudio.setText(getResources().getString(R.string.text_audio_and_subtitle));
            buttonAudio.setVisibility(View.VISIBLE);
        } else if (isAudioTrackAvailable) {
            buttonAudio.setText(getResources().getString(R.string.text_audio));
            buttonAudio.setVisibility(View.VISIBLE);
        } else if (isSubtitleTrackAvailable) {
            buttonAudio.setText(getResources().getString(R.string.text_subtitle));
            buttonAudio.setVisibility(View.VISIBLE);
        } else {
            buttonAudio.setVisibility(View.GONE);
        }
        if (isVideoTrackAvailable) {
            buttonVideo.setVisibility(View.VISIBLE);
        } else {
            buttonVideo.setVisibility(View.GONE);
        }
    }


    /**
     * Stops and releases playback first, then shows a non-cancelable error dialog whose OK button
     * cancels the restriction poll and leaves through onBackPressed. Once the dialog exists it is
     * not rebuilt with a new message: later calls only stop playback and cancel the poll, since
     * stopVideo has already cleared the player. Any exception is logged.
     */
    private void createDialog(String error) {

        try {
            stopVideo();
            if (alertDialog == null) {
                alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setIcon(R.drawable.ic_round_error);
                alertDialog.setTitle(getResources().getString(R.string.app_name));
                alertDialog.setMessage(error);
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                                if (restrictionsTimer != null) {
                                    restrictionsTimer.cancel();
                                    restrictionsTimer.purge();
                                }
                                // onBackPressed finishes the screen; with the player already
                                // released it sends no stop log.
                                onBackPressed();
                            }

                        });
                // Cannot be cancelled, so OK is the only way to close it.
                alertDialog.setCancelable(false);
                alertDialog.show();
                // The button exists only after show(), so its text colour is set afterwards.
                alertDialog
                        .getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(getResources().getColor(R.color.textColor));

            } else {
                if (mPlayer == null && restrictionsTimer != null) {
                    restrictionsTimer.cancel();
                    restrictionsTimer.purge();
                }
            }

        }catch (Exception e){

            Log.e(TAG, "createDialog: " + e);
        }

    }


    @Override
    public void onResume() {
        try {
            super.onResume();
            // Runs only with a play item, which comes from PLAY_ITEM_EXTRA or from a play-URL
            // response.
            if (playItem != null) {
                // On-demand items resume the existing player. Live and event items rebuild it
                // through playVideo on every resume.
                if (!playItem.getAssetData().getType().equalsIgnoreCase("livetv") && !playItem.getAssetData().getType().equalsIgnoreCase("event")) {
                    exoControlsSpeed.setVisibility(View.VISIBLE);

                    // After onStop the player has been released and is null here. On-demand
                    // playback then comes back through the startVideo call below, which requests a
                    // new play URL.
                    if (mPlayer != null) {
                        // The first resume after creation sends no log. Later resumes send a
                        // "resume" log with the current times.
                        if (!isFirstTimePlay) {
                            totalTime = mPlayer.getDuration();
                            playedTime = mPlayer.getCurrentPosition();
                            remainingTime = ((totalTime) - (playedTime));
                            xevent = "resume";
                            setVideoLog();
                        }
                        progressBar.setVisibility(View.VISIBLE);
                        mPlayer.setPlayWhenReady(true);
                    }
                } else {
                    exoControlsSpeed.setVisibility(View.GONE);
                    playVideo(playItem);
                }
                // Unlike onCreate, a plan that lists allowed OS values but has allowed_device of
                // zero or less shows the restriction dialog here.
                try {

                    if (plan != null) {
                        if(plan.allowed_os != null && !plan.allowed_os.isEmpty()) {
                            if (plan.allowed_device > 0) {
                                if (plan.allowed_os.contains(deviceType)) {
                                    startVideo();
                                } else {
                                    createDialog(getResources().getString(R.string.device_restrictions));
                                }
                            } else {
                                createDialog(getResources().getString(R.string.device_restrictions));
                            }
                        }else {
                            startVideo();
                        }
                    } else {
                        startVideo();
                    }
                }catch (Exception e){
                    Log.e(TAG, "onResume: "+e);
                }

            }
            // Hides the next-episode box until the timers decide again.
            setNextItemOnPlayer(false);
        }catch (Exception e){
            Log.e(TAG, "onResume: "+e );
        }
    }


    @Override
    public void onPause() {
        try{
            super.onPause();
            if (mPlayer != null) {
                // Saved in whole seconds, so 125400 ms is stored as "125".
                playerSeekBarTimeInString = "" + mPlayer.getCurrentPosition() / 1000;
                totalTime = mPlayer.getDuration();
                playedTime = mPlayer.getCurrentPosition();
                remainingTime = ((totalTime) - (playedTime));
                // Before the end, a "paused" log is sent unless the back press already sent
                // "stop". At or past the end, the asset is removed from recently watched when
                // there is no next episode with a code.
                if (!stopLogs && mPlayer.getCurrentPosition() < mPlayer.getDuration()) {

                    xevent = "paused";
                    setVideoLog();
                    mPlayer.setPlayWhenReady(false);
                } else if (mPlayer.getCurrentPosition() >= mPlayer.getDuration()) {

                    if(playItem.getNext_episode() != null ){
                        if(playItem.getNext_episode().getCode() == null){
                            new AsyncTaskLog().execute("delete");
                        }
                    }else if(playItem.getNext_episode() == null ){
                        new AsyncTaskLog().execute("delete");
                    }
                }
                // When a player exists it is released here; onResume or a new play response builds
                // the next one.
                stopVideo();

            }

            // The restriction poll stops while the screen is in the background; playVideo or
            // startVideo starts it again.
            if (restrictionsTimer != null) {
                restrictionsTimer.cancel();
                restrictionsTimer.purge();
            }
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }catch (Exception e){
            Log.e(TAG, "onPause: "+e );
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // onPause has normally released the player already, and then this does nothing.
        if (mPlayer != null) {
            mPlayer.clearVideoSurface();
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same release as onStop, for a player still held when the activity is destroyed.
        if (mPlayer != null) {
            mPlayer.clearVideoSurface();
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }

    }


    @Override
    public void onBackPressed() {
        try {
            // Back first closes an open bottom sheet and keeps the screen.
            if (linearLayoutBottomOptionVideo.getVisibility() == View.VISIBLE
                    || linearLayoutBottomOptionAudio.getVisibility() == View.VISIBLE
                    || linearLayoutBottomOptionSubtitle.getVisibility() == View.VISIBLE
                    || linearLayoutBottomOptionSpeed.getVisibility() == View.VISIBLE) {
                setVisibilityofBottomOptionLinearLayout(false, -1);
                return;
            }
            // The activity finishes first. The stop log below still reads the player, which is
            // released only later in onPause.
            super.onBackPressed();
            // No stop log while an ad plays or after the paid-log redirect. stopLogs then stops
            // the following onPause from sending "paused" after this "stop".
            if (mPlayer != null && !mPlayer.isPlayingAd()) {
                totalTime = mPlayer.getDuration();
                playedTime = mPlayer.getCurrentPosition();
                remainingTime = ((totalTime) - (playedTime));
                if (playedTime <= totalTime && !sendToBuyNow) {
                    FirebaseAnalyticsLog.getInstance(this).videoEvent("Closed", playItem.getAssetData().getName(), playItem.getAssetData().getType(), playItem.getAssetData().getCode());
                    FirebaseAnalyticsLog.getInstance(this).userEvent("Closed", playItem.getAssetData().getName(), playItem.getAssetData().getType(), playItem.getAssetData().getCode());
                    stopLogs = true;
                    xevent = "stop";
                    setVideoLog();
                }
            }
            // Set on every back press that leaves the screen; closing a bottom panel returns above.
            AppConstants.IS_HOME_REFERESH = true;
        }catch (Exception e){
            Log.e(TAG, "onBackPressed: "+e );
        }
    }



    /**
     * Requests the play URL for the first item; the answer arrives in onResponse under request
     * code 1, the same code getPlayUrl uses. isPurchased is always "0" and nmode reports the
     * current network mode.
     */
    private void getPlayAsset(String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", AppConstants.platform);
        params.put("catlogue", AppConstants.catlogue);
        params.put("charge_code", code);
        params.put("isPurchased", "0");
        params.put("nmode", Utils.getNetworkMode(this));

        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        headers.put("appinventiv", "lorrilix");

        ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.URL_V4.path, params, headers, this, "Play", 1);

    }


    /**
     * Binds every control view, hides the optional ones until playback data shows them, and wires
     * all touch handlers. The hidden ones are the track and next buttons, skip label, next-episode
     * box, rating overlay, bottom sheets and scrub preview. It must run before startVideo, since
     * the response handlers and player callbacks use these views.
     */
    public void setPlayerControlAndListners() {

        playerButtonPlay = findViewById(R.id.exo_play_pause);
        playerButtonNext = findViewById(R.id.exo_controls_next);
        playerButtonPrevious = findViewById(R.id.exo_controls_previous);
        playerButtonFastFarward = findViewById(R.id.exo_controls_ffwd);
        playerButtonRewind = findViewById(R.id.exo_controls_rew);
        exoLiveDurationBar = findViewById(R.id.exoLiveDurationBar);

        exo_controls_rew_framelayout = findViewById(R.id.exo_controls_rew_framelayout);
        exo_controls_previous_framelayout = findViewById(R.id.exo_controls_previous_framelayout);
        exo_controls_next_framelayout = findViewById(R.id.exo_controls_next_framelayout);
        exo_controls_ffwd_framelayout = findViewById(R.id.exo_controls_ffwd_framelayout);

        textViewForwardBackward = findViewById(R.id.textViewForwardBackward);

        linearLayoutPlayerControlsTop = findViewById(R.id.linearLayoutPlayerControlsTop);
        linearLayoutPlayerControlsMiddle = findViewById(R.id.linearLayoutPlayerControlsMiddle);
        linearLayoutPlayerControlsBottom = findViewById(R.id.linearLayoutPlayerControlsBottom);

        tvRewind = findViewById(R.id.tvRewind);
        tvForward = findViewById(R.id.tvForward);

        playerLayout = findViewById(R.id.playerLayout);
        layoutLock = findViewById(R.id.layoutLock);
        tvLock = findViewById(R.id.tvLock);
        buttonLock = findViewById(R.id.buttonLock);

        buttonVideo = findViewById(R.id.buttonVideo);
        buttonAudio = findViewById(R.id.buttonAudio);
        exoControlsSpeed = findViewById(R.id.exoControlsSpeed);

        exoControlsNextBottom = findViewById(R.id.exoControlsNextBottom);

        buttonVideo.setVisibility(View.GONE);
        buttonAudio.setVisibility(View.GONE);

        exoControlsNextBottom.setVisibility(View.GONE);

        playerBackButton = findViewById(R.id.playerMinimizeVideo);
        playerFullScreen = findViewById(R.id.playerFullScreen);

        previewTimeBar = findViewById(R.id.exo_progress);
        imageViewTimeBar = findViewById(R.id.imageViewTimeBar);
        tvTimeBar = findViewById(R.id.tvTimeBar);
        previewFrameLayout = findViewById(R.id.previewFrameLayout);

        skipLabelButton = findViewById(R.id.skipLabelButton);
        skipLabelButton.setVisibility(View.GONE);

        frameLayoutNextEpisode = findViewById(R.id.frameLayoutNextEpisode);
        progressBarNextButton = findViewById(R.id.progressBarNextButton);
        textViewNextButton = findViewById(R.id.textViewNextButton);

        frameLayoutNextEpisode.setVisibility(View.GONE);

        textViewTitleViewerRating = findViewById(R.id.textViewTitleViewerRating);
        textViewSubtitleViewerRating = findViewById(R.id.textViewSubtitleViewerRating);
        linearLayoutViewerRating = findViewById(R.id.linearLayoutViewerRating);

        linearLayoutViewerRating.setVisibility(View.GONE);

        // region Bottom Option
        linearLayoutBottomOptionAudio = findViewById(R.id.linearLayoutBottomOptionAudio);
        linearLayoutBottomOptionSubtitle = findViewById(R.id.linearLayoutBottomOptionSubtitle);
        linearLayoutBottomOptionVideo = findViewById(R.id.linearLayoutBottomOptionVideo);
        linearLayoutBottomOption = findViewById(R.id.linearLayoutBottomOption);
        bottomOptionRecyclerViewSpeed = findViewById(R.id.bottomOptionRecyclerViewSpeed);
        linearLayoutBottomOptionSpeed = findViewById(R.id.linearLayoutBottomOptionSpeed);
        linearLayoutBottomOptionSpeed.setVisibility(View.GONE);

        linearLayoutBottomOptionAudio.setVisibility(View.GONE);
        linearLayoutBottomOptionVideo.setVisibility(View.GONE);
        linearLayoutBottomOptionSubtitle.setVisibility(View.GONE);

        bottomOptionRecyclerViewAudio = findViewById(R.id.bottomOptionRecyclerViewAudio);
        bottomOptionRecyclerViewSubtitle = findViewById(R.id.bottomOptionRecyclerViewSubtitle);
        bottomOptionRecyclerViewVideo = findViewById(R.id.bottomOptionRecyclerViewVideo);
        // endregion

        brightness_controller = findViewById(R.id.brightness_controller);

        playerButtonPlay.setFocusable(true);
        playerButtonPlay.setClickable(true);
        playerButtonFastFarward.setFocusable(true);
        playerButtonFastFarward.setClickable(true);
        playerButtonRewind.setFocusable(true);
        playerButtonRewind.setClickable(true);

        previewFrameLayout.setVisibility(View.GONE);

        // The scrub preview needs a downloaded sprite sheet, trick-play data on the item and a
        // player to read the duration from.
        previewTimeBar.addListener(new TimeBar.OnScrubListener() {
            @Override
            public void onScrubStart(TimeBar timeBar, long position) {
                if (imageBitmap != null && playItem != null && playItem.getAssetData().getTrick_play() != null && mPlayer != null) {
                    previewFrameLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrubMove(TimeBar timeBar, long position) {
                if (imageBitmap != null && playItem != null && playItem.getAssetData().getTrick_play() != null && mPlayer != null) {
                    try {
                        // Places the preview over the thumb: x is the bar width times position
                        // over duration, nudged near the edges. With a 1000 px bar and a 600000 ms
                        // item, 300000 ms gives 500, moved to 460; 30000 ms gives 50, moved to 70;
                        // 570000 ms gives 950, which is pinned at 900.
                        float tv_x = previewTimeBar.getWidth() * ((float) position / mPlayer.getDuration());
                        if (tv_x < 80) {
                            tv_x = tv_x + 20;
                        } else if (tv_x > previewTimeBar.getWidth() - 100) {
                            tv_x = previewTimeBar.getWidth() - previewTimeBar.getWidth() / 10;
                        } else {
                            tv_x = tv_x - 40;
                        }

                        previewFrameLayout.setTranslationX(tv_x);

                        Bitmap bitmapTrickPlay = null;
                        // Passes the sheet, the position in milliseconds and the trick-play size,
                        // row and column values. A null result hides the preview.
                        bitmapTrickPlay = new Utils().getResizedBitmap(imageBitmap, (int) position, playItem.getAssetData().getTrick_play().getSize(), playItem.getAssetData().getTrick_play().getRow(), playItem.getAssetData().getTrick_play().getColumn());

                        if (bitmapTrickPlay != null) {
                            previewFrameLayout.setVisibility(View.VISIBLE);
                            imageViewTimeBar.setImageBitmap(bitmapTrickPlay);
                            // The time label converts the position from milliseconds to seconds
                            // before formatting.
                            String time = new Utils().convertSecondsToHMmSs(position / 1000);
                            tvTimeBar.setText(time);
                        } else {
                            previewFrameLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, "onScrubMove: " + ex);
                    }
                }
            }

            @Override
            public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
                // Letting go of the thumb sends a "seek" log with the times after the seek, then
                // hides the preview.
                if (playItem != null && mPlayer != null) {
                    totalTime = mPlayer.getDuration();
                    playedTime = mPlayer.getCurrentPosition();
                    remainingTime = totalTime - playedTime;
                    xevent = "seek";
                    setVideoLog();

                    if (imageBitmap != null && playItem.getAssetData().getTrick_play() != null)
                        previewFrameLayout.setVisibility(View.GONE);
                }
            }
        });

        // Toggles on playWhenReady rather than on the playing state, so a buffering player still
        // counts as playing.
        playerButtonPlay.setOnClickListener(view -> {

            if (mPlayer != null) {
                if (mPlayer.getPlayWhenReady()) {
                    Utils.showMessage("STATE_PAUDED");
                    progressBar.setVisibility(View.GONE);
                    playerButtonPlay.setImageResource(R.drawable.exo_controls_play);
                    mPlayer.setPlayWhenReady(false);
                    xevent = "paused";
                } else {
                    playerButtonPlay.setImageResource(R.drawable.exo_controls_pause);
                    Utils.showMessage("STATE_PLAYING");
                    // Resuming live or event content asks for a new play URL under request code 1,
                    // whose handler releases and rebuilds the player. It also clears isAdWillPlay
                    // for preparePlayer.
                    if (playItem.getAssetData().getType().equalsIgnoreCase("livetv") || playItem.getAssetData().getType().equalsIgnoreCase("event")) {
                        getPlayUrl(playItem.getAssetData().getCode());
                        isAdWillPlay = false;
                        AppConstants.IS_HOME_REFERESH = true;
                    } else {
                        mPlayer.setPlayWhenReady(true);
                    }
                    xevent = "resume";
                }
                // Logs the new state in both cases, after xevent has been set.
                setVideoLog();
            }
        });

        playerButtonNext.setOnClickListener(view -> skipToNext());
        playerButtonPrevious.setOnClickListener(view -> skipToPrevious());

        playerButtonFastFarward.setOnClickListener(view -> {
            // Taps within 500 ms of each other add up: three quick taps show "+30", while a tap
            // after a pause starts again at "+10".
            if ((resetTouchTime == 0) || (resetTouchTime + 500) < System.currentTimeMillis()) {
                forwardCount = 0;
            }
            resetTouchTime = System.currentTimeMillis();
            rewindCount = 0;
            forwardCount += 10;
            fastForward();
            rightAnimation(tvForward);
            xevent = "seek";
            setVideoLog();
        });

        playerButtonRewind.setOnClickListener(v -> {
            if ((resetTouchTime == 0) || (resetTouchTime + 500) < System.currentTimeMillis()) {
                rewindCount = 0;
            }
            resetTouchTime = System.currentTimeMillis();
            forwardCount = 0;
            // The label never shows more than can be rewound: at 7500 ms it shows "-7", and at 0
            // it shows "-0".
            if (mPlayer.getContentPosition() > 10000) {
                rewindCount += 10;
            } else if (mPlayer.getContentPosition() > 0 && mPlayer.getContentPosition() < 10000) {
                rewindCount = (int) mPlayer.getContentPosition() / 1000;
            } else if (mPlayer.getContentPosition() <= 0) {
                rewindCount = 0;
            }
            rewind();
            leftAnimation(tvRewind);
            xevent = "seek";
            setVideoLog();
        });

        // A second tap within 400 ms seeks; a slower second tap hides the controls
        exo_controls_rew_framelayout.setOnClickListener(view -> {
            // The first tap only records its time and starts clickEventTimer. If no second tap
            // arrives within 400 ms, that timer hides the controls.
            if (firstClickTime == 0) {
                firstClickTime = System.currentTimeMillis();
                clickEventTimer();
            } else {
                if (secondClickTime == 0) {
                    secondClickTime = System.currentTimeMillis();
                }
            }

            // A decision is made only once both times exist. Afterwards both reset and the pending
            // callback is removed, so it cannot also hide the controls.
            if (secondClickTime != 0 && firstClickTime != 0) {
                if (secondClickTime - firstClickTime < 400) {
                    if ((resetTouchTime == 0) || (resetTouchTime + 500) < System.currentTimeMillis()) {
                        rewindCount = 0;
                    }
                    resetTouchTime = System.currentTimeMillis();
                    forwardCount = 0;
                    // Same rewind count rule as the rewind button.
                    if (mPlayer.getContentPosition() > 10000) {
                        rewindCount += 10;
                    } else if (mPlayer.getContentPosition() > 0 && mPlayer.getContentPosition() < 10000) {
                        rewindCount = (int) mPlayer.getContentPosition() / 1000;
                    } else if (mPlayer.getContentPosition() <= 0) {
                        rewindCount = 0;
                    }
                    rewind();
                    leftAnimation(tvRewind);
                    xevent = "seek";
                    setVideoLog();
                } else {
                    fadeOutAnimation(linearLayoutPlayerControlsTop);
                    fadeOutAnimation(linearLayoutPlayerControlsMiddle);
                    fadeOutAnimation(linearLayoutPlayerControlsBottom);
                    fadeOutAnimation(brightness_controller);
                    mPlayerView.hideController();
                }
                firstClickTime = 0;
                secondClickTime = 0;
                handlerForClick.removeCallbacksAndMessages(null);
            } else {
                // Only one tap so far: keep secondClickTime clear for the next one.
                secondClickTime = 0;
            }
        });

        // Mirror of the rewind area for +10 s seeks.
        exo_controls_ffwd_framelayout.setOnClickListener(v -> {
            if (firstClickTime == 0) {
                firstClickTime = System.currentTimeMillis();
                clickEventTimer();
            } else {
                if (secondClickTime == 0) {
                    secondClickTime = System.currentTimeMillis();
                }
            }

            if (secondClickTime != 0 && firstClickTime != 0) {
                if (secondClickTime - firstClickTime < 400) {
                    if ((resetTouchTime == 0) || (resetTouchTime + 500) < System.currentTimeMillis()) {
                        forwardCount = 0;
                    }
                    resetTouchTime = System.currentTimeMillis();
                    rewindCount = 0;
                    forwardCount += 10;
                    fastForward();
                    rightAnimation(tvForward);
                    xevent = "seek";
                    setVideoLog();
                } else {
                    fadeOutAnimation(linearLayoutPlayerControlsTop);
                    fadeOutAnimation(linearLayoutPlayerControlsMiddle);
                    fadeOutAnimation(linearLayoutPlayerControlsBottom);
                    fadeOutAnimation(brightness_controller);
                    mPlayerView.hideController();
                }
                firstClickTime = 0;
                secondClickTime = 0;
                handlerForClick.removeCallbacksAndMessages(null);
            } else {
                secondClickTime = 0;
            }
        });

        buttonAudio.setOnClickListener(view -> {
            try {
                // When both kinds exist, both sheets are filled and made visible, subtitles first
                // and audio second.
                if (isAudioTrackAvailable && isSubtitleTrackAvailable) {
                    getTextTracks();
                    getAudioTracks();
                } else if (isAudioTrackAvailable) {
                    getAudioTracks();
                } else if (isSubtitleTrackAvailable) {
                    getTextTracks();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        // Locking hides the whole control layout and the brightness bar and shows only the lock
        // overlay with its icon.
        buttonLock.setOnClickListener(view -> {
            isScreenLock = !isScreenLock;
            if (isScreenLock) {
                fadeOutAnimation(brightness_controller);
                brightness_controller.setVisibility(View.GONE);
                tvLock.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_lock), null, null, null);
                tvLock.setText("");
                playerLayout.setVisibility(View.GONE);
                layoutLock.setVisibility(View.VISIBLE);
            } else {
                layoutLock.setVisibility(View.GONE);
                playerLayout.setVisibility(View.VISIBLE);
            }
        });

        tvLock.setOnClickListener(view -> {
            // Two-step unlock: the first tap shows the "Unlock Screen?" prompt, and a tap on the
            // prompt unlocks and brings the controls back.
            if (tvLock.getText().length() == 0) {
                tvLock.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_unlock), null, null, null);
                tvLock.setText("" + "  " + "Unlock Screen?");
            } else {
                isScreenLock = false;
                layoutLock.setVisibility(View.GONE);
                brightness_controller.setVisibility(View.VISIBLE);
                fadeInAnimation(brightness_controller);
                playerLayout.setVisibility(View.VISIBLE);
                if (mPlayer != null && mPlayerView != null) {
                    mPlayerView.showController();
                }
            }
        });


        // Until a speed has been picked, the sheet opens with Normal, index 2, marked.
        exoControlsSpeed.setOnClickListener(view -> {
            if (!speedSelected) {
                selectedIndexSpeed = 2;
            }
            showSpeedDialog(selectedIndexSpeed);
        });

        buttonVideo.setOnClickListener(view -> {
            try {
                getVideoTracks();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        exoControlsNextBottom.setOnClickListener(v -> {
            try {
                skipToNext();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        playerBackButton.setOnClickListener(view -> onBackPressed());
        playerFullScreen.setOnClickListener(view -> {
            // Switches between fitting the whole frame and zooming to fill the view, changing the
            // icon with it.
            if (mPlayerView.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_FIT) {
                mPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                playerFullScreen.setImageDrawable(getResources().getDrawable(R.drawable.zoom_in));
            } else {
                playerFullScreen.setImageDrawable(getResources().getDrawable(R.drawable.zoom_out));
                mPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            }
        });

        // A tap on the video area closes any open bottom sheet.
        findViewById(R.id.exo_player_view).setOnClickListener(view -> {
            setVisibilityofBottomOptionLinearLayout(false, -1);
        });
    }


    /**
     * Runs 400 ms after the first tap on a seek area. If no second tap was recorded by then, it
     * hides the controls; a second tap that decides first removes this callback.
     */
    private void clickEventTimer() {
        handlerForClick.postDelayed(new Runnable() {
            public void run() {
                if (secondClickTime == 0) {
                    hidePlayerController();
                }
            }
        }, 400);
    }


    /**
     * Fades the three control rows and the brightness bar, hides the controller and clears both
     * tap times, so the next tap starts a new pair.
     */
    private void hidePlayerController() {
        fadeOutAnimation(linearLayoutPlayerControlsTop);
        fadeOutAnimation(linearLayoutPlayerControlsMiddle);
        fadeOutAnimation(linearLayoutPlayerControlsBottom);
        fadeOutAnimation(brightness_controller);
        mPlayerView.hideController();
        firstClickTime = 0;
        secondClickTime = 0;
    }


    /**
     * Shows the rewind seconds gathered so far, such as "-20", and plays the slide on the given
     * view. clearAnimation lets rapid taps restart the slide, and the label hides when it ends.
     */
    private void leftAnimation(View view) {
        tvRewind.setVisibility(View.VISIBLE);
        String text = "-" + rewindCount;
        tvRewind.setText(text);

        Animation leftView = AnimationUtils.loadAnimation(this, R.anim.right_to_left_animation);
        leftView.reset();
        view.clearAnimation();
        view.startAnimation(leftView);

        leftView.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvRewind.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }


    /**
     * Same as leftAnimation for the forward label, such as "+30".
     */
    private void rightAnimation(View view) {
        tvForward.setVisibility(View.VISIBLE);
        String text = "+" + forwardCount;
        tvForward.setText(text);

        Animation rightView = AnimationUtils.loadAnimation(this, R.anim.left_to_right_animation);
        rightView.reset();
        view.clearAnimation();
        view.startAnimation(rightView);

        rightView.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvForward.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    /**
     * Builds six speed rows, marks selectedIndexSpeed and opens the sheet as option type 9. The
     * row order matches the indexes that setPlayBackSpeed expects, so a tap on row 4 gives 1.5x.
     */
    public void showSpeedDialog(int code) {
        try {
            ArrayList<BottomOptionItem> mBottomOptionsItems = new ArrayList<>();
            String[] speedArray = {"0.5x", "0.75x", "Normal", "1.2x", "1.5x", "2x"};
            for (int i = 0; i < speedArray.length; i++) {
                BottomOptionItem bottomOptionItem = new BottomOptionItem();
                bottomOptionItem.setName(speedArray[i]);
                if (selectedIndexSpeed == i) {
                    bottomOptionItem.setSelected(true);
                } else {
                    bottomOptionItem.setSelected(false);
                }
                mBottomOptionsItems.add(bottomOptionItem);
            }
            BottomOptionRecyclerviewAdapter bottomOptionRecyclerviewAdapter = new BottomOptionRecyclerviewAdapter(mBottomOptionsItems, this, 9);
            bottomOptionRecyclerViewSpeed.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            bottomOptionRecyclerViewSpeed.setAdapter(bottomOptionRecyclerviewAdapter);

            setVisibilityofBottomOptionLinearLayout(true, 9);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps a speed-sheet row to a playback rate and a button label; any index outside 0-5 keeps
     * 1x. The rate applies only when a player exists, and each new player starts at ExoPlayer's
     * default of 1x.
     */
    public void setPlayBackSpeed(int index) {
        float speed = 1f;
        switch (index) {
            case 0:
                speed = 0.5f;
                exoControlsSpeed.setText("Speed (0.5x)");
                break;
            case 1:
                speed = 0.75f;
                exoControlsSpeed.setText("Speed (0.75x)");
                break;
            case 2:
                speed = 1f;
                exoControlsSpeed.setText("Speed (1x)");
                break;
            case 3:
                speed = 1.2f;
                exoControlsSpeed.setText("Speed (1.2x)");
                break;
            case 4:
                speed = 1.5f;
                exoControlsSpeed.setText("Speed (1.5x)");
                break;
            case 5:
                speed = 2.0f;
                exoControlsSpeed.setText("Speed (2.0x)");
                break;
            default:
                exoControlsSpeed.setText("Speed (1x)");
                break;
        }
        if (mPlayer != null) {
            mPlayer.setPlaybackParameters(new PlaybackParameters(speed));
        }
    }


    /**
     * Skips 10 s only when more than 10 s remain: at 55000 of 60000 ms nothing happens, at 40000
     * ms it moves to 50000. It uses the content position, so time spent in ads is not counted.
     */
    private void fastForward() {
        try {
            long duration = mPlayer.getDuration();
            long currentPosition = mPlayer.getContentPosition();
            long TEN_SECONDS = 10 * 1000;
            if (duration > currentPosition + TEN_SECONDS) {
                mPlayer.seekTo(currentPosition + TEN_SECONDS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Moves back 10 s, or to 0 when less than 10 s has played: 25000 ms goes to 15000 and 4000 ms
     * goes to 0. At exactly 10000 ms neither branch applies and the position stays.
     */
    private void rewind() {
        try {
            long currentPosition = mPlayer.getContentPosition();
            long TEN_SECONDS = 10 * 1000;
            if (currentPosition > TEN_SECONDS) {
                mPlayer.seekTo(currentPosition - TEN_SECONDS);
            } else if (currentPosition >= 0 && currentPosition < TEN_SECONDS) {
                mPlayer.seekTo(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Needs a network. With a next episode code, a free episode or one covered by an active pack
     * is logged and requested under request code 2; otherwise the paid log runs, and its answer
     * leaves the screen. Without a next episode code the screen closes.
     */
    public void skipToNext() {
        if (Utils.isInternetAvailable(PlaybackActivityWithAds.this)) {
            Utils.showMessage(TAG + " skipToNext Button Pressed");
            if (playItem.getNext_episode() != null) {
                if (playItem.getNext_episode().getCode() != null) {
                    if (playItem.getNext_episode().getContent_availability().equalsIgnoreCase("free") || playItem.getNext_episode().getIs_pack_active() == 1) {
                        // Queues the current item's log before the response replaces playItem with
                        // the next item.
                        setVideoLog();
                        getPlayUrlForNextVideo(playItem.getNext_episode().getCode());
                        progressBar.setVisibility(View.VISIBLE);
                    } else {
                        new AsyncTaskLog().execute("paidVideoLog");
                    }
                } else {
                    finish();
                    Utils.showMessage(TAG + " No charge code available for play");
                }
            } else {
                finish();
                Utils.showMessage(TAG + " No charge code available for play");
            }
        } else {
            Utils.showCustomToast(PlaybackActivityWithAds.this, getResources().getString(R.string.no_internet_connection));
        }
    }


    /**
     * Same rules as skipToNext for the previous episode. remainingTime is cleared first, so the
     * log queued here reports 0 remaining.
     */
    public void skipToPrevious() {
        if (Utils.isInternetAvailable(PlaybackActivityWithAds.this)) {
            remainingTime = 0;
            Utils.showMessage(TAG + " skipToPrevious Button Pressed");
            if (playItem.getPrev_episode() != null) {
                if (playItem.getPrev_episode().getCode() != null) {
                    if (playItem.getPrev_episode().getContent_availability().equalsIgnoreCase("free") || playItem.getPrev_episode().getIs_pack_active() == 1) {
                        setVideoLog();
                        getPlayUrlForNextVideo(playItem.getPrev_episode().getCode());
                        progressBar.setVisibility(View.VISIBLE);
                    } else {
                        new AsyncTaskLog().execute("paidVideoLog");
                    }
                } else {
                    finish();
                    Utils.showMessage(TAG + " No charge code available for play");
                }
            } else {
                finish();
                Utils.showMessage(TAG + " No charge code available for play");
            }
        } else {
            Utils.showCustomToast(PlaybackActivityWithAds.this, getResources().getString(R.string.no_internet_connection));
        }
    }


    /**
     * Builds a new player for playItem. It works out the signed cookie and play URL, creates the
     * track selector, ad-aware media source factory and SimpleExoPlayer, attaches them to the
     * view, prepares and plays. It then starts the one-second timer and sets buttons and titles.
     * An exception only writes a message and leaves whatever was built so far.
     */
    private void initializePlayer(PlayItem playItem) {
        try {

            // Each new item shows the viewer rating again from its first tick.
            viewRatingCounter = 0;

            if (playItem == null) return;

            String cloudFrontPolicy = null;
            String cloudFrontSignature = null;
            String cloudFrontKeyPairId = null;
            String cloudFrontDefaultRootURL = null;
            String cloudFrontCookie = null;

            // A cookie is built only when policy, signature and key-pair id are all non-empty;
            // otherwise the item plays without one.
            if (playItem.getCloud_front() != null) {
                cloudFrontPolicy = playItem.getCloud_front().getCloudfront_policy();
                cloudFrontSignature = playItem.getCloud_front().getCloudfront_signature();
                cloudFrontKeyPairId = playItem.getCloud_front().getCloudfront_key_pair_id();
                cloudFrontDefaultRootURL = playItem.getCloud_front().getCloud_url();

                if (cloudFrontPolicy != null && !cloudFrontPolicy.isEmpty() &&
                        cloudFrontSignature != null && !cloudFrontSignature.isEmpty() &&
                        cloudFrontKeyPairId != null && !cloudFrontKeyPairId.isEmpty()) {

                    HashMap<String, String> params = new HashMap<>();
                    params.put("CloudFront-Policy", cloudFrontPolicy);
                    params.put("CloudFront-Signature", cloudFrontSignature);
                    params.put("CloudFront-Key-Pair-Id", cloudFrontKeyPairId);

                    String cookievalue = params.get("CloudFront-Key-Pair-Id");
                    // Cookie header of name=value pairs separated by semicolons, ending with a
                    // fixed expires value.
                    cloudFrontCookie = "CloudFront-Key-Pair-Id=" + cookievalue
                            + ";CloudFront-Policy="
                            + params.get("CloudFront-Policy")
                            + ";CloudFront-Signature="
                            + params.get("CloudFront-Signature")
                            + ";CloudFront-Expires="
                            + "1617625628";
                }
            }

            if (mPlayerView != null) {
                mPlayerView = null;
            }

            mPlayerView = findViewById(R.id.exo_player_view);
            // stopVideo hides the surface, so it is made visible again for the new player.
            mPlayerView.getVideoSurfaceView().setVisibility(View.VISIBLE);
            mPlayerView.setControllerAutoShow(false);

            // Controller visibility drives the overlays. Showing it hides the rating and fades the
            // rows and brightness bar in; hiding it fades them out and lets the rating return.
            // While locked, it only resets the lock prompt to its icon.
            mPlayerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
                @Override
                public void onVisibilityChange(int visibility) {
                    rewindCount = 0;
                    forwardCount = 0;
                    if (!isScreenLock) {
                        if (visibility == View.VISIBLE) {
                            brightness_controller.setVisibility(View.VISIBLE);
                            linearLayoutViewerRating.setVisibility(View.GONE);
                            fadeInAnimation(linearLayoutPlayerControlsTop);
                            fadeInAnimation(linearLayoutPlayerControlsMiddle);
                            fadeInAnimation(linearLayoutPlayerControlsBottom);
                            fadeInAnimation(brightness_controller);
                            viewerRatingVisibility = false;
                        } else {
                            fadeOutAnimation(linearLayoutPlayerControlsTop);
                            fadeOutAnimation(linearLayoutPlayerControlsMiddle);
                            fadeOutAnimation(linearLayoutPlayerControlsBottom);
                            if (isInteractingWithBrightness && !isScreenLock) {
                                brightness_controller.setVisibility(View.VISIBLE);
                            } else {
                                fadeOutAnimation(brightness_controller);
                            }
                            viewerRatingVisibility = true;
                        }
                    } else {
                        tvLock.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_lock), null, null, null);
                        tvLock.setText("");
                    }
                }
            });

            trackSelector = new DefaultTrackSelector(/* context= */ this);

            // HTTP source for playback. A signed cookie, when present, is set as a default request
            // property and goes out with every request of this source.
            DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(userAgent, null);

            // With a signed cookie the CloudFront URL is played, otherwise the content URL.
            if (contentType == null || contentUrl == null) {
                if (cloudFrontCookie != null && !cloudFrontCookie.isEmpty()) {
                    dataSourceFactory.getDefaultRequestProperties().set("Cookie", cloudFrontCookie);
                } else {
                    cloudFrontDefaultRootURL = playItem.getResult();
                }
                if (!isUrlValid(cloudFrontDefaultRootURL)) {
                    Utils.showCustomToast(PlaybackActivityWithAds.this, "Play URL is not valid.");
                    finish();
                }
            } else {
                if (cloudFrontCookie != null && !cloudFrontCookie.isEmpty()) {
                    dataSourceFactory.getDefaultRequestProperties().set("Cookie", cloudFrontCookie);
                } else {
                    cloudFrontDefaultRootURL = contentUrl;
                }
            }
            Utils.showMessage(TAG + " Play url : " + cloudFrontDefaultRootURL);
            if (!isUrlValid(cloudFrontDefaultRootURL)) {
                Utils.showCustomToast(PlaybackActivityWithAds.this, "Play URL is not valid.");
                finish();
            }

            RenderersFactory renderersFactory =
                    buildRenderersFactory(PlaybackActivityWithAds.this, false);

            // Ads are handled by the media source factory: it asks getAdsLoader for a loader and
            // shows the ads in the player view.
            DefaultMediaSourceFactory mediaSourceFactory =
                    new DefaultMediaSourceFactory(dataSourceFactory)
                            .setAdsLoaderProvider(this::getAdsLoader)
                            .setAdViewProvider(mPlayerView);


            mediaDataSourceFactory = buildDataSourceFactory(true);

            MediaItem mediaItem = new MediaItem.Builder()
                    .setUri(cloudFrontDefaultRootURL)
                    .setTag(null)
                    .build();

            // Any older player is released before the new one takes the view.
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }

            mPlayer = new SimpleExoPlayer.Builder(this, renderersFactory)
                    .setMediaSourceFactory(mediaSourceFactory)
                    .setTrackSelector(trackSelector)
                    .build();

            mPlayer.setMediaItem(mediaItem);
            mPlayer.addListener(this);
            mPlayerView.setPlayer(mPlayer);
            mPlayerView.setControllerAutoShow(false);

            // White captions on a black background with alpha 140 of 255, about 55 percent opaque,
            // with no edge and a transparent window.
            CaptionStyleCompat style = new CaptionStyleCompat(Color.WHITE, Color.argb(140, 0, 0, 0), 0x00000000, 0, Color.TRANSPARENT, null);
            mPlayerView.getSubtitleView().setStyle(style);
            // prepare() starts loading. play() then sets playWhenReady and seeks to remainingTime
            // when it holds a resume position.
            mPlayer.prepare();
            play();

            // Episodes without a next code get no one-second timer, and so no periodic logs or end
            // handling. Every other type, live included, gets it.
            if (playItem.getAssetData().getType().equalsIgnoreCase("episode")) {
                if (playItem.getNext_episode() != null) {
                    if (playItem.getNext_episode().getCode() != null) {
                        startTimer();
                    }
                }
            } else {
                startTimer();
            }

            if (mPlayerView.getSubtitleView() != null) {
                // Raises the captions 110 px from the bottom edge.
                mPlayerView.getSubtitleView().setPadding(0, 0, 0, 110);
            }

            setVisibilityOfPlayerButtons(playItem);
            setTitleAndDescription(playItem);
        } catch (Exception e) {
            Utils.showMessage(TAG + " initializePlayer() : " + e.getMessage());
        }
    }


    /**
     * Mode 0 is EXTENSION_RENDERER_MODE_OFF, so only the built-in renderers are used.
     */
    public RenderersFactory buildRenderersFactory(Context context, boolean preferExtensionRenderer) {
        return new DefaultRenderersFactory(context.getApplicationContext())
                .setExtensionRendererMode(0);
    }


    /**
     * Gives the media source factory the single ImaAdsLoader and points it at the current player,
     * which is a different instance after each initializePlayer.
     */
    private AdsLoader getAdsLoader(MediaItem.AdsConfiguration adTagUri) {
        // The ads loader is created once and reused.
        if (adsLoader == null) {
            adsLoader = new ImaAdsLoader.Builder(PlaybackActivityWithAds.this).build();
        }
        adsLoader.setPlayer(mPlayer);
        return adsLoader;
    }


    /**
     * Sets the next and previous icons to enabled or disabled from the item's episode links, then
     * switches between the live layout and the on-demand layout. play() also calls it, so repeated
     * calls must give the same result.
     */
    private void setVisibilityOfPlayerButtons(PlayItem playItem) {
        if (playItem == null) return;
        try {
            if (playItem.getNext_episode() != null) {
                if (playItem.getNext_episode().getCode() != null) {
                    playerButtonNext.setImageResource(R.drawable.exo_controls_next);
                } else {
                    playerButtonNext.setImageResource(R.drawable.exo_controls_next_disable);
                }
            } else {
                playerButtonNext.setImageResource(R.drawable.exo_controls_next_disable);
            }
            if (playItem.getPrev_episode() != null) {
                playerButtonPrevious.setImageResource(R.drawable.exo_controls_previous);
            } else {
                playerButtonPrevious.setImageResource(R.drawable.exo_controls_previous_disable);
            }
            if (playItem.getAssetData().getType().equalsIgnoreCase("livetv") ||
                    playItem.getAssetData().getType().equalsIgnoreCase("event")) {
                showProgerssBarLive();
            } else {
                showProgerssBarVideo();
            }
        } catch (Exception e) {
            Utils.showMessage(TAG + " setVisibilityOfPlayerButtons() : " + e.getMessage());
        }
    }


    /**
     * Live layout: no time bar, preview, position, duration or seek and skip areas; only the live
     * bar shows.
     */
    private void showProgerssBarLive() {
        try {
            previewTimeBar.setVisibility(View.GONE);
            previewFrameLayout.setVisibility(View.GONE);
            findViewById(R.id.exo_position).setVisibility(View.GONE);
            findViewById(R.id.exo_duration).setVisibility(View.GONE);
            exo_controls_ffwd_framelayout.setVisibility(View.GONE);
            exo_controls_rew_framelayout.setVisibility(View.GONE);
            exo_controls_next_framelayout.setVisibility(View.GONE);
            exo_controls_previous_framelayout.setVisibility(View.GONE);
            exoLiveDurationBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * On-demand layout: time bar, position, duration and both seek areas. The next and previous
     * areas stay hidden; next episodes are reached through the bottom next button and the
     * next-episode box.
     */
    private void showProgerssBarVideo() {
        previewTimeBar.setVisibility(View.VISIBLE);
        findViewById(R.id.exo_position).setVisibility(View.VISIBLE);
        findViewById(R.id.exo_duration).setVisibility(View.VISIBLE);
        exo_controls_ffwd_framelayout.setVisibility(View.VISIBLE);
        exo_controls_rew_framelayout.setVisibility(View.VISIBLE);
        exo_controls_next_framelayout.setVisibility(View.GONE);
        exo_controls_previous_framelayout.setVisibility(View.GONE);
        exoLiveDurationBar.setVisibility(View.GONE);
    }


    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }



    /**
     * Prepares playback from a video URL and an ad tag URL. A cleared isAdWillPlay drops the ad
     * tag this once and is set back to true. An invalid or empty video URL shows a toast and
     * closes the screen. With a non-empty ad tag path ads are requested; otherwise the player is
     * prepared directly with videoSource.
     */
    public void preparePlayer(String videoUrl, String adTagUrl) {

        if(!isAdWillPlay){
            isAdWillPlay=true;
            adTagUrl ="";
        }
        Uri videoUri = Uri.parse(videoUrl);
        Uri adTagUri = Uri.parse(adTagUrl);


        Utils.showMessage(TAG + " videoUri : " + videoUri);
        Utils.showMessage(TAG + " adTagUri : " + adTagUri);

        if (!isUrlValid(videoUrl)) {
            Utils.showCustomToast(this, "Play URL is not valid, please try after sometime");
            finish();
        }
        if (videoUrl.isEmpty()) {
            Utils.showCustomToast(this, "Play URL not available for this asset");
            finish();
        }


        DefaultBandwidthMeter bandwidthMeterA = new DefaultBandwidthMeter();
        defaultDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent
                (this, "NexgTvApplication"), bandwidthMeterA);


        videoSource = createMediaSource(videoUri, null, null);
        if (adTagUri != null && adTagUri.getPath().length() > 0) {
            try {
                createAdsLoader(adTagUrl, mPlayerView);
            } catch (Exception e) {
                Utils.showMessage(TAG + " Could not load add. : " + adTagUri);
                e.printStackTrace();
            }

        } else {
            Utils.showMessage(TAG + " preparePlayer : adUrl is empty");
            mPlayer.prepare(videoSource);
        }

        play();
    }


    /**
     * Starts playback and seeks to remainingTime when it is positive, which on first start is the
     * resume position from getResumeTimeOfAsset. It also refreshes the buttons and records a
     * content-played event. Any failure, such as a null player, is only logged.
     */
    public void play() {

        try {
            mPlayer.setPlayWhenReady(true);
            if (remainingTime > 0) {
                mPlayer.seekTo(remainingTime);
            }
            setVisibilityOfPlayerButtons(playItem);
            FirebaseAnalyticsLog.getInstance(this).contentPlayed(playItem.getAssetData().getName(), playItem.getAssetData().getContent_type(), playItem.getAssetData().getCode());
        } catch (Exception e) {
            Utils.showMessage("play() : " + e.getMessage());
        }

    }



    /**
     * Live and event: the asset title, no description and no speed button. Series: show title or
     * "Season", with "S2 E5 | Title", or "E5 | Title" for single-season shows, hidden when either
     * number is missing. Others: the name as title, description hidden.
     */
    private void setTitleAndDescription(PlayItem playItem) {
        try {
            Utils.showMessage(TAG + " play()");
            if (playItem.getAssetData().getType().equalsIgnoreCase("livetv") ||
                    playItem.getAssetData().getType().equalsIgnoreCase("event")) {
                exoControlsSpeed.setVisibility(View.GONE);

                textViewTitle.setText(playItem.getAssetData().getTitle());
                textViewDescription.setText(playItem.getAssetData().getChannel_name());
                textViewDescription.setVisibility(View.GONE);
            } else if (playItem.getAssetData().getType().equalsIgnoreCase("tvshow") ||
                    playItem.getAssetData().getType().equalsIgnoreCase("episode") ) {
                if (playItem.getAssetData() != null && playItem.getAssetData().getShow_details()!=null) {
                    PlayItem.AssetData.ShowDetail s = playItem.getAssetData().getShow_details();
                    if(s.getShow_title()!=null) {
                        textViewTitle.setText(s.getShow_title());
                    }else {
                        textViewTitle.setText("Season");
                    }
                    if(null==s.getSeason_number() || null==s.getEpisode_number()){
                        textViewDescription.setVisibility(View.GONE);
                    }else {
                        if (isMultiSeason) {
                            textViewDescription.setText("S" + s.getSeason_number() + " E" + s.getEpisode_number() + " | " + s.getEpisode_title());
                        } else {
                            textViewDescription.setText("E" + s.getEpisode_number() + " | " + s.getEpisode_title());
                        }
                        textViewDescription.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                textViewTitle.setText(playItem.getAssetData().getName());
                textViewDescription.setText(playItem.getAssetData().getSynopsis());
                textViewDescription.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Utils.showMessage("setTitleAndDescription() : " + e.getMessage());
        }
    }


    public void pause() {
        mPlayer.setPlayWhenReady(false);
    }



    // ExoPlayer Player Listeners

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Utils.showMessage("onTimelineChanged");
    }


    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Utils.showMessage("onTracksChanged");
    }


    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        if (isLoading) {
            Utils.showMessage("onLoadingChanged : " + isLoading);
        } else {
            Utils.showMessage("onLoadingChanged : " + isLoading);
        }
    }



    // The state values follow the media session numbering (1 stopped ... 10 skipping to next).
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // ExoPlayer's Player.STATE_* constants are 1 idle, 2 buffering, 3 ready and 4 ended. Each
        // handled case sends analytics events under the label written beside it.
        switch (playbackState) {
            case 1: // stopped
                FirebaseAnalyticsLog.getInstance(this).videoEvent("Stopped", playItem.getAssetData().getName(), playItem.getAssetData().getType(), playItem.getAssetData().getCode());
                FirebaseAnalyticsLog.getInstance(this).userEvent("Stopped", playItem.getAssetData().getName(), playItem.getAssetData().getType(), playItem.getAssetData().getCode());

                Utils.showMessage("STATE_STOPPED");

                break;

            case 2: // paused
                progressBar.setVisibility(View.VISIBLE);
                FirebaseAnalyticsLog.getInstance(this).videoEvent("Paused", playItem.getAssetData().getName(), playItem.getAssetData().getType(), playItem.getAssetData().getCode());
                FirebaseAnalyticsLog.getInstance(this).userEvent("Paused", playItem.getAssetData().getName(), playItem.getAssetData().getType(), playItem.getAssetData().getCode());
                break;

            case 3: // playing
                // The first ready state of each item sends one "start" log with the current total,
                // played and remaining times.
                if (isFirstTimePlay) {
                    isFirstTimePlay = false;
                    totalTime = mPlayer.getDuration();
                    playedTime =mPlayer.getCurrentPosition();
                    remainingTime = totalTime -playedTime ;
                    Utils.showMessage(TAG + " totalTime : "+ totalTime +"  playedTime"+playedTime+"  remainingTime"+remainingTime);
                    xevent = "start";
                    setVideoLog();
                }
                progressBar.setVisibility(View.GONE);
                Utils.showMessage("STATE_PLAYING");
                FirebaseAnalyticsLog.getInstance(this).videoEvent("Playing", playItem.getAssetData().getName(), playItem.getAssetData().getType(), playItem.getAssetData().getCode());
                FirebaseAnalyticsLog.getInstance(this).userEvent("Playing", playItem.getAssetData().getName(), playItem.getAssetData().getType(), playItem.getAssetData().getCode());

                // The icon follows playWhenReady, because the ready state also covers a paused
                // player.
                if(mPlayer.getPlayWhenReady()){
                    playerButtonPlay.setImageResource(R.drawable.exo_controls_pause);
                }else {
                    playerButtonPlay.setImageResource(R.drawable.exo_controls_play);
                }
                break;

            case 4: // fast forwarding
                Utils.showMessage(TAG+" STATE_FAST_FORWARDING");
                FirebaseAnalyticsLog.getInstance(this).videoEvent("Completed", playItem.getAssetData().getName(), playItem.getAssetData().getType(), playItem.getAssetData().getCode());
                FirebaseAnalyticsLog.getInstance(this).userEvent("Completed", playItem.getAssetData().getName(), playItem.getAssetData().getType(), playItem.getAssetData().getCode());

                // Completion work runs only when the content position has reached the duration. It
                // sends the analytics log, then plays the next episode for series that have one
                // with a code; otherwise the screen closes, and home is marked for refresh.
                if (mPlayer.getDuration() <= mPlayer.getContentPosition()) {
                    totalTime = mPlayer.getDuration();
                    playedTime =mPlayer.getCurrentPosition();
                    remainingTime = totalTime -playedTime ;
                    setVideoAnalyticsLog();
                    Utils.showMessage(TAG + " Video completed");

                    if (playItem.getAssetData().getType().equalsIgnoreCase("tvshow") ||
                            playItem.getAssetData().getType().equalsIgnoreCase("episode")) {
                        if(playItem.getNext_episode()!=null){
                            if(playItem.getNext_episode().getCode()!=null){
                                skipToNext();
                            }else {
                                finish();
                            }
                        }else {
                            finish();
                        }

                    } else {
                        finish();
                    }
                    AppConstants.IS_HOME_REFERESH = true;
                }

                break;
            case 5: // rewinding
                Utils.showMessage(TAG+" STATE_REWINDING");
                break;
            case 6: // buffering
                progressBar.setVisibility(View.VISIBLE);
                Utils.showMessage("STATE_BUFFERING");
                FirebaseAnalyticsLog.getInstance(this).videoEvent("Buffering", playItem.getAssetData().getName(), playItem.getAssetData().getType(), playItem.getAssetData().getCode());
                FirebaseAnalyticsLog.getInstance(this).userEvent("Buffering", playItem.getAssetData().getName(), playItem.getAssetData().getType(), playItem.getAssetData().getCode());
                break;
            case 7: // error
                Utils.showMessage(TAG+" STATE_ERROR");
                FirebaseAnalyticsLog.getInstance(this).videoEvent("Error", playItem.getAssetData().getName(), playItem.getAssetData().getType(), playItem.getAssetData().getCode());
                FirebaseAnalyticsLog.getInstance(this).userEvent("Error", playItem.getAssetData().getName(), playItem.getAssetData().getType(), playItem.getAssetData().getCode());
                break;
            case 8: // connecting
                progressBar.setVisibility(View.VISIBLE);

                Utils.showMessage("STATE_CONNECTING");
                break;
            case 9: // skipping to previous
                Utils.showMessage("STATE_SKIPPING_TO_PREVIOUS");
                break;
            case 10: // skipping to next
                Utils.showMessage("STATE_SKIPPING_TO_NEXT");
                break;
            default:
                break;
        }
    }


    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Utils.showMessage(TAG+" onRepeatModeChanged");
    }


    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Utils.showMessage(TAG+" onShuffleModeEnabledChanged");
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {

        // Builds a readable message. Decoder setup failures get a string resource naming the cause
        // or the mime type, other renderer failures leave it null, and other error types use the
        // exception message.
        String errorString = null;
        if (e.type == ExoPlaybackException.TYPE_RENDERER) {
            Exception cause = e.getRendererException();
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                // Special case for decoder initialization failures.
                MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                        (MediaCodecRenderer.DecoderInitializationException) cause;
                if (decoderInitializationException.getMessage() == null) {
                    if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                        errorString = getString(R.string.error_querying_decoders);
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        errorString = getString(R.string.error_no_secure_decoder,
                                decoderInitializationException.mimeType);
                    } else {
                        errorString = getString(R.string.error_no_decoder,
                                decoderInitializationException.mimeType);
                    }
                } else {
                    errorString = getString(R.string.error_instantiating_decoder,
                            decoderInitializationException.getMessage());
                }
            }
        } else {
            errorString = e.getMessage();
        }
        if(null != errorString)
            Utils.showMessage(TAG+" onPlayerError : " + errorString);

        playerErrorMessage = errorString;


        totalTime = mPlayer.getDuration();
        playedTime =mPlayer.getCurrentPosition();
        remainingTime = totalTime -playedTime ;

        // Online with some playback: error log and home refresh. Online with nothing played: a
        // toast with the message, if any. Offline: the no-internet toast. The screen closes in
        // every case.
        if(Utils.isInternetAvailable(this)){
            if(playedTime > 0){
                AppConstants.IS_HOME_REFERESH = true;
                // errorLog runs in the background and still reads playItem and playerErrorMessage
                // after finish().
                new AsyncTaskLog().execute("error");
            }else {
                AppConstants.IS_HOME_REFERESH = false;
                if (null != errorString)
                    Toast.makeText(this, errorString, Toast.LENGTH_SHORT).show();
            }
        }else {
            AppConstants.IS_HOME_REFERESH = false;
            Utils.showCustomToast(this, getResources().getString(R.string.no_internet_connection));
        }
        stopVideo();
        finish();
    }


    @Override
    public void onPositionDiscontinuity(int reason) {
        Utils.showMessage(TAG+" onPositionDiscontinuity");

        updateResumePosition();
    }


    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Utils.showMessage(TAG+" onPlaybackParametersChanged");
    }


    @Override
    public void onSeekProcessed() {
        // A seek can move into or out of the end window, so the countdown, next box and skip label
        // are reset and the one-second timer restarts under the same episode rule as
        // initializePlayer.
        stopNextPreviousTimer();
        hideNextandPrev();

        hideLabelButton();
            if (playItem.getAssetData().getType().equalsIgnoreCase("episode")) {
                if (playItem.getNext_episode() != null) {
                    if (playItem.getNext_episode().getCode() != null) {
                        startTimer();
                    }
                }
            }else {
            startTimer();
        }
    }


    /**
     * Requests recommendations for the current asset's code under request code 100; without a
     * network it shows a toast instead.
     */
    private void getRecommondedItems(String assetCode) {
        if (Utils.isInternetAvailable(this)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("catlogue", AppConstants.catlogue);
            params.put("code", playItem.getAssetData().getCode());
            Map<String, String> extramap = new HashMap<>();
            extramap.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
            extramap.put("appinventiv", "lorrilix");
            ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.RECOMMEND.path, params, extramap, PlaybackActivityWithAds.this, "Play", 100);
        } else {
            Utils.showCustomToast(this, getResources().getString(R.string.no_internet_connection));
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Any key press shows the controller first.
        if(mPlayerView!=null){
            mPlayerView.showController();
        }

        Utils.showMessage(TAG + " KeyEvent Button Pressed " + KeyEvent.keyCodeToString(keyCode));
        // Gamepad shoulder buttons and the D-pad return false without calling super, so the
        // activity reports them as unhandled. Other keys, back included, get the default handling,
        // which calls onBackPressed for back.
        if (keyCode == KeyEvent.KEYCODE_BUTTON_R1) {
            Utils.showMessage("KEYCODE_BUTTON_R1 Button Pressed 103");
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_L1) {
            Utils.showMessage("KEYCODE_BUTTON_L1 Button Pressed 102");
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_L2) {
            Utils.showMessage("KEYCODE_BUTTON_L2 Button Pressed 104");
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_R2) {
            Utils.showMessage("KEYCODE_BUTTON_R2 Button Pressed 105");
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            Utils.showMessage(TAG + " KEYCODE_DPAD_RIGHT Button Pressed 22");
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            Utils.showMessage(TAG + " KEYCODE_DPAD_LEFT Button Pressed 21");
            return false;

        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            Utils.showMessage(TAG + " KEYCODE_DPAD_DOWN Button Pressed 20");
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            Utils.showMessage(TAG + " KEYCODE_DPAD_UP Button Pressed 19");
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            Utils.showMessage(TAG + " KEYCODE_BACK Button Pressed 4");
        }

        return super.onKeyDown(keyCode, event);

    }


    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {

        // Either trigger above 0.5 counts as pressed, and the state clears only when both are
        // below 0.45, so a trigger resting at 0.47 keeps its state.
        if (event.getAxisValue(MotionEvent.AXIS_LTRIGGER) > 0.5F
                && !gamepadTriggerPressed) {
            gamepadTriggerPressed = true;
        } else if (event.getAxisValue(MotionEvent.AXIS_RTRIGGER) > 0.5F
                && !gamepadTriggerPressed) {
            gamepadTriggerPressed = true;
        } else if (event.getAxisValue(MotionEvent.AXIS_LTRIGGER) < 0.45F
                && event.getAxisValue(MotionEvent.AXIS_RTRIGGER) < 0.45F){
            gamepadTriggerPressed = false;
        }

        return super.onGenericMotionEvent(event);
    }


    /**
     * Entry point for a new play item. It restarts the restriction poll when the plan restricts
     * devices and allows this one, shows or hides the speed button, starts the sprite-sheet
     * download for on-demand items with trick-play data, then builds the player.
     */
    public void playVideo(PlayItem playItem) {
        try {
            if (null != this.plan && null != this.plan.allowed_os && !this.plan.allowed_os.isEmpty() && this.plan.allowed_device > 0 && this.plan.allowed_os.contains(deviceType)) {
                startTimerForDeviceRestriction();
            }
        } catch (Exception e) {
            Log.e(TAG, "playVideo: " + e);
        }

        if (playItem.getAssetData().getType().equalsIgnoreCase("livetv") ||
                playItem.getAssetData().getType().equalsIgnoreCase("event")) {
            exoControlsSpeed.setVisibility(View.GONE);
        } else {
            exoControlsSpeed.setVisibility(View.VISIBLE);
            if (null != playItem.getAssetData().getTrick_play()) {
                new GetImages(playItem.getAssetData().getTrick_play().getImage_url(), playItem.getCloud_front()).execute();
            }
        }

        initializePlayer(playItem);
        setVisibilityOfPlayerButtons(playItem);
    }


    /**
     * Parses whole seconds and returns milliseconds: "90" gives 90000, while null, blank or
     * non-numeric input gives 0, meaning start from the beginning.
     */
    private long getResumeTimeOfAsset(String audioPts) {
        Utils.showMessage(TAG+" getResumeTimeOfAsset timeInString : " + audioPts);
        long resumeFrom = 0;
        if(audioPts!= null){
            if(audioPts.trim().length()>0){
                try {
                    resumeFrom = Long.parseLong(audioPts);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return resumeFrom*1000;
    }


    /**
     * Same request as getPlayAsset for a given code. The live play button uses it, so the answer
     * rebuilds the player under request code 1.
     */
    private void getPlayUrl(String code) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("platform", AppConstants.platform);
        params.put("catlogue", AppConstants.catlogue);
        params.put("charge_code", code);
        params.put("isPurchased", "0");
        params.put("nmode", Utils.getNetworkMode(this));

        Map<String, String> extramap = new HashMap<>();
        extramap.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        extramap.put("appinventiv", "lorrilix");

        ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.URL_V4.path, params, extramap, PlaybackActivityWithAds.this, "Play", 1);

    }


    /**
     * Requests a neighbouring episode's URL under request code 2, whose handler resets speed,
     * position and the first-play state.
     */
    private void getPlayUrlForNextVideo(String nextChargeCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", AppConstants.platform);
        params.put("catlogue", AppConstants.catlogue);
        params.put("charge_code", nextChargeCode);
        params.put("isPurchased", "0");
        params.put("nmode", Utils.getNetworkMode(PlaybackActivityWithAds.this));
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", AppSharedPrefrence.getString(PlaybackActivityWithAds.this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        headers.put("appinventiv", "acmemedia");
        ApiCall.getInstance().makeGetRequest(PlaybackActivityWithAds.this, ApiConstants.API_ADDRESS.URL_V4.path, params, headers, this, "Play", 2);
    }


    @Override
    public void onResponse(String response, int requestCode) throws IOException {
        if (response != null) {
            if (requestCode == 1) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // error_code arrives as a string; "200" means a playable answer.
                    if (jsonResponse.getString("error_code").equalsIgnoreCase("200")) {

                        // The old player is released before the new answer replaces playItem.
                        if (mPlayerView != null && mPlayer != null) {
                            stopVideo();
                        }
                        ObjectMapper objectMapper = new ObjectMapper();
                        // Jackson maps the whole response into PlayItem.
                        playItem = objectMapper.readValue(response, PlayItem.class);
                        if (playItem.getAssetData().getName() != null) {
                            playItem.getAssetData().setTitle(playItem.getAssetData().getName());
                        }
                        if (playItem != null) {
                            // A next episode takes type, languages and genre from the current
                            // asset, which the paid and next-video logs need, and is added to the
                            // list.
                            if (playItem.getNext_episode() != null && playItem.getNext_episode().getCode() != null) {
                                playItem.getNext_episode().setType(playItem.getAssetData().getType());
                                playItem.getNext_episode().setLanguages(playItem.getAssetData().getLanguages());
                                playItem.getNext_episode().setGenre_text(playItem.getAssetData().getGenre_text());
                                NextPreviousItemsModel nextPreviousItemsModel = new NextPreviousItemsModel();
                                nextPreviousItemsModel.setCharge_code(playItem.getNext_episode().getCharge_code());
                                nextPreviousItemsModel.setCode(playItem.getNext_episode().getCode());
                                nextPreviousItemsModel.setType(playItem.getNext_episode().getType());
                                nextPreviousItemsModel.setAsset_mongo_id(playItem.getNext_episode().get_id());
                                nextPreviousItemsModelArrayList.add(nextPreviousItemsModel);
                            }

                            playingIndex = -1;
                            if (playingIndex != -1) {
                                resumePlayObjectID = nextPreviousItemsModelArrayList.get(playingIndex).getAsset_mongo_id();
                                resumePlayObjectType = nextPreviousItemsModelArrayList.get(playingIndex).getType();
                            } else {
                                resumePlayObjectID = playItem.getAssetData().get_id();
                                resumePlayObjectType = playItem.getAssetData().getType();
                            }
                            // playVideo builds the player before the interval and next button are
                            // set. The one-second timer reads timeIntervalForNextPrev only on its
                            // later ticks.
                            playVideo(playItem);
                            timeIntervalForNextPrev = playItem.getAssetData().getNext_video_time_int();
                             if ((playItem.getAssetData().getType().equalsIgnoreCase("tvshow")) || (playItem.getAssetData().getType().equalsIgnoreCase("episode"))) {
                                if (playItem.getNext_episode()!= null){
                                    if (playItem.getNext_episode().getCode()!= null) {
                                        exoControlsNextBottom.setVisibility(View.VISIBLE);
                                    }else{
                                        exoControlsNextBottom.setVisibility(View.GONE);
                                    }
                                }else{
                                    exoControlsNextBottom.setVisibility(View.GONE);
                                }
                            } else {
                                exoControlsNextBottom.setVisibility(View.GONE);

                            }
                        } else {
                            Utils.showCustomToast(PlaybackActivityWithAds.this, jsonResponse.getString("error_string"));
                        }
                    } else if ( jsonResponse.getString("error_code").equalsIgnoreCase("219") || jsonResponse.getString("error_code").equalsIgnoreCase("402")) {

                        Intent intent = new Intent(PlaybackActivityWithAds.this, MySubscriptionActivity.class);
                        intent.putExtra("CODE", chargeCode);
                        startActivity(intent);
                        finish();
                    } else if ( jsonResponse.getString("error_code").equalsIgnoreCase("220")) {
                        AppSharedPrefrence.clearAllPrefs(PlaybackActivityWithAds.this);
                        finishAffinity();
                        startActivity(new Intent(PlaybackActivityWithAds.this, SplashActivity.class));
                    } else {
                        Utils.showCustomToast(PlaybackActivityWithAds.this, jsonResponse.getString("error_string"));
                        AppConstants.IS_HOME_REFERESH = true;
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.showCustomToast(PlaybackActivityWithAds.this, e.getMessage());
                    finish();
                }
            } else if (requestCode == 2) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    if (jsonResponse.getString("error_code").equalsIgnoreCase("200")) {

                        if (mPlayerView != null && mPlayer != null) {
                            stopVideo();
                        }
                        ObjectMapper objectMapper = new ObjectMapper();
                        playItem = objectMapper.readValue(response, PlayItem.class);
                        if (playItem.getAssetData().getName() != null) {
                            playItem.getAssetData().setTitle(playItem.getAssetData().getName());
                        }
                        if (playItem != null) {
                            if (playItem.getNext_episode() != null && playItem.getNext_episode().getCode() != null) {
                                playItem.getNext_episode().setType(playItem.getAssetData().getType());
                                playItem.getNext_episode().setLanguages(playItem.getAssetData().getLanguages());
                                playItem.getNext_episode().setGenre_text(playItem.getAssetData().getGenre_text());
                                NextPreviousItemsModel nextPreviousItemsModel = new NextPreviousItemsModel();
                                nextPreviousItemsModel.setCharge_code(playItem.getNext_episode().getCharge_code());
                                nextPreviousItemsModel.setCode(playItem.getNext_episode().getCode());
                                nextPreviousItemsModel.setType(playItem.getNext_episode().getType());
                                nextPreviousItemsModel.setAsset_mongo_id(playItem.getNext_episode().get_id());
                                nextPreviousItemsModelArrayList.add(nextPreviousItemsModel);
                            }
                             // A new episode starts at normal speed, from position 0, and sends
                             // its own "start" log.
                             selectedIndexSpeed = 2;
                            setPlayBackSpeed(selectedIndexSpeed);

                            playingIndex = -1;

                            if (playingIndex != -1) {
                                resumePlayObjectID = nextPreviousItemsModelArrayList.get(playingIndex).getAsset_mongo_id();
                                resumePlayObjectType = nextPreviousItemsModelArrayList.get(playingIndex).getType();
                            } else {
                                resumePlayObjectID = playItem.getAssetData().get_id();
                                resumePlayObjectType = playItem.getAssetData().getType();
                            }

                            remainingTime = 0;
                            isFirstTimePlay = true;
                            playVideo(playItem);
                            timeIntervalForNextPrev = playItem.getAssetData().getNext_video_time_int();
                            if ((playItem.getAssetData().getType().equalsIgnoreCase("tvshow")) || (playItem.getAssetData().getType().equalsIgnoreCase("episode"))) {
                                if (playItem.getNext_episode()!= null){
                                    if (playItem.getNext_episode().getCode()!= null) {
                                        exoControlsNextBottom.setVisibility(View.VISIBLE);
                                    }else{
                                        exoControlsNextBottom.setVisibility(View.GONE);
                                    }
                                }else{
                                    exoControlsNextBottom.setVisibility(View.GONE);
                                }
                            } else {
                                exoControlsNextBottom.setVisibility(View.GONE);

                            }
                        } else {
                            Utils.showCustomToast(PlaybackActivityWithAds.this, jsonResponse.getString("error_string"));
                        }
                    } else if ( jsonResponse.getString("error_code").equalsIgnoreCase("219")|| jsonResponse.getString("error_code").equalsIgnoreCase("402")) {
                        Utils.showCustomToast(PlaybackActivityWithAds.this, jsonResponse.getString("error_string"));
                        stopNextPreviousTimer();
                        stopTimer();
                        stopVideo();
                        finish();
                    } else if ( jsonResponse.getString("error_code").equalsIgnoreCase("220")) {
                        AppSharedPrefrence.clearAllPrefs(PlaybackActivityWithAds.this);
                        finishAffinity();
                        startActivity(new Intent(PlaybackActivityWithAds.this, SplashActivity.class));
                    } else {
                        Utils.showCustomToast(PlaybackActivityWithAds.this, jsonResponse.getString("error_string"));
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.showCustomToast(PlaybackActivityWithAds.this, e.getMessage());
                    finish();
                }
            } else if (requestCode == 100){
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject.getString("error_code").equalsIgnoreCase("200");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 110){
                // The delete was confirmed, so the stored resume id is cleared.
                resumePlayObjectID = null;

            } else if (requestCode == 101){
                Log.e(TAG, "onResponse: " + requestCode);
                Log.e(TAG, "onResponse: " + response);

            } else if (requestCode == 1010){
                Log.e(TAG, "onResponse: " + requestCode);
                Log.e(TAG, "onResponse: " + response);
                // After the paid log is accepted, the screen is left through onBackPressed;
                // sendToBuyNow stops it from sending a stop log.
                onBackPressed();

            } else {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    Utils.showMessage(TAG + " Request Code : " + requestCode + " Response Code : " + jsonResponse.getString("error_code"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Returns the position of the first entry whose code matches, ignoring case, or -1 when
     * nothing matches or the list is null or empty.
     */
    private int getPlayingIndexFormArray(String code, ArrayList<NextPreviousItemsModel> nextPreviousItemsModelArrayList) {
        int index = -1;
        if ((nextPreviousItemsModelArrayList != null) && (nextPreviousItemsModelArrayList.size() != 0)) {
            for (NextPreviousItemsModel data : nextPreviousItemsModelArrayList) {
                if (data.getCode().equalsIgnoreCase(code)) {
                    index = nextPreviousItemsModelArrayList.indexOf(data);
                    break;
                }
            }
        } else {
            Utils.showMessage(TAG + " getPlayingIndexFormArray No item found in nextPreviousItemsModelArrayList");
        }
        return index;
    }


    /**
     * Tears playback down: releases the player, hides and detaches the surface and drops the view
     * reference, stops both timers and hides the next box, skip label and bottom sheets. The
     * restriction poll is cancelled only once an error dialog has been created. Failures are
     * swallowed.
     */
    private void stopVideo() {
        try {
            if(alertDialog!=null && restrictionsTimer != null){
                restrictionsTimer.cancel();
                restrictionsTimer.purge();
            }


            if (mPlayer != null) {
                mPlayer.clearVideoSurface();
                mPlayer.setPlayWhenReady(false);
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }


            if (mPlayerView != null) {
                mPlayerView.getVideoSurfaceView().setVisibility(View.GONE);
                mPlayerView.setPlayer(null);
                mPlayerView = null;
            }

            if (timer != null) {
                stopTimer();
            }
            if (timerNextProgress != null) {
                stopNextPreviousTimer();
            }
            setNextItemOnPlayer(false);
            hideLabelButton();
            setVisibilityofBottomOptionLinearLayout(false, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request failures reported by ApiCall are only written to the log.
     */
    @Override
    public void onError(String errorMessage, int errorCode) {
        Log.e(TAG, "onError: " + errorCode);
        Log.e(TAG, "onError: " + errorMessage);
    }


    /**
     * Wraps an HTTP source with the user agent in a DefaultDataSourceFactory, which also serves
     * local and asset URIs. Both share the same bandwidth meter, or none when the flag is false.
     */
    public DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        DefaultBandwidthMeter bandwidthMeter = useBandwidthMeter ? new DefaultBandwidthMeter() : null;
        return new DefaultDataSourceFactory(this, bandwidthMeter,buildHttpDataSourceFactory(bandwidthMeter));
    }


    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
    }


    // Only infers the content type; no media source is built here.
    public MediaSource createMediaSource(Uri uri, Handler handler, MediaSourceEventListener eventListener) {
        Util.inferContentType(uri);
        return null;
    }


    private void createAdsLoader(String adTagUrl, FrameLayout frameLayout) {
        requestAds(adTagUrl, frameLayout);
    }


    /**
     * Creates an ad display container in the given frame and an ad request for the tag, with a
     * progress provider for the content position.
     */
    private void requestAds(String adTagUrl, FrameLayout frameLayout) {
        Utils.showMessage(TAG + " IMA Ads requestAds " + adTagUrl);
        imaAdDisplayContainer = imaSdkFactory.createAdDisplayContainer();
        imaAdDisplayContainer.setAdContainer(frameLayout);
        AdsRequest request = imaSdkFactory.createAdsRequest();
        request.setAdTagUrl(adTagUrl);
        ContentProgressProvider contentProgressProvider = new ContentProgressProvider() {
            @Override
            public VideoProgressUpdate getContentProgress() {
                // During an ad, or without a player, IMA is told content time is not ready;
                // otherwise it gets position and duration in milliseconds.
                if (imaIsAdDisplayed || mPlayer == null) {
                    Utils.showMessage(TAG + " IMA Ads requestAds VideoProgressUpdate.VIDEO_TIME_NOT_READY 1");
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                }
                Utils.showMessage(TAG + " IMA Ads requestAds VideoProgressUpdate.VIDEO_TIME_NOT_READY 2");
                return new VideoProgressUpdate(mPlayer.getCurrentPosition(),
                        mPlayer.getDuration());
            }
        };
        request.setContentProgressProvider(contentProgressProvider);
    }


    @Override
    public void onAdEvent(AdEvent adEvent) {

        // Events are ignored unless the ads manager, loader, view, player and progress bar all
        // exist.
        if(imaAdsManager!=null && adsLoader!=null && mPlayerView!=null && mPlayer!=null && progressBar!=null){

            switch (adEvent.getType()) {
                case LOADED:
                    {
                    // The manager starts the ads as soon as they load.
                    imaAdsManager.start();
                    Utils.showMessage(TAG + " Player IMA Ads onAdEvent LOADED");
                }
                break;
                case CONTENT_PAUSE_REQUESTED:
                    {
                    // Marks an ad on screen, so the progress provider stops reporting content
                    // time.
                    imaIsAdDisplayed = true;
                    Utils.showMessage(TAG + " Player IMA Ads onAdEvent CONTENT_PAUSE_REQUESTED");
                }

                break;
                case CONTENT_RESUME_REQUESTED:
                {
                    imaIsAdDisplayed = false;
                    Utils.showMessage(TAG + " Player IMA Ads onAdEvent CONTENT_RESUME_REQUESTED");
                    progressBar.setVisibility(View.VISIBLE);
                    // Back to content: prepare the content source again, seek to remainingTime
                    // when it is positive and play. SKIPPED does the same after its analytics
                    // event.
                    mPlayer.prepare(videoSource);
                    if(remainingTime>0) {
                        mPlayer.seekTo(remainingTime);
                    }
                    play();
                }
                break;
                case ALL_ADS_COMPLETED:
                    {
                    Utils.showMessage(TAG + " Player IMA Ads onAdEvent ALL_ADS_COMPLETED");
                        FirebaseAnalyticsLog.getInstance(PlaybackActivityWithAds.this).adPlayed();
                    }

                    break;
                case SKIPPED:
                {
                    FirebaseAnalyticsLog.getInstance(PlaybackActivityWithAds.this).adSkipped();
                    Utils.showMessage(TAG + " Player IMA Ads onAdEvent SKIPPED");
                    progressBar.setVisibility(View.VISIBLE);
                    mPlayer.prepare(videoSource);
                    if(remainingTime>0) {
                        mPlayer.seekTo(remainingTime);
                    }
                    play();
                }
                break;

                case AD_BREAK_ENDED:
                    {
                    Utils.showMessage(TAG + " Player IMA Ads onAdEvent AD_BREAK_ENDED");

                }
                break;
                case COMPLETED:
                    {
                    Utils.showMessage(TAG + " Player IMA Ads onAdEvent COMPLETED");
                }
                break;
                case STARTED:
                    {
                    // The spinner hides once an ad is actually rendering, and AD_PROGRESS hides it
                    // again if it came back.
                    progressBar.setVisibility(View.GONE);
                    Utils.showMessage(TAG + " Player IMA Ads onAdEvent STARTED");

                }
                break;

                case AD_PROGRESS:
                    {
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
                break;

                default:
                    break;
            }
        }
    }


    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        // Any ad error falls back to content at remainingTime.
        Utils.showMessage(TAG + " Ad Error: " + adErrorEvent.getError().getMessage());
        progressBar.setVisibility(View.VISIBLE);
        mPlayer.prepare(videoSource);
        if(remainingTime>0) {
            mPlayer.seekTo(remainingTime);
        }
        play();
    }


    /**
     * Each log helper queues an AsyncTaskLog. AsyncTask.execute runs tasks one at a time in
     * submission order, so each task sees the shared fields as they are when it runs, not when it
     * was queued.
     */
    public void setVideoLog() {
        AsyncTaskLog asyncTaskLog = new AsyncTaskLog();
        asyncTaskLog.execute("videoLog");
    }


    /**
     * Queues nextVideoLog for the next episode.
     */
    public void setNextVideoLog() {
        AsyncTaskLog asyncTaskLog = new AsyncTaskLog();
        asyncTaskLog.execute("nextVideo");
    }


    /**
     * Queues analyticsLog for the current item.
     */
    public void setVideoAnalyticsLog() {
        AsyncTaskLog asyncTaskLog = new AsyncTaskLog();
        asyncTaskLog.execute("analytics");
    }


    /**
     * Interface methods of this activity as a scrub listener. They only write messages; the time
     * bar's own listener does the preview and the seek log.
     */
    @Override
    public void onScrubStart(TimeBar timeBar, long position) {
        Utils.showMessage(TAG + " onScrubStart " + position);

    }


    @Override
    public void onScrubMove(TimeBar timeBar, long position) {
        Utils.showMessage(TAG + " onScrubMove " + position);

    }


    @Override
    public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
        Utils.showMessage(TAG + " onScrubStop " + position);

    }



    /**
     * Posts the video log for the current item under request code 101. Nothing is sent without a
     * network, after the paid redirect or without an item. Missing fields go out as empty strings,
     * and times are whole seconds from playedTime, totalTime and remainingTime.
     */
    public void videoLog() {

        try {
            if (!Utils.isInternetAvailable(this))
                return;

            if (sendToBuyNow) {
                return;
            }

            if (playItem == null) {
                return;
            }

            HashMap params = new HashMap<>();

            // Each optional field falls back to an empty string, so the request always carries the
            // same keys.
            if (playItem.getLast_video_play_id() != null) {
                params.put("last_video_play_id", playItem.getLast_video_play_id());
            } else {
                params.put("last_video_play_id", "");
            }

            if (playItem.getAssetData().getCharge_code() != null) {
                params.put("charge_code", playItem.getAssetData().getCharge_code());
            } else {
                params.put("charge_code", "");
            }

            if (playItem.getAssetData().getCode() != null) {
                params.put("code", playItem.getAssetData().getCode());
            } else {
                params.put("code", "");
            }

            if (playItem.getAssetData().getType() != null) {
                params.put("type", playItem.getAssetData().getType());
                params.put("content_type", playItem.getAssetData().getType());
            } else {
                params.put("type", "");
            }

            // Availability prefers content_type, then contentType.
            if (playItem.getAssetData().getContent_type() != null) {
                params.put("content_availability", playItem.getAssetData().getContent_type());
            } else if (playItem.getAssetData().getContentType() != null) {
                params.put("content_availability", playItem.getAssetData().getContentType());
            } else
                params.put("content_availability", "");

            if (playItem.getAssetData().getImage() != null) {
                params.put("cloud_image", playItem.getAssetData().getImage());
            } else {
                params.put("cloud_image", "");
            }

            if (playItem.getAssetData().getLanguages() != null) {
                params.put("language", playItem.getAssetData().getLanguages().toString());
            } else {
                params.put("language", "");
            }

            // The description is the synopsis only for on-demand items that have one; live and
            // event items, or items without a synopsis, send "Live TV".
            if ((playItem.getAssetData().getSynopsis() != null)
                    && !playItem.getAssetData().getType().equalsIgnoreCase("livetv")
                    && !playItem.getAssetData().getType().equalsIgnoreCase("event")) {
                params.put("description", playItem.getAssetData().getSynopsis());
            } else {
                params.put("description", "Live TV");
            }

            // The name falls back to n, then to title.
            if (playItem.getAssetData().getName() != null) {
                params.put("name", playItem.getAssetData().getName());
            } else if (playItem.getAssetData().getN() != null) {
                params.put("name", playItem.getAssetData().getN());
            } else if (playItem.getAssetData().getTitle() != null) {
                params.put("name", playItem.getAssetData().getTitle());
            } else {
                params.put("name", "");
            }

            if (playItem.getAssetData().get_id() != null) {
                params.put("asset_mongo_id", playItem.getAssetData().get_id());
            } else {
                params.put("asset_mongo_id", "");
            }

            if (playItem.getAssetData().getDownload_rights() != null) {
                params.put("download_rights", playItem.getAssetData().getDownload_rights());
            } else {
                params.put("download_rights", "");
            }

            if (playItem.getAssetData().getImage_public_id() != null) {
                params.put("image_public_id", playItem.getAssetData().getImage_public_id());
            } else {
                params.put("image_public_id", "");
            }

            if (playItem.getAssetData().getRelease_date() != null && playItem.getAssetData().getRelease_date().trim().length() > 0) {
                params.put("release_date", playItem.getAssetData().getRelease_date());
            } else {
                params.put("release_date", "");
            }

            if (playItem.getAssetData().getSynopsis() != null) {
                params.put("synopsis", playItem.getAssetData().getSynopsis());
            } else {
                params.put("synopsis", "");
            }

            // Series items add show, season, languages and genre, and put asset_mongo_id and
            // synopsis again with the same values.
            if (playItem.getAssetData().getType().equalsIgnoreCase("tvshow") || playItem.getAssetData().getType().equalsIgnoreCase("episode")) {
                if (playItem.getAssetData().getShow_id() != null) {
                    params.put("show_id", playItem.getAssetData().getShow_id());
                } else {
                    params.put("show_id", "");
                }

                if (playItem.getAssetData().getSeason_id() != null) {
                    params.put("season_id", playItem.getAssetData().getSeason_id());
                } else {
                    params.put("season_id", "");
                }

                if (playItem.getAssetData().get_id() != null) {
                    params.put("asset_mongo_id", playItem.getAssetData().get_id());
                } else {
                    params.put("asset_mongo_id", "");
                }

                if (playItem.getAssetData().getLanguages() != null) {
                    params.put("languages", playItem.getAssetData().getLanguages());
                } else {
                    params.put("languages", "");
                }

                if (playItem.getAssetData().getGenre_text() != null) {
                    params.put("genre_text", playItem.getAssetData().getGenre_text());
                } else {
                    params.put("genre_text", "");
                }

                if (playItem.getAssetData().getSynopsis() != null) {
                    params.put("synopsis", playItem.getAssetData().getSynopsis());
                } else {
                    params.put("synopsis", "");
                }
            }
            params.put("uid", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
            params.put("emailid", Utils.getRegisteredEmail(this));
            params.put("mobile", Utils.getRegisteredMobileNumber(this));

            // Live content reports the played time as its duration
            if (playItem.getAssetData().getType().equalsIgnoreCase("livetv") || (playItem.getAssetData().getType().equalsIgnoreCase("event") && playedTime / 1000 > 0)) {
                params.put("start", "0");
                params.put("stop", "" + playedTime / 1000);
                params.put("duration", "" + playedTime / 1000);
                params.put("remaining_time", "0");
            } else {
                params.put("start", "0");
                params.put("stop", "" + playedTime / 1000);
                params.put("duration", "" + totalTime / 1000);
                params.put("remaining_time", "" + remainingTime / 1000);
            }

            params.put("asset_cat_type", "recentlywatched");

            if (playItem.getAssetData().getCategory_name() != null) {
                params.put("category", playItem.getAssetData().getCategory_name());
            } else {
                params.put("category", "");
            }

            params.put("catlogue", AppConstants.catlogue);
            params.put("platform", AppConstants.platform);
            params.put("screen", AppConstants.VISITED_SCREEN);

            Log.e(TAG, "videoLog: " + params);

            Map<String, String> headerMap = new HashMap<>();
            headerMap.put("appinventiv", "lorrilix");
            headerMap.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
            ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.STREAMING_VIDEO_LOG.path, params, headerMap, this, "errorLog", 101);

        } catch (Exception e) {
            e.printStackTrace();
            Utils.showMessage(TAG + " videoLog Exeption");
        }
    }


    /**
     * Logs the locked next episode as started under request code 1010. It sets sendToBuyNow first,
     * so later logs stay suppressed even when this one returns early. The stop is a fixed 2
     * seconds: a next episode of 2700000 ms sends stop 2, duration 2700 and remaining_time 2698.
     */
    public void updatePaidVideoLog() {
        sendToBuyNow = true;
        try {
            if (!Utils.isInternetAvailable(this))
                return;

            if (playItem == null) {
                return;
            }

            // Needs a next episode with a code.
            if (playItem.getNext_episode() == null || playItem.getNext_episode().getCode() == null) {
                return;
            }

            HashMap params = new HashMap<>();

            if (playItem.getLast_video_play_id() != null) {
                params.put("last_video_play_id", playItem.getLast_video_play_id());
            } else {
                params.put("last_video_play_id", "");
            }

            if (playItem.getNext_episode().getCharge_code() != null) {
                params.put("charge_code", playItem.getNext_episode().getCharge_code());
            } else {
                params.put("charge_code", "");
            }

            if (playItem.getNext_episode().getCode() != null) {
                params.put("code", playItem.getNext_episode().getCode());
            } else {
                params.put("code", "");
            }

            if (playItem.getNext_episode().getType() != null) {
                params.put("type", playItem.getNext_episode().getType());
                params.put("content_type", playItem.getNext_episode().getType());
            } else {
                params.put("type", "");
            }

            if (playItem.getNext_episode().getContent_availability() != null) {
                params.put("content_availability", playItem.getNext_episode().getContent_availability());
            } else
                params.put("content_availability", "");

            if (playItem.getNext_episode().getImage() != null) {
                params.put("cloud_image", playItem.getNext_episode().getImage());
            } else {
                params.put("cloud_image", "");
            }

            if (playItem.getNext_episode().getLanguages() != null) {
                params.put("language", playItem.getNext_episode().getLanguages());
            } else {
                params.put("language", "");
            }

            // Only livetv sends "Live TV" here; events keep their synopsis.
            if ((playItem.getNext_episode().getSynopsis() != null)
                    && !playItem.getNext_episode().getType().equalsIgnoreCase("livetv")) {
                params.put("description", playItem.getNext_episode().getSynopsis());
            } else {
                params.put("description", "Live TV");
            }

            if (playItem.getNext_episode().getName() != null) {
                params.put("name", playItem.getNext_episode().getName());
            } else if (playItem.getNext_episode().getN() != null) {
                params.put("name", playItem.getNext_episode().getN());
            } else if (playItem.getNext_episode().getTitle() != null) {
                params.put("name", playItem.getNext_episode().getTitle());
            } else {
                params.put("name", "");
            }

            if (playItem.getNext_episode().get_id() != null) {
                params.put("asset_mongo_id", playItem.getNext_episode().get_id());
            } else {
                params.put("asset_mongo_id", "");
            }

            if (playItem.getNext_episode().getDownload_rights() != null) {
                params.put("download_rights", playItem.getNext_episode().getDownload_rights());
            } else {
                params.put("download_rights", "");
            }

            if (playItem.getNext_episode().getImage_public_id() != null) {
                params.put("image_public_id", playItem.getNext_episode().getImage_public_id());
            } else {
                params.put("image_public_id", "");
            }

            if (playItem.getNext_episode().getRelease_date() != null && playItem.getNext_episode().getRelease_date().trim().length() > 0) {
                params.put("release_date", playItem.getNext_episode().getRelease_date());
            } else {
                params.put("release_date", "");
            }

            if (playItem.getNext_episode().getSynopsis() != null) {
                params.put("synopsis", playItem.getNext_episode().getSynopsis());
            } else {
                params.put("synopsis", "");
            }

            if (playItem.getNext_episode().getType().equalsIgnoreCase("tvshow") || playItem.getNext_episode().getType().equalsIgnoreCase("episode")) {
                if (playItem.getNext_episode().getShow_id() != null) {
                    params.put("show_id", playItem.getNext_episode().getShow_id());
                } else {
                    params.put("show_id", "");
                }

                if (playItem.getNext_episode().getSeason_id() != null) {
                    params.put("season_id", playItem.getNext_episode().getSeason_id());
                } else {
                    params.put("season_id", "");
                }

                if (playItem.getNext_episode().get_id() != null) {
                    params.put("asset_mongo_id", playItem.getNext_episode().get_id());
                } else {
                    params.put("asset_mongo_id", "");
                }

                if (playItem.getNext_episode().getLanguages() != null) {
                    params.put("languages", playItem.getNext_episode().getLanguages());
                } else {
                    params.put("languages", "");
                }

                if (playItem.getNext_episode().getGenre_text() != null) {
                    params.put("genre_text", playItem.getNext_episode().getGenre_text());
                } else {
                    params.put("genre_text", "");
                }

                if (playItem.getNext_episode().getSynopsis() != null) {
                    params.put("synopsis", playItem.getNext_episode().getSynopsis());
                } else {
                    params.put("synopsis", "");
                }
            }
            params.put("uid", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
            params.put("emailid", Utils.getRegisteredEmail(this));
            params.put("mobile", Utils.getRegisteredMobileNumber(this));

            // A live next item reports playedTime as its duration instead.
            if (playItem.getNext_episode().getType().equalsIgnoreCase("livetv") && playedTime / 1000 > 0) {
                params.put("start", "0");
                params.put("stop", "2");
                params.put("duration", "" + playedTime / 1000);
                params.put("remaining_time", "0");
            } else {
                params.put("start", "0");
                params.put("stop", "2");
                params.put("duration", "" + totalTime / 1000);
                params.put("remaining_time", "" + (totalTime - 2000) / 1000);
            }


            params.put("asset_cat_type", "recentlywatched");

            if (playItem.getNext_episode().getCategory_name() != null) {
                params.put("category", playItem.getNext_episode().getCategory_name());
            } else {
                params.put("category", "");
            }

            params.put("catlogue", AppConstants.catlogue);
            params.put("platform", AppConstants.platform);
            params.put("screen", AppConstants.VISITED_SCREEN);

            Log.e(TAG, "updatePaidVideoLog: " + params);

            Map<String, String> headerMap = new HashMap<>();
            headerMap.put("appinventiv", "lorrilix");
            headerMap.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
            ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.STREAMING_VIDEO_LOG.path, params, headerMap, this, "errorLog", 1010);

        } catch (Exception e) {
            e.printStackTrace();
            Utils.showMessage(TAG + " videoLog Exeption");
        }
    }


    /**
     * Logs the next episode under request code 101 using the start, stop and duration strings the
     * server sent for it. With no next episode it queues the recently-watched delete instead; with
     * a next episode but no code it sends nothing.
     */
    public void nextVideoLog() {
        Utils.showMessage(TAG + " nextVideoLog()");
        try {
            if (!Utils.isInternetAvailable(this))
                return;

            if (sendToBuyNow) {
                return;
            }

            if (playItem == null) {
                return;
            }

            if (playItem.getNext_episode() == null) {
                new AsyncTaskLog().execute(new String[]{"delete"});
                return;
            }


            if (playItem.getNext_episode().getCode() == null) {
                return;
            }

            HashMap params = new HashMap<>();

            if (playItem.getLast_video_play_id() != null) {
                params.put("last_video_play_id", playItem.getLast_video_play_id());
            } else {
                params.put("last_video_play_id", "");
            }

            if (playItem.getNext_episode().getType() != null) {
                params.put("type", playItem.getNext_episode().getType());
                params.put("content_type", playItem.getNext_episode().getType());
            } else {
                params.put("type", "");
            }

            if (playItem.getNext_episode().getCode() != null) {
                params.put("code", playItem.getNext_episode().getCode());
            } else {
                params.put("code", "");
            }

            if (playItem.getNext_episode().getCharge_code() != null) {
                params.put("charge_code", playItem.getNext_episode().getCharge_code());
            } else {
                params.put("charge_code", "");
            }

            if (playItem.getNext_episode().getContent_availability() != null) {
                params.put("content_availability", playItem.getNext_episode().getContent_availability());
            } else {
                params.put("content_availability", "");
            }

            if (playItem.getNext_episode().getName() != null) {
                params.put("name", playItem.getNext_episode().getName());
            } else {
                params.put("name", "");
            }

            if (playItem.getNext_episode().getShow_id() != null) {
                params.put("show_id", playItem.getNext_episode().getShow_id());
            } else {
                params.put("show_id", "");
            }

            if (playItem.getNext_episode().getSeason_id() != null) {
                params.put("season_id", playItem.getNext_episode().getSeason_id());
            } else {
                params.put("season_id", "");
            }

            if (playItem.getNext_episode().getAsset_mongo_id() != null) {
                params.put("asset_mongo_id", playItem.getNext_episode().getAsset_mongo_id());
            } else {
                params.put("asset_mongo_id", "");
            }

            // A missing stop becomes "0", while a missing start or duration becomes an empty
            // string.
            if (playItem.getNext_episode().getStop() != null) {
                if (playItem.getNext_episode().getStop().equalsIgnoreCase("0")) {
                    params.put("stop", "0");
                } else {
                    params.put("stop", playItem.getNext_episode().getStop());
                }
            } else {
                params.put("stop", "0");
            }

            if (playItem.getNext_episode().getStart() != null) {
                params.put("start", playItem.getNext_episode().getStart());
            } else {
                params.put("start", "");
            }

            if (playItem.getNext_episode().getDuration() != null) {
                params.put("duration", playItem.getNext_episode().getDuration());
            } else {
                params.put("duration", "");
            }

            if (playItem.getNext_episode().getLanguages() != null) {
                params.put("languages", playItem.getNext_episode().getLanguages());
            } else {
                params.put("languages", "");
            }

            if (playItem.getNext_episode().getGenre_text() != null) {
                params.put("genre_text", playItem.getNext_episode().getGenre_text());
            } else {
                params.put("genre_text", "");
            }

            if (playItem.getNext_episode().getSynopsis() != null) {
                params.put("synopsis", playItem.getNext_episode().getSynopsis());
            } else {
                params.put("synopsis", "");
            }

            if (playItem.getNext_episode().getImage() != null) {
                params.put("cloud_image", playItem.getNext_episode().getImage());
            } else {
                params.put("cloud_image", "");
            }

            if (playItem.getNext_episode().getImage() != null) {
                params.put("image", playItem.getNext_episode().getImage());
            } else {
                params.put("image", "");
            }

            params.put("asset_cat_type", "recentlywatched");

            params.put("uid", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
            params.put("emailid", Utils.getRegisteredEmail(this));
            params.put("mobile", Utils.getRegisteredMobileNumber(this));


            params.put("catlogue", AppConstants.catlogue);
            params.put("platform", AppConstants.platform);
            params.put("screen", AppConstants.VISITED_SCREEN);

            Log.e(TAG, "nextVideoLog: " + params);

            Map<String, String> headerMap = new HashMap<>();
            headerMap.put("appinventiv", "lorrilix");
            headerMap.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
            ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.STREAMING_VIDEO_LOG.path, params, headerMap, this, "errorLog", 101);

        } catch (Exception e) {
            e.printStackTrace();
            Utils.showMessage(TAG + " videoLog Exeption");
        }
    }



    /**
     * Posts a streaming analytics record for the current item under request code 102, only when
     * online and not after the paid redirect. Missing values get fixed placeholder text, so every
     * key is present.
     */
    public void analyticsLog() {
        Utils.showMessage(TAG + " analyticsLog");
        try {

            if (Utils.isInternetAvailable(this)) {
                if (!sendToBuyNow) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("os_name", AppConstants.platform);
                    params.put("os_version", Utils.getDeviceOsVersion());
                    params.put("app_name", getString(R.string.app_name));
                    if (playItem != null) {
                        if (playItem.getAssetData().getCode() != null) {
                            params.put("asset_code", playItem.getAssetData().getCode());
                        } else {
                            params.put("asset_code", "ChargeCodeNotFound");
                        }
                        if (playItem.getAssetData().getCharge_code() != null) {
                            params.put("charge_code", playItem.getAssetData().getCharge_code());
                        } else {
                            params.put("charge_code", "ChargeCodeNotFound");
                        }
                        if (playItem.getAssetData().getType() != null) {
                            params.put("content_type", playItem.getAssetData().getType());
                        } else {
                            params.put("content_type", "NotFound");
                        }
                        if (playItem.getAssetData().getLanguages() != null) {
                            params.put("language", playItem.getAssetData().getLanguages().toString());
                        } else {
                            params.put("language", "Hindi");
                        }
                        if (playItem.getAssetData().getUrl() != null) {
                            params.put("play_url", playItem.getAssetData().getUrl());
                        } else {
                            params.put("play_url", "PlayUrlNotFound");
                        }
                        if (playItem.getAssetData().getContent_type() != null) {
                            params.put("paid_status", playItem.getAssetData().getContent_type());
                        } else {
                            params.put("paid_status", "NotFound");
                        }
                        // Download rights: "0" for live and event items; otherwise the asset value
                        // when it is not blank, else "1".
                        if (playItem.getAssetData().getDownload_rights() != null) {
                            if (playItem.getAssetData().getDownload_rights().trim().length()>0) {
                                if (playItem.getAssetData().getType().equalsIgnoreCase("livetv")||playItem.getAssetData().getType().equalsIgnoreCase("event")) {
                                    params.put("download_rights", "0");
                                }
                                else {
                                    params.put("download_rights", playItem.getAssetData().getDownload_rights());

                                }
                            }else {
                                if (playItem.getAssetData().getType().equalsIgnoreCase("livetv")||playItem.getAssetData().getType().equalsIgnoreCase("event")) {
                                    params.put("download_rights", "0");
                                }
                                else {
                                    params.put("download_rights", "1");
                                }
                            }
                        } else {
                            if (playItem.getAssetData().getType().equalsIgnoreCase("livetv")||playItem.getAssetData().getType().equalsIgnoreCase("event")) {
                                params.put("download_rights", "0");
                            }
                            else {
                                params.put("download_rights", "1");
                            }
                        }
                        // The channel falls back to title, then to name.
                        if (playItem.getAssetData().getChannel_name() != null) {
                            params.put("channel_content", playItem.getAssetData().getChannel_name());
                        }else if(playItem.getAssetData().getTitle() != null){
                            params.put("channel_content", playItem.getAssetData().getTitle());

                        }
                        else{
                            params.put("channel_content", playItem.getAssetData().getName());

                        }
                        params.put("package_id", getApplicationInfo().packageName);
                        if (playItem.getAssetData().getActivePack() != null) {
                            // Only the first active pack and, further down, the first genre are
                            // sent.
                            params.put("activepack", playItem.getAssetData().getActivePack()[0]);
                        } else {
                            params.put("activepack", "PackNotFound");
                        }
                        params.put("uid", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
                        params.put("emailid", Utils.getRegisteredEmail(this));
                        params.put("start", "0");
                        // Played time in whole seconds, counted from a start of 0.
                        params.put("stop",playedTime/1000+ "");
                        params.put("catlogue", AppConstants.catlogue);
                        if (playItem.getAssetData().getCategory_name() != null) {
                            params.put("category", playItem.getAssetData().getCategory_name());
                        } else {
                            params.put("category", "CategoryNotFound");
                        }
                        params.put("streaming_mode", Utils.getNetworkMode(this));
                        params.put("screen",AppConstants.VISITED_SCREEN);
                        if (playItem.getAssetData().getGenre() != null && playItem.getAssetData().getGenre().length > 0) {
                            String[] genreTagList = playItem.getAssetData().getGenre();
                            params.put("genre", genreTagList[0]);
                        } else {
                            params.put("genre", "GenreNotFound");
                        }
                        params.put("msisdn", Utils.getRegisteredMobileNumber(this));
                        params.put("operator", Utils.getRegisteredMobileOperator(this));
                        params.put("record_date", Utils.getDateTimeInFormat("yyyy-MM-dd"));
                        params.put("record_time", Utils.getDateTimeInFormat("HH:mm:ss"));
                        params.put("timezone", Utils.getTimeZoneOfDevice());
                        params.put("catlogue", AppConstants.catlogue);
                        params.put("catloguename", AppConstants.catName);
                        params.put("platform", AppConstants.platform);
                        Map<String, String> headerMap = new HashMap<String, String>();
                        headerMap.put("appinventiv", "lorrilix");
                        headerMap.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
                        ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.STREAMING_ANALYTICS_LOG.path, params, headerMap, this, "Analytics", 102);

                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
            Utils.showMessage(TAG+" analyticsLog Exception");
        }
    }


    /**
     * Posts a playback error report for the current item under request code 103, with
     * playerErrorMessage or a placeholder. Nothing is sent offline or without an item.
     */
    public void errorLog(){
        Utils.showMessage(TAG + " errorLog");
        try {

            if (Utils.isInternetAvailable(this)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("device_id", Utils.getDeviceId(this));
                params.put("app_version", Utils.getAppVersion());
                params.put("device_os_version", Utils.getDeviceOsVersion());
                params.put("platform", AppConstants.platform);
                params.put("device_name", Utils.getDeviceName());
                if (playItem != null) {
                    if (playItem.getAssetData().getCode() != null) {
                        params.put("charge_code", playItem.getAssetData().getCode());
                    } else {
                        params.put("charge_code", "Charge code not found");
                    }
                    if (playItem.getAssetData().getType() != null) {
                        params.put("asset_type", playItem.getAssetData().getType());
                    } else {
                        params.put("asset_type", "NotFound");
                    }
                    if (playItem.getAssetData().getUrl() != null) {
                        params.put("play_url", playItem.getAssetData().getUrl());
                    } else {
                        params.put("play_url", "PlayUrlNotFound");
                    }
                    if(playerErrorMessage==null) {
                        params.put("error_message", "Some Error");
                    }
                    else{
                        params.put("error_message", playerErrorMessage);
                    }
                    params.put("ip_address", Utils.getDeviceIpAddress(this));
                    params.put("date_time", Utils.getDateTimeInFormat("yyyy-MM-dd HH:mm:ss"));
                    params.put("user_id", Utils.getEmail(this));
                    params.put("timezone", Utils.getTimeZoneOfDevice());
                    params.put("catlogue", AppConstants.catlogue);
                    params.put("platform", AppConstants.platform);
                    Map<String, String> headerMap = new HashMap<String, String>();
                    headerMap.put("appinventiv", "lorrilix");
                    headerMap.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));

                    ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.STREAMING_ERROR_LOG.path, params, headerMap, this, "errorLog", 103);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
            Utils.showMessage(TAG+" errorLog Exception");
        }
    }


    /**
     * Posts the player event log under request code 10, with xevent as x-event. As called from
     * AsyncTaskLog, videoLength is playedTime, so x-duration is the seconds played, and
     * totalBytesLoad is totalTime, sent divided by 1000 as sc-bytes.
     */
    private void setAnalyticsToServer(Long videoLength, Long totalBytesLoad, PlayItem itemToPlay) {
        try {
                if (itemToPlay != null && !sendToBuyNow) {
                    HashMap<String, String> params = new HashMap<>();
                    // The type is "vod" when the asset has none.
                    String assetType = (itemToPlay != null && itemToPlay.getAssetData().getType() != null) ? itemToPlay.getAssetData().getType() : "vod";
                    params.put("platform", AppConstants.platform);
                    params.put("x-app", assetType);
                    params.put("x-event", xevent);
                    params.put("sc-bytes", (totalBytesLoad / 1000) + "");
                    params.put("c-user-agent", AppConstants.platform+"/AppVersion-" + Utils.getAppVersion() + "/AndroidVersion-" + Utils.getDeviceOsVersion() + "/ExoPlayerVersion-2.7.3");
                    params.put("x-duration", videoLength / 1000 + "");
                    if (itemToPlay.getAssetData().getType().equalsIgnoreCase("livetv")||itemToPlay.getAssetData().getType().equalsIgnoreCase("event")) {
                        params.put("x-sname", itemToPlay.getAssetData().getTitle());
                    } else {
                        params.put("x-sname", itemToPlay.getAssetData().getName());

                    }
                    // Splits the play URL at the first '?': "a/b.m3u8?k=v&t=1" gives the stem
                    // "a/b.m3u8" and the query "k=v&t=1". Without a '?' only the stem is sent.
                    String[] parts = itemToPlay.getResult().split("\\?", 2);
                    if (parts.length > 1) {
                        params.put("cs-uri-query", parts[1]);
                    }
                    params.put("cs-uri-stem", parts[0]);

                    Log.e(TAG, "setAnalyticsToServer: " + xevent);
                    Log.e(TAG, "setAnalyticsToServer: " + params);
                    Map<String, String> headerMap = new HashMap<String, String>();
                    headerMap.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
                    headerMap.put("appinventiv", "lorrilix");
                    ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.STREAMING_WOZA_VIDEO_LOG.path, params, headerMap, this, "Analytics", 10);
                    Utils.showMessage(TAG + " Player : setAnalyticsToServer ");
                } else {
                    Utils.showMessage(TAG + " Player : playItem is null ");
                }
        }catch (Exception e){
            e.printStackTrace();
            Utils.showMessage(TAG+" Exception "+e.getMessage());
        }
    }


    /**
     * Same event log for the next episode under request code 1020. It is called with 2000 ms, so
     * x-duration is 2, and the URL parts still come from the current item's result.
     */
    private void updatePaidAnalyticsToServer(Long videoLength, Long totalBytesLoad, PlayItem itemToPlay) {
        try {
                if (itemToPlay != null) {
                    if(itemToPlay.getNext_episode()!=null) {
                        HashMap<String, String> params = new HashMap<>();
                        String assetType = (itemToPlay.getNext_episode() != null && itemToPlay.getNext_episode().getType() != null) ? itemToPlay.getNext_episode().getType() : "vod";
                        params.put("platform", AppConstants.platform);
                        params.put("x-app", assetType);
                        params.put("x-event", xevent);
                        params.put("sc-bytes", (totalBytesLoad / 1000) + "");
                        params.put("c-user-agent", AppConstants.platform + "/AppVersion-" + Utils.getAppVersion() + "/AndroidVersion-" + Utils.getDeviceOsVersion() + "/ExoPlayerVersion-2.7.3");
                        params.put("x-duration", videoLength / 1000 + "");
                        if (itemToPlay.getNext_episode().getType().equalsIgnoreCase("livetv")) {
                            params.put("x-sname", itemToPlay.getNext_episode().getTitle());
                        } else {
                            params.put("x-sname", itemToPlay.getNext_episode().getName());

                        }
                        String[] parts = itemToPlay.getResult().split("\\?", 2);
                        if (parts.length > 1) {
                            params.put("cs-uri-query", parts[1]);
                        }
                        params.put("cs-uri-stem", parts[0]);

                        Log.e(TAG, "setAnalyticsToServer: " + xevent);
                        Log.e(TAG, "setAnalyticsToServer: " + params);
                        Map<String, String> headerMap = new HashMap<String, String>();
                        headerMap.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
                        headerMap.put("appinventiv", "lorrilix");
                        ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.STREAMING_WOZA_VIDEO_LOG.path, params, headerMap, this, "Analytics", 1020);
                        Utils.showMessage(TAG + " Player : setAnalyticsToServer ");
                    }
                } else {
                    Utils.showMessage(TAG + " Player : playItem is null ");
                }
        }catch (Exception e){
            e.printStackTrace();
            Utils.showMessage(TAG+" Exception "+e.getMessage());
        }
    }

    /**
     * Removes the item from recently watched under request code 110. Series send their show_id and
     * everything else its own _id; nothing is sent offline or when the asset has no non-blank _id.
     */
    public void deleteRecentlyWatchedAsset(){

        HashMap<String, String> params = new HashMap<>();
        if (Utils.isInternetAvailable(this)) {
            if (playItem.getAssetData().get_id() != null && playItem.getAssetData().get_id().trim().length() > 0) {
                params.put("platform", AppConstants.platform);
                params.put("catlogue", AppConstants.catlogue);
                if (playItem.getAssetData().getType().equalsIgnoreCase("tvshow") || playItem.getAssetData().getType().equalsIgnoreCase("episode")) {
                    params.put("id", playItem.getAssetData().getShow_id());
                } else {
                    params.put("id", playItem.getAssetData().get_id());
                }
                params.put("type", playItem.getAssetData().getType());
                params.put("action", "delete");

                Map<String, String> headerMap = new HashMap<String, String>();
                headerMap.put("appinventiv", "lorrilix");
                headerMap.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
                ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.STREAMING_VIDEO_LOG.path, params, headerMap, this, "RecentlyWatchedDelete", 110);

            }
        }
    }

    @Override
    public void onAudioFocusChange(int i) {
        // Only permanent loss is handled; short losses and gains leave playback as it is.
        switch (i) {
            case AudioManager.AUDIOFOCUS_LOSS:
                // focus lost for good: give it up
                if(audioManager!=null) {
                    audioManager.abandonAudioFocus(this);
                }
                break;
        }
    }


    /**
     * Reads the stored profile JSON, setting fields only when it has a "result" object. Missing
     * keys get fixed placeholder text, and a parse failure sets the name fields to placeholders.
     */
    public void getUserFromDevice() {
        String profileInfo=AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO);
        Utils.showMessage("myProfileString = "+profileInfo);
        if (profileInfo != null) {
            try {
                JSONObject jsonObject = new JSONObject(profileInfo);
                JSONObject jsonResultObjectString;
                if (jsonObject.has("result")) {
                    jsonResultObjectString=jsonObject.getJSONObject("result");
                    if (!jsonResultObjectString.isNull("emailaddress")) {
                        userName = jsonObject.getJSONObject("result").getString("emailaddress");
                    }
                    // userName is not cleared first. A value from an earlier call survives when
                    // emailaddress is absent or null, and the mobile fallback applies only when the
                    // value is null or empty.
                    if (userName == null || userName.equalsIgnoreCase("") || userName.isEmpty()) {
                        if (!jsonResultObjectString.isNull("mobile")) {
                            userName = jsonResultObjectString.getString("mobile");
                        } else {
                            userName = "Username Not Found";
                        }
                    }
                    // An empty first_name becomes "New User"; a missing one becomes "Name Not
                    // Found".
                    if (jsonResultObjectString.has("first_name")) {
                        name = jsonObject.getJSONObject("result").getString("first_name");
                        if (name.equalsIgnoreCase("") || name == null || name.isEmpty()) {
                            name = "New User";
                        }
                    } else {
                        name = "Name Not Found";
                    }

                    if (jsonResultObjectString.has("dob")) {
                        dob = jsonObject.getJSONObject("result").getString("dob");
                    } else {
                        dob = "DOB Not Found";
                    }
                    if (jsonResultObjectString.has("user_image")) {
                        user_image = jsonObject.getJSONObject("result").getString("user_image");
                    } else {
                        user_image = "";
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                userName = "Username Not Found";
                name = "Name Not Found";
            }
        }

    }

    public static boolean isUrlValid(String urlString) {
        try {
            URL url = new URL(urlString);
            url.toURI();
            return true;
        } catch (MalformedURLException e) {
            return false;
        } catch (URISyntaxException e) {
            return false;
        }
    }

    /**
     * Cancels the one-second timer. A cancelled Timer cannot be reused, so startTimer always
     * creates a new one.
     */
    private void stopTimer(){

        if(timer != null) {
            timer.cancel();
            timer.purge();
            Utils.showMessage(TAG + " Timer Stoped");
        }
    }


    // fills the next-episode progress bar every 100 ms until the content ends
    private void startTimerForNextProgress() {
        Utils.showMessage(TAG + " Timer Next episode is running");
        if (timerNextProgress != null) {
            timerNextProgress.cancel();
            timerNextProgress.purge();
        }
        if (progressBarNextButton != null) {
            progressBarNextButton.setProgress(0);
        }
        if (timerNextProgress != null) {
            timerNextProgress.cancel();
            timerNextProgress.purge();
        }
        // The bar's maximum is set once per countdown from the time left, in 100 ms steps. With
        // 20000 ms left the maximum is 200, and at 15000 ms left the bar shows 50.
        if (progressBarMax == 0) {
            progressBarMax = (int) ((mPlayer.getDuration() - mPlayer.getCurrentPosition()) / 100);
            progressBarNextButton.setMax(progressBarMax);
            progressBarNextButton.setProgress(0);
        }
        timerNextProgress = new Timer();
        timerTaskNextProgress = new TimerTask() {
            @Override
            public void run() {
                // run the update on the handler's thread
                mTimerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A position of 0, or a released player, ends the countdown and hides the
                        // box.
                        if (mPlayer != null && mPlayer.getCurrentPosition() > 0) {
                            //current position in seconds
                            int duration = (int) mPlayer.getCurrentPosition() / 1000;
                            //total duration in seconds
                            int totalDuration = (int) mPlayer.getDuration() / 1000;
                            int remainingVideoTimer = totalDuration - duration;


                            // Whole seconds left decide the box: a 1800 s item at second 1785
                            // leaves 15, inside a 20 s interval, so it shows.
                            if (remainingVideoTimer <= timeIntervalForNextPrev) {
                                setNextItemOnPlayer(true);
                            } else {
                                setNextItemOnPlayer(false);
                            }
                            handleSkipLabelButton();
                            remainingTimeForNextProgressBar = (int) ((mPlayer.getDuration() - mPlayer.getCurrentPosition()) / 100);
                            progressBarNextButton.setProgress(progressBarMax - remainingTimeForNextProgressBar);

                            Utils.showMessage(TAG + " remainingTimeForNextProgressBar " + (progressBarMax - remainingTimeForNextProgressBar));

                            // At the very end the countdown stops, the bar resets and the box
                            // hides; progressBarMax goes back to 0 for the next countdown.
                            if (remainingTimeForNextProgressBar == 0) {
                                timerNextProgress.cancel();
                                timerNextProgress.purge();
                                progressBarNextButton.setProgress(0);
                                frameLayoutNextEpisode.setVisibility(View.GONE);

                                progressBarMax = 0;

                            }


                        } else {
                            timerNextProgress.cancel();
                            timerNextProgress.purge();
                            progressBarNextButton.setProgress(0);
                            frameLayoutNextEpisode.setVisibility(View.GONE);

                            progressBarMax = 0;
                        }
                    }

                });
            }
        };
        timerNextProgress.schedule(timerTaskNextProgress, 100, 100);
    }




    /**
     * Starts the one-second playback check, replacing any earlier timer. It does nothing while an
     * ad plays, and the first tick runs after 1 ms.
     */
    private void startTimer() {

        if (mPlayer.isPlayingAd()) {
            return;
        }

        if (timer != null) {
            timer.cancel();
            timer.purge();
        }

        //set a new Timer
        timer = new Timer();

        //initialize the TimerTask's job
        timerTask = new TimerTask() {
            public void run() {

                //use a handler to run the progress checks on the main thread
                mTimerHandler.post(new Runnable() {
                    public void run() {
                        if (mPlayer != null) {
                            // Ticks count only while content plays past position 0 with a known
                            // duration, and not during an ad.
                            if (mPlayer.getCurrentPosition() > 0 && mPlayer.isPlaying()) {

                                // The shared times are refreshed on every tick, so a log queued
                                // later sees current values.
                                totalTime = mPlayer.getDuration();
                                playedTime = mPlayer.getCurrentPosition();
                                remainingTime = totalTime - playedTime;

                                int currentSeconds = (int) mPlayer.getCurrentPosition() / 1000;
                                int videoDuration = (int) mPlayer.getDuration() / 1000;

                                if (videoDuration > 0) {
                                    if (mPlayer.isPlayingAd()) {
                                        return;
                                    }
                                    handleSkipLabelButton();
                                    handleViewerRating();


                                    int remainingTimeInSec = videoDuration - currentSeconds;
                                    videoLogCounter++;
                                    // Series items show the next box once the seconds left fall
                                    // within timeIntervalForNextPrev, and hide it again after a
                                    // backward seek.
                                    if (playItem.getAssetData().getType().equalsIgnoreCase("tvshow") || playItem.getAssetData().getType().equalsIgnoreCase("episode")) {
                                        if (remainingTimeInSec <= timeIntervalForNextPrev) {
                                            if (frameLayoutNextEpisode.getVisibility() != View.VISIBLE) {
                                                setNextItemOnPlayer(true);
                                            }
                                        } else {
                                            setNextItemOnPlayer(false);
                                        }
                                    }

                                    // End window reached, for example second 1785 of 1800 with a
                                    // 20 s interval. playedTime is set to the duration so
                                    // remainingTime becomes 0. Non-series items with no next code
                                    // are deleted from recently watched, series items start the
                                    // countdown, and this timer stops.
                                    if (remainingTimeInSec <= timeIntervalForNextPrev) {

                                        if (mPlayer != null) {
                                            totalTime = mPlayer.getDuration();
                                            playedTime = mPlayer.getDuration();
                                            remainingTime = totalTime - playedTime;

                                            if (!playItem.getAssetData().getType().equalsIgnoreCase("tvshow") && !playItem.getAssetData().getType().equalsIgnoreCase("episode")) {
                                                if (playItem.getNext_episode() != null) {
                                                    if (playItem.getNext_episode().getCode() == null) {
                                                        new AsyncTaskLog().execute("delete");
                                                    }
                                                } else if (playItem.getNext_episode() == null) {
                                                    new AsyncTaskLog().execute("delete");
                                                }
                                            }
                                        }

                                        if (playItem.getAssetData().getType().equalsIgnoreCase("tvshow") || playItem.getAssetData().getType().equalsIgnoreCase("episode")) {

                                            startTimerForNextProgress();
                                        }

                                        stopTimer();
                                    } else {
                                        // Outside the end window, a video log goes out on the 10th
                                        // counted tick and analytics on the 20th, then the count
                                        // starts again: logs at 10, 30, 50 and analytics at 20,
                                        // 40, 60.
                                        if (videoLogCounter == 10) {
                                            setVideoLog();
                                        } else if (videoLogCounter >= 20) {
                                            setVideoAnalyticsLog();
                                            videoLogCounter = 0;

                                        }
                                    }
                                }//videoDuration > 0
                            }//mPlayer.getCurrentPosition() > 0
                        }//mPlayer != null
                    }
                });
            }//run()
        };//TimerTask

        //schedule the timer, after the first 1ms the TimerTask will run every 1000ms
        timer.schedule(timerTask, 1, 1000);

    }



    /**
     * Shows the next-item box only for a next entry with a code. It is labelled "Next Episode" for
     * series and with the item name otherwise, and a tap plays it through skipToNext. false hides
     * the box.
     */
    private void setNextItemOnPlayer(boolean showNext) {
        try {

            if (showNext) {

                if (playItem.getNext_episode() != null) {
                    if (playItem.getNext_episode().getCode() != null) {
                        frameLayoutNextEpisode.setVisibility(View.VISIBLE);

                        if (playItem.getNext_episode().getType().equalsIgnoreCase("tvshow") || playItem.getNext_episode().getType().equalsIgnoreCase("episode")) {
                            textViewNextButton.setText("Next Episode");
                        } else {
                            textViewNextButton.setText(playItem.getNext_episode().getName());
                        }
                    } else {
                        frameLayoutNextEpisode.setVisibility(View.GONE);
                    }
                } else {
                    frameLayoutNextEpisode.setVisibility(View.GONE);
                }

                textViewNextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        skipToNext();
                    }
                });
            } else {
                frameLayoutNextEpisode.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Finds the first video label whose range, in whole seconds, holds the current position, shows
     * its text on the skip button and stores its end as the seek target. When none matches, the
     * button hides. A credit label also sets the next-episode interval to its length: start 1700
     * and end 1790 give 90 s.
     */
    public void handleSkipLabelButton() {
        try {

            if (playItem.getAssetData() != null && playItem.getAssetData().getVideo_label() != null && playItem.getAssetData().getVideo_label().size() > 0 && mPlayer != null) {

                int skipLabelStartTime = 0;
                int skipLabelEndTime = 0;
                int index = -1;
                List<VideoLabel> labels = playItem.getAssetData().getVideo_label();
                for (VideoLabel label : labels) {
                    String labelStartTime = label.getStart();
                    String labelEndTime = label.getEnd();

//                    Check the time interval while playing
                    if (labelStartTime != null && !labelStartTime.isEmpty()
                            && labelEndTime != null && !labelEndTime.isEmpty()) {
                        // A label with a missing bound keeps the bounds of the label before it, 0
                        // and 0 for the first, and a 0-0 range never matches.
                        skipLabelStartTime = Integer.parseInt(labelStartTime);
                        skipLabelEndTime = Integer.parseInt(labelEndTime);
                    }

                    if (mPlayer != null) {

                        int playrTime = (int) mPlayer.getCurrentPosition() / 1000;

                        if (playrTime >= skipLabelStartTime && playrTime < skipLabelEndTime) {
                            videoLabel = label;
                            index = labels.indexOf(label);

                            skipIntroTimeForPlayer = (long) (skipLabelEndTime * 1000);//convert to milliseconds
                            if (videoLabel.getIs_watch_credit().equalsIgnoreCase("1")) {
                                timeIntervalForNextPrev = Integer.parseInt(videoLabel.getEnd()) - Integer.parseInt(videoLabel.getStart());
                            }
                            break;
                        }
                    }
                }

                if (index != -1) {
                    skipLabelButton.setText(videoLabel.getLabel());
                    showLabelButton();

                } else {
                    hideLabelButton();
                }

                // The click handler is set again on every run and reads videoLabel when tapped. An
                // intro label ("0") seeks past its end. A credit label on a series stops both
                // timers and hides the next box, and on other types it seeks past the credits.
                skipLabelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (mPlayer != null) {


                            if (videoLabel.getIs_watch_credit().equalsIgnoreCase("0")) {

                                mPlayer.seekTo(skipIntroTimeForPlayer);

                            } else {

                                if (playItem.getAssetData().getType().equalsIgnoreCase("episode") || playItem.getAssetData().getType().equalsIgnoreCase("tvshow")) {

                                    stopNextPreviousTimer();
                                    stopTimer();
                                    hideNextandPrev();
                                } else {
                                    mPlayer.seekTo(skipIntroTimeForPlayer);
                                }//not episode and tvshow

                            }
                            hideLabelButton();
                        }


                    }
                });
            } else {
                Utils.showMessage(TAG + " handleSkipLabelButton() : getVideo_label() is null or empty");
            }

        } catch (Exception e) {
            Log.e(TAG, "handleSkipLabelButton: "+e );
        }
    }


    /**
     * Shows the content rating overlay for show_duration ticks of the one-second timer. It appears
     * only while the controls are hidden, content rather than an ad plays past 0 and a rating
     * exists. With show_duration 5 it stays for counts 0 through 5, six ticks, then fades out.
     */
    private void handleViewerRating() {

        if (!viewerRatingVisibility) {
            return;
        }

        if (mPlayer == null || mPlayer.isPlayingAd()) {
            return;
        }

        if (mPlayer.getContentPosition() <= 0) {
            return;
        }

        if (playItem == null) {
            return;
        }

        if (playItem.getAssetData().getContent_rating() == null) {
            return;
        }

        if (playItem.getAssetData().getContent_rating().getViewer_rating() != null && !playItem.getAssetData().getContent_rating().getViewer_rating().isEmpty()) {

            if (playItem.getAssetData().getContent_rating().getShow_duration() > 0) {

                if (viewRatingCounter <= playItem.getAssetData().getContent_rating().getShow_duration()) {

                    textViewTitleViewerRating.setText("RATED " + playItem.getAssetData().getContent_rating().getViewer_rating());
                    if (playItem.getAssetData().getContent_rating().getContent_advisory() != null) {
                        textViewSubtitleViewerRating.setText(playItem.getAssetData().getContent_rating().getContent_advisory());
                    }
                    if (linearLayoutViewerRating.getVisibility() == View.GONE) {
                        if (!isScreenLock) {
                            linearLayoutViewerRating.setVisibility(View.VISIBLE);
                            fadeInAnimation(linearLayoutViewerRating);
                        }
                    }

                    viewRatingCounter++;
                } else {
                    fadeOutAnimation(linearLayoutViewerRating);
                    linearLayoutViewerRating.setVisibility(View.GONE);
                }
            }

        } else {
            // No rating text, so the overlay stays hidden.
            linearLayoutViewerRating.setVisibility(View.GONE);
        }
    }


    /**
     * Stops the countdown and resets the bar and box. progressBarMax goes back to 0, so the next
     * countdown measures the time left again.
     */
    private void hideNextandPrev() {
        try {
            if (timerNextProgress != null) {
                timerNextProgress.cancel();
                timerNextProgress.purge();
                progressBarNextButton.setProgress(0);
                frameLayoutNextEpisode.setVisibility(View.GONE);
                progressBarMax = 0;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Cancels only the countdown; the bar and box are left as they are.
     */
    public void stopNextPreviousTimer() {
        if (timerNextProgress != null) {
            timerNextProgress.cancel();
            timerNextProgress.purge();
            Utils.showMessage(TAG + " Timer Next episode is Stoped");
        }
    }


    /**
     * Posted to the main handler, so the change runs on the main thread whichever thread calls
     * this.
     */
    public void showLabelButton() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                skipLabelButton.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Also turns off controller auto-show. It does nothing once mPlayerView is null.
     */
    public void hideLabelButton() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (skipLabelButton != null && mPlayerView != null) {
                    skipLabelButton.setVisibility(View.GONE);
                    mPlayerView.setControllerAutoShow(false);
                }

            }
        });
    }



    /**
     * Lists the distinct heights of the video renderer's tracks, such as "1080p", walking each
     * group from its last track to its first, with "Auto" in front. The sheet opens only when at
     * least one real height was found.
     */
    public void getVideoTracks(){

        try {

            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

            if (mappedTrackInfo == null) {
                return;
            }

            TrackGroupArray trackGroups = null;
            for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                if(mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_VIDEO) {
                    //There is a track type VIDEO at position i
                    trackGroups = mappedTrackInfo.getTrackGroups(i);
                    break;
                }
            }
            if(trackGroups == null)
                return;
            ArrayList<String> trackList = new ArrayList<>();
            for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                TrackGroup group = trackGroups.get(groupIndex);
                for (int j = group.length - 1; j >=0 ; j--) {
                    if(group.getFormat(j).width!=0 && group.getFormat(j).height!=0){
                        if(!trackList.contains(group.getFormat(j).height + "p") && group.getFormat(j).width > 0 && group.getFormat(j).height > 0){
                            trackList.add(group.getFormat(j).height + "p");
                        }
                    }
                }
            }
            if(trackList.size()>0)
                trackList.add(0,"Auto");

            if (trackList.size() > 1) {
                showDialogWithAdapter(trackList, 2, selectedIndexVideo);
            }
        }
        catch (Exception e){
            e.printStackTrace();
            Log.d("Player Exception","getTracks()");
        }
    }


    /**
     * Lists the label of every audio format that has one, across all groups, and opens the audio
     * sheet with selectedIndexAudio marked.
     */
    public void getAudioTracks(){ //audio tracks

        try {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

            if (mappedTrackInfo == null) {
                return;
            }

            TrackGroupArray trackGroups = null;
            for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                if(mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_AUDIO) {
                    trackGroups = mappedTrackInfo.getTrackGroups(i);
                    break;
                }
            }
            if(trackGroups == null) {
                return;
            }
            ArrayList<String> audioTracks = new ArrayList<>();
            for(int i=0; i< trackGroups.length; i++){
                TrackGroup trackGroup = trackGroups.get(i);
                for(int n=0; n<trackGroup.length; n++){
                    if(trackGroup.getFormat(n).label!=null){
                        audioTracks.add(trackGroup.getFormat(n).label);
                    }
                }
            }

            if (audioTracks.size() == 1 && audioTracks.get(0) == null){
                Utils.showMessage(TAG+" no track found getAudioTracks()");
                return;
            }
            showDialogWithAdapter(audioTracks, 1, selectedIndexAudio);

        }catch (Exception e){
            e.printStackTrace();
            Utils.showMessage(TAG+" Exception getAudioTracks()");

        }

    }


    /**
     * One row per text group: the label of its first format, or "Off" when it has none. Row i is
     * group i for setTextTrack.
     */
    public void getTextTracks(){ //text tracks
        try {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

            if (mappedTrackInfo == null) {
                return;
            }
            ArrayList<String> textTracks = new ArrayList<>();
            TrackGroupArray trackGroups = null;
            for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                if(mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                    trackGroups = mappedTrackInfo.getTrackGroups(i);
                    break;
                }
            }
            if(trackGroups == null)
                return;

            for(int i=0; i<trackGroups.length; i++){
                if(trackGroups.get(i).getFormat(0).label != null){
                    textTracks.add(trackGroups.get(i).getFormat(0).label);
                }
                else
                    textTracks.add("Off");
            }

            showDialogWithAdapter(textTracks, 3,selectedIndexText);

        }catch (Exception e){
            e.printStackTrace();
            Utils.showMessage(TAG+" Exception getTextTracks()");

        }
    }


    /**
     * True only when the last text renderer found has more than one group, so a single subtitle
     * group does not count.
     */
    public boolean checkTextTracks(){ //text tracks
        try {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

            if (mappedTrackInfo == null) {
                return false;
            }
            TrackGroupArray trackGroups = null;
            for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                if(mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                    trackGroups = mappedTrackInfo.getTrackGroups(i);
                }
            }
            if(trackGroups != null && trackGroups.length>1)
                return true;

        }catch (Exception e){
            e.printStackTrace();
            Utils.showMessage(TAG+" no track found checkTextTracks()");

        }
        return false;
    }


    /**
     * True only when the last audio renderer found has more than one group, so the audio option
     * appears only when there is a choice.
     */
    public boolean checkAudioTracks(){ //audio tracks
        try {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

            if (mappedTrackInfo == null) {
                return false;
            }

            TrackGroupArray trackGroups = null;
            for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                if(mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_AUDIO) {
                    trackGroups = mappedTrackInfo.getTrackGroups(i);
                }
            }
            if(trackGroups != null && trackGroups.length>1)
                return true;
        }catch (Exception e){
            e.printStackTrace();
            Utils.showMessage(TAG+" Exception checkAudioTracks()");

        }
        return false;
    }


    /**
     * Checking video resolution
     */
    public boolean checkVideoTracks() {
        // True when any video track has a positive width and height. With no video renderer the
        // group array stays null and the exception path returns false.
        try {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo == null) {
                return false;
            }
            TrackGroupArray trackGroups = null;
            for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                if (mappedTrackInfo.getRendererType(i) == com.google.android.exoplayer2.C.TRACK_TYPE_VIDEO) {
                    trackGroups = mappedTrackInfo.getTrackGroups(i);
                }
            }
            ArrayList<String> trackList = new ArrayList<String>();
            for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                TrackGroup group = trackGroups.get(groupIndex);
                for (int j = group.length - 1; j >= 0; j--) {
                    if (group.getFormat(j).width != 0 && group.getFormat(j).height != 0) {
                        if (!trackList.contains((group.getFormat(j)).height + "p") && group.getFormat(j).width > 0 && group.getFormat(j).height > 0) {
                            trackList.add(group.getFormat(j).height + "p");
                        }
                    }
                }
            }
            return trackList.size() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showMessage(TAG + " Exception checkVideoTracks()");
            return false;
        }
    }

    /**
     * Initialzing list to show dialog box with all available track details
     */
    public void showDialogWithAdapter(ArrayList<String> trackList, int trackType, int selectedIndex) {
        // Builds rows from the names with selectedIndex marked, binds them to the sheet for
        // trackType (1 audio, 2 video, 3 subtitles) and opens it. The adapter reports taps to
        // onBottomOptionItemClicked with the same type.
        try {
            ArrayList<BottomOptionItem> trackSelectorList = new ArrayList<>();
            for (int i = 0; i < trackList.size(); i++) {
                BottomOptionItem bottomOptionItem = new BottomOptionItem();
                bottomOptionItem.setName(trackList.get(i));
                if (selectedIndex == i) {
                    bottomOptionItem.setSelected(true);
                } else {
                    bottomOptionItem.setSelected(false);
                }
                trackSelectorList.add(bottomOptionItem);
            }
            this.selectedIndex = selectedIndex;
            BottomOptionRecyclerviewAdapter adapter = new BottomOptionRecyclerviewAdapter(trackSelectorList, PlaybackActivityWithAds.this, trackType);
            if (trackType == 2) {
                bottomOptionRecyclerViewVideo.setLayoutManager(new LinearLayoutManager(PlaybackActivityWithAds.this, RecyclerView.VERTICAL, false));
                bottomOptionRecyclerViewVideo.setAdapter(adapter);
            } else if (trackType == 1) {
                bottomOptionRecyclerViewAudio.setLayoutManager(new LinearLayoutManager(PlaybackActivityWithAds.this, RecyclerView.VERTICAL, false));
                bottomOptionRecyclerViewAudio.setAdapter(adapter);
            } else if (trackType == 3) {
                bottomOptionRecyclerViewSubtitle.setLayoutManager(new LinearLayoutManager(PlaybackActivityWithAds.this, RecyclerView.VERTICAL, false));
                bottomOptionRecyclerViewSubtitle.setAdapter(adapter);
            }
            setVisibilityofBottomOptionLinearLayout(true, trackType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Clears any earlier override, enables the text renderer and selects track 0 of group
     * trackNumber. Assertions.checkNotNull throws when no track info is mapped yet, and row 0
     * selects group 0.
     */
    public void setTextTrack(int trackNumber) {
        System.out.println("setTextTrack: " + trackNumber);
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = Assertions.checkNotNull(trackSelector.getCurrentMappedTrackInfo());
        DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.getParameters().buildUpon();
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                parametersBuilder
                        .clearSelectionOverrides(i)
                        .setRendererDisabled(i, false);
                int index = trackNumber;
                if (trackNumber == 0) {
                    index = 0;
                }
                int trackIndices[] = {0, 0, 0}; //trackIndices per track group. Only index 0 is used.
                DefaultTrackSelector.SelectionOverride override = new DefaultTrackSelector.SelectionOverride(index, trackIndices);
                parametersBuilder.setSelectionOverride(i, mappedTrackInfo.getTrackGroups(i), override);

            }
        }
        trackSelector.setParameters(parametersBuilder);
    }


    /**
     * Same as the text case, but for audio renderers: row i of the audio sheet means group i.
     */
    public void setAudioTrack(int trackNumber) {
        System.out.println("setAudioTrack: " + trackNumber);
        // Throws when no track info is mapped yet; track 0 of the chosen group is selected.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = Assertions.checkNotNull(trackSelector.getCurrentMappedTrackInfo());
        DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.getParameters().buildUpon();
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_AUDIO) {
                parametersBuilder
                        .clearSelectionOverrides(i)
                        .setRendererDisabled(i, false);
                int index = trackNumber;
                if (trackNumber == 0) {
                    index = 0;
                }
                int trackIndices[] = {0}; //trackIndices per track group. Only index 0 is used.
                DefaultTrackSelector.SelectionOverride override = new DefaultTrackSelector.SelectionOverride(index, trackIndices);
                parametersBuilder.setSelectionOverride(i, mappedTrackInfo.getTrackGroups(i), override);
            }
        }
        trackSelector.setParameters(parametersBuilder);
    }


    /**
     * @param selected : Selected position of recycler view
     * @param end      : total video track count
     */
    public void setVideoTrack(int selected, int end) {

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = Assertions.checkNotNull(trackSelector.getCurrentMappedTrackInfo());
        DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.getParameters().buildUpon();

        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_VIDEO) {
                parametersBuilder
                        .clearSelectionOverrides(i)
                        .setRendererDisabled(i, false);

                // Rows count back from the end in group 0: with end 4, row 1 selects track 3 and
                // row 3 selects track 1, the same last-to-first order that getVideoTracks lists.
                int index = 0;
                int val = selected;

                int trackIndices = selected;

                if (selected == 0) {
                    // Auto: the overrides cleared above leave the choice to adaptive selection.
                    continue;
                } else {
                    trackIndices = end - selected;
                    val = trackIndices;
                }
                DefaultTrackSelector.SelectionOverride override = new DefaultTrackSelector.SelectionOverride(index, trackIndices);
                parametersBuilder.setSelectionOverride(i, mappedTrackInfo.getTrackGroups(i), override);
            }
        }
        trackSelector.setParameters(parametersBuilder);
    }


    @Override
    public void onBottomOptionItemClicked(int position, int optionTpe, BottomOptionItem bottomOptionItem, int trackVideoEnd) {
        // Closes the sheet and applies the tapped row by option type: 3 subtitles, 2 video with
        // the adapter's end count, 1 audio and 9 speed. The row becomes that sheet's marked index.
        selectedIndex = position;
        setVisibilityofBottomOptionLinearLayout(false, -1);
        if (optionTpe == 3) {
            selectedIndexText = selectedIndex;
            setTextTrack(selectedIndexText);
        } else if (optionTpe == 2) {
            selectedIndexVideo = selectedIndex;
            setVideoTrack(selectedIndexVideo, trackVideoEnd);
        } else if (optionTpe == 1) {
            selectedIndexAudio = selectedIndex;
            setAudioTrack(selectedIndexAudio);
        } else if (optionTpe == 9) {
            speedSelected = true;
            selectedIndexSpeed = selectedIndex;
            setPlayBackSpeed(selectedIndexSpeed);
        }
    }


    /**
     * Set visibility to bottom option lenear layout
     */
    private void setVisibilityofBottomOptionLinearLayout(boolean visibility, int trackType) {
        // -1 slides the container away, which hides every sheet when the animation ends. A type
        // with true slides up and shows that sheet, with false it slides down and hides it; other
        // types do nothing.
        try {
            if (trackType == -1) {
                slideDownAnimation();
            } else if (trackType == 1) {
                if (visibility) {
                    slideUpAnimation();
                    linearLayoutBottomOptionAudio.setVisibility(View.VISIBLE);
                } else {
                    slideDownAnimation();
                    linearLayoutBottomOptionAudio.setVisibility(View.GONE);
                }
            } else if (trackType == 3) {
                if (visibility) {
                    slideUpAnimation();
                    linearLayoutBottomOptionSubtitle.setVisibility(View.VISIBLE);
                } else {
                    slideDownAnimation();
                    linearLayoutBottomOptionSubtitle.setVisibility(View.GONE);
                }
            } else if (trackType == 2) {
                if (visibility) {
                    slideUpAnimation();
                    linearLayoutBottomOptionVideo.setVisibility(View.VISIBLE);
                } else {
                    slideDownAnimation();
                    linearLayoutBottomOptionVideo.setVisibility(View.GONE);
                }
            } else if (trackType == 9) {
                if (visibility) {
                    slideUpAnimation();
                    linearLayoutBottomOptionSpeed.setVisibility(View.VISIBLE);
                } else {
                    slideDownAnimation();
                    linearLayoutBottomOptionSpeed.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Call for slide down animation
     */
    private void slideDownAnimation() {
        // Runs only while the container shows. After 300 ms all four sheets and the container are
        // gone and the controller shows again.
        if (linearLayoutBottomOption.getVisibility() == View.VISIBLE) {
            TranslateAnimation slide = new TranslateAnimation(0, 0, 0, linearLayoutBottomOption.getHeight());
            slide.setDuration(300);
            slide.setFillAfter(true);
            slide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    linearLayoutBottomOptionAudio.setVisibility(View.GONE);
                    linearLayoutBottomOptionSubtitle.setVisibility(View.GONE);
                    linearLayoutBottomOptionVideo.setVisibility(View.GONE);
                    linearLayoutBottomOption.setVisibility(View.GONE);
                    linearLayoutBottomOptionSpeed.setVisibility(View.GONE);
                    if (mPlayerView != null) {
                        mPlayerView.showController();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            linearLayoutBottomOption.startAnimation(slide);
        }
    }



    /**
     * Call for slide up animation
     */
    private void slideUpAnimation() {
        // Slides the container up from its own height over 300 ms. It becomes visible and the
        // controller hides as the animation starts.
        TranslateAnimation slide = new TranslateAnimation(0, 0, linearLayoutBottomOption.getHeight(), 0);
        slide.setDuration(300);
        slide.setFillAfter(true);
        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                linearLayoutBottomOption.setVisibility(View.VISIBLE);
                if (mPlayerView != null) {
                    mPlayerView.hideController();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        linearLayoutBottomOption.startAnimation(slide);
    }


    private void fadeInAnimation(View viewToFadeIn) {
        // The starting alpha is forced, so each call restarts the fade from fully hidden;
        // visibility is left as it is.
        viewToFadeIn.setAlpha(0f);
        viewToFadeIn.animate()
                .alpha(1f)
                .setDuration(500)
                .setListener(null);
    }


    private void fadeOutBrightness(View viewToFadeOut) {
        // Ten times slower than fadeOutAnimation, so the brightness bar lingers for five seconds
        // after a drag.
        viewToFadeOut.setAlpha(1f);
        viewToFadeOut.animate()
                .alpha(0f)
                .setDuration(5000)
                .setListener(null);
    }


    private void fadeOutAnimation(View viewToFadeOut) {
        // Fades to transparent in 500 ms without changing visibility, so the view still takes
        // touches.
        viewToFadeOut.setAlpha(1f);
        viewToFadeOut.animate()
                .alpha(0f)
                .setDuration(500)
                .setListener(null);
    }


    /**
     * Re-enters sticky immersive full screen when the window regains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    // Set the content to appear under the system bars so that the
                    // content doesn't resize when the system bars hide and show.
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            // Hide the nav bar and status bar
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            // Bars swiped in by the user hide again automatically
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }



    private void clearResumePosition() {

    }


    private void updateResumePosition() {
    }


    /**
     * Background task keyed by one string: videoLog, paidVideoLog, error, delete, nextVideo or
     * analytics. It returns the key, which onPostExecute only writes as a message. The tasks read
     * and write activity fields off the main thread.
     */
    class AsyncTaskLog extends AsyncTask<String, String, String> {

        private String response = "";

        @Override
        protected void onPreExecute() {
            Utils.showMessage(TAG + " AsyncTaskLog onPreExecute");
        }

        @Override
        protected String doInBackground(String... whatToCall) {
            try {
                Utils.showMessage(TAG + " AsyncTaskLog onPreExecute");
                response = whatToCall[0];
                if (whatToCall[0].equalsIgnoreCase("videoLog")) {
                    // Live and event items send only the event log, with totalTime set to 0.
                    if (playItem.getAssetData().getType().equalsIgnoreCase("livetv") || playItem.getAssetData().getType().equalsIgnoreCase("event") || "event".equals(contentType)) {
                        totalTime = 0;
                        setAnalyticsToServer(playedTime, totalTime, playItem);
                    } else {
                        // The duration comes from the asset's hour, minute and second strings:
                        // "1", "30" and "15" give 5415 s, stored as 5415000 ms. A non-numeric
                        // value throws, and the task sends nothing.
                        long hours = Integer.parseInt(playItem.getAssetData().getHours()) * 60L * 60;
                        long min = Integer.parseInt(playItem.getAssetData().getMin()) * 60L;
                        long sec = Integer.parseInt(playItem.getAssetData().getSec());
                        totalTime = (hours + min + sec) * 1000;
                        setAnalyticsToServer(playedTime, totalTime, playItem);
                        videoLog();
                    }
                } else if (whatToCall[0].equalsIgnoreCase("paidVideoLog")) {
                    // Uses the next episode's duration and logs it as started for 2 s.
                    long hours = Integer.parseInt(playItem.getNext_episode().getHours()) * 60L * 60;
                    long min = Integer.parseInt(playItem.getNext_episode().getMin()) * 60L;
                    long sec = Integer.parseInt(playItem.getNext_episode().getSec());
                    totalTime = (hours + min + sec) * 1000;
                    updatePaidAnalyticsToServer(2000L, totalTime, playItem);
                    updatePaidVideoLog();
                } else if (whatToCall[0].equalsIgnoreCase("error")) {
                    errorLog();
                } else if (whatToCall[0].equalsIgnoreCase("delete")) {
                    deleteRecentlyWatchedAsset();
                } else if (whatToCall[0].equalsIgnoreCase("nextVideo")) {
                    nextVideoLog();
                } else if (whatToCall[0].equalsIgnoreCase("analytics")) {
                    analyticsLog();
                }
                Utils.showMessage(TAG + " AsyncTaskLog whatToCall : " + whatToCall[0]);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(final String response) {
            Utils.showMessage(TAG + " AsyncTaskLog onPostExecute : " + response);
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }
    }



    /**
     * Downloads the trick-play sprite sheet with the item's signed cookie on a background thread,
     * then publishes it to the static imageBitmap on the main thread.
     */
    private class GetImages extends AsyncTask<Object, Object, Object> {
        private String requestUrl;
        private Bitmap bitmap;
        private PlayItem.CloudFront cloud_front;

        private GetImages(String requestUrl, PlayItem.CloudFront cloud_front) {
            this.requestUrl = requestUrl;
            this.cloud_front = cloud_front;

        }

        @Override
        protected Object doInBackground(Object... objects) {
            try {
                URL url = new URL(requestUrl);
                URLConnection conn = url.openConnection();

                HashMap<String, String> signature = new HashMap<String, String>();

                // With no cloud_front data or a failed download, the bitmap stays null.
                signature.put("CloudFront-Policy", cloud_front.getCloudfront_policy());
                signature.put("CloudFront-Signature", cloud_front.getCloudfront_signature());
                signature.put("CloudFront-Key-Pair-Id", cloud_front.getCloudfront_key_pair_id());
                conn.setRequestProperty("Cookie", "CloudFront-Key-Pair-Id=" + signature.get("CloudFront-Key-Pair-Id") + ";CloudFront-Policy=" + signature.get("CloudFront-Policy") + ";CloudFront-Signature=" + signature.get("CloudFront-Signature") + ";CloudFront-Expires=1617625628");
                bitmap = BitmapFactory.decodeStream(conn.getInputStream());

            } catch (Exception e) {
                Log.e(TAG, "doInBackground: " + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // A failed fetch also clears any earlier sheet, which turns the scrub preview off.
            imageBitmap = bitmap;
        }
    }
}
