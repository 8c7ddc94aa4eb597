/*
 * Lists a TV show's episodes season by season in a RecyclerView, with a dialog for picking the
 * season when there are several. Episodes load one page at a time from the asset detail endpoint.
 * The first page is for the season matching the recently watched one. Later pages follow each
 * season pick or each qualifying scroll reported by the host activity. Each page that returns
 * episodes is appended into seasonData under its season, together with its page number, so a
 * season seen before is shown without a new request. isLoading holds back scroll and picker loads
 * while a request runs. requestedSeasonPosition lets a late response land in the season that asked
 * for it before any season picked meanwhile is loaded.
 */
package com.lorrilix.prideplex.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.AssetDetailActivity;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.adapters.SeasonEpisodeRecyclerViewAdapter;
import com.lorrilix.prideplex.adapters.SeasonOptAdapter;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.interfaces.ScrollListener;
import com.lorrilix.prideplex.models.AssetDetailPageModel;
import com.lorrilix.prideplex.models.SeasonEpisode.EpisodeData;
import com.lorrilix.prideplex.models.SeasonEpisode.SeasonData;
import com.lorrilix.prideplex.models.TvShowSeasonItemModel;
import com.lorrilix.prideplex.utils.ApiCall;
import com.lorrilix.prideplex.utils.ApiConstants;
import com.lorrilix.prideplex.utils.AppConstants;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;
import com.lorrilix.prideplex.utils.AppUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeasonEpisodeFragment extends Fragment implements ApiResponseListener, ScrollListener {
    /**
     * Also passed as the request tag to ApiCall and used in log lines.
     */
    private String TAG = SeasonEpisodeFragment.class.getSimpleName();

    private View view;
    private Activity mActivity;
    private RecyclerView recycler_view_season_episode;
    private LinearLayout season_spinner;
    /**
     * mSelectedSeason and mSelectedItem are public and only read here; they index the season and
     * episode that newAdapter and the update methods refresh.
     */
    public int mSelectedItem;
    public int mSelectedSeason;
    public int quedIndex;
    private TextView tv_season_item;
    private ImageView spinner_arrow;
    Dialog seasonDialog;
    /**
     * Holds every season; onResponse writes episodes, active counts and the last loaded page into
     * the season entries, making it the episode cache.
     */
    private SeasonData seasonData;

    /**
     * Index into the season list of the season on screen; stays 0 when no recently watched season
     * matches.
     */
    private int selectedSeasonPosition = 0;

    /**
     * Rows on screen; cleared and refilled in place from the selected season's cached episodes,
     * never reassigned.
     */
    private List<TvShowSeasonItemModel> episodeList = new ArrayList<>();

    private SeasonEpisodeRecyclerViewAdapter adapter;

    AssetDetailPageModel tvShowAssetDetailModel;
    /**
     * Page for the request running or about to be sent; onResponse stores it as the season's page,
     * so it must not change while a request runs.
     */
    private int pageNo = 1;
    /**
     * True from sending a request until its response or error; scroll and picker loads skip while
     * it is set.
     */
    private boolean isLoading = false;
    /**
     * Season index captured when a request is sent, so the response goes to that season even if
     * another is picked meanwhile.
     */
    private int requestedSeasonPosition = 0;
    /**
     * Static, so shared by all instances; holds the number string of the season last shown,
     * starting at "0".
     */
    public static String seasonNumber = "0";


    /**
     * Used when the system recreates the fragment; onCreateView then rebuilds seasonData and the
     * asset from the arguments.
     */
    public SeasonEpisodeFragment() {
    }

    public SeasonEpisodeFragment(SeasonData seasonData, AssetDetailPageModel tvShowAssetDetailModel) {
        this.seasonData = seasonData;
        this.tvShowAssetDetailModel = tvShowAssetDetailModel;
        // Kept for a fragment the system recreates: the seasons as given, before any episodes
        // were loaded into them.
        Bundle arguments = new Bundle();
        arguments.putString("season_data", new Gson().toJson(seasonData));
        arguments.putSerializable("asset", tvShowAssetDetailModel);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_season_episodes, container, false);
        mActivity = getActivity();
        // Only when the field is empty, as after recreation; a fragment built with the
        // two-argument constructor keeps its live seasonData with any episodes already loaded.
        if (getArguments() != null && seasonData == null) {
            seasonData = new Gson().fromJson(getArguments().getString("season_data"), SeasonData.class);
            tvShowAssetDetailModel = (AssetDetailPageModel) getArguments().getSerializable("asset");
        }

        ((AssetDetailActivity) getActivity()).setScrollListener(this);

        recycler_view_season_episode = view.findViewById(R.id.recycler_view_season_episode);
        season_spinner = view.findViewById(R.id.sp_options_ll);
        tv_season_item = view.findViewById(R.id.tv_season_item);
        spinner_arrow = view.findViewById(R.id.spinner_arrow);

        // Starts on the season whose number matches the recently watched one, but only when
        // selected_season is set; e.g. seasons "1","2","3" with "3" recently watched give position
        // 2. With no selected_season the loop stops on its first pass at 0, and with no match the
        // position stays 0.
        if (tvShowAssetDetailModel != null && tvShowAssetDetailModel.recently_watched != null) {
            if (!tvShowAssetDetailModel.recently_watched.getSeason().getSeason_number().isEmpty()) {
                for (int k = 0; k < seasonData.getResult().getSeason().size(); k++) {
                    if (tvShowAssetDetailModel.selected_season != null && !tvShowAssetDetailModel.selected_season.isEmpty()) {
                        if (seasonData.getResult().getSeason().get(k).getSeasonNumber().equalsIgnoreCase(tvShowAssetDetailModel.recently_watched.getSeason().getSeason_number())) {
                            selectedSeasonPosition = k;
                            break;
                        }
                    } else {
                        selectedSeasonPosition = 0;
                        break;
                    }
                }
            } else {
                selectedSeasonPosition = 0;
            }
        } else {
            selectedSeasonPosition = 0;
        }
        if (seasonData != null && seasonData.getResult().getSeason().size() > 0) {

            season_spinner.setVisibility(View.VISIBLE);
            // A single season needs no picker; the chosen position is written to shared
            // preferences only when there are several.
            if (seasonData.getResult().getSeason().size() == 1) {
                season_spinner.setVisibility(View.GONE);
            } else {
                AppSharedPrefrence.putCount(mActivity, "SEASON_SELECTED_VALUE", selectedSeasonPosition);
                season_spinner.setVisibility(View.VISIBLE);
            }
            tv_season_item.setText("Season " + seasonData.getResult().getSeason().get(selectedSeasonPosition).getSeasonNumber());
            recycler_view_season_episode.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new SeasonEpisodeRecyclerViewAdapter(this,getActivity(), episodeList, seasonData);
            recycler_view_season_episode.setAdapter(adapter);
            seasonNumber = seasonData.getResult().getSeason().get(selectedSeasonPosition).getSeasonNumber();
            // This first request uses the initial pageNo of 1.
            getEpisodesData(seasonData.getResult().getSeason().get(selectedSeasonPosition).getSeasonId());
        } else {
            season_spinner.setVisibility(View.GONE);
        }

        season_spinner.setOnClickListener(v -> chooseSeason());
        return view;
    }

    @Override
    public void pageScrolled(int page) {
        // Only page values above 70 count. A load is sent when the selected season has fewer
        // cached episodes than its active count and none is running; e.g. 20 cached of "45" with
        // stored page 2 asks for page 3. A season with no cached episodes is not loaded from here.
        if (page > 70) {
            if (seasonData.getResult().getSeason() != null) {
                if (seasonData.getResult().getSeason().get(selectedSeasonPosition).getEpisode() != null && seasonData.getResult().getSeason().get(selectedSeasonPosition).getEpisode().size() < Integer.parseInt(seasonData.getResult().getSeason().get(selectedSeasonPosition).getSeasonActiveEpisode())) {
                    if (!isLoading) {
                        pageNo = seasonData.getResult().getSeason().get(selectedSeasonPosition).getPage() + 1;
                        getEpisodesData(seasonData.getResult().getSeason().get(selectedSeasonPosition).getSeasonId());
                    }
                }
            }
        }
    }

    private void getEpisodesData(String seasonId) {
        // Returns without a request when detached; with no connection it only shows a toast and
        // leaves isLoading false, so a later scroll or pick can retry.
        if (getActivity() != null) {
            if (AppUtils.isInternetOn(requireActivity())) {

                HashMap<String, String> params = new HashMap<>();
                params.put("platform", AppConstants.platform);
                params.put("catlogue", AppConstants.catlogue);

                params.put("type", "seasons_order");
                params.put("code", tvShowAssetDetailModel.code);
                params.put("charge_code", tvShowAssetDetailModel.charge_code);
                params.put("season_id", seasonId);
                params.put("page", String.valueOf(pageNo));

                Map<String, String> headers = new HashMap<>();

                headers.put("appinventiv", "APP_KEY_PLACEHOLDER");
                // The session id saved in shared preferences authorizes the call.
                headers.put("authorization", AppSharedPrefrence.getString(requireActivity(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));

                // Both are set before sending so the callbacks see the running state and the
                // target season.
                isLoading = true;
                requestedSeasonPosition = selectedSeasonPosition;
                // Id 1 is the one onResponse handles; this fragment receives the callbacks.
                ApiCall.getInstance().makeGetRequest(requireActivity(), ApiConstants.API_ADDRESS.ASSET_DETAIL_PAGE.path, params, headers, this, TAG, 1);
            } else {
                AppUtils.showToast(requireActivity(), getResources().getString(R.string.no_internet_connection));
            }
        }
    }

    private void playVideo() {
        if (mActivity instanceof MainActivity)
            ((MainActivity) mActivity).getVideoUrlFromChargeCode(0);
    }

    /**
     * Shows the selected season from its cached episodes if any exist. Otherwise it fetches the
     * page after the one stored for that season, or leaves that to onResponse while a page loads.
     */
    public void setSeasonData() {

        if (seasonData.getResult() != null) {
            if (seasonData.getResult().getSeason().get(selectedSeasonPosition).getEpisode() != null) {
                episodeList.clear();
                episodeList.addAll(seasonData.getResult().getSeason().get(selectedSeasonPosition).getEpisode());
                adapter.notifyDataSetChanged();
            } else if (!isLoading) {
                pageNo = seasonData.getResult().getSeason().get(selectedSeasonPosition).getPage() + 1;
                getEpisodesData(seasonData.getResult().getSeason().get(selectedSeasonPosition).getSeasonId());
            }
        }

        // A failure here, such as a host that is not an AssetDetailActivity, is only logged, so
        // the season change above still stands.
        try {
            ((AssetDetailActivity) getActivity()).checkDownloadStatus(tvShowAssetDetailModel.code);
        } catch (Exception e) {
            Log.e(TAG, "setSeasonData: " + e);
        }
    }

    public void chooseSeason() {
        seasonDialog = new Dialog(getActivity(), R.style.BitrateDialog);
        seasonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        seasonDialog.setContentView(R.layout.dialog_select_season);
        // Outside taps cannot dismiss; only the close icon, the back key or a pick do.
        seasonDialog.setCancelable(false);
        seasonDialog.getWindow().setDimAmount(0.5f);
        seasonDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        seasonDialog.getWindow().setGravity(Gravity.CENTER);
        seasonDialog.show();

        ListView listSeason = seasonDialog.findViewById(R.id.list_season);
        ImageView closeView = seasonDialog.findViewById(R.id.iv_season_dia_close);
        listSeason.setAdapter(new SeasonOptAdapter(getActivity(), seasonData.getResult().getSeason()));

        listSeason.setOnItemClickListener((parent, view, position, id) -> {
            Log.e(TAG, "chooseSeason: " + position);

            // Stores the pick under the same preference key used in onCreateView, then updates the
            // static season number and the label before setSeasonData shows or loads that season.
            AppSharedPrefrence.putCount(mActivity, "SEASON_SELECTED_VALUE", position);
            selectedSeasonPosition = position;
            seasonNumber = seasonData.getResult().getSeason().get(selectedSeasonPosition).getSeasonNumber();
            tv_season_item.setText("Season " + seasonData.getResult().getSeason().get(selectedSeasonPosition).getSeasonNumber());
            setSeasonData();
            seasonDialog.cancel();
        });

        closeView.setOnClickListener(v -> seasonDialog.cancel());
        // Returning true consumes every key while the dialog is up; back also cancels it.
        seasonDialog.setOnKeyListener((dialog, keyCode, event) -> {

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                seasonDialog.cancel();
            }
            return true;
        });

    }

    public void newAdapter() {
        // Refreshes one row, with the episode at mSelectedItem of season mSelectedSeason as
        // payload; both fields must be valid, as nothing here catches a failure.
        adapter.notifyItemChanged(mSelectedItem, seasonData.getResult().getSeason().get(mSelectedSeason).getEpisode().get(mSelectedItem));
    }

    public void updateAdapterWithIndex(int position) {
        try {
            // Positions at or past the season's episode count are ignored; other failures, such as
            // a season with no episodes, are printed and skipped.
            if (position < seasonData.getResult().getSeason().get(mSelectedSeason).getEpisode().size())
                adapter.notifyItemChanged(position, seasonData.getResult().getSeason().get(mSelectedSeason).getEpisode().get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateAdapterAfterDeleteWithIndex(int position) {
        try {
            // Same bounds check and payload as updateAdapterWithIndex.
            if (position < seasonData.getResult().getSeason().get(mSelectedSeason).getEpisode().size())
                adapter.notifyItemChanged(position, seasonData.getResult().getSeason().get(mSelectedSeason).getEpisode().get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateAfterDeleteAllEpisode() {
        try {
            // Rebinds every row of season mSelectedSeason, from 0 to its episode count.
            adapter.notifyItemRangeChanged(0, seasonData.getResult().getSeason().get(mSelectedSeason).getEpisode().size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String response, int id) throws IOException {
        // The response is applied to the season it was requested for, whichever season is
        // selected when it arrives.
        if (id == 1) {
            // Cleared first so the follow-up load below and later scrolls can run.
            isLoading = false;
            Gson gson = new Gson();
            EpisodeData episodeData = gson.fromJson(response, EpisodeData.class);
            // Only an error code of "200" with a non-empty first episode list changes anything;
            // otherwise the season's cache and page stay as they were, so the same page is asked
            // for again later.
            if (episodeData.getErrorCode().equalsIgnoreCase("200")) {
                if (episodeData.getResultEpisode().get(0).getEpisode() != null && episodeData.getResultEpisode().get(0).getEpisode().size() > 0) {
                    seasonData.getResult().getSeason().get(requestedSeasonPosition).setSeasonEpisode(episodeData.getResultEpisode().get(0).getSeasonEpisode());
                    seasonData.getResult().getSeason().get(requestedSeasonPosition).setSeasonActiveEpisode(episodeData.getResultEpisode().get(0).getSeasonActiveEpisode());
                    // The page just fetched becomes the season's last page; the next qualifying
                    // scroll asks for the one after it.
                    seasonData.getResult().getSeason().get(requestedSeasonPosition).setPage(pageNo);
                    // The first page sets the list; later pages are appended to it.
                    if (seasonData.getResult().getSeason().get(requestedSeasonPosition).getEpisode() == null) {
                        seasonData.getResult().getSeason().get(requestedSeasonPosition).setEpisode(episodeData.getResultEpisode().get(0).getEpisode());
                    } else {
                        seasonData.getResult().getSeason().get(requestedSeasonPosition).getEpisode().addAll(episodeData.getResultEpisode().get(0).getEpisode());
                    }
                    // The screen is refilled only if the requested season is still the one
                    // selected.
                    if (requestedSeasonPosition == selectedSeasonPosition) {
                        episodeList.clear();
                        episodeList.addAll(seasonData.getResult().getSeason().get(selectedSeasonPosition).getEpisode());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            // Runs even when the response carried no episodes, so a season picked meanwhile still
            // loads.
            loadSeasonPickedMeanwhile();
        }
    }

    @Override
    public void onError(String error, int id) {
        Log.e(TAG, "onError: " + id + "\n" + error);
        // Clearing the flag lets a later scroll or pick retry.
        isLoading = false;
        loadSeasonPickedMeanwhile();
    }

    /** A season picked while another season's page loaded, and not loaded yet, is asked for now. */
    private void loadSeasonPickedMeanwhile() {
        // Nothing is sent when the finished request was for the selected season or that season
        // already has episodes; the page asked for is the one after its stored page.
        if (requestedSeasonPosition != selectedSeasonPosition && seasonData.getResult().getSeason().get(selectedSeasonPosition).getEpisode() == null) {
            pageNo = seasonData.getResult().getSeason().get(selectedSeasonPosition).getPage() + 1;
            getEpisodesData(seasonData.getResult().getSeason().get(selectedSeasonPosition).getSeasonId());
        }
    }
}
