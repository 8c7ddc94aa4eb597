package com.lorrilix.prideplex.exo;
import android.media.AudioManager;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.firebase.FirebaseAnalyticsLog;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.models.Plan;
import com.lorrilix.prideplex.models.PlayItem;
import com.lorrilix.prideplex.utils.ApiCall;
import com.lorrilix.prideplex.utils.ApiConstants;
import com.lorrilix.prideplex.utils.AppConstants;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;
import com.lorrilix.prideplex.utils.Utils;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.TimeBar;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays one PlayItem with optional IMA ads. It reports player states to analytics and handles
 * remote, gamepad and scrub input.
 */
public class PlaybackActivityWithAds extends AppCompatActivity implements Player.EventListener, ApiResponseListener,
        AdEvent.AdEventListener,
        AdErrorEvent.AdErrorListener , TimeBar.OnScrubListener, AudioManager.OnAudioFocusChangeListener, BottomOptionRecyclerviewAdapter.RecyclerViewItemClicked  {

    String TAG = "PlaybackActivityWithAds";

    /**
     * Tracks whether either analog trigger is currently held. See onGenericMotionEvent.
     */
    private boolean gamepadTriggerPressed = false;


    private SimpleExoPlayer mPlayer;

    private DataSource.Factory defaultDataSourceFactory;
    MediaSource videoSource;

    /**
     * Milliseconds, computed from the player when playback starts, completes or fails.
     */
    long totalTime,remainingTime,playedTime;
    private PlayerView mPlayerView;
    TextView textViewTitle,textViewDescription;
    Button exoControlsSpeed;

    private PlayItem playItem;

    ProgressBar progressBar;
    ImageView playerButtonPlay;
    /**
     * Whether the next preparePlayer call loads the ad tag. See preparePlayer for how a false
     * value is reset.
     */
    boolean isAdWillPlay = true;
    Boolean isFirstTimePlay = true;
    /**
     * "stop" until the first playing state switches it to "start" just before setVideoLog().
     */
    String xevent = "stop";
    private boolean isMultiSeason=true;
    private Plan plan =null;
    private String deviceType="mobile";

    private void releasePlayer() {
        // mPlayer is nulled after release, so repeated calls do nothing.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }


    public void preparePlayer(String videoUrl, String adTagUrl) {

        // A false isAdWillPlay skips ads for this one call only. The flag is set back to true, so
        // the next prepare plays ads again. The empty tag parses to a Uri with an empty path,
        // which sends control to the no-ad branch below.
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
            // Without an ad tag the content source is prepared directly. The ad branch above does
            // not call prepare here.
            mPlayer.prepare(videoSource);
        }

        play();
    }

    public void play() {

        // Failures here, including a null asset in the analytics call, are logged rather than
        // crashing playback start.
        try {
            mPlayer.setPlayWhenReady(true);
            // Zero or a negative value leaves the position where it is.
            if (remainingTime > 0) {
                mPlayer.seekTo(remainingTime);
            }
            setVisibilityOfPlayerButtons(playItem);
            FirebaseAnalyticsLog.getInstance(this).contentPlayed(playItem.getAssetData().getName(), playItem.getAssetData().getContent_type(), playItem.getAssetData().getCode());
        } catch (Exception e) {
            Utils.showMessage("play() : " + e.getMessage());
        }

    }


    private void setTitleAndDescription(PlayItem playItem) {
        try {
            Utils.showMessage(TAG + " play()");
            // Live TV, events and other assets show one title line with the description hidden.
            // Episodes show the show title, falling back to "Season" when it is null.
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
                    // The episode line is hidden unless both season and episode numbers exist.
                    // Example: season 2, episode 5 gives "S2 E5 | <title>", or "E5 | <title>" when
                    // isMultiSeason is false.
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
        // Pausing keeps the current position. Playback resumes from there when playWhenReady is
        // set again.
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
                // isFirstTimePlay makes sure the "start" video log is sent only once per activity,
                // not on every resume from buffering or pause. Example: duration 600000 ms and
                // position 120000 ms give remainingTime 480000 ms.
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

                // Completion is handled only once the content position has reached the duration.
                // Until then this case just logs the analytics events.
                if (mPlayer.getDuration() <= mPlayer.getContentPosition()) {
                    totalTime = mPlayer.getDuration();
                    playedTime =mPlayer.getCurrentPosition();
                    remainingTime = totalTime -playedTime ;
                    setVideoAnalyticsLog();
                    Utils.showMessage(TAG + " Video completed");

                    // Only tvshow and episode assets advance to the next episode, and only when
                    // that episode has a code. Every other case closes the player.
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
                    // Set after finish() or skipToNext() so the home screen refreshes on return.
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

    String playerErrorMessage;
    @Override
    public void onPlayerError(ExoPlaybackException e) {

        String errorString = null;
        // Only renderer errors caused by decoder initialisation get a message. Other renderer
        // errors leave errorString null, so no toast is shown for them.
        if (e.type == ExoPlaybackException.TYPE_RENDERER) {
            Exception cause = e.getRendererException();
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                // Special case for decoder initialization failures.
                MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                        (MediaCodecRenderer.DecoderInitializationException) cause;
                // With no message, the cause is reported in this order: a failed decoder query,
                // then a missing secure decoder, then no decoder at all for the mime type.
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


        // Position is read before stopVideo() so the error log sent below can use it.
        totalTime = mPlayer.getDuration();
        playedTime =mPlayer.getCurrentPosition();
        remainingTime = totalTime -playedTime ;

        if(Utils.isInternetAvailable(this)){
            // The error is logged only if something was actually watched. A failure before the
            // first frame shows the message to the user instead.
            if(playedTime > 0){
                AppConstants.IS_HOME_REFERESH = true;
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
        // Every player error ends the activity, whatever branch ran above.
        stopVideo();
        finish();
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Utils.showMessage(TAG+" onPositionDiscontinuity");

        // Keeps the resume point current after seeks and period transitions.
        updateResumePosition();
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Utils.showMessage(TAG+" onPlaybackParametersChanged");
    }

    @Override
    public void onSeekProcessed() {
        // Any seek cancels the next/previous prompt and hides its buttons. The timer then starts
        // again from the new position.
        stopNextPreviousTimer();
        hideNextandPrev();

        hideLabelButton();
            // Only assets of type "episode" need a next-episode code before the timer restarts.
            // Every other type always restarts it.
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

    private void getRecommondedItems(String assetCode) {
        if (Utils.isInternetAvailable(this)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("catlogue", AppConstants.catlogue);
            params.put("code", playItem.getAssetData().getCode());
            Map<String, String> extramap = new HashMap<>();
            extramap.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
            extramap.put("appinventiv", "lorrilix");
            // Request id 100. getPlayUrl uses id 1 with the same "Play" tag.
            ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.RECOMMEND.path, params, extramap, PlaybackActivityWithAds.this, "Play", 100);
        } else {
            Utils.showCustomToast(this, getResources().getString(R.string.no_internet_connection));
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Any key press brings up the controller before the key itself is handled.
        if(mPlayerView!=null){
            mPlayerView.showController();
        }

        Utils.showMessage(TAG + " KeyEvent Button Pressed " + KeyEvent.keyCodeToString(keyCode));
        // The listed gamepad and D-pad keys return false, so the activity does not consume them.
        // Back and all other keys go to the default handling.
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

        // Hysteresis: a trigger counts as pressed above 0.5 but is released only when both
        // triggers drop below 0.45. Values between 0.45 and 0.5 leave the state unchanged, so a
        // trigger resting near the threshold does not toggle on every motion event.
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

    public void playVideo(PlayItem playItem) {
        try {
            // The device restriction timer runs only for plans with a non-empty allowed_os list
            // that includes this device type and with a positive allowed_device. A malformed plan
            // is logged and does not stop playback.
            if (null != this.plan && null != this.plan.allowed_os && !this.plan.allowed_os.isEmpty() && this.plan.allowed_device > 0 && this.plan.allowed_os.contains(deviceType)) {
                startTimerForDeviceRestriction();
            }
        } catch (Exception e) {
            Log.e(TAG, "playVideo: " + e);
        }

        // Live TV and events get no speed control and no trick-play thumbnails.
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
     * The value is in seconds and is returned in milliseconds, so "90" gives 90000. Null, blank or
     * unparsable text gives 0, which plays from the start.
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

    private void getPlayUrl(String code) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("platform", AppConstants.platform);
        params.put("catlogue", AppConstants.catlogue);
        params.put("charge_code", code);
        // Always sent as "0". nmode carries the current network mode.
        params.put("isPurchased", "0");
        params.put("nmode", Utils.getNetworkMode(this));

        Map<String, String> extramap = new HashMap<>();
        extramap.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        extramap.put("appinventiv", "lorrilix");

        ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.URL_V4.path, params, extramap, PlaybackActivityWithAds.this, "Play", 1);

    }
}
