/*
 * Loads one podcast's details, fills its header and a two-page pager, and drives the app-wide
 * audio player kept in MainActivity's static fields (audioPlayer, podcastPlayItem,
 * offlinePlayItem) for full episodes and previews. The episodes page calls back through the public
 * methods and registers a PodcastEpisodeListener, which this activity uses to mark the playing
 * episode, show preview marks, report scroll depth and refresh download rows. Playing an episode
 * takes two steps: playPodcast asks the player for episode info, and podcastInfoResponse builds a
 * new player once it arrives. The mini bar is redrawn in showPlayer, and its progress runs on
 * audioHandler, which stops on pause and whenever the player closes.
 */
package com.lorrilix.prideplex.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.adapters.PodcastPagerAdapter;
import com.lorrilix.prideplex.downloads.DownloadStarter;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.interfaces.AudioListener;
import com.lorrilix.prideplex.interfaces.PodcastEpisodeListener;
import com.lorrilix.prideplex.kotlin.activity.AlbumDetailActivity;
import com.lorrilix.prideplex.kotlin.activity.FullPlayerActivity;
import com.lorrilix.prideplex.kotlin.utils.PlayerData;
import com.lorrilix.prideplex.livetv.LivetvDetailActivity;
import com.lorrilix.prideplex.models.AppInfo;
import com.lorrilix.prideplex.models.AssetDetailPageModel;
import com.lorrilix.prideplex.models.OfflineModel;
import com.lorrilix.prideplex.models.PlayItem;
import com.lorrilix.prideplex.models.Podcast.Episode.DownloadUrl;
import com.lorrilix.prideplex.models.Podcast.Episode.Episode;
import com.lorrilix.prideplex.models.Podcast.PodcastData;
import com.lorrilix.prideplex.models.Podcast.Result;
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
import java.util.HashMap;
import java.util.Map;

/**
 * A podcast's page (extras TYPE, CODE, CHARGE_CODE): its details from ASSET_DETAIL_PAGE, the
 * episodes and more-like-this pages (PodcastPagerAdapter), episode playback, 30-second previews and
 * downloads, and the mini player bar.
 */
public class PodcastActivity extends AppCompatActivity implements ApiResponseListener, AudioListener, View.OnClickListener {
    private static final String TAG = PodcastActivity.class.getSimpleName();
    /**
     * Request code of the only call this activity makes; onResponse drops replies with any other
     * code.
     */
    private static final int DETAIL_REQUEST = 1;

    /** drives AudioProgressUpdater; null stops it */
    public Handler audioHandler;

    private String type;
    private String code;
    private String chargeCode;
    /**
     * Empty until the episodes page picks a season; getPodcastDetail sends season_id only when it
     * is set.
     */
    private String seasonId = "";
    /**
     * Null until the first successful detail reply, so share does nothing before then.
     */
    private Result podcastData;
    /**
     * Set by the episodes page through setScrollListener; every use is null-checked because the
     * page may not exist yet.
     */
    private PodcastEpisodeListener podcastEpisodeListener;
    /** where the next episode from playPodcast starts, in seconds */
    private int seekTo;
    /** episode code → its row, for the download progress broadcasts */
    private final Map<String, Integer> downloadPositions = new HashMap<>();

    private ProgressBar pbPodcastDetail;
    private View podcastContent;
    private NestedScrollView podcastScrollView;
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private View playerControlView;
    private ImageView imageViewAudio, ivPreviousAudio, ivPlayAudio, ivPauseAudio, ivNextAudio;
    private TextView tvAudioTitle, tvAudioDesc;

    /**
     * Only codes that saveOfflinePodcast recorded in downloadPositions refresh a row, so
     * broadcasts for other downloads are ignored.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppInfo info = (AppInfo) intent.getSerializableExtra(DownloadService.EXTRA_APP_INFO);
            if (info != null && podcastEpisodeListener != null) {
                Integer position = downloadPositions.get(info.code);
                if (position != null) {
                    podcastEpisodeListener.updateAdapterWithIndex(position);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_podcast);
        Toolbar toolbar = findViewById(R.id.toolbarPodcast);
        toolbar.setNavigationIcon(R.drawable.back1);
        toolbar.setNavigationOnClickListener(v -> finish());

        type = getIntent().getStringExtra("TYPE");
        code = getIntent().getStringExtra("CODE");
        chargeCode = getIntent().getStringExtra("CHARGE_CODE");
        // Falls back to "podcast" when no TYPE extra is given, because the detail request sends a
        // type.
        if (type == null) {
            type = "podcast";
        }

        pbPodcastDetail = findViewById(R.id.pbPodcastDetail);
        podcastContent = findViewById(R.id.podcastContent);
        podcastScrollView = findViewById(R.id.podcastScrollView);
        viewPager = findViewById(R.id.viewPagerPodcast);
        tabLayout = findViewById(R.id.tabLayoutPodcast);
        playerControlView = findViewById(R.id.playerControlView);
        imageViewAudio = findViewById(R.id.imageViewAudio);
        tvAudioTitle = findViewById(R.id.tvAudioTitle);
        tvAudioDesc = findViewById(R.id.tvAudioDesc);
        ivPreviousAudio = findViewById(R.id.ivPreviousAudio);
        ivPlayAudio = findViewById(R.id.ivPlayAudio);
        ivPauseAudio = findViewById(R.id.ivPauseAudio);
        ivNextAudio = findViewById(R.id.ivNextAudio);
        playerControlView.setOnClickListener(this);
        ivPreviousAudio.setOnClickListener(this);
        ivPlayAudio.setOnClickListener(this);
        ivPauseAudio.setOnClickListener(this);
        ivNextAudio.setOnClickListener(this);
        findViewById(R.id.ivCloseAudio).setOnClickListener(this);
        findViewById(R.id.btnPodcastPlay).setOnClickListener(this);
        findViewById(R.id.ivPodcastShare).setOnClickListener(this);

        // the episodes page asks for its next page past 70 % of the scroll
        podcastScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // The range is content height minus viewport height, e.g. 3000 px of content in a 1000
            // px view gives 2000, and scrollY 1500 reports 75; a range of 0 or less means nothing
            // scrolls and also avoids dividing by zero.
            int range = v.getChildAt(0).getHeight() - v.getHeight();
            if (range > 0 && podcastEpisodeListener != null) {
                podcastEpisodeListener.pageScrolled(scrollY * 100 / range);
            }
        });
        // the pager is as tall as its current page, so the whole page scrolls as one
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(this::fitPagerToPage);

        // Registered here and unregistered in onDestroy, so rows keep updating while the activity
        // is paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, new IntentFilter(DownloadService.ACTION_DOWNLOAD_BROAD_CAST));
        getPodcastDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player is shared, so on return it is pointed at this activity and the bar is
        // redrawn; with no player the bar is hidden.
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
        // Progress posts stop while the screen is hidden; showPlayer restarts them from onResume
        // when a player exists.
        stopProgressUpdates();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    /**
     * GET with request code 1; charge_code and season_id are added only when known, and offline it
     * hides the spinner and gives up without retrying.
     */
    private void getPodcastDetail() {
        if (!AppUtils.isInternetOn(this)) {
            AppUtils.showToast(this, getString(R.string.no_internet_connection));
            pbPodcastDetail.setVisibility(View.GONE);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("catlogue", AppConstants.catlogue);
        params.put("platform", AppConstants.platform);
        params.put("type", type);
        if (chargeCode != null) {
            params.put("charge_code", chargeCode);
        }
        if (!seasonId.isEmpty()) {
            params.put("season_id", seasonId);
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        pbPodcastDetail.setVisibility(View.VISIBLE);
        ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.ASSET_DETAIL_PAGE.path, params, headers, this, TAG, DETAIL_REQUEST);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        // Replies that arrive after finish are dropped.
        if (isFinishing() || requestCode != DETAIL_REQUEST) {
            return;
        }
        pbPodcastDetail.setVisibility(View.GONE);
        try {
            PodcastData data = new Gson().fromJson(response, PodcastData.class);
            // Success needs both error code 200, compared ignoring case, and a non-null result;
            // otherwise the server's message or a generic error is shown.
            if ("200".equalsIgnoreCase(data.getErrorCode()) && data.getResult() != null) {
                podcastData = data.getResult();
                showDetail();
            } else {
                AppUtils.showToast(this, data.getErrorString() != null ? data.getErrorString() : getString(R.string.server_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, getString(R.string.server_error));
        }
    }

    @Override
    public void onError(String error, int requestCode) {
        if (!isFinishing()) {
            pbPodcastDetail.setVisibility(View.GONE);
            AppUtils.showToast(this, getString(R.string.server_error));
        }
    }

    private void showDetail() {
        podcastContent.setVisibility(View.VISIBLE);
        String image = podcastData.getImage();
        // With cloudfront on, the square cloudfront path at 480x480 replaces the plain image.
        if (MainActivity.filterType != null && "1".equals(MainActivity.filterType.is_cloudfront_enabled)) {
            image = new ImageUtils().getImageUrl(MainActivity.filterType.bucket, podcastData.getImageSquareCloudfrontUrl(), 480, 480);
        }
        if (image != null && !image.isEmpty()) {
            Picasso.get().load(image).placeholder(R.drawable.square_placeholder).into((ImageView) findViewById(R.id.ivPodcastImage));
        }
        ((TextView) findViewById(R.id.tvPodcastName)).setText(podcastData.getName());
        String label = podcastData.getHighlightedLabel() != null && !podcastData.getHighlightedLabel().isEmpty()
                ? podcastData.getHighlightedLabel() : podcastData.getGenreText();
        ((TextView) findViewById(R.id.tvPodcastLabel)).setText(label);
        ((TextView) findViewById(R.id.tvPodcastSynopsis)).setText(podcastData.getSynopsis());
        // If showDetail runs again, the header fields are refreshed but the pager keeps its
        // adapter and pages.
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(new PodcastPagerAdapter(this, podcastData));
            new TabLayoutMediator(tabLayout, viewPager, (tab, position) ->
                    tab.setText(position == 0 ? R.string.podcast_episodes : R.string.podcast_more_like_this)).attach();
        }
    }

    /** measures the shown page with unlimited height and makes the pager that tall */
    private void fitPagerToPage() {
        // Relies on the pages being tagged "f" followed by the position, the tag
        // FragmentStateAdapter uses with default item ids.
        Fragment page = getSupportFragmentManager().findFragmentByTag("f" + viewPager.getCurrentItem());
        // Before the first layout or page creation there is nothing to measure; the listener runs
        // again on the next layout pass.
        if (page == null || page.getView() == null || viewPager.getWidth() == 0) {
            return;
        }
        View view = page.getView();
        view.measure(View.MeasureSpec.makeMeasureSpec(viewPager.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Never shorter than the visible area below the tabs, so a short page still fills the
        // screen, e.g. a 600 px page in a 1800 px scroll view with 120 px tabs gets 1680.
        int height = Math.max(view.getMeasuredHeight(), podcastScrollView.getHeight() - tabLayout.getHeight());
        // The height is changed only when it differs, because requestLayout causes another global
        // layout and so another call here.
        if (height > 0 && viewPager.getLayoutParams().height != height) {
            viewPager.getLayoutParams().height = height;
            viewPager.requestLayout();
        }
    }

    /** the episodes page registers itself for scroll, preview, play and download updates */
    public void setScrollListener(PodcastEpisodeListener podcastEpisodeListener) {
        this.podcastEpisodeListener = podcastEpisodeListener;
    }

    /** the season the episodes page shows; a reload of the details asks for it */
    public void updateSeasonId(String seasonId) {
        this.seasonId = seasonId;
    }

    /** plays an episode (paid ones are stopped by the caller), from seekTo seconds */
    public void playPodcast(String episodeCode, int seekTo) {
        // Any preview stops first; seekTo is stored for podcastInfoResponse, which uses it and
        // then resets it to 0.
        closePreview();
        this.seekTo = seekTo;
        // A player is created when none exists only so it can fetch the episode info;
        // podcastInfoResponse replaces it once the info arrives.
        if (MainActivity.audioPlayer == null) {
            MainActivity.audioPlayer = new AudioPlayer(this);
        }
        MainActivity.audioPlayer.updateListener(this);
        MainActivity.audioPlayer.getPodcastInfo(episodeCode);
    }

    /** plays the first 30 seconds of an episode, from its download URL */
    public void playPreview(Result podcastData, int seasonPosition, int position) {
        // Indexes straight into seasons and episodes with positions supplied by the episodes page.
        Episode episode = podcastData.getSeason().get(seasonPosition).getEpisodesList().get(position);
        String url = downloadUrlOf(episode.getDownloadUrl());
        if (url == null) {
            AppUtils.showToast(this, getString(R.string.no_audio));
            return;
        }
        // Order matters: the preview closes, then the old episode is unmarked while the player
        // still exists to report its progress, then the player is released.
        closePreview();
        clearPlayingEpisode();
        closePlayer();
        AssetDetailPageModel model = new AssetDetailPageModel();
        model.code = episode.getCode();
        model.name = episode.getName();
        model.type = episode.getType();
        model.singer_names = "";
        model.highlighted_label = episode.getHighlightedLabel();
        model.thumbnail_cloudfront_url = episode.getImageSquareCloudfrontUrl();
        model.thumbnail = episode.getImage();
        MainActivity.audioPlayer = new AudioPlayer(this);
        // A preview player plays the URL with no PlayItem; podcastPlayItem is left as it was.
        MainActivity.audioPlayer.createPlayer(this, null, model, this, false, null, false, url, 0, false);
        if (podcastEpisodeListener != null) {
            podcastEpisodeListener.startPreview(seasonPosition, position);
        }
    }

    /** stops a playing preview */
    public void closePreview() {
        // Does nothing unless the current player is a preview, so a full episode keeps playing.
        if (MainActivity.audioPlayer != null && MainActivity.audioPlayer.isPreviewPlaying()) {
            if (podcastEpisodeListener != null) {
                podcastEpisodeListener.stopPreview();
            }
            closePlayer();
        }
    }

    /** stops whatever plays, before the packs screen opens for a paid episode */
    public void stopPodcast() {
        // Same order as playPreview; afterwards the podcast item is dropped, so previous/next and
        // the full player no longer see it.
        closePreview();
        clearPlayingEpisode();
        closePlayer();
        MainActivity.podcastPlayItem = null;
    }

    /**
     * Downloads an episode through DownloadService; its picture and the podcast's are kept in
     * imageDir as &lt;code&gt;.jpg and &lt;ref_code&gt;.jpg for the downloads list.
     */
    public void saveOfflinePodcast(DownloadUrl downloadUrl, OfflineModel offlineModel, int position, String seasonNumber, Result podcastData) {
        String url = downloadUrlOf(downloadUrl);
        if (url == null) {
            AppUtils.showToast(this, getString(R.string.no_audio));
            return;
        }
        // Episodes without a ref code take the podcast's code, which also names the podcast's
        // saved picture below.
        if (offlineModel.ref_code == null || offlineModel.ref_code.isEmpty()) {
            offlineModel.ref_code = podcastData.getCode();
        }
        offlineModel.season_no = seasonNumber;
        // The size follows the file downloadUrlOf chose: SD size when the SD URL was picked,
        // otherwise HD size.
        offlineModel.sizeFloat = url.equals(downloadUrl.getSdUrl()) ? downloadUrl.getSdSize() : downloadUrl.getHdSize();
        offlineModel.download_status = AppConstants.DOWNLOAD_START;
        // Recorded before the download starts so the first broadcasts find the row; a later
        // download of the same code overwrites the position.
        downloadPositions.put(offlineModel.code, position);

        offlineModel.url = url;
        AppInfo appInfo = new AppInfo(offlineModel);
        appInfo.series_name = podcastData.getName();
        DownloadService.intentDownload(this, appInfo, null);

        DownloadStarter.saveImage(this, offlineModel.image, offlineModel.code);
        DownloadStarter.saveImage(this, podcastData.getImage(), offlineModel.ref_code);
        // Refreshes the row at once so it shows the started state.
        if (podcastEpisodeListener != null) {
            podcastEpisodeListener.updateAdapterWithIndex(position);
        }
    }

    /** the same routing as the other detail pages, for the more-like-this tiles */
    public void assetDetailsPage(String type, String code, String chargeCode) {
        if (type == null || code == null) {
            return;
        }
        if (!AppUtils.isInternetOn(this)) {
            AppUtils.showToast(this, getString(R.string.no_internet_connection));
            return;
        }
        // Unlisted types go to the movie detail screen; this page then finishes, so a tile opens
        // in place of the current podcast, even when it is another podcast.
        Class<?> target;
        if (type.equalsIgnoreCase("podcast")) {
            target = PodcastActivity.class;
        } else if (type.equalsIgnoreCase("playlist")) {
            target = AlbumDetailActivity.class;
        } else if (type.equalsIgnoreCase("event")) {
            target = LiveEventDetailActivity.class;
        } else if (type.equalsIgnoreCase("episode") || type.equalsIgnoreCase("tvshow")) {
            target = AssetDetailActivity.class;
        } else if (type.equalsIgnoreCase("livetv")) {
            target = LivetvDetailActivity.class;
        } else {
            target = MoviesAssetDetailActivity.class;
        }
        Intent intent = new Intent(this, target);
        intent.putExtra("TYPE", type);
        intent.putExtra("CODE", code);
        intent.putExtra("CHARGE_CODE", chargeCode);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnPodcastPlay) {
            if (podcastEpisodeListener != null) {
                podcastEpisodeListener.startPodcast();
            }
        } else if (id == R.id.ivPodcastShare) {
            if (podcastData != null && podcastData.getShareUrl() != null) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, podcastData.getShareUrl());
                startActivity(Intent.createChooser(share, getString(R.string.audio_share_with)));
            }
        } else if (id == R.id.ivPlayAudio) {
            if (MainActivity.audioPlayer != null) {
                MainActivity.audioPlayer.playAudio();
            }
        } else if (id == R.id.ivPauseAudio) {
            if (MainActivity.audioPlayer != null) {
                MainActivity.audioPlayer.pauseAudio();
            }
        } else if (id == R.id.ivNextAudio) {
            // Next and previous start the neighbouring episode from 0 seconds.
            if (MainActivity.podcastPlayItem != null && MainActivity.podcastPlayItem.getNext_episode() != null) {
                playPodcast(MainActivity.podcastPlayItem.getNext_episode().getCode(), 0);
            }
        } else if (id == R.id.ivPreviousAudio) {
            if (MainActivity.podcastPlayItem != null && MainActivity.podcastPlayItem.getPrev_episode() != null) {
                playPodcast(MainActivity.podcastPlayItem.getPrev_episode().getCode(), 0);
            }
        } else if (id == R.id.ivCloseAudio) {
            stopPodcast();
        } else if (id == R.id.playerControlView) {
            // the full player needs a podcast episode or an album / similar-track queue
            if (MainActivity.audioPlayer != null && MainActivity.offlinePlayItem == null
                    && (MainActivity.podcastPlayItem != null || PlayerData.audioListData != null || PlayerData.similarTrackList != null)) {
                startActivity(new Intent(this, FullPlayerActivity.class));
            }
        }
    }

    /** the mini bar: picture, title, play state, and previous / next for a podcast episode */
    private void showPlayer() {
        // Previews get no bar; it shows only for full episodes or audio started elsewhere.
        if (MainActivity.audioPlayer == null || MainActivity.audioPlayer.isPreviewPlaying()) {
            playerControlView.setVisibility(View.GONE);
            return;
        }
        playerControlView.setVisibility(View.VISIBLE);
        // Offline playback takes its picture from the file saved at download time,
        // imageDir/<code>.jpg, and shows no description line.
        if (MainActivity.offlinePlayItem != null) {
            File image = new File(new ContextWrapper(this).getDir("imageDir", Context.MODE_PRIVATE), MainActivity.offlinePlayItem.code + ".jpg");
            Picasso.get().load(Uri.fromFile(image)).placeholder(R.drawable.audio_icon).into(imageViewAudio);
            tvAudioTitle.setText(MainActivity.offlinePlayItem.title);
            tvAudioDesc.setVisibility(View.GONE);
        } else {
            AssetDetailPageModel audioDetail = MainActivity.audioPlayer.getAudioInfo();
            if (audioDetail != null) {
                String image = audioDetail.thumbnail;
                if (MainActivity.filterType != null && "1".equals(MainActivity.filterType.is_cloudfront_enabled)) {
                    image = new ImageUtils().getImageUrl(MainActivity.filterType.bucket, audioDetail.thumbnail_cloudfront_url, 480, 480);
                }
                if (image == null || image.isEmpty()) {
                    imageViewAudio.setImageResource(R.drawable.audio_icon);
                } else {
                    Picasso.get().load(image).placeholder(R.drawable.audio_icon).into(imageViewAudio);
                }
                tvAudioTitle.setText(audioDetail.name);
                tvAudioTitle.setSelected(true);
                if (audioDetail.highlighted_label != null && !audioDetail.highlighted_label.isEmpty()) {
                    tvAudioDesc.setVisibility(View.VISIBLE);
                    tvAudioDesc.setText(audioDetail.highlighted_label);
                } else {
                    tvAudioDesc.setVisibility(View.GONE);
                }
            }
        }
        PlayItem item = MainActivity.podcastPlayItem;
        // Next and previous appear only when the podcast item has a neighbour with a non-empty
        // code.
        boolean hasNext = item != null && item.getNext_episode() != null && item.getNext_episode().getCode() != null
                && !item.getNext_episode().getCode().isEmpty();
        boolean hasPrevious = item != null && item.getPrev_episode() != null && item.getPrev_episode().getCode() != null
                && !item.getPrev_episode().getCode().isEmpty();
        ivNextAudio.setVisibility(hasNext ? View.VISIBLE : View.GONE);
        ivPreviousAudio.setVisibility(hasPrevious ? View.VISIBLE : View.GONE);
        isAudioPlaying(MainActivity.audioPlayer.isAudioPlaying());

        // Any earlier updater is removed before a new one is posted, so repeated calls from
        // onResume or a new episode leave just one running.
        stopProgressUpdates();
        audioHandler = new Handler(Looper.getMainLooper());
        audioHandler.post(new AudioProgressUpdater(this));
    }

    private void stopProgressUpdates() {
        if (audioHandler != null) {
            audioHandler.removeCallbacksAndMessages(null);
            audioHandler = null;
        }
    }

    /** releases the shared player and hides the bar; the podcast item stays for podcastInfoResponse */
    private void closePlayer() {
        // Also resets the offline item and the playback speed to 1.0; progress updates stop before
        // the player is released, so none runs afterwards.
        MainActivity.offlinePlayItem = null;
        MainActivity.podcastPlaybackSpeed = 1.0f;
        stopProgressUpdates();
        if (MainActivity.audioPlayer != null) {
            MainActivity.audioPlayer.finishAudioPlayer();
        }
        MainActivity.audioPlayer = null;
        playerControlView.setVisibility(View.GONE);
    }

    /** the episodes page marks the episode that plays and its position */
    private void markPlayingEpisode() {
        PlayItem item = MainActivity.podcastPlayItem;
        // Skipped while a preview plays, because the preview is not the podcast item's episode; a
        // season id is needed to find the row.
        if (podcastEpisodeListener != null && item != null && item.getAssetData() != null && item.getAssetData().getSeason_id() != null
                && MainActivity.audioPlayer != null && !MainActivity.audioPlayer.isPreviewPlaying()) {
            podcastEpisodeListener.checkPodcastPosition(item.getAssetData().getSeason_id(), item.getAssetData().getCode(),
                    MainActivity.audioPlayer.isAudioPlaying(), MainActivity.audioPlayer.getPlayerProgress());
        }
    }

    /** the episode that played is no longer marked as playing */
    private void clearPlayingEpisode() {
        // Reports playing=false with the last progress; the player must still exist, so callers
        // run this before closePlayer.
        PlayItem item = MainActivity.podcastPlayItem;
        if (podcastEpisodeListener != null && item != null && item.getAssetData() != null && item.getAssetData().getSeason_id() != null
                && MainActivity.audioPlayer != null) {
            podcastEpisodeListener.checkPodcastPosition(item.getAssetData().getSeason_id(), item.getAssetData().getCode(),
                    false, MainActivity.audioPlayer.getPlayerProgress());
        }
    }

    @Override
    public void podcastInfoResponse(String response, boolean isSuccess) {
        if (isFinishing()) {
            return;
        }
        if (!isSuccess) {
            AppUtils.showToast(this, getString(R.string.server_error));
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A non-200 reply, or one with no audio URL, leaves the current player playing.
            if (!jsonObject.getString("error_code").equalsIgnoreCase("200")) {
                AppUtils.showToast(this, jsonObject.getString("error_string"));
                return;
            }
            PlayItem playItem = new Gson().fromJson(response, PlayItem.class);
            if (playItem.getCloud_front() == null || playItem.getCloud_front().getAudio_url() == null
                    || playItem.getCloud_front().getAudio_url().isEmpty()) {
                AppUtils.showToast(this, getString(R.string.no_audio));
                return;
            }
            // The old player is released only now, once the new episode is known to have audio.
            clearPlayingEpisode();
            closePlayer();
            MainActivity.podcastPlayItem = playItem;
            // Album and similar-track queues are cleared so the full player treats this as a
            // podcast.
            PlayerData.clearCurrentTrack();
            PlayerData.clearSimilarTrack();
            AssetDetailPageModel model = new AssetDetailPageModel();
            model.code = playItem.getAssetData().getCode();
            model.name = playItem.getAssetData().getName();
            model.type = playItem.getAssetData().getType();
            model.singer_names = "";
            model.highlighted_label = playItem.getAssetData().getHighlighted_label();
            model.thumbnail_cloudfront_url = playItem.getAssetData().getImage_square_cloudfront_url();
            model.thumbnail = playItem.getAssetData().getImage();
            MainActivity.audioPlayer = new AudioPlayer(this);
            MainActivity.audioPlayer.createPlayer(this, playItem, model, this, false, null, false, null, seekTo, true);
            // Reset so a later next, previous or replay starts at 0 unless a new value is given.
            seekTo = 0;
            showPlayer();
            markPlayingEpisode();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, getString(R.string.server_error));
        }
    }

    @Override
    public void updateAudioTime(long progress, boolean isAudioPlaying) {
        // the bar follows through AudioProgressUpdater
    }

    @Override
    public void killPlayer() {
        // Called by the player; the episode is unmarked before release because clearPlayingEpisode
        // needs the player.
        clearPlayingEpisode();
        closePlayer();
    }

    @Override
    public void removeNotification() {
        // the player removes its own notification; downloads keep theirs
        androidx.core.app.NotificationManagerCompat.from(this).cancel(AudioPlayer.NOTIFICATION_ID);
    }

    @Override
    public void nextAudio() {
        // Same as the bar's next button.
        if (MainActivity.podcastPlayItem != null && MainActivity.podcastPlayItem.getNext_episode() != null) {
            playPodcast(MainActivity.podcastPlayItem.getNext_episode().getCode(), 0);
        }
    }

    @Override
    public void previousAudio() {
        if (MainActivity.podcastPlayItem != null && MainActivity.podcastPlayItem.getPrev_episode() != null) {
            playPodcast(MainActivity.podcastPlayItem.getPrev_episode().getCode(), 0);
        }
    }

    /** a preview ran out, or a track started elsewhere ended: this page has no queue to go on with */
    @Override
    public void audioFinish(boolean started) {
        // A finished preview only closes itself; anything else releases the player and unmarks the
        // episode.
        if (MainActivity.audioPlayer != null && MainActivity.audioPlayer.isPreviewPlaying()) {
            closePreview();
        } else {
            killPlayer();
        }
    }

    @Override
    public void audioStart(boolean started) {
        // Only a true start updates the buttons; false is ignored.
        if (started) {
            isAudioPlaying(true);
        }
    }

    @Override
    public void isAudioPlaying(boolean isPlaying) {
        // Play and pause icons swap, and the episode list's mark is refreshed with the same state.
        ivPlayAudio.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
        ivPauseAudio.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
        markPlayingEpisode();
    }

    /** the SD file when there is one, else the HD one; null when neither */
    private static String downloadUrlOf(DownloadUrl downloadUrl) {
        // E.g. an empty SD URL and a set HD URL give HD; both null or empty give null, which
        // callers turn into the no-audio toast.
        if (downloadUrl == null) {
            return null;
        }
        if (downloadUrl.getSdUrl() != null && !downloadUrl.getSdUrl().isEmpty()) {
            return downloadUrl.getSdUrl();
        }
        if (downloadUrl.getHdUrl() != null && !downloadUrl.getHdUrl().isEmpty()) {
            return downloadUrl.getHdUrl();
        }
        return null;
    }
}
