package com.lorrilix.prideplex.activities;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.downloads.DownloadStarter;
import com.lorrilix.prideplex.database.DataBaseHelper;
import com.lorrilix.prideplex.fragments.RecommendFragment;
import com.lorrilix.prideplex.fragments.SeasonEpisodeFragment;
import com.lorrilix.prideplex.interfaces.ScrollListener;
import com.lorrilix.prideplex.models.AssetDetailPageModel;
import com.lorrilix.prideplex.models.NextPreviousItemsModel;
import com.lorrilix.prideplex.models.OfflineModel;
import com.lorrilix.prideplex.models.SeasonEpisode.Season;
import com.lorrilix.prideplex.models.SeasonEpisode.SeasonData;
import com.lorrilix.prideplex.models.TvShowSeasonItemModel;
import com.lorrilix.prideplex.utils.AppConstants;
import com.lorrilix.prideplex.utils.AppUtils;

import java.util.List;

/**
 * Detail screen of a series (types tvshow and episode): the movie screen it extends (details,
 * Play or Subscribe, add to playlist, share), with the seasons, read with Gson as SeasonData from
 * the same ASSET_DETAIL_PAGE answer, the download state of the show, and the tabs Episodes
 * (SeasonEpisodeFragment, which pages the episodes in as the page scrolls down) and Similar
 * (RecommendFragment). Play starts the episode the user was watching, else the opened episode,
 * else the first loaded one; tapping an episode plays it, with the season's episodes as the
 * player's next/previous queue. A paid episode without an active pack opens the packs screen
 * instead.
 */
public class AssetDetailActivity extends MoviesAssetDetailActivity {

    private TextView tvSeasons, tvDownloadStatus;
    private LinearLayout llEpisodes;
    private TextView tvEpisodes, tvSimilar;
    private View vEpisodes, vSimilar;

    private SeasonData seasonData;
    private Fragment episodesFragment, similarFragment;
    private ScrollListener scrollListener;

    @Override
    protected int layout() {
        return R.layout.activity_asset_detail;
    }

    @Override
    protected String screenName() {
        return "Series Detail";
    }

    @Override
    protected String defaultType() {
        return "tvshow";
    }

    @Override
    protected void initViews() {
        tvSeasons = findViewById(R.id.tv_seasons);
        tvDownloadStatus = findViewById(R.id.tv_download_status);
        llEpisodes = findViewById(R.id.ll_episodes);
        tvEpisodes = findViewById(R.id.tv_episodes);
        tvSimilar = findViewById(R.id.tv_similar);
        vEpisodes = findViewById(R.id.v_episodes_uline);
        vSimilar = findViewById(R.id.v_similar_uline);
        llEpisodes.setOnClickListener(this);

        // the episodes list asks for its next page once the page is scrolled far enough down
        mNestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // The Similar tab sets no listener, and a scroll view without a child has no height to
            // measure.
            if (scrollListener == null || view.getChildCount() == 0) {
                return;
            }
            // The scrollable range is the content height minus the visible height. For example,
            // 3000 - 1000 = 2000, so scrollY 500 gives 500 * 100 / 2000 = 25 percent.
            int range = view.getChildAt(0).getHeight() - view.getHeight();
            // When the content fits on screen the range is 0 or less. No percent is sent then,
            // which also avoids dividing by zero.
            if (range > 0) {
                scrollListener.pageScrolled(scrollY * 100 / range);
            }
        });
    }

    /** The episodes fragment registers here for the page's scroll position (in percent). */
    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void showAsset(AssetDetailPageModel asset, String response, boolean firstLoad) {
        // The seasons are parsed only on the first load. Later calls keep the same SeasonData and
        // the fragments built from it.
        if (firstLoad) {
            // the seasons of the same answer, as the episodes fragment reads them
            seasonData = new Gson().fromJson(response, SeasonData.class);
        }
        int seasonCount = asset.season == null ? 0 : asset.season.size();
        tvSeasons.setVisibility(seasonCount > 0 ? View.VISIBLE : View.GONE);
        // The text is set even when hidden. One season gives "1 Season", and three give "3
        // Seasons".
        tvSeasons.setText(seasonCount == 1 ? "1 Season" : seasonCount + " Seasons");

        // This runs on every showAsset, so the label follows downloads made while away from the
        // screen.
        checkDownloadStatus(asset.code);

        if (firstLoad) {
            // Similar is always built, because it is the only tab when the show has no seasons.
            similarFragment = new RecommendFragment(asset.code,
                    asset.recently_watched != null ? asset.recently_watched.getBroadcast_id() : null);
            boolean hasSeasons = seasonData != null && seasonData.getResult() != null
                    && seasonData.getResult().getSeason() != null && !seasonData.getResult().getSeason().isEmpty();
            if (hasSeasons) {
                episodesFragment = new SeasonEpisodeFragment(seasonData, asset);
                showTab(episodesFragment);
            } else {
                // Without seasons episodesFragment stays null. The Episodes tab is hidden, and
                // showTab(episodesFragment) returns at once.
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
        // Only tabs already added can be hidden. A tab never shown is skipped.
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
        // commitNow runs the transaction at once, so isAdded is already true on the next tap. A
        // deferred commit could add the same fragment twice.
        transaction.commitNow();
    }

    /**
     * Shows whether this show (code) is downloaded, downloading or paused in the downloads
     * database; nothing when it is not there.
     */
    public void checkDownloadStatus(String code) {
        DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
        // A null code or a show not in the downloads database hides the label.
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
    protected void onTabClick(int id) {
        if (id == R.id.ll_episodes) {
            showTab(episodesFragment);
        } else if (id == R.id.ll_similar) {
            showTab(similarFragment);
        }
    }

    /**
     * Play: the episode the user was watching (from its stop position), else the opened episode,
     * else the first episode loaded.
     */
    @Override
    protected void play() {
        // A recently watched episode with a non-empty code wins, and resumes from its stop value.
        if (assetDetailPageModel.recently_watched != null && assetDetailPageModel.recently_watched.getCode() != null
                && !assetDetailPageModel.recently_watched.getCode().isEmpty()) {
            openPlayerActivity(assetDetailPageModel.recently_watched.getCode(), assetDetailPageModel.recently_watched.getStop());
            return;
        }
        // When the opened asset is itself an episode, it starts from "0".
        if ("episode".equalsIgnoreCase(assetDetailPageModel.type)) {
            openPlayerActivity(assetDetailPageModel.code, "0");
            return;
        }
        if (seasonData != null && seasonData.getResult() != null && seasonData.getResult().getSeason() != null) {
            // The first season that has episodes is used. Empty seasons are skipped.
            for (Season season : seasonData.getResult().getSeason()) {
                if (season.getEpisode() != null && !season.getEpisode().isEmpty()) {
                    playEpisode(season.getEpisode().get(0), season.getEpisode());
                    return;
                }
            }
        }
        AppUtils.showToast(this, "No episode to play");
    }

    /** Opens the packs screen, and answers true, for a paid episode (or one of a paid show) without an active pack. */
    private boolean packsInstead(TvShowSeasonItemModel episode) {
        // The episode's own content_availability decides when present, otherwise the show's. Only
        // "free", in any case, counts as free.
        boolean free = episode.content_availability == null
                ? "free".equalsIgnoreCase(assetDetailPageModel.content_availability)
                : "free".equalsIgnoreCase(episode.content_availability);
        // Any is_pack_active other than 1 counts as no active pack.
        if (!free && assetDetailPageModel.is_pack_active != 1) {
            openPacks(episode.code);
            return true;
        }
        return false;
    }

    /**
     * Plays one episode, the given list (its season's episodes) being the player's queue. A paid
     * episode without an active pack opens the packs screen.
     */
    public void playEpisode(TvShowSeasonItemModel episode, List<TvShowSeasonItemModel> seasonEpisodes) {
        // The network is checked before the pack. downloadEpisode checks only the pack.
        if (!AppUtils.isInternetOn(this)) {
            AppUtils.showToast(this, getString(R.string.no_internet_connection));
            return;
        }
        if (packsInstead(episode)) {
            return;
        }
        // The shared queue is rebuilt from the whole season on every play, so next/previous never
        // mixes seasons.
        nextPreviousItemsModelArrayList.clear();
        for (TvShowSeasonItemModel item : seasonEpisodes) {
            NextPreviousItemsModel model = new NextPreviousItemsModel();
            model.setAsset_mongo_id(item.asset_mongo_id);
            model.setType(item.type == null ? "episode" : item.type);
            model.setCode(item.code);
            // The episode's code serves as its charge code and its seek bar code too.
            model.setCharge_code(item.code);
            model.setEpisode_no(item.episode_number);
            model.setSeason_no(item.season_number);
            model.setSeason_id(item.season_id);
            model.setShow_id(item.show_id);
            model.setDuration(item.duration);
            // A missing stop position starts the episode from "0".
            model.setStop(item.stop == null ? "0" : item.stop);
            model.setStart("0");
            model.setSeek_bar_code(item.code);
            model.setContent_availability(item.content_availability);
            // Languages and genre come from the show, because the episode items carry none here.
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
        if (packsInstead(episode)) {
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
        // duration is whole seconds as text, and null or empty counts as 0. For example, 3725
        // gives 3725 / 3600 = 1 h, 3725 / 60 % 60 = 2 min and 3725 % 60 = 5 s.
        int seconds = episode.duration == null || episode.duration.isEmpty() ? 0 : Integer.parseInt(episode.duration);
        item.hour = String.valueOf(seconds / 3600);
        item.min = String.valueOf(seconds / 60 % 60);
        item.sec = String.valueOf(seconds % 60);
        DownloadStarter.chooseQuality(this, episode.download_url, item, assetDetailPageModel.name, assetDetailPageModel.thumbnail);
    }

    @Override
    protected Intent playerExtras(Intent intent) {
        // isMultiSeason is true only with more than one season. Missing season data gives false.
        boolean multiSeason = seasonData != null && seasonData.getResult() != null
                && seasonData.getResult().getSeason() != null && seasonData.getResult().getSeason().size() > 1;
        return intent.putExtra("isMultiSeason", multiSeason);
    }
}
