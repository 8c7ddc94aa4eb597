package com.lorrilix.prideplex.exo;

import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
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
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;

/**
 * Playback screen that listens to the player, ad events and errors, scrubbing, audio focus and
 * bottom option clicks. It posts analytics, error logs and recently-watched deletions with the
 * session id as authorization.
 */
public class PlaybackActivityWithAds extends AppCompatActivity implements Player.EventListener, ApiResponseListener,
        AdEvent.AdEventListener, AdErrorEvent.AdErrorListener,
        TimeBar.OnScrubListener, AudioManager.OnAudioFocusChangeListener,BottomOptionRecyclerviewAdapter.RecyclerViewItemClicked {

    String TAG = "PlaybackActivityWithAds";

    private SimpleExoPlayer mPlayer;

    private PlayItem playItem;

    /*timers and handler for the next episode progress */
    private Timer timer, timerNextProgress;
    private TimerTask timerTaskNextProgress;
    private Handler mTimerHandler = new Handler();

    /**
     * Sent as x-event with each video log.
     */
    String xevent = "stop";

    String playerErrorMessage;
    private boolean sendToBuyNow = false;

    AudioManager audioManager;

    String userName,name,dob,user_image;
    /**
     * Measured in 100 ms steps, like progressBarMax.
     */
    public int remainingTimeForNextProgressBar=0;
    public int progressBarMax=0;
    /**
     * Measured in whole seconds and compared with the remaining playback time in the countdown.
     */
    int timeIntervalForNextPrev;
    ProgressBar progressBarNextButton;
    long playedTime;
    FrameLayout frameLayoutNextEpisode;


    public void analyticsLog() {
        Utils.showMessage(TAG + " analyticsLog");
        try {

            if (Utils.isInternetAvailable(this)) {
                // Analytics are not sent once sendToBuyNow is set.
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
                        // download_rights is always "0" for livetv and event. For other types it
                        // is the stored value when that is non-blank, otherwise "1".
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
                        // The fallback order is channel name, then title, then name.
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
                            // Only the first active pack is reported. An empty array throws and
                            // the catch drops the whole request.
                            params.put("activepack", playItem.getAssetData().getActivePack()[0]);
                        } else {
                            params.put("activepack", "PackNotFound");
                        }
                        params.put("uid", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
                        params.put("emailid", Utils.getRegisteredEmail(this));
                        params.put("start", "0");
                        // start is always "0" and stop is the played time in whole seconds. For
                        // example, 125400 ms gives "125".
                        params.put("stop",playedTime/1000+ "");
                        params.put("catlogue", AppConstants.catlogue);
                        if (playItem.getAssetData().getCategory_name() != null) {
                            params.put("category", playItem.getAssetData().getCategory_name());
                        } else {
                            params.put("category", "CategoryNotFound");
                        }
                        params.put("streaming_mode", Utils.getNetworkMode(this));
                        params.put("screen",AppConstants.VISITED_SCREEN);
                        // Only the first genre is reported.
                        if (playItem.getAssetData().getGenre() != null && playItem.getAssetData().getGenre().length > 0) {
                            String[] genreTagList = playItem.getAssetData().getGenre();
                            params.put("genre", genreTagList[0]);
                        } else {
                            params.put("genre", "GenreNotFound");
                        }
                        params.put("msisdn", Utils.getRegisteredMobileNumber(this));
                        params.put("operator", Utils.getRegisteredMobileOperator(this));
                        params.put("record_date", Utils.getDateTimeInFormat("yyyy-MM-dd"));
                        params.put("record_time", Utils.getDateTimeInFormat("hh:MM:ss"));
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
                // Nothing is sent when there is no play item, even if an error message is set.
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
                    // A null playerErrorMessage is reported as "Some Error".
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

    private void setAnalyticsToServer(Long videoLength, Long totalBytesLoad, PlayItem itemToPlay) {
        try {
                if (itemToPlay != null && !sendToBuyNow) {
                    HashMap<String, String> params = new HashMap<>();
                    String assetType = (itemToPlay != null && itemToPlay.getAssetData().getType() != null) ? itemToPlay.getAssetData().getType() : "vod";
                    params.put("platform", AppConstants.platform);
                    params.put("x-app", assetType);
                    params.put("x-event", xevent);
                    // Bytes are sent in thousands and the length in whole seconds. For example,
                    // 2500000 bytes gives "2500" and 95400 ms gives "95". A null length or byte
                    // count throws on unboxing, and the catch below drops the request.
                    params.put("sc-bytes", (totalBytesLoad / 1000) + "");
                    params.put("c-user-agent", AppConstants.platform+"/AppVersion-" + Utils.getAppVersion() + "/AndroidVersion-" + Utils.getDeviceOsVersion() + "/ExoPlayerVersion-2.7.3");
                    params.put("x-duration", videoLength / 1000 + "");
                    // livetv and event report the title and every other type reports the name. If
                    // the type is null the call throws here and nothing is sent, even though
                    // assetType above already defaulted to "vod".
                    if (itemToPlay.getAssetData().getType().equalsIgnoreCase("livetv")||itemToPlay.getAssetData().getType().equalsIgnoreCase("event")) {
                        params.put("x-sname", itemToPlay.getAssetData().getTitle());
                    } else {
                        params.put("x-sname", itemToPlay.getAssetData().getName());

                    }
                    // The limit of 2 splits only at the first '?', so a later '?' stays inside the
                    // query. With no '?' only cs-uri-stem is sent.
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

    private void updatePaidAnalyticsToServer(Long videoLength, Long totalBytesLoad, PlayItem itemToPlay) {
        try {
                if (itemToPlay != null) {
                    // Without a next episode nothing is sent and nothing is logged.
                    if(itemToPlay.getNext_episode()!=null) {
                        HashMap<String, String> params = new HashMap<>();
                        String assetType = (itemToPlay.getNext_episode() != null && itemToPlay.getNext_episode().getType() != null) ? itemToPlay.getNext_episode().getType() : "vod";
                        params.put("platform", AppConstants.platform);
                        params.put("x-app", assetType);
                        params.put("x-event", xevent);
                        params.put("sc-bytes", (totalBytesLoad / 1000) + "");
                        params.put("c-user-agent", AppConstants.platform + "/AppVersion-" + Utils.getAppVersion() + "/AndroidVersion-" + Utils.getDeviceOsVersion() + "/ExoPlayerVersion-2.7.3");
                        params.put("x-duration", videoLength / 1000 + "");
                        // Only livetv uses the title here; event falls back to the name, unlike
                        // setAnalyticsToServer. The type and name come from the next episode,
                        // while the byte count, duration and URL come from the arguments and the
                        // current item's result.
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
                        // This sends to the same endpoint as setAnalyticsToServer but uses a
                        // different number (1020 instead of 10). The two responses can be told
                        // apart by it.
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
    public void deleteRecentlyWatchedAsset(){

        HashMap<String, String> params = new HashMap<>();
        if (Utils.isInternetAvailable(this)) {
            // An empty or blank id sends nothing. There is no catch here, so a null playItem or
            // type throws to the caller.
            if (playItem.getAssetData().get_id() != null && playItem.getAssetData().get_id().trim().length() > 0) {
                params.put("platform", AppConstants.platform);
                params.put("catlogue", AppConstants.catlogue);
                // For tvshow and episode the show id is sent, so the entry removed is the show
                // rather than the single episode.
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
        // Only permanent loss is handled. Transient loss and focus gain leave playback and focus
        // as they are.
        switch (i) {
            case AudioManager.AUDIOFOCUS_LOSS:
                // focus lost for good: give it up
                if(audioManager!=null) {
                    audioManager.abandonAudioFocus(this);
                }
                break;
        }
    }

    public void getUserFromDevice() {
        String profileInfo=AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO);
        Utils.showMessage("myProfileString = "+profileInfo);
        if (profileInfo != null) {
            try {
                JSONObject jsonObject = new JSONObject(profileInfo);
                JSONObject jsonResultObjectString;
                // Without a "result" object no field is changed.
                if (jsonObject.has("result")) {
                    jsonResultObjectString=jsonObject.getJSONObject("result");
                    if (jsonResultObjectString.has("emailaddress")) {
                        userName = jsonObject.getJSONObject("result").getString("emailaddress");
                    }
                    // userName is not cleared first. A value from an earlier call survives when
                    // emailaddress is absent, and the mobile fallback applies only when the value
                    // is null or empty.
                    if (userName == null || userName.equalsIgnoreCase("") || userName.isEmpty()) {
                        if (jsonResultObjectString.has("mobile")) {
                            userName = jsonResultObjectString.getString("mobile");
                        } else {
                            userName = "Username Not Found";
                        }
                    }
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
            // toURI rejects strings that URL accepts but that break URI syntax, such as unescaped
            // spaces. Both failures return false.
            url.toURI();
            return true;
        } catch (MalformedURLException e) {
            return false;
        } catch (URISyntaxException e) {
            return false;
        }
    }
    private void stopTimer(){

        // Only timer is cancelled here; the next-episode countdown keeps running. The field is not
        // cleared, so a cancelled Timer can still be referenced afterwards.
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
        if (progressBarMax == 0) {
            // Runs only while progressBarMax is 0, so the bar's scale is fixed when the countdown
            // starts and later calls reuse it. The scale is remaining time in 100 ms steps. For
            // example, duration 600000 ms at position 540000 ms gives 60000 / 100 = 600 steps. It
            // is reset to 0 whenever the countdown ends, so the next start recomputes it.
            progressBarMax = (int) ((mPlayer.getDuration() - mPlayer.getCurrentPosition()) / 100);
            progressBarNextButton.setMax(progressBarMax);
            progressBarNextButton.setProgress(0);
        }
        // A cancelled Timer cannot schedule new tasks, so a fresh one is built on every start. The
        // earlier cancel keeps two repeating tasks from driving the same bar.
        timerNextProgress = new Timer();
        timerTaskNextProgress = new TimerTask() {
            @Override
            public void run() {
                // run the update on the handler's thread
                mTimerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A position of 0 is treated the same as no player. The countdown is
                        // cancelled, the bar emptied and the next-episode frame hidden.
                        if (mPlayer != null && mPlayer.getCurrentPosition() > 0) {
                            //current position in seconds
                            int duration = (int) mPlayer.getCurrentPosition() / 1000;
                            //total duration in seconds
                            int totalDuration = (int) mPlayer.getDuration() / 1000;
                            int remainingVideoTimer = totalDuration - duration;


                            // Both sides are in whole seconds. For example, a total of 1800 s at
                            // 1790 s leaves 10 s, which meets an interval of 15 and passes true.
                            // The call is made on every 100 ms tick, not just once when the
                            // threshold is crossed.
                            if (remainingVideoTimer <= timeIntervalForNextPrev) {
                                setNextItemOnPlayer(true);
                            } else {
                                setNextItemOnPlayer(false);
                            }
                            handleSkipLabelButton();
                            remainingTimeForNextProgressBar = (int) ((mPlayer.getDuration() - mPlayer.getCurrentPosition()) / 100);
                            // Progress counts up as remaining steps fall. For example, a max of
                            // 600 with 450 steps remaining shows 150. Both values use the same 100
                            // ms unit as the 100 ms schedule below.
                            progressBarNextButton.setProgress(progressBarMax - remainingTimeForNextProgressBar);

                            Utils.showMessage(TAG + " remainingTimeForNextProgressBar " + (progressBarMax - remainingTimeForNextProgressBar));

                            // Integer division makes this 0 once less than 100 ms of content
                            // remains. That is the only way this branch stops the timer while
                            // playback is still advancing.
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
        // The first tick comes after 100 ms, then one every 100 ms. This matches the 100 ms step
        // used for progressBarMax.
        timerNextProgress.schedule(timerTaskNextProgress, 100, 100);
    }







}
