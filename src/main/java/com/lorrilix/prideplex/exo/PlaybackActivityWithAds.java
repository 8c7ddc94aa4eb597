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


/**
 * Full-screen player screen that handles player events, IMA ad callbacks, time bar scrubbing,
 * audio focus and bottom-option clicks. Playback starts only through startVideo, after the plan
 * check in onCreate.
 */
public class PlaybackActivityWithAds extends AppCompatActivity implements
        Player.EventListener,
        ApiResponseListener,
        AdEvent.AdEventListener,
        AdErrorEvent.AdErrorListener,
        TimeBar.OnScrubListener,
        AudioManager.OnAudioFocusChangeListener,
        BottomOptionRecyclerviewAdapter.RecyclerViewItemClicked {


    public static final String CONTENT_NAME = "contentNameExtra";
    public static final String CONTENT_TYPE = "ContentType";
    public static final String CONTENT_TYPE_EXTRA = "ContentTypeExtra";
    public static final String CONTENT_CODE = "contentCode";
    public static final String CONTENT_ID_EXTRA = "ContentIdExtra";
    public static final String PROVIDER_EXTRA = "ContentProviderExtra";
    public static final String CONTENT_URL = "ContentUrl";
    public static final String RESUME_TIME = "0";
    public static final String PLAY_ITEM_EXTRA = "PlayItemExtra";
    public static final String IS_MULTI_SEASON = "isMultiSeason";
    public static final String NEXT_PREVIOUS_ITEMS = "nextPreviousItems";
    private final static float GAMEPAD_TRIGGER_INTENSITY_ON = .5f;
    private final static float GAMEPAD_TRIGGER_INTENSITY_OFF = .45f;
    private DataSource.Factory defaultDataSourceFactory;

    public static final String PLAN = "plan";
    public static String resumePlayObjectID = null;
    public static String resumePlayObjectType = null;
    public static final String PLAY_RESUME = "play_resume";



    AudioManager audioManager;
    private boolean gamepadTriggerPressed = false;
    List<ItemModel> recommomdedAssetsListItem = new ArrayList<>();
    String dob;
    String name;
    String userName;
    String user_image;


    private SimpleExoPlayer mPlayer;
    private DefaultTrackSelector trackSelector;
    protected String userAgent;
    long remainingTime;
    long totalTime;
    long playedTime;
    long skipCreditTimeForPlayer;
    long skipIntroTimeForPlayer;
    int timeIntervalForNextPrev;
    String playerErrorMessage;
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    private AlertDialog alertDialog;

    private String contentType;
    private String contentUrl;
    private PlayItem playItem;
    private Timer timer;
    private Timer timerNextProgress;
    String playerSeekBarTimeInString = RESUME_TIME;
    int clickCount = 0;
    String TAG = "PlaybackActivityWithAds";
    String chargeCode = "";

    private boolean isInteractingWithBrightness = false;
    private ContentResolver contentResolver;
    private Window window;
    ArrayList<NextPreviousItemsModel> nextPreviousItemsModelArrayList = new ArrayList<>();
    int playingIndex = 0;
    ImageView topLeftLogo;

    /*
    Player View control Items
    */

    LinearLayout linearLayoutPlayerControlsTop;
    LinearLayout linearLayoutPlayerControlsBottom;
    ConstraintLayout linearLayoutPlayerControlsMiddle;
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
    LinearLayout linearLayoutViewerRating;
    TextView textViewTitleViewerRating;
    TextView textViewSubtitleViewerRating;

    private ImageView imageViewTimeBar;
    ImageView playerFullScreen;

    RelativeLayout playerLayout;
    DefaultTimeBar videoSeekBar;
    private TextView tvTimeBar;

    MediaSource videoSource;
    boolean viewerRatingVisibility = true;
    int viewRatingCounter = 0;
    int videoLogCounter = 0;
    final Handler handler = new Handler();

    boolean isVideoTrackAvailable = false;
    boolean isAudioTrackAvailable = false;
    boolean isSubtitleTrackAvailable = false;
    Boolean isFirstTimePlay = true;
    String xevent = "stop";
    private boolean stopLogs = false;
    private boolean sendToBuyNow = false;
    private boolean isMultiSeason = true;
    private Handler restrictionsHandler = new Handler();
    private Plan plan = null;
    private String deviceType = "mobile";
    private boolean isScreenLock = false;
    int selectedIndexSpeed = 1;
    boolean speedSelected = false;
    LinearLayout brightness_controller;
    private SeekBar brightness_progressbar;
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
    private boolean imaIsAdDisplayed;
    private PlayerView mPlayerView;
    private DataSource.Factory dataSourceFactory;
    private ConstraintLayout previewFrameLayout;


    private DataSource.Factory mediaDataSourceFactory;

    private Handler mTimerHandler = new Handler();
    boolean isAdWillPlay = true;

    private long resetTouchTime = 0;
    private long firstClickTime = 0L;
    private long secondClickTime = 0L;
    final Handler handlerForClick = new Handler();
    public int remainingTimeForNextProgressBar = 0;
    public int progressBarMax = 0;
    VideoLabel videoLabel = null;
    int selectedIndexAudio = 0;
    int selectedIndexText = 0;
    int selectedIndexVideo = 0;
    int selectedIndex = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Cutout mode exists only from API 28, so older devices skip it. Short-edges mode lets
            // the video extend into a notch on the short edges.
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // immersive sticky fullscreen layout with hidden navigation
        getWindow().getDecorView().setSystemUiVisibility(7940);
        // Stops the screen timing out while a video plays without touch input.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_playback);
        brightness_progressbar = (SeekBar) findViewById(R.id.brightness);
        contentResolver = getContentResolver();
        window = getWindow();
        // A max of 255 matches the range of Settings.System.SCREEN_BRIGHTNESS, so the system value
        // can seed the bar directly.
        brightness_progressbar.setMax(255);
        brightness_progressbar.setKeyProgressIncrement(1);
        // If the setting is missing, brightness_value keeps its default of 0, and the bar starts
        // empty.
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
                    // This changes only this window's brightness and never writes the system
                    // setting. Progress 0 to 3 gives 3 / 255 ≈ 0.012, and 128 gives about 0.50.
                    brightness_value = 3;
                } else {
                    brightness_value = progress;
                }
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.screenBrightness = brightness_value / 255.0f;
                window.setAttributes(layoutParams);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The rewind and forward tap counters are reset when a brightness drag ends. The
                // bar fades out only when the player controls are hidden, so it stays visible
                // alongside shown controls.
                rewindCount = 0;
                forwardCount = 0;
                isInteractingWithBrightness = false;
                if (mPlayerView != null && !mPlayerView.isControllerVisible()) {
                    fadeOutBrightness(brightness_controller);
                }
            }
        });
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested before playback is set up. This activity is the listener, so focus
        // changes arrive in onAudioFocusChange.
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        clearResumePosition();
        setPlayerControlAndListners();
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewDescription = (TextView) findViewById(R.id.textViewDescription);
        contentType = getIntent().getStringExtra(CONTENT_TYPE);
        contentUrl = getIntent().getStringExtra(CONTENT_URL);
        playItem = (PlayItem) getIntent().getSerializableExtra(PLAY_ITEM_EXTRA);
        chargeCode = getIntent().getStringExtra(CONTENT_CODE);
        // RESUME_TIME is both the extra key and the field's initial value. An absent extra makes
        // the field null.
        playerSeekBarTimeInString = getIntent().getStringExtra(RESUME_TIME);
        plan = (Plan) getIntent().getSerializableExtra(PLAN);
        userAgent = Util.getUserAgent(this, "ExoPlayerDemo");
        isMultiSeason = getIntent().getBooleanExtra(IS_MULTI_SEASON, false);
        // This list is null when the extra is absent.
        nextPreviousItemsModelArrayList = (ArrayList<NextPreviousItemsModel>) getIntent().getSerializableExtra(NEXT_PREVIOUS_ITEMS);
        progressBar = (ProgressBar) findViewById(com.razorpay.R.id.progressBar);
        Utils.showMessage(TAG + " Build.VERSION : " + Build.VERSION.SDK_INT + " NAME : " + Build.VERSION.CODENAME);
        AppConstants.VISITED_SCREEN = "PlayerActivity";
        if (checkIsTablet()) {
            deviceType = "tablet";
        } else {
            deviceType = "mobile";
        }
        // Playback is blocked only when the plan lists allowed OS types, allows more than zero
        // devices, and does not list this device type. Then a dialog is shown instead. Any
        // exception during the check falls back to playing.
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
        FirebaseAnalyticsLog.getInstance(this).screenView("Play");
        getUserFromDevice();
    }

    /**
     * Check mobile or tablet
     */
    private boolean checkIsTablet() {
        // Worked example: 1200 x 1920 px at 213 dpi on both axes gives 5.63 x 9.01 in. The
        // diagonal is about 10.6 in, so the device counts as a tablet. The 7 in threshold is
        // inclusive.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // xdpi and ydpi are the physical densities per axis, so each division gives inches along
        // that axis.
        float widthInches = metrics.widthPixels / metrics.xdpi;
        float heightInches = metrics.heightPixels / metrics.ydpi;
        double diagonalInches = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
        return diagonalInches >= 7;
    }



    /**
     * The event path with a URL only starts the periodic device check here. Every other path needs
     * a non-blank chargeCode. A null or blank code shows a toast and closes the screen.
     */
    private void startVideo() {

        if (contentType != null && contentType == "event" && contentUrl != null) {
            try {
                // The polling timer starts only under the same plan conditions that onCreate
                // checks, so plans without OS or device limits are never polled.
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
                // The resume position is worked out before the asset request is sent.
                remainingTime = getResumeTimeOfAsset(playerSeekBarTimeInString);
                getPlayAsset(chargeCode);
            } else {
                Utils.showCustomToast(PlaybackActivityWithAds.this, "Sorry this time we can not play this video");
                finish();
            }
        }


    }

    private void startTimerForDeviceRestriction() {
        // Any earlier timer is cancelled first, so at most one polling loop runs per activity.
        if (restrictionsTimer != null) {
            restrictionsTimer.cancel();
            restrictionsTimer.purge();
        }
        restrictionsTimer = new Timer();
        restrictionsTimerTask = new TimerTask() {
            public void run() {
                // Each tick posts to restrictionsHandler, which was created with the activity.
                // Building the request and showing createDialog therefore happen on that handler's
                // thread, not the Timer thread.
                restrictionsHandler.post(new Runnable() {
                    public void run() {
                        JSONObject jsonBody = new JSONObject();

                        try {
                            jsonBody.put("device_type", deviceType);
                            jsonBody.put("catalogue", AppConstants.catlogue);
                            jsonBody.put("session_id", AppSharedPrefrence.getString(PlaybackActivityWithAds.this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
                            jsonBody.put("code", chargeCode);
                            jsonBody.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                            // The date is the current epoch time in milliseconds, sent as a
                            // string.
                            jsonBody.put("date", String.valueOf(System.currentTimeMillis()));
                            final JSONObject object = new JSONObject();
                            // The plan is read again on every tick. It was non-null when the timer
                            // was scheduled.
                            object.put("allowed_device", plan.allowed_device);
                            JSONArray array = new JSONArray();
                            for (int i = 0; i < plan.allowed_os.size(); i++) {
                                array.put(plan.allowed_os.get(i));
                            }
                            object.put("allowed_os", array);
                            jsonBody.put("plan", object);
                            final String mRequestBody = jsonBody.toString();
                            Map<String, String> headers = new HashMap<>();
                            headers.put("authorization", AppSharedPrefrence.getString(PlaybackActivityWithAds.this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
                            headers.put("appinventiv", "acmemedia");
                            String deviceRestrictionUrl = ApiConstants.urlBuilder(ApiConstants.API_ADDRESS.DEVICE_RESTRICTION.path, null);
                            final StringRequest stringRequest = new StringRequest(Request.Method.POST, deviceRestrictionUrl, response ->
                            {
                                Log.e(TAG, "run: " + response);
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.e(TAG, "onErrorResponse: " + error);
                                    if (error != null) {
                                        // Only an HTTP 400 is treated as a restriction. Successful
                                        // responses and other errors are only logged.
                                        if (error.networkResponse != null && error.networkResponse.statusCode == 400) {
                                            if (error.networkResponse.data != null) {
                                                try {
                                                    // The 400 body is parsed as a PlanResponse, and its
                                                    // message is shown. If the bytes cannot be decoded,
                                                    // the generic device-restriction text is used
                                                    // instead.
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
                                        // The body is encoded as UTF-8 to match the charset
                                        // declared in getBodyContentType.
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
                            // The timeout is 100000 ms with zero retries, so a slow request is not
                            // resent. The next timer tick issues a fresh request anyway.
                            stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                            // The request is queued under TAG, so all of this screen's requests
                            // share one tag.
                            NexgTvApplication.getInstance().addToRequestQueue(stringRequest, TAG);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });
            }
        };
        // The first check runs immediately, then repeats every plan.api_duration ms with a fixed
        // delay. Timer.schedule throws if that period is not positive.
        restrictionsTimer.schedule(restrictionsTimerTask, 0, plan.api_duration);
    }
}
