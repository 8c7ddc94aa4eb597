package com.lorrilix.prideplex.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.devs.readmoreoption.ReadMoreOption;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.downloads.DownloadStarter;
import com.lorrilix.prideplex.database.DataBaseHelper;
import com.lorrilix.prideplex.exo.PlaybackActivityWithAds;
import com.lorrilix.prideplex.firebase.FirebaseAnalyticsLog;
import com.lorrilix.prideplex.fragments.FragmentPlaylistBottomDialog;
import com.lorrilix.prideplex.fragments.RecommendFragment;
import com.lorrilix.prideplex.fragments.SeasonEpisodeFragment;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.interfaces.ScrollListener;
import com.lorrilix.prideplex.livetv.LivetvDetailActivity;
import com.lorrilix.prideplex.models.AssetDetailPageModel;
import com.lorrilix.prideplex.models.MoviesAssetDetailModel;
import com.lorrilix.prideplex.models.NextPreviousItemsModel;
import com.lorrilix.prideplex.models.OfflineModel;
import com.lorrilix.prideplex.models.SeasonEpisode.Season;
import com.lorrilix.prideplex.models.SeasonEpisode.SeasonData;
import com.lorrilix.prideplex.models.TvShowSeasonItemModel;
import com.lorrilix.prideplex.payment.razorpay_sdk.PacksActivity;
import com.lorrilix.prideplex.utils.ApiCall;
import com.lorrilix.prideplex.utils.ApiConstants;
import com.lorrilix.prideplex.utils.AppConstants;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;
import com.lorrilix.prideplex.utils.AppUtils;
import com.lorrilix.prideplex.utils.ImageUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Detail screen of a series (types tvshow and episode). It loads the details
 * (ASSET_DETAIL_PAGE, request 1); the same answer, read with Gson as SeasonData, gives the
 * seasons. It shows the picture, title, languages and genre, rating and synopsis, Play (free
 * content or an active pack) or Subscribe (packs screen), add to playlist, share, the download
 * state of the show, and the tabs Episodes (SeasonEpisodeFragment, which pages the episodes in
 * as the page scrolls down) and Similar (RecommendFragment). Play starts the episode the user
 * was watching, else the opened episode, else the first loaded one; tapping an episode plays
 * it, with the season's episodes as the player's next/previous queue. A paid episode without an
 * active pack opens the packs screen instead.
 */
public class AssetDetailActivity extends AppCompatActivity implements ApiResponseListener, View.OnClickListener {

    private static final String TAG = AssetDetailActivity.class.getSimpleName();

    private String type;
    private String code;
    private String charge_code;

    private ProgressBar mProgressBar;
    private NestedScrollView mNestedScrollView;
    private TextView no_data_found;
    private ImageView imgAsset;
    private TextView tvTitle, tvLanguage, tvRating, tvDescription, tvSeasons, tvDownloadStatus;
    private LinearLayout llPlayFree, llPlayPaid, llEpisodes;
    private TextView tvEpisodes, tvSimilar;
    private View vEpisodes, vSimilar;

    private MoviesAssetDetailModel moviesAssetModel;
    private AssetDetailPageModel assetDetailPageModel;
    private SeasonData seasonData;
    private Fragment episodesFragment, similarFragment;
    private ScrollListener scrollListener;
    private final ArrayList<NextPreviousItemsModel> nextPreviousItemsModelArrayList = new ArrayList<>();
    /** true while a detail request is out, so onResume does not send a second one */
    private boolean isCallDetailsData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset_detail);
        FirebaseAnalyticsLog.getInstance(this).screenView("Series Detail");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        mProgressBar = findViewById(R.id.progressBar);
        mNestedScrollView = findViewById(R.id.nested_scroll_view);
        no_data_found = findViewById(R.id.no_data_found);
        imgAsset = findViewById(R.id.iv_asset_img);
        tvTitle = findViewById(R.id.tv_title);
        tvLanguage = findViewById(R.id.tv_lang);
        tvRating = findViewById(R.id.content_rating);
        tvDescription = findViewById(R.id.tv_description);
        tvSeasons = findViewById(R.id.tv_seasons);
        tvDownloadStatus = findViewById(R.id.tv_download_status);
        llPlayFree = findViewById(R.id.ll_play_free);
        llPlayPaid = findViewById(R.id.ll_play_paid);
        llEpisodes = findViewById(R.id.ll_episodes);
        tvEpisodes = findViewById(R.id.tv_episodes);
        tvSimilar = findViewById(R.id.tv_similar);
        vEpisodes = findViewById(R.id.v_episodes_uline);
        vSimilar = findViewById(R.id.v_similar_uline);
        llPlayFree.setOnClickListener(this);
        llPlayPaid.setOnClickListener(this);
        llEpisodes.setOnClickListener(this);
        findViewById(R.id.ll_similar).setOnClickListener(this);
        findViewById(R.id.ll_watch_list).setOnClickListener(this);
        findViewById(R.id.ll_share).setOnClickListener(this);

        // the episodes list asks for its next page once the page is scrolled far enough down
        mNestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (scrollListener == null || view.getChildCount() == 0) {
                return;
            }
            int range = view.getChildAt(0).getHeight() - view.getHeight();
            if (range > 0) {
                scrollListener.pageScrolled(scrollY * 100 / range);
            }
        });

        Bundle extras = getIntent().getExtras();
        type = extras == null ? null : extras.getString("TYPE");
        code = extras == null ? null : extras.getString("CODE");
        charge_code = extras == null ? null : extras.getString("CHARGE_CODE");
        if (code == null) {
            // opened without an asset (e.g. only the "screen" extra): nothing to show
            AppUtils.showToast(this, "No data found from server");
            finish();
            return;
        }
        if (AppUtils.isInternetOn(this)) {
            isCallDetailsData = true;
            assetDetailsData();
        } else {
            AppUtils.showToast(this, getString(R.string.no_internet_connection));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (code != null && !isCallDetailsData && AppUtils.isInternetOn(this)) {
            isCallDetailsData = true;
            assetDetailsData();
        }
    }

    /** The episodes fragment registers here for the page's scroll position (in percent). */
    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /** Request 1; type is the one the screen was opened with (tvshow or episode). */
    private void assetDetailsData() {
        mProgressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("header_tab_filter", "");
        params.put("genre", "");
        params.put("language", "");
        params.put("platform", AppConstants.platform);
        params.put("catlogue", AppConstants.catlogue);
        params.put("type", type == null ? "tvshow" : type);
        params.put("code", code);
        params.put("charge_code", charge_code == null ? code : charge_code);
        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.ASSET_DETAIL_PAGE.path, params, headers, this, TAG, 1);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        mProgressBar.setVisibility(View.GONE);
        if (requestCode != 1) {
            return;
        }
        isCallDetailsData = false;
        try {
            moviesAssetModel = new ObjectMapper().readValue(response, MoviesAssetDetailModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (moviesAssetModel.error_code == 200 && moviesAssetModel.result != null && moviesAssetModel.result.code != null) {
            no_data_found.setVisibility(View.GONE);
            mNestedScrollView.setVisibility(View.VISIBLE);
            boolean firstLoad = assetDetailPageModel == null;
            if (firstLoad) {
                // the seasons of the same answer, as the episodes fragment reads them
                seasonData = new Gson().fromJson(response, SeasonData.class);
            }
            setAssetData(moviesAssetModel.result, firstLoad);
        } else {
            mNestedScrollView.setVisibility(View.GONE);
            no_data_found.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(String error, int requestCode) {
        mProgressBar.setVisibility(View.GONE);
        isCallDetailsData = false;
    }

    private void setAssetData(AssetDetailPageModel asset, boolean firstLoad) {
        assetDetailPageModel = asset;
        if (firstLoad) {
            FirebaseAnalyticsLog.getInstance(this).contentViewed(asset.name, asset.type, asset.code);
        }

        String image;
        if (MainActivity.filterType != null && "1".equals(MainActivity.filterType.is_cloudfront_enabled)) {
            image = new ImageUtils().getImageUrl(MainActivity.filterType.bucket, asset.thumbnail_cloudfront_url, 480, 270);
        } else {
            image = asset.thumbnail;
        }
        if (image != null && image.trim().length() > 0) {
            Picasso.get().load(image).fit().placeholder(R.drawable.assets_placeholder).into(imgAsset);
        } else {
            imgAsset.setImageResource(R.drawable.assets_placeholder);
        }
        tvTitle.setText(asset.name);

        boolean hasLanguages = asset.languages != null && asset.languages.trim().length() > 0;
        boolean hasGenre = asset.genre_text != null && asset.genre_text.trim().length() > 0;
        String languageGenre = hasLanguages && hasGenre ? asset.languages + " | " + asset.genre_text
                : hasLanguages ? asset.languages : hasGenre ? asset.genre_text : "";
        tvLanguage.setVisibility(languageGenre.isEmpty() ? View.GONE : View.VISIBLE);
        tvLanguage.setText(languageGenre);

        String rating = asset.viewer_rating == null ? null : asset.viewer_rating.getRatingName();
        tvRating.setVisibility(rating == null || rating.isEmpty() ? View.GONE : View.VISIBLE);
        tvRating.setText(rating);

        int seasonCount = asset.season == null ? 0 : asset.season.size();
        tvSeasons.setVisibility(seasonCount > 0 ? View.VISIBLE : View.GONE);
        tvSeasons.setText(seasonCount == 1 ? "1 Season" : seasonCount + " Seasons");

        new ReadMoreOption.Builder(this)
                .textLength(150, ReadMoreOption.TYPE_CHARACTER)
                .moreLabel("View more")
                .lessLabel(" View less")
                .moreLabelColor(getResources().getColor(R.color.episode_view_more))
                .lessLabelColor(getResources().getColor(R.color.episode_view_more))
                .build()
                .addReadMoreTo(tvDescription, asset.synopsis);

        // paid content without an active pack shows Subscribe instead of Play
        if ("free".equalsIgnoreCase(asset.content_availability) || asset.is_pack_active == 1) {
            llPlayPaid.setVisibility(View.GONE);
            llPlayFree.setVisibility(View.VISIBLE);
        } else {
            llPlayFree.setVisibility(View.GONE);
            llPlayPaid.setVisibility(View.VISIBLE);
        }

        checkDownloadStatus(asset.code);

        if (firstLoad) {
            similarFragment = new RecommendFragment(asset.code,
                    asset.recently_watched != null ? asset.recently_watched.getBroadcast_id() : null);
            boolean hasSeasons = seasonData != null && seasonData.getResult() != null
                    && seasonData.getResult().getSeason() != null && !seasonData.getResult().getSeason().isEmpty();
            if (hasSeasons) {
                episodesFragment = new SeasonEpisodeFragment(seasonData, asset);
                showTab(episodesFragment);
            } else {
                llEpisodes.setVisibility(View.GONE);
                showTab(similarFragment);
            }
        }
    }

    /**
     * Shows one tab's fragment and hides the other. Both stay added once shown, so the episodes
     * list keeps its loaded pages when the user comes back to it.
     */
    private void showTab(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        // only the episodes list pages in on scrolling
        scrollListener = fragment == episodesFragment ? (ScrollListener) episodesFragment : null;
        int enabled = getResources().getColor(R.color.color_text_enable);
        int disabled = getResources().getColor(R.color.color_text_disable);
        int line = getResources().getColor(R.color.button_color);
        int noLine = getResources().getColor(R.color.color_background_bg);
        tvEpisodes.setTextColor(fragment == episodesFragment ? enabled : disabled);
        tvSimilar.setTextColor(fragment == similarFragment ? enabled : disabled);
        vEpisodes.setBackgroundColor(fragment == episodesFragment ? line : noLine);
        vSimilar.setBackgroundColor(fragment == similarFragment ? line : noLine);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment tab : new Fragment[]{episodesFragment, similarFragment}) {
            if (tab != null && tab != fragment && tab.isAdded()) {
                transaction.hide(tab);
            }
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.detail_page_container, fragment);
        }
        transaction.commitNow();
    }

    /**
     * Shows whether this show (code) is downloaded, downloading or paused in the downloads
     * database; nothing when it is not there.
     */
    public void checkDownloadStatus(String code) {
        DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
        if (code == null || !dataBaseHelper.checkAssetExistence(code)) {
            tvDownloadStatus.setVisibility(View.GONE);
            return;
        }
        String status = dataBaseHelper.getAssetDownloadStatus(code);
        String label;
        if (AppConstants.DOWNLOAD_COMPLETE.equals(status)) {
            label = "Downloaded";
        } else if (AppConstants.DOWNLOAD_IN_PROGRESS.equals(status) || AppConstants.DOWNLOAD_START.equals(status)) {
            label = "Downloading";
        } else {
            label = "Download paused";
        }
        tvDownloadStatus.setText(label);
        tvDownloadStatus.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_episodes) {
            showTab(episodesFragment);
            return;
        } else if (id == R.id.ll_similar) {
            showTab(similarFragment);
            return;
        }
        if (assetDetailPageModel == null) {
            return;
        }
        if (!AppUtils.isInternetOn(this)) {
            AppUtils.showToast(this, getString(R.string.no_internet_connection));
            return;
        }
        if (id == R.id.ll_play_free) {
            playFromDetail();
        } else if (id == R.id.ll_play_paid) {
            openPacks(assetDetailPageModel.code);
        } else if (id == R.id.ll_watch_list) {
            FirebaseAnalyticsLog.getInstance(this).watchListEvent(assetDetailPageModel.code, assetDetailPageModel.name);
            Bundle args = new Bundle();
            args.putString("asset_id", assetDetailPageModel.asset_mongo_id);
            args.putString("asset_type", assetDetailPageModel.type);
            args.putString("playingType", "Video");
            FragmentPlaylistBottomDialog dialog = new FragmentPlaylistBottomDialog();
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), dialog.getTag());
        } else if (id == R.id.ll_share) {
            FirebaseAnalyticsLog.getInstance(this).shareEvent("Share", assetDetailPageModel.code, assetDetailPageModel.name);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Hi i am watching " + assetDetailPageModel.name);
            shareIntent.putExtra(Intent.EXTRA_TEXT, assetDetailPageModel.share_url);
            startActivity(Intent.createChooser(shareIntent, "Choose to share"));
        }
    }

    /**
     * Play: the episode the user was watching (from its stop position), else the opened episode,
     * else the first episode loaded.
     */
    private void playFromDetail() {
        if (assetDetailPageModel.recently_watched != null && assetDetailPageModel.recently_watched.getCode() != null
                && !assetDetailPageModel.recently_watched.getCode().isEmpty()) {
            openPlayerActivity(assetDetailPageModel.recently_watched.getCode(), assetDetailPageModel.recently_watched.getStop());
            return;
        }
        if ("episode".equalsIgnoreCase(assetDetailPageModel.type)) {
            openPlayerActivity(assetDetailPageModel.code, "0");
            return;
        }
        if (seasonData != null && seasonData.getResult() != null && seasonData.getResult().getSeason() != null) {
            for (Season season : seasonData.getResult().getSeason()) {
                if (season.getEpisode() != null && !season.getEpisode().isEmpty()) {
                    playEpisode(season.getEpisode().get(0), season.getEpisode());
                    return;
                }
            }
        }
        AppUtils.showToast(this, "No episode to play");
    }

    /**
     * Plays one episode, the given list (its season's episodes) being the player's queue. A paid
     * episode without an active pack opens the packs screen.
     */
    public void playEpisode(TvShowSeasonItemModel episode, List<TvShowSeasonItemModel> seasonEpisodes) {
        if (!AppUtils.isInternetOn(this)) {
            AppUtils.showToast(this, getString(R.string.no_internet_connection));
            return;
        }
        boolean free = episode.content_availability == null
                ? "free".equalsIgnoreCase(assetDetailPageModel.content_availability)
                : "free".equalsIgnoreCase(episode.content_availability);
        if (!free && assetDetailPageModel.is_pack_active != 1) {
            openPacks(episode.code);
            return;
        }
        nextPreviousItemsModelArrayList.clear();
        for (TvShowSeasonItemModel item : seasonEpisodes) {
            NextPreviousItemsModel model = new NextPreviousItemsModel();
            model.setAsset_mongo_id(item.asset_mongo_id);
            model.setType(item.type == null ? "episode" : item.type);
            model.setCode(item.code);
            model.setCharge_code(item.code);
            model.setEpisode_no(item.episode_number);
            model.setSeason_no(item.season_number);
            model.setSeason_id(item.season_id);
            model.setShow_id(item.show_id);
            model.setDuration(item.duration);
            model.setStop(item.stop == null ? "0" : item.stop);
            model.setStart("0");
            model.setSeek_bar_code(item.code);
            model.setContent_availability(item.content_availability);
            model.setLanguages(assetDetailPageModel.languages);
            model.setGenre_text(assetDetailPageModel.genre_text);
            model.setSynopsis(item.synopsis);
            model.setName(item.name);
            model.setImage(item.thumbnail);
            nextPreviousItemsModelArrayList.add(model);
        }
        openPlayerActivity(episode.code, episode.stop);
    }

    /**
     * Downloads one episode (seasonEpisodes: how many its season has), for the same users as
     * playEpisode plays it; the others get the packs screen.
     */
    public void downloadEpisode(TvShowSeasonItemModel episode, int seasonEpisodes) {
        boolean free = episode.content_availability == null
                ? "free".equalsIgnoreCase(assetDetailPageModel.content_availability)
                : "free".equalsIgnoreCase(episode.content_availability);
        if (!free && assetDetailPageModel.is_pack_active != 1) {
            openPacks(episode.code);
            return;
        }
        OfflineModel item = new OfflineModel();
        item.code = episode.code;
        item.title = episode.name;
        item.type = "episode";
        item.image = episode.thumbnail;
        item.ref_code = assetDetailPageModel.code;
        item.season_no = episode.season_number;
        item.total_episode = String.valueOf(seasonEpisodes);
        int seconds = episode.duration == null || episode.duration.isEmpty() ? 0 : Integer.parseInt(episode.duration);
        item.hour = String.valueOf(seconds / 3600);
        item.min = String.valueOf(seconds / 60 % 60);
        item.sec = String.valueOf(seconds % 60);
        DownloadStarter.chooseQuality(this, episode.download_url, item, assetDetailPageModel.name, assetDetailPageModel.thumbnail);
    }

    /**
     * Opens the video player as the other detail screens do; the resume position (seconds)
     * travels under the extra key "0". Any audio playing is paused first.
     */
    private void openPlayerActivity(String contentCode, String resumeTime) {
        if (MainActivity.audioPlayer != null) {
            MainActivity.audioPlayer.pauseAudio();
        }
        String startTime = resumeTime == null || resumeTime.isEmpty() ? "0" : resumeTime;
        boolean multiSeason = seasonData != null && seasonData.getResult() != null
                && seasonData.getResult().getSeason() != null && seasonData.getResult().getSeason().size() > 1;
        startActivity(new Intent(this, PlaybackActivityWithAds.class)
                .setData(null)
                .putExtra("ContentIdExtra", "0")
                .putExtra("ContentTypeExtra", "")
                .putExtra("ContentProviderExtra", "")
                .putExtra("play_resume", "PLAY")
                .putExtra("contentCode", contentCode)
                .putExtra("contentNameExtra", "")
                .putExtra("0", startTime)
                .putExtra("isMultiSeason", multiSeason)
                .putExtra("nextPreviousItems", nextPreviousItemsModelArrayList)
                .putExtra("plan", moviesAssetModel.plan));
    }

    private void openPacks(String chargeCode) {
        Intent intent = new Intent(this, PacksActivity.class);
        intent.putExtra("charge_code", chargeCode);
        startActivity(intent);
    }

    /**
     * Opens the detail screen of a similar title in place of this one: events, channels, movies
     * and podcasts get their own screens, series this one.
     */
    public void assetDetailsPage(String type, String code, String chargeCode) {
        if (type == null || code == null) {
            return;
        }
        if (!AppUtils.isInternetOn(this)) {
            AppUtils.showToast(this, getString(R.string.no_internet_connection));
            return;
        }
        Class<?> screen;
        if (type.equalsIgnoreCase("event")) {
            screen = LiveEventDetailActivity.class;
        } else if (type.equalsIgnoreCase("livetv")) {
            screen = LivetvDetailActivity.class;
        } else if (type.equalsIgnoreCase("movie") || type.equalsIgnoreCase("vod") || type.equalsIgnoreCase("video")) {
            screen = MoviesAssetDetailActivity.class;
        } else if (type.equalsIgnoreCase("podcast")) {
            screen = PodcastActivity.class;
        } else {
            screen = AssetDetailActivity.class;
        }
        Intent intent = new Intent(this, screen);
        intent.putExtra("TYPE", type);
        intent.putExtra("CODE", code);
        intent.putExtra("CHARGE_CODE", chargeCode);
        startActivity(intent);
        finish();
    }
}
