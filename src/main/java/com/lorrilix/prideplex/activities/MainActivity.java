/*
 * Hosts the app's tabs. The bottom RadioGroup puts a new tab fragment into content_frame and
 * clears the back stack, while pages opened over a tab are stacked on top of it. The activity
 * routes an asset to its detail activity by type, starts the video player, and passes download
 * broadcasts and deletions to the downloads page. It also owns the mini bar of the audio player,
 * which lives in static fields so every screen shares one player. Audio starts through getAudio,
 * playOfflinePodcast or a podcast answer; each path closes the old player, builds a new
 * AudioPlayer with this activity as listener, and calls showPlayer, which polls progress every
 * second while the screen is resumed.
 */
package com.lorrilix.prideplex.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aspsine.multithreaddownload.DownloadManager;
import com.google.gson.Gson;
import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.database.DataBaseHelper;
import com.lorrilix.prideplex.exo.PlaybackActivityWithAds;
import com.lorrilix.prideplex.fragments.LiveTVFragmentNew;
import com.lorrilix.prideplex.fragments.SearchFragment;
import com.lorrilix.prideplex.fragments.VODFragment;
import com.lorrilix.prideplex.home_tab.HomeContainerFragmentTabs;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.interfaces.AudioListener;
import com.lorrilix.prideplex.interfaces.ContinueWatching;
import com.lorrilix.prideplex.kotlin.activity.AlbumDetailActivity;
import com.lorrilix.prideplex.kotlin.activity.FullPlayerActivity;
import com.lorrilix.prideplex.kotlin.utils.PlayerData;
import com.lorrilix.prideplex.livetv.LivetvDetailActivity;
import com.lorrilix.prideplex.models.AppInfo;
import com.lorrilix.prideplex.models.AssetDetailPageModel;
import com.lorrilix.prideplex.models.ChannelModel;
import com.lorrilix.prideplex.models.FilterType;
import com.lorrilix.prideplex.models.NextPreviousItemsModel;
import com.lorrilix.prideplex.models.OfflineModel;
import com.lorrilix.prideplex.models.PlayItem;
import com.lorrilix.prideplex.more_tab.MoreFragment;
import com.lorrilix.prideplex.payment.razorpay_sdk.PacksActivity;
import com.lorrilix.prideplex.services.DownloadService;
import com.lorrilix.prideplex.utils.ApiCall;
import com.lorrilix.prideplex.utils.ApiConstants;
import com.lorrilix.prideplex.utils.AppConstants;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;
import com.lorrilix.prideplex.utils.AppUtils;
import com.lorrilix.prideplex.utils.AudioPlayer;
import com.lorrilix.prideplex.utils.ImageUtils;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main screen: the bottom tab bar, content_frame that shows the selected tab and the pages
 * opened over it, and the mini player bar of the shared audio player.
 */
public class MainActivity extends AppCompatActivity implements AudioListener {

    /** the server's settings, from the home tabs' filter_type */
    public static FilterType filterType;
    /** the slug of the first home tab */
    public static String firstCategorySlug;
    /** the promotional banner is shown once, when the home tabs first load after the start */
    public static boolean isShowBanner = true;
    /** set when continue watching changed, so that the home rails load again */
    public static boolean refreshContinueWatching = false;
    /** the audio player that plays, shared by every screen */
    public static AudioPlayer audioPlayer;
    /** the podcast episode that plays */
    public static PlayItem podcastPlayItem;
    /** the downloaded audio that plays */
    public static OfflineModel offlinePlayItem;
    /** the charge code of the paid item the user last tried, for the packs screen */
    public static String currentChargeCode = "";
    /**
     * Playback speed for podcasts; closePlayer resets it to 1.0.
     */
    public static float podcastPlaybackSpeed = 1.0f;
    public static long playerCurrentTime;
    public static long playerMaxTime;
    public static boolean isRepeatPodcast = false;
    /** "VIDEO" or "AUDIO": which downloads the downloads tab lists */
    public static String download_type = "VIDEO";

    /** what getVideoUrlFromChargeCode plays */
    public String charge_code;
    public String asset_id;
    public String packs;
    public boolean isResume;
    public View iv_clicked_image;
    /** where a resumed video starts, in ms */
    public long resumeProgressTime;
    public int offlineVideoCount;
    public int actionBarColor;

    /**
     * The tab bar; its checked id decides which fragment content_frame shows.
     */
    private RadioGroup bottomTabs;
    /**
     * The home tab. It is told to reload its rails once the back stack empties after continue
     * watching changed.
     */
    private ContinueWatching continueWatchingListener;
    /**
     * Main-thread handler that drives the progress poll. It is null while the screen is paused or
     * while no player bar has been shown.
     */
    private Handler audioHandler;
    /**
     * Downloaded audio items played in order, with offlinePosition as the index of the one
     * playing. It is null when the player was not started from the downloads list.
     */
    private List<OfflineModel> offlineQueue;
    private int offlinePosition;

    /** A row of the search history: the same holder as the search screen's. */
    public static class ViewHolder extends SearchFragment.ViewHolder {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bottomTabs = findViewById(R.id.bottom_tabs);
        // This fires on every checked change. A cleared check reports View.NO_ID, which is ignored
        // so content_frame keeps its page.
        bottomTabs.setOnCheckedChangeListener((group, itemId) -> {
            if (itemId == View.NO_ID) {
                return;
            }
            Fragment tab = tabFragment(itemId);
            // Pages stacked over the previous tab are popped first, so the new tab starts with an
            // empty back stack.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // Every selection builds a new fragment. The tab itself is never added to the back
            // stack.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, tab).commit();
        });
        // Back from a page over the home tab reloads the rails when continue watching changed.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            // The reload runs only when the stack is fully empty, meaning the user is back on the
            // tab itself. It runs once per change, because the flag is cleared before the reload.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0 && refreshContinueWatching
                    && continueWatchingListener != null) {
                refreshContinueWatching = false;
                continueWatchingListener.refreshList();
            }
        });
        // On recreation the fragment manager restores content_frame by itself. No tab is checked
        // again and the notification intent is not handled a second time.
        if (savedInstanceState == null) {
            if (AppUtils.isInternetOn(this)) {
                // Checking the home tab fires the listener above, which puts the home fragment in
                // place.
                bottomTabs.check(R.id.tab_home);
            } else {
                // without a network the offline list shows what is downloaded
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new RecommendDownloadFragment()).commit();
            }
            // A launch from a download notification stacks the downloads list over the first
            // screen.
            openDownloadsFrom(getIntent());
        }
    }

    /**
     * Maps a tab id to a new fragment. tab_home and any id not listed both give the home tabs.
     */
    private Fragment tabFragment(int itemId) {
        if (itemId == R.id.tab_livetv) {
            return new LiveTVFragmentNew();
        } else if (itemId == R.id.tab_vod) {
            return new VODFragment();
        } else if (itemId == R.id.tab_search) {
            return new SearchFragment();
        } else if (itemId == R.id.tab_downloads) {
            return new MyDownloadActivity();
        } else if (itemId == R.id.tab_more) {
            return new MoreFragment();
        }
        return new HomeContainerFragmentTabs();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to the existing activity is checked the same way as the launch
        // intent.
        openDownloadsFrom(intent);
    }

    /** A download's notification opens the downloads list. */
    private void openDownloadsFrom(Intent intent) {
        // Only the STOPOPEN action with isOffline true opens the list. download_type is set to
        // VIDEO so the list shows video downloads, and the page goes on the back stack so Back
        // returns to the tab underneath.
        if (intent != null && "STOPOPEN".equals(intent.getAction()) && intent.getBooleanExtra("isOffline", false)) {
            download_type = "VIDEO";
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, new MyDownloadActivity()).addToBackStack("downloads").commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered here and unregistered in onPause, so download progress
        // reaches the downloads page only while this screen is in front.
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver,
                new IntentFilter(DownloadService.ACTION_DOWNLOAD_BROAD_CAST));
        // this screen takes the player's callbacks back and redraws the bar; a player started
        // elsewhere leaves no downloaded audio playing, so the downloads queue is dropped
        if (offlinePlayItem == null) {
            offlineQueue = null;
        }
        if (audioPlayer != null) {
            audioPlayer.updateListener(this);
            // showPlayer also restarts the progress poll that onPause stopped.
            showPlayer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
        // Setting the field to null also stops the runnable from rescheduling, because it checks
        // the field on every tick.
        if (audioHandler != null) {
            audioHandler.removeCallbacksAndMessages(null);
            audioHandler = null;
        }
    }

    // ---- the tabs and the pages over them ----

    public void setContinueWatchListner(ContinueWatching listener) {
        // Only one home listener is held; a later call replaces the earlier one.
        continueWatchingListener = listener;
        // the home tab calls this as its view is made, and a new view loads itself
        refreshContinueWatching = false;
    }

    public void showBottomTab() {
        bottomTabs.setVisibility(View.VISIBLE);
    }

    public void hideBottomTab() {
        bottomTabs.setVisibility(View.GONE);
    }

    /**
     * Closes the pages over the home tab and shows the home tab anew: the home tab under them makes
     * its view again, or the back stack listener reloads it.
     */
    public void loadHomeTabFragment() {
        // The bar is shown first, because pages such as the downloads list hide it.
        showBottomTab();
        // There are three ways home. If another tab is checked, checking home fires the tab
        // listener, which pops the stack and puts in a new home. If home is already checked,
        // popping the stack uncovers the existing home fragment. With nothing stacked, home is
        // replaced by a new fragment so it loads again.
        if (bottomTabs.getCheckedRadioButtonId() != R.id.tab_home) {
            bottomTabs.check(R.id.tab_home);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new HomeContainerFragmentTabs()).commit();
        }
    }

    /** Opens the detail screen of an asset's type; an audio track plays at once. */
    public void assetDetailsPage(String type, String code, String chargeCode) {
        // A null type or code opens nothing.
        if (type == null || code == null) {
            return;
        }
        if (!AppUtils.isInternetOn(this)) {
            AppUtils.showToast(this, getString(R.string.no_internet_connection));
            return;
        }
        Class<?> screen;
        // Types are compared ignoring case, so TVSHOW opens AssetDetailActivity. Any type not
        // listed, such as livetv, opens the live TV detail screen.
        if (type.equalsIgnoreCase("event")) {
            screen = LiveEventDetailActivity.class;
        } else if (type.equalsIgnoreCase("movie") || type.equalsIgnoreCase("vod") || type.equalsIgnoreCase("video")) {
            screen = MoviesAssetDetailActivity.class;
        } else if (type.equalsIgnoreCase("episode") || type.equalsIgnoreCase("tvshow")) {
            screen = AssetDetailActivity.class;
        } else if (type.equalsIgnoreCase("podcast") || type.equalsIgnoreCase("pc_episode")) {
            screen = PodcastActivity.class;
        } else if (type.equalsIgnoreCase("playlist") || type.equalsIgnoreCase("album")) {
            screen = AlbumDetailActivity.class;
        } else if (type.equalsIgnoreCase("audio")) {
            // Audio has no detail screen; the track is fetched and played in the mini player.
            getAudio(code);
            return;
        } else {
            screen = LivetvDetailActivity.class;
        }
        // chargeCode may be null and is passed on unchanged.
        startActivity(new Intent(this, screen).putExtra("TYPE", type).putExtra("CODE", code).putExtra("CHARGE_CODE", chargeCode));
    }

    /** Plays charge_code in the video player, from resumeProgressTime when isResume is set. */
    public void getVideoUrlFromChargeCode(int startSeconds) {
        // Audio and video never play together: the shared audio player is released before the
        // video player opens.
        if (audioPlayer != null) {
            closePlayer();
        }
        // resumeProgressTime is in ms, while the player takes seconds, so 95000 ms resumes at 95.
        // Without isResume, startSeconds is used as given.
        long start = isResume ? resumeProgressTime / 1000 : startSeconds;
        // An empty next/previous list gives the player no queue for this item.
        startActivity(new Intent(this, PlaybackActivityWithAds.class)
                .putExtra("ContentIdExtra", "0")
                .putExtra("play_resume", "PLAY")
                .putExtra("contentCode", charge_code)
                .putExtra("0", String.valueOf(start))
                .putExtra("nextPreviousItems", new ArrayList<NextPreviousItemsModel>()));
    }

    /** A channel's shows: its detail page, with its schedule. */
    public void showTvShowForSelectedChannel(ChannelModel channel) {
        // Both channel entries open the same live TV detail page, using the channel code as both
        // code and charge code.
        assetDetailsPage("livetv", channel.code, channel.code);
    }

    public void showChannelWeeklySchedule(ChannelModel channel) {
        assetDetailsPage("livetv", channel.code, channel.code);
    }

    /** Removes one item from continue watching on the server; the rails reload on the way back. */
    public void deleteRecentlyWatchedAssetWithNewAPI(String id, String type) {
        // The item is removed by posting action delete to the streaming log endpoint with its id
        // and type, authorized by the stored OTP session id.
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", AppConstants.platform);
        params.put("catlogue", AppConstants.catlogue);
        params.put("id", id);
        params.put("type", type);
        params.put("action", "delete");
        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.STREAMING_VIDEO_LOG.path, params, headers, new ApiResponseListener() {
            @Override
            public void onResponse(String response, int requestCode) {
                // Any answer marks continue watching as changed, whatever it contains. The rails
                // reload when the back stack next empties.
                refreshContinueWatching = true;
            }

            @Override
            public void onError(String error, int requestCode) {
                AppUtils.showToast(MainActivity.this, getString(R.string.server_error));
            }
        }, "RecentlyWatchedDelete", 110);
    }

    // ---- downloads ----

    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without an AppInfo extra is ignored. So is one that arrives while
            // another page fills content_frame.
            AppInfo info = (AppInfo) intent.getSerializableExtra(DownloadService.EXTRA_APP_INFO);
            Fragment page = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (info != null && page instanceof MyDownloadActivity) {
                // Status 6 also redraws the download details strip. Every broadcast updates the
                // row for info.code.
                if (info.getStatus() == 6) {
                    ((MyDownloadActivity) page).showDownlaodDetails();
                }
                ((MyDownloadActivity) page).updateAdapter(info.code);
            }
        }
    };

    /**
     * Cancels and deletes the transfer, removes the database row, deletes the video file and the
     * saved thumbnail, and cancels the notification for this code.
     */
    private void removeOfflineAsset(String code) {
        DownloadManager.getInstance().cancel(code);
        DownloadManager.getInstance().delete(code);
        DataBaseHelper db = new DataBaseHelper(this);
        db.deleteOfflineData(code);
        db.close();
        // The video lives at Downloads/<code>.mp4 under internal files. The thumbnail lives at
        // imageDir/<code>.jpg, the same path showPlayer loads it from.
        DownloadService.deleteRecursive(new File(getFilesDir(), "/Downloads/" + code + ".mp4"));
        new File(new ContextWrapper(this).getDir("imageDir", MODE_PRIVATE), code + ".jpg").delete();
        // The notification id comes from AppInfo.idFor for the same code.
        NotificationManagerCompat.from(this).cancel(AppInfo.idFor(code));
    }

    /**
     * Acts only when the downloads list is the page in content_frame.
     */
    private void refreshDownloads() {
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (page instanceof MyDownloadActivity) {
            ((MyDownloadActivity) page).updateAdapterAfterDelete();
            ((MyDownloadActivity) page).showDownlaodDetails();
        }
    }

    /**
     * Builds and shows a dialog without a title. Done runs onDone and then dismisses; Cancel only
     * dismisses.
     */
    private Dialog confirm(String question, View.OnClickListener onDone) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete_watchlist);
        // The transparent window background lets the layout's own shape show. The dialog takes the
        // full width and the height of its content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) dialog.findViewById(R.id.remove_title)).setText(question);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.tv_done).setOnClickListener(v -> {
            onDone.onClick(v);
            dialog.dismiss();
        });
        dialog.show();
        return dialog;
    }

    /** Asks, then deletes the downloads of codes. */
    public void deleteOfflineVideoDialog(List<String> codes, boolean selectAll) {
        // Nothing is deleted until Done is tapped. The codes are then removed one by one, and the
        // page on screen is told to update.
        confirm(selectAll ? "Delete all downloads?" : "Delete selected downloads?", v -> {
            for (String code : codes) {
                removeOfflineAsset(code);
            }
            Fragment page = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (page instanceof MyDownloadEpisodeActivity) {
                ((MyDownloadEpisodeActivity) page).deleteEpisodes();
            } else if (page instanceof MyDownloadActivity) {
                // back to normal mode first: deleting then sets the summary strip from what is left
                ((MyDownloadActivity) page).updateUIAfterDeletion();
                ((MyDownloadActivity) page).deleteEpisodes();
                ((MyDownloadActivity) page).updateAdapterAfterDelete();
            }
        });
    }

    /**
     * Deletes at once without asking; dialogForDeleteOption asks first.
     */
    public void deleteOfflineVideo(String code) {
        removeOfflineAsset(code);
        refreshDownloads();
    }

    public void dialogForDeleteOption(String code) {
        confirm("Delete from Downloads?", v -> deleteOfflineVideo(code));
    }

    public void downloadPause(Context context, String code) {
        DownloadService.intentPause(context, code);
    }

    public void downloadOfflineVideoForPendingTask(OfflineModel model) {
        DownloadService.intentDownload(this, new AppInfo(model), null);
    }

    /** The offline list takes the whole screen, under the downloads' own bar. */
    public void loadMyDownloadFragmentColors() {
        hideBottomTab();
    }

    /** Without a network only the downloads work: the tab bar goes. */
    public void loadMyDownloadFragmentMenuOnNoInternet() {
        hideBottomTab();
    }

    // ---- audio ----

    /** Plays one audio track; a paid one without a pack opens the packs screen. */
    public void getAudio(String code) {
        // This check comes before anything is cleared, so a tap while offline leaves the current
        // track and podcast in place.
        if (!AppUtils.isInternetOn(this)) {
            AppUtils.showToast(this, getString(R.string.no_internet_connection));
            return;
        }
        // These are cleared before the request, so they stay empty even if the request then fails.
        PlayerData.clearCurrentTrack();
        PlayerData.clearSimilarTrack();
        podcastPlayItem = null;
        // Kept so the packs screen can offer this code if the server refuses.
        currentChargeCode = code;
        HashMap<String, String> params = new HashMap<>();
        params.put("charge_code", code);
        params.put("catlogue", AppConstants.catlogue);
        params.put("platform", AppConstants.platform);
        params.put("nmode", "WIFI");
        params.put("isPurchased", "0");
        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        // URL_V4 is asked with isPurchased 0 and nmode WIFI. The answer is read as a PlayItem only
        // when error_code is 200.
        ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.URL_V4.path, params, headers, new ApiResponseListener() {
            @Override
            public void onResponse(String response, int requestCode) {
                try {
                    JSONObject json = new JSONObject(response);
                    // error_code is read as a string, so both 200 and "200" match. Any other code
                    // is treated as not entitled: its message is shown and the packs screen opens.
                    if (!json.getString("error_code").equalsIgnoreCase("200")) {
                        AppUtils.showToast(MainActivity.this, json.optString("error_string"));
                        Intent intent = new Intent(MainActivity.this, PacksActivity.class);
                        intent.putExtra("charge_code", currentChargeCode != null ? currentChargeCode : "");
                        // CLEAR_TOP together with SINGLE_TOP reuses a packs screen already in the
                        // task instead of stacking another one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        return;
                    }
                    PlayItem playItem = new Gson().fromJson(response, PlayItem.class);
                    // An answer without an audio URL plays nothing, and the player that was
                    // already running keeps playing.
                    if (!hasAudio(playItem)) {
                        return;
                    }
                    // currentTrack is set before the new player is built.
                    PlayerData.currentTrack = playItem;
                    startItem(playItem, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error, int requestCode) {
                AppUtils.showToast(MainActivity.this, getString(R.string.server_error));
            }
        }, "getAudio", 1);
    }

    /**
     * Returns true only when cloud_front is present with a non-empty audio_url.
     */
    private boolean hasAudio(PlayItem playItem) {
        if (playItem.getCloud_front() == null || playItem.getCloud_front().getAudio_url() == null
                || playItem.getCloud_front().getAudio_url().isEmpty()) {
            AppUtils.showToast(this, getString(R.string.no_audio));
            return false;
        }
        return true;
    }

    /** A new player for a URL_V4 answer: a track, or a podcast episode. */
    private void startItem(PlayItem playItem, boolean isPodcast) {
        // The previous player is released first, so only one AudioPlayer exists at a time.
        closePlayer();
        // A detail model is built from the answer's asset data and handed to the player with it;
        // singer names are left empty.
        AssetDetailPageModel model = new AssetDetailPageModel();
        model.code = playItem.getAssetData().getCode();
        model.name = playItem.getAssetData().getName();
        model.type = playItem.getAssetData().getType();
        model.singer_names = "";
        model.highlighted_label = playItem.getAssetData().getHighlighted_label();
        model.thumbnail_cloudfront_url = playItem.getAssetData().getImage_square_cloudfront_url();
        model.thumbnail = playItem.getAssetData().getImage();
        audioPlayer = new AudioPlayer(this);
        audioPlayer.createPlayer(this, playItem, model, this, false, null, false, null, 0, isPodcast);
        showPlayer();
    }

    /** Plays a downloaded audio, then the ones after it in the list. */
    public void playOfflinePodcast(List<OfflineModel> data, int position) {
        // closePlayer clears offlineQueue, so the queue is set again after that call.
        closePlayer();
        podcastPlayItem = null;
        PlayerData.clearCurrentTrack();
        PlayerData.clearSimilarTrack();
        offlineQueue = data;
        offlinePosition = position;
        // position must be a valid index into data. For example, position 2 of 5 plays the third
        // item, and Next stays available until position 4.
        OfflineModel item = data.get(position);
        AssetDetailPageModel model = new AssetDetailPageModel();
        model.code = item.code;
        model.name = item.title;
        model.type = item.type;
        model.singer_names = "";
        model.highlighted_label = "";
        model.thumbnail_cloudfront_url = item.image;
        model.thumbnail = item.image;
        // A non-null offlinePlayItem marks the player as playing a download, for the bar, its tap
        // and onResume.
        offlinePlayItem = item;
        audioPlayer = new AudioPlayer(this);
        audioPlayer.createPlayer(this, null, model, this, true, item, false, null, 0, false);
        showPlayer();
    }

    /** The mini bar: picture, title, play state, previous / next; its tap opens the full player. */
    public void showPlayer() {
        View bar = findViewById(R.id.playerControlView);
        // A playing preview keeps the bar hidden.
        if (audioPlayer == null || audioPlayer.isPreviewPlaying()) {
            bar.setVisibility(View.GONE);
            return;
        }
        bar.setVisibility(View.VISIBLE);
        ImageView image = findViewById(R.id.imageViewAudio);
        TextView title = findViewById(R.id.tvAudioTitle);
        TextView desc = findViewById(R.id.tvAudioDesc);
        View next = findViewById(R.id.ivNextAudio);
        View previous = findViewById(R.id.ivPreviousAudio);
        if (offlinePlayItem != null) {
            // A download's picture comes from the file saved alongside it, imageDir/<code>.jpg.
            File file = new File(new ContextWrapper(this).getDir("imageDir", MODE_PRIVATE), offlinePlayItem.code + ".jpg");
            Picasso.get().load(Uri.fromFile(file)).placeholder(R.drawable.audio_icon).into(image);
            title.setText(offlinePlayItem.title);
            desc.setVisibility(View.GONE);
            // Next shows when a later item exists. With 3 queued, position 1 shows both arrows;
            // position 2 shows only Previous.
            next.setVisibility(offlineQueue != null && offlinePosition < offlineQueue.size() - 1 ? View.VISIBLE : View.GONE);
            previous.setVisibility(offlineQueue != null && offlinePosition > 0 ? View.VISIBLE : View.GONE);
        } else {
            AssetDetailPageModel detail = audioPlayer.getAudioInfo();
            if (detail != null) {
                String url = detail.thumbnail;
                // When the server settings enable cloudfront, the picture is sized 480 by 480 from
                // the bucket; otherwise the plain thumbnail is used.
                if (filterType != null && "1".equals(filterType.is_cloudfront_enabled)) {
                    url = new ImageUtils().getImageUrl(filterType.bucket, detail.thumbnail_cloudfront_url, 480, 480);
                }
                if (url == null || url.isEmpty()) {
                    image.setImageResource(R.drawable.audio_icon);
                } else {
                    Picasso.get().load(url).placeholder(R.drawable.audio_icon).into(image);
                }
                title.setText(detail.name);
                title.setSelected(true);
                desc.setVisibility(detail.highlighted_label == null || detail.highlighted_label.isEmpty() ? View.GONE : View.VISIBLE);
                desc.setText(detail.highlighted_label);
            }
            // Podcast arrows follow the episode's next and previous codes, so a single track shows
            // neither.
            boolean hasNext = podcastPlayItem != null && podcastPlayItem.getNext_episode() != null && podcastPlayItem.getNext_episode().getCode() != null;
            boolean hasPrevious = podcastPlayItem != null && podcastPlayItem.getPrev_episode() != null && podcastPlayItem.getPrev_episode().getCode() != null;
            next.setVisibility(hasNext ? View.VISIBLE : View.GONE);
            previous.setVisibility(hasPrevious ? View.VISIBLE : View.GONE);
        }
        // The listeners are set again on every call. They read the static player when tapped, so
        // they act on whichever player is current.
        findViewById(R.id.ivPlayAudio).setOnClickListener(v -> {
            if (audioPlayer != null) {
                audioPlayer.playAudio();
            }
        });
        findViewById(R.id.ivPauseAudio).setOnClickListener(v -> {
            if (audioPlayer != null) {
                audioPlayer.pauseAudio();
            }
        });
        next.setOnClickListener(v -> nextAudio());
        previous.setOnClickListener(v -> previousAudio());
        findViewById(R.id.ivCloseAudio).setOnClickListener(v -> stopAudio());
        // The full player opens only for streamed audio that has a podcast or a track list; a
        // download has no full screen.
        bar.setOnClickListener(v -> {
            if (audioPlayer != null && offlinePlayItem == null && (podcastPlayItem != null
                    || PlayerData.audioListData != null || PlayerData.similarTrackList != null)) {
                startActivity(new Intent(this, FullPlayerActivity.class));
            }
        });
        // Matches the play and pause icons to the player's state.
        isAudioPlaying(audioPlayer.isAudioPlaying());
        // Any earlier poll is removed before the new handler starts, so only one runnable ticks.
        if (audioHandler != null) {
            audioHandler.removeCallbacksAndMessages(null);
        }
        ProgressBar progress = findViewById(R.id.progressBarAudioProgress);
        audioHandler = new Handler(Looper.getMainLooper());
        // Polls once a second, casting duration and progress from long to int because ProgressBar
        // takes ints. It stops once the player or the handler field is null.
        audioHandler.post(new Runnable() {
            @Override
            public void run() {
                if (audioPlayer != null && audioHandler != null) {
                    progress.setMax((int) audioPlayer.getPlayerDuration());
                    progress.setProgress((int) audioPlayer.getPlayerProgress());
                    audioHandler.postDelayed(this, 1000);
                }
            }
        });
    }

    /** Releases the shared player and hides the bar. */
    public void closePlayer() {
        // Download state is cleared along with the player, but podcastPlayItem is kept; only
        // stopAudio clears it.
        offlinePlayItem = null;
        offlineQueue = null;
        podcastPlaybackSpeed = 1.0f;
        if (audioHandler != null) {
            audioHandler.removeCallbacksAndMessages(null);
            audioHandler = null;
        }
        if (audioPlayer != null) {
            // finishAudioPlayer releases the old player, and the static field is then set to null
            // so no screen can reach it.
            audioPlayer.finishAudioPlayer();
        }
        audioPlayer = null;
        View bar = findViewById(R.id.playerControlView);
        // When no bar view is found, only the state is reset.
        if (bar != null) {
            bar.setVisibility(View.GONE);
        }
    }

    /** Stops all audio, e.g. before a downloaded video plays. */
    public void stopAudio() {
        // Unlike closePlayer, this also forgets the podcast and cancels the player's notification.
        podcastPlayItem = null;
        offlineQueue = null;
        closePlayer();
        removeNotification();
    }

    @Override
    public void removeNotification() {
        // Cancels by the player's fixed notification id.
        NotificationManagerCompat.from(this).cancel(AudioPlayer.NOTIFICATION_ID);
    }

    @Override
    public void isAudioPlaying(boolean isPlaying) {
        View play = findViewById(R.id.ivPlayAudio);
        View pause = findViewById(R.id.ivPauseAudio);
        if (play != null && pause != null) {
            play.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
            pause.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void updateAudioTime(long progress, boolean isAudioPlaying) {
        // the bar follows through showPlayer's runnable
    }

    @Override
    public void killPlayer() {
        // Same as the close button, except the notification is left in place.
        closePlayer();
    }

    /** The next download, or the next podcast episode. */
    @Override
    public void nextAudio() {
        // A downloads queue takes precedence over a podcast. At the end of the queue with no
        // podcast, nothing happens.
        if (offlineQueue != null && offlinePosition < offlineQueue.size() - 1) {
            playOfflinePodcast(offlineQueue, offlinePosition + 1);
        } else if (audioPlayer != null && podcastPlayItem != null) {
            audioPlayer.notificationNextAction();
        }
    }

    @Override
    public void previousAudio() {
        // At position 0 a downloads queue falls through to the podcast branch, which needs
        // podcastPlayItem. playOfflinePodcast cleared it, so nothing happens.
        if (offlineQueue != null && offlinePosition > 0) {
            playOfflinePodcast(offlineQueue, offlinePosition - 1);
        } else if (audioPlayer != null && podcastPlayItem != null) {
            audioPlayer.notificationPreviousAction();
        }
    }

    /** A download ended: the next one plays; anything else ends here. */
    @Override
    public void audioFinish(boolean started) {
        // For example, finishing item 1 of 3 plays item 2, while finishing item 2 stops all audio
        // and removes the notification.
        if (offlineQueue != null && offlinePosition < offlineQueue.size() - 1) {
            playOfflinePodcast(offlineQueue, offlinePosition + 1);
        } else {
            stopAudio();
        }
    }

    @Override
    public void audioStart(boolean started) {
        // Only a started player switches the icons; false changes nothing.
        if (started) {
            isAudioPlaying(true);
        }
    }

    /** A podcast episode asked for from the notification while this screen listens. */
    @Override
    public void podcastInfoResponse(String response, boolean isSuccess) {
        // A failed request changes nothing, and the current player continues.
        if (!isSuccess) {
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            // Same checks as getAudio's answer, but a refusal only shows the message and does not
            // open the packs screen.
            if (!json.getString("error_code").equalsIgnoreCase("200")) {
                AppUtils.showToast(this, json.optString("error_string"));
                return;
            }
            PlayItem playItem = new Gson().fromJson(response, PlayItem.class);
            if (!hasAudio(playItem)) {
                return;
            }
            // Stored before startItem, because closePlayer keeps it and showPlayer reads it for
            // the new episode's arrows.
            podcastPlayItem = playItem;
            startItem(playItem, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
