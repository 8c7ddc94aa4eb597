package com.lorrilix.prideplex.exo;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import com.lorrilix.prideplex.activities.SplashActivity;
import com.lorrilix.prideplex.firebase.FirebaseAnalyticsLog;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.models.NextPreviousItemsModel;
import com.lorrilix.prideplex.models.PlayItem;
import com.lorrilix.prideplex.subscription.MySubscriptionActivity;
import com.lorrilix.prideplex.utils.ApiCall;
import com.lorrilix.prideplex.utils.ApiConstants;
import com.lorrilix.prideplex.utils.AppConstants;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;
import com.lorrilix.prideplex.utils.Utils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.TimeBar;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import org.json.JSONObject;

/**
 * Full-screen player that shows IMA ads around ExoPlayer content. It handles play-URL responses,
 * ad events, scrubbing and audio focus, and reacts to taps on the bottom options.
 */
public class PlaybackActivityWithAds extends AppCompatActivity implements Player.EventListener, ApiResponseListener, AdEvent.AdEventListener, AdErrorEvent.AdErrorListener, TimeBar.OnScrubListener, AudioManager.OnAudioFocusChangeListener, BottomOptionRecyclerviewAdapter.RecyclerViewItemClicked {

    String TAG = "PlaybackActivityWithAds";
    String chargeCode =  "";

    protected String userAgent;

    private PlayerView mPlayerView;
    private SimpleExoPlayer mPlayer;

    Button exoControlsNextBottom;
    ArrayList<NextPreviousItemsModel> nextPreviousItemsModelArrayList = new ArrayList<>();
    int playingIndex = 0;


    /**
     * Static, so the values are shared by every instance of this activity. Each successful play
     * response sets them to the asset's id and type, and a request-code 110 response clears the
     * id.
     */
    public static String resumePlayObjectID = null;
    public static String resumePlayObjectType = null;

    int timeIntervalForNextPrev;

    private PlayItem playItem;


    ProgressBar progressBar;
    private AdsLoader adsLoader;
    private boolean imaIsAdDisplayed;
    private AdsManager imaAdsManager;

    MediaSource videoSource;

    private ImaSdkFactory imaSdkFactory;
    AdDisplayContainer imaAdDisplayContainer;

    private AlertDialog alertDialog;
    long remainingTime;

    Boolean isFirstTimePlay = true;
    int selectedIndexSpeed = 1;

    private Timer timer;
    private Timer timerNextProgress;

    private Timer restrictionsTimer =  null;

    /**
     * Request code 2 routes the reply to the next-video branch of onResponse, not the first-play
     * branch. The session id from preferences is sent as the authorization header.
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

    /**
     * Replies are dispatched on request code: 1 is the first play, 2 the next video, 100, 110, 101
     * and 1010 are side calls, and any other code is only logged. A null response is ignored.
     */
    @Override
    public void onResponse(String response, int requestCode) throws IOException {
        if (response != null) {
            if (requestCode == 1) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // The error code is compared as a string, case-insensitively. Only "200"
                    // counts as success.
                    if (jsonResponse.getString("error_code").equalsIgnoreCase("200")) {

                        // The current player and its timers are torn down before a new PlayItem is
                        // parsed, so two players never run at once.
                        if (mPlayerView != null && mPlayer != null) {
                            stopVideo();
                        }
                        ObjectMapper objectMapper = new ObjectMapper();
                        playItem = objectMapper.readValue(response, PlayItem.class);
                        if (playItem.getAssetData().getName() != null) {
                            playItem.getAssetData().setTitle(playItem.getAssetData().getName());
                        }
                        if (playItem != null) {
                            // The next episode inherits type, languages and genre from the current
                            // asset. It is then appended to the list, so the list grows by one for
                            // every item played and duplicates are not checked.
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
                            playVideo(playItem);
                            timeIntervalForNextPrev = playItem.getAssetData().getNext_video_time_int();
                             // The Next button shows only for "tvshow" or "episode" assets that
                             // have a next episode with a code. Every other case hides it.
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
                        // Any other code sets the home-refresh flag before closing, so the home
                        // screen reloads.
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
                             // The next video is started with speed index 2, applied before
                             // playVideo.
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

                            // Resetting these makes the next item start from zero. A positive
                            // remainingTime is what makes the ad handlers seek, so a stale value
                            // would resume the new item at the old item's position.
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
                resumePlayObjectID = null;

            } else if (requestCode == 101){
                Log.e(TAG, "onResponse: " + requestCode);
                Log.e(TAG, "onResponse: " + response);

            } else if (requestCode == 1010){
                Log.e(TAG, "onResponse: " + requestCode);
                Log.e(TAG, "onResponse: " + response);
                // A 1010 reply acts as a back press.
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
     * Returns the index of the first item whose code matches, ignoring case, or -1 if nothing
     * matches or the list is null or empty. An item with a null code throws.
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
     * Teardown order: timers, player, view, then UI state. The player is paused and stopped before
     * release and set to null afterwards, so later calls guarded by null checks skip it. An
     * exception is logged and the remaining steps are skipped.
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
                // Detaching the view from the released player before dropping the reference keeps
                // the view from holding the old instance.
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
    @Override
    public void onError(String errorMessage, int errorCode) {
        Log.e(TAG, "onError: " + errorCode);
        Log.e(TAG, "onError: " + errorMessage);
    }

    /**
     * One bandwidth meter instance is shared by the default and HTTP factories. When
     * useBandwidthMeter is false it is null and no bandwidth is measured. userAgent must be set
     * before this is called.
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

    private void requestAds(String adTagUrl, FrameLayout frameLayout) {
        Utils.showMessage(TAG + " IMA Ads requestAds " + adTagUrl);
        imaAdDisplayContainer = imaSdkFactory.createAdDisplayContainer();
        imaAdDisplayContainer.setAdContainer(frameLayout);
        AdsRequest request = imaSdkFactory.createAdsRequest();
        request.setAdTagUrl(adTagUrl);
        ContentProgressProvider contentProgressProvider = new ContentProgressProvider() {
            @Override
            public VideoProgressUpdate getContentProgress() {
                // IMA polls this to time ad breaks. While an ad is showing or the player is gone
                // it reports VIDEO_TIME_NOT_READY, not a content position.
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

        // Events are dropped unless the ads manager, loader, view, player and progress bar all
        // exist. Once stopVideo has nulled the player, late ad events do nothing.
        if(imaAdsManager!=null && adsLoader!=null && mPlayerView!=null && mPlayer!=null && progressBar!=null){

            switch (adEvent.getType()) {
                case LOADED:
                    {
                    imaAdsManager.start();
                    Utils.showMessage(TAG + " Player IMA Ads onAdEvent LOADED");
                }
                break;
                // Setting this flag makes the progress provider stop reporting content time while
                // the ad plays.
                case CONTENT_PAUSE_REQUESTED:
                    {
                    imaIsAdDisplayed = true;
                    Utils.showMessage(TAG + " Player IMA Ads onAdEvent CONTENT_PAUSE_REQUESTED");
                }

                break;
                // After an ad, the content source is prepared again and seeks to remainingTime if
                // it is positive. With remainingTime 90000, content resumes at 1:30. The spinner
                // stays visible until playback hides it.
                case CONTENT_RESUME_REQUESTED:
                {
                    imaIsAdDisplayed = false;
                    Utils.showMessage(TAG + " Player IMA Ads onAdEvent CONTENT_RESUME_REQUESTED");
                    progressBar.setVisibility(View.VISIBLE);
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
                // A skipped ad resumes content the same way as CONTENT_RESUME_REQUESTED and is
                // also counted in analytics.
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
                // The spinner is hidden once the ad actually starts.
                case STARTED:
                    {
                    progressBar.setVisibility(View.GONE);
                    Utils.showMessage(TAG + " Player IMA Ads onAdEvent STARTED");

                }
                break;

                // AD_PROGRESS hides the spinner if it is still visible, for example when STARTED
                // arrived before it was shown.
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
        Utils.showMessage(TAG + " Ad Error: " + adErrorEvent.getError().getMessage());
        progressBar.setVisibility(View.VISIBLE);
        mPlayer.prepare(videoSource);
        if(remainingTime>0) {
            mPlayer.seekTo(remainingTime);
        }
        play();
    }

    /**
     * The three log tasks share one AsyncTask type and differ only in the string key passed to
     * execute.
     */
    public void setVideoLog() {
        AsyncTaskLog asyncTaskLog = new AsyncTaskLog();
        asyncTaskLog.execute("videoLog");
    }

    public void setNextVideoLog() {
        AsyncTaskLog asyncTaskLog = new AsyncTaskLog();
        asyncTaskLog.execute("nextVideo");
    }

    public void setVideoAnalyticsLog() {
        AsyncTaskLog asyncTaskLog = new AsyncTaskLog();
        asyncTaskLog.execute("analytics");
    }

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

}
