package com.lorrilix.prideplex.exo;

import android.media.AudioManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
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
import com.google.android.exoplayer2.ui.TimeBar;
import java.util.HashMap;
import java.util.Map;

/*
 * Builds and sends video-watch log requests for the current item and the next episode.
 */
public class PlaybackActivityWithAds extends AppCompatActivity
    implements Player.EventListener, ApiResponseListener, AdEvent.AdEventListener,
        AdErrorEvent.AdErrorListener, TimeBar.OnScrubListener, AudioManager.OnAudioFocusChangeListener,
        BottomOptionRecyclerviewAdapter.RecyclerViewItemClicked {

    String TAG = "PlaybackActivityWithAds";
    private PlayItem playItem;
    /**
     * The log methods divide these by 1000 and send whole seconds, so they are kept in
     * milliseconds.
     */
    long playedTime, remainingTime, totalTime;
    /**
     * Set only by updatePaidVideoLog in this class; once true, videoLog and nextVideoLog return
     * without sending anything.
     */
    private boolean sendToBuyNow = false;


    /**
     * Sends a watch-log entry for the item now playing. It skips sending when offline, after
     * updatePaidVideoLog has run, or when there is no item.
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

            // This is a raw HashMap, so values of mixed types can go in, such as the languages
            // object put under "languages" below.
            HashMap params = new HashMap<>();

            // Each optional field falls back to an empty string when null, so the key is still
            // present in the request.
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

            // content_type is only added when type is non-null. There is no empty fallback, so the
            // key is absent when type is null.
            if (playItem.getAssetData().getType() != null) {
                params.put("type", playItem.getAssetData().getType());
                params.put("content_type", playItem.getAssetData().getType());
            } else {
                params.put("type", "");
            }

            // getContent_type is preferred, and getContentType is tried only when it is null.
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

            // Sent as its toString() form here, while the tvshow/episode block below puts the
            // languages object itself under "languages".
            if (playItem.getAssetData().getLanguages() != null) {
                params.put("language", playItem.getAssetData().getLanguages().toString());
            } else {
                params.put("language", "");
            }

            // getType() is called here, at 144 and at 186 with no null check. A null type ends in
            // the catch block, and no log is sent. A null synopsis also yields "Live TV", whatever
            // the type is.
            if ((playItem.getAssetData().getSynopsis() != null)
                    && !playItem.getAssetData().getType().equalsIgnoreCase("livetv")
                    && !playItem.getAssetData().getType().equalsIgnoreCase("event")) {
                params.put("description", playItem.getAssetData().getSynopsis());
            } else {
                params.put("description", "Live TV");
            }

            // The first non-null of name, n and title is used.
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

            // Show, season, genre and plural "languages" keys are only sent for tvshow and episode
            // types.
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
            // uid and the authorization header below both carry the same session id.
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
                // On-demand content reports position, full length and time left separately. For
                // example, played 90500, total 1800000 and remaining 1709500 ms give stop "90",
                // duration "1800" and remaining_time "1709".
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
            // Request code 101 tells the response listener which call this was. updatePaidVideoLog
            // sends 1010, and nextVideoLog also uses 101.
            ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.STREAMING_VIDEO_LOG.path, params, headerMap, this, "errorLog", 101);

        } catch (Exception e) {
            e.printStackTrace();
            Utils.showMessage(TAG + " videoLog Exeption");
        }
    }

    /**
     * Logs the next episode as just started, with a fixed 2-second position.
     */
    public void updatePaidVideoLog() {
        // Set before any guard, so even an offline call or one with no next episode still stops
        // later videoLog and nextVideoLog calls.
        sendToBuyNow = true;
        try {
            if (!Utils.isInternetAvailable(this))
                return;

            if (playItem == null) {
                return;
            }

            // Nothing is sent unless a next episode with a code exists.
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

            // The next episode has a single content_availability getter, with no fallback chain as
            // in videoLog.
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

            // Only "livetv" is excluded here; an "event" with a synopsis keeps its synopsis as
            // description.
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

            // Both branches fix stop at "2". duration and remaining_time use totalTime, the same
            // field videoLog reports for the current item.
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
            // Request code 1010 separates this response from the 101 sent by videoLog and
            // nextVideoLog.
            ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.STREAMING_VIDEO_LOG.path, params, headerMap, this, "errorLog", 1010);

        } catch (Exception e) {
            e.printStackTrace();
            Utils.showMessage(TAG + " videoLog Exeption");
        }
    }

    /**
     * Sends a log entry for the next episode using its own start/stop/duration values rather than
     * the player's time fields. A message is shown on every call, before any guard.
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

            // With no next episode, AsyncTaskLog runs with "delete" instead of a request. A next
            // episode that has a null code sends nothing and does not run that task.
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

            // Missing stop is sent as "0", while missing start and duration are sent as empty
            // strings.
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

            // The same image value is sent under both "cloud_image" and "image".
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

            // Unlike the other two methods, no category or description is sent, and name has no
            // n/title fallback.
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

}
