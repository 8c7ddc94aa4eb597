package com.lorrilix.prideplex.exo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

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
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.TimeBar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class PlaybackActivityWithAds extends AppCompatActivity implements Player.EventListener , ApiResponseListener, AdEvent.AdEventListener,
        AdErrorEvent.AdErrorListener, TimeBar.OnScrubListener , AudioManager.OnAudioFocusChangeListener ,
        BottomOptionRecyclerviewAdapter.RecyclerViewItemClicked {

    private SimpleExoPlayer mPlayer;

    private PlayItem playItem;
    private Timer restrictionsTimer;
    private Plan plan = null;
    private AlertDialog alertDialog;
    String TAG = "PlaybackActivityWithAds";
    private String deviceType = "mobile";

    Button buttonAudio;
    Button buttonVideo;
    Button exoControlsSpeed;
    LinearLayout linearLayoutBottomOptionAudio;
    LinearLayout linearLayoutBottomOptionSpeed;
    LinearLayout linearLayoutBottomOptionSubtitle;
    LinearLayout linearLayoutBottomOptionVideo;
    ProgressBar progressBar;
    long playedTime;
    long remainingTime;
    long totalTime;
    String playerSeekBarTimeInString = "0";
    boolean isVideoTrackAvailable = false;
    boolean isAudioTrackAvailable = false;
    boolean isSubtitleTrackAvailable = false;
    Boolean isFirstTimePlay = true;
    String xevent = "stop";
    private boolean stopLogs = false;
    private boolean sendToBuyNow = false;


    /**
     * Track availability is re-read on every play/pause change, so the buttons follow tracks that
     * appear after preparation or switch with the next item.
     */
    @Override
    public void onIsPlayingChanged(boolean isPlaying) {

        isSubtitleTrackAvailable = checkTextTracks();
        isAudioTrackAvailable = checkAudioTracks();
        isVideoTrackAvailable = checkVideoTracks();

        // One button covers both audio and subtitles; only its label changes with which track
        // kinds exist.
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
     * The dialog is built only once per activity. Later calls only stop the video and, if the
     * player is already gone, cancel the restrictions timer.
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
                                // The dialog cannot be cancelled, so this OK button is the only
                                // way out, and it always leaves the screen.
                                onBackPressed();
                            }

                        });
                alertDialog.setCancelable(false);
                alertDialog.show();
                // Buttons exist only after show(), so the colour must be set after it.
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
            if (playItem != null) {
                // Live TV and events are played from scratch on every resume; other types continue
                // the existing player.
                if (!playItem.getAssetData().getType().equalsIgnoreCase("livetv") && !playItem.getAssetData().getType().equalsIgnoreCase("event")) {
                    exoControlsSpeed.setVisibility(View.VISIBLE);

                    if (mPlayer != null) {
                        // Skipped on the first play so that the opening resume does not send a
                        // "resume" log.
                        if (!isFirstTimePlay) {
                            totalTime = mPlayer.getDuration();
                            playedTime = mPlayer.getCurrentPosition();
                            // Example: a duration of 600000 ms and a position of 150000 ms give
                            // 450000 ms remaining.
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
                try {

                    // No plan, or a plan without allowed_os, always starts the video. Otherwise
                    // allowed_device must be positive and allowed_os must contain this deviceType,
                    // else playback stops behind the restrictions dialog.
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
            // Runs whether or not playItem is set.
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
                // Stored in whole seconds, for example 95400 ms becomes "95".
                playerSeekBarTimeInString = "" + mPlayer.getCurrentPosition() / 1000;
                totalTime = mPlayer.getDuration();
                playedTime = mPlayer.getCurrentPosition();
                remainingTime = ((totalTime) - (playedTime));
                // A "paused" log is sent only before the end and only if back-press has not
                // already sent "stop".
                if (!stopLogs && mPlayer.getCurrentPosition() < mPlayer.getDuration()) {

                    xevent = "paused";
                    setVideoLog();
                    mPlayer.setPlayWhenReady(false);
                } else if (mPlayer.getCurrentPosition() >= mPlayer.getDuration()) {

                    // At the end, the log is deleted unless a next episode with a code follows.
                    if(playItem.getNext_episode() != null ){
                        if(playItem.getNext_episode().getCode() == null){
                            new AsyncTaskLog().execute("delete");
                        }
                    }else if(playItem.getNext_episode() == null ){
                        new AsyncTaskLog().execute("delete");
                    }
                }
                // Runs for every pause, even when no log was sent.
                stopVideo();

            }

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
        // Releasing and nulling here makes the same block in onDestroy a no-op after onStop.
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
            super.onBackPressed();
            if (linearLayoutBottomOptionVideo.getVisibility() == View.VISIBLE
                    || linearLayoutBottomOptionAudio.getVisibility() == View.VISIBLE
                    || linearLayoutBottomOptionSubtitle.getVisibility() == View.VISIBLE
                    || linearLayoutBottomOptionSpeed.getVisibility() == View.VISIBLE) {
                setVisibilityofBottomOptionLinearLayout(false, -1);
                return;
            }
            // Nothing is logged while an ad is playing, so ad time never counts as watched time.
            if (mPlayer != null && !mPlayer.isPlayingAd()) {
                totalTime = mPlayer.getDuration();
                playedTime = mPlayer.getCurrentPosition();
                remainingTime = ((totalTime) - (playedTime));
                if (playedTime <= totalTime && !sendToBuyNow) {
                    FirebaseAnalyticsLog.getInstance(this).videoEvent("Closed", playItem.getAssetData().getName(), playItem.getAssetData().getType(), playItem.getAssetData().getCode());
                    FirebaseAnalyticsLog.getInstance(this).userEvent("Closed", playItem.getAssetData().getName(), playItem.getAssetData().getType(), playItem.getAssetData().getCode());
                    // Stops the following onPause from sending a "paused" log after this "stop".
                    stopLogs = true;
                    xevent = "stop";
                    setVideoLog();
                }
            }
            // Set on every back press, including when only a bottom panel was closed before that
            // return.
            AppConstants.IS_HOME_REFERESH = true;
        }catch (Exception e){
            Log.e(TAG, "onBackPressed: "+e );
        }
    }


    private void getPlayAsset(String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", AppConstants.platform);
        params.put("catlogue", AppConstants.catlogue);
        params.put("charge_code", code);
        // Always requested as not purchased.
        params.put("isPurchased", "0");
        params.put("nmode", Utils.getNetworkMode(this));

        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        headers.put("appinventiv", "lorrilix");

        // The response comes back to this activity's listener tagged "Play".
        ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.URL_V4.path, params, headers, this, "Play", 1);

    }

}
