/*
 * Shows one podcast's episodes season by season, loads them a page at a time, and keeps the
 * playing and preview marks on the rows in step with the app-wide audio player held on
 * MainActivity. The podcast from the arguments holds every season, and each season caches its own
 * episodesList, page and seasonActiveEpisode. episodeList is only the displayed copy of the
 * selected season's list, and a new PodcastEpisodesAdapter is attached each time that copy is
 * refilled. onResume runs getSeasonsData, which sets up the season bar and the list and asks for a
 * page when the selected season has nothing cached or less than its active count; scrolling and
 * the season dialog then lead to further pages or season switches. isLoading marks a page request
 * in flight, and onResponse or onError reconcile that request with any season picked in the
 * meantime, while the host, cast to PodcastActivity, receives season ids, playback, previews and
 * downloads.
 */
package com.lorrilix.prideplex.fragments

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView.OnItemClickListener
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lorrilix.prideplex.R
import com.lorrilix.prideplex.activities.MainActivity
import com.lorrilix.prideplex.activities.PodcastActivity
import com.lorrilix.prideplex.adapters.PodcastEpisodesAdapter
import com.lorrilix.prideplex.adapters.SeasonOptPodcastAdapter
import com.lorrilix.prideplex.database.DataBaseHelper
import com.lorrilix.prideplex.firebase.FirebaseAnalyticsLog
import com.lorrilix.prideplex.interfaces.ApiResponseListener
import com.lorrilix.prideplex.interfaces.PodcastEpisodeListener
import com.lorrilix.prideplex.kotlin.utils.PlayerData
import com.lorrilix.prideplex.models.Podcast.Episode.Episode
import com.lorrilix.prideplex.models.Podcast.Episode.EpisodeData
import com.lorrilix.prideplex.models.Podcast.Result
import com.lorrilix.prideplex.payment.razorpay_sdk.PacksActivity
import com.lorrilix.prideplex.utils.ApiCall
import com.lorrilix.prideplex.utils.ApiConstants
import com.lorrilix.prideplex.utils.AppConstants
import com.lorrilix.prideplex.utils.AppSharedPrefrence
import com.lorrilix.prideplex.utils.AppUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson

/**
 * Fills several listener roles. The ApiResponseListener callbacks receive page responses, onClick
 * handles the season bar and itemClick comes from the adapter. The remaining overrides are called
 * from outside to report scrolling, playback and previews, or to ask for rows to be redrawn.
 */
class PodcastEpisodesFragment : Fragment(), ApiResponseListener, View.OnClickListener,
    PodcastEpisodeListener, PodcastEpisodesAdapter.ItemClickEvent {
    private val TAG = PodcastEpisodesFragment::class.java.simpleName
    /**
     * Mutable model shared by every season. Responses and flag changes are written into its
     * seasons' episodesList, page and seasonActiveEpisode, and the same object is passed to each
     * adapter and to PodcastActivity, so those writes are seen there as well.
     */
    private var podcastData: Result? = null
    /**
     * Index into podcastData.season of the season being shown. It is set by
     * getSelectedSeasonPosition in onCreate and by a pick in the season dialog.
     */
    private var selectedSeasonPosition = 0
    /**
     * True while a page request is out. It is set before the request and cleared in onResponse and
     * onError for request code 1, so pageScrolled and setSeasonData don't send a second request
     * meanwhile.
     */
    private var isLoading = false
    /**
     * Season index captured when the last request was sent. onResponse and onError compare it with
     * selectedSeasonPosition to tell whether the user switched seasons before the answer came
     * back.
     */
    private var requestedSeasonPosition = 0
    /**
     * Dialog labels, one for each season in podcastData.season order, so a row position in the
     * dialog is also a season index.
     */
    private var seasonModelList: ArrayList<String> = ArrayList()
    /**
     * Displayed copy of the selected season's episodes, which every adapter is built on. It is
     * cleared and refilled and never reassigned.
     */
    private val episodeList: ArrayList<Episode> = ArrayList()
    /**
     * Season number of the selected season as of the last getSeasonsData run. It is passed to the
     * offline download calls.
     */
    private var seasonNumber = "0"
    /**
     * Page sent with the next request. A season's stored page changes only on a successful
     * response, so after an error, page + 1 asks for the same page again.
     */
    private var pageNo = 1
    private var adapter: PodcastEpisodesAdapter? = null
    /**
     * Row and season of the episode whose preview was started, or -1 when there is none. They are
     * used to put the preview mark back after an adapter is rebuilt.
     */
    private var previewPosition = -1
    private var previewSeason = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments!! requires the fragment to be created with an arguments bundle, and the
        // podcast is read from its ASSET_DATA entry.
        val bundle = arguments!!
        podcastData = bundle.getParcelable("ASSET_DATA")
        selectedSeasonPosition = getSelectedSeasonPosition()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_podcast_episodes, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast fails unless the host is a PodcastActivity. The fragment registers itself there
        // as the scroll listener.
        super.onViewCreated(view, savedInstanceState)
        (activity as PodcastActivity).setScrollListener(this)
        requireView().findViewById<View>(R.id.clSeason).setOnClickListener(this)

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first one, so coming back to the screen rebuilds the
        // labels and the adapter and may ask for another page.
        getSeasonsData()
    }

    private fun getSeasonsData() {
        // Labels are rebuilt from scratch, so repeated resumes don't add duplicate entries.
        seasonModelList.clear()

        // setting season data...
        if (podcastData != null && podcastData!!.recentlyWatched != null) {
            // Recomputed here only to report that season's id to the activity.
            // selectedSeasonPosition keeps the value chosen in onCreate or in the dialog.
            val selectedSeason = getSelectedSeasonPosition()
            if (podcastData!!.recentlyWatched!!.season!!.seasonNumber != null && podcastData!!.recentlyWatched!!.season!!.seasonNumber!!
                    .isNotEmpty()
            ) {
                for ((i, season) in podcastData!!.season!!.withIndex()) {
                    seasonModelList.add("Season " + season.seasonNumber)
                    if (i == selectedSeason) {
                        (requireActivity() as PodcastActivity).updateSeasonId(season.seasonId!!)
                    }
                }
            }
        }

        // The season bar ends up visible only with two or more seasons: it is shown here and
        // hidden again just below when there is a single season.
        if (podcastData != null && podcastData!!.season!!.isNotEmpty()) {
            requireView().findViewById<View>(R.id.clSeason).setVisibility(View.VISIBLE)
            // saving season position to shared pref...
            AppSharedPrefrence.putCount(
                requireActivity(),
                "PODCAST_SEASON_SELECTED_VALUE", selectedSeasonPosition
            )
            if (podcastData!!.season!!.size == 1) {
                requireView().findViewById<View>(R.id.clSeason).setVisibility(View.GONE)
            }

            requireView().findViewById<TextView>(R.id.tvSeason)
                .setText("Season " + podcastData!!.season!![selectedSeasonPosition].seasonNumber)
            val recyclerView: RecyclerView = requireView().findViewById(R.id.recyclerView)
            val linearLayoutManager = LinearLayoutManager(activity)
            recyclerView.setLayoutManager(linearLayoutManager)
            // The adapter is built on episodeList as it currently stands. That list is refilled
            // only in onResponse and setSeasonData.
            adapter = PodcastEpisodesAdapter(
                this,
                activity, episodeList,
                podcastData!!.season!![selectedSeasonPosition].seasonNumber, podcastData!!,
                selectedSeasonPosition, this
            )
            recyclerView.setAdapter(adapter)

            // first time season data check...
            seasonNumber = podcastData!!.season!![selectedSeasonPosition].seasonNumber!!
            // With nothing cached, the request uses pageNo as it stands, which is 1 the first
            // time. A partly loaded season asks for its stored page + 1 unless a request is
            // already out: for example, 10 cached of a seasonActiveEpisode of 25, with stored page
            // 1, asks for page 2.
            if (podcastData!!.season!![selectedSeasonPosition].episodesList == null || podcastData!!.season!![selectedSeasonPosition].episodesList!!
                    .isEmpty()
            ) {
                getEpisodesData(podcastData!!.season!![selectedSeasonPosition].seasonId!!)
            } else if (podcastData!!.season!![selectedSeasonPosition].episodesList!!.size < podcastData!!.season!![selectedSeasonPosition].seasonActiveEpisode!!.toInt() && !isLoading) {
                pageNo = podcastData!!.season!![selectedSeasonPosition].page + 1
                getEpisodesData(podcastData!!.season!![selectedSeasonPosition].seasonId!!)
            }
        } else {
            // no season data
            requireView().findViewById<View>(R.id.clSeason).setVisibility(View.GONE)
        }
    }

    /**
     * Only the season bar is registered with this listener, and any other view passed in is
     * ignored.
     */
    override fun onClick(v: View) {
        if (v == requireView().findViewById<View>(R.id.clSeason)) {
            setCategorySwitcherDropDown()
        }
    }

    /**
     * The index is saved under one key shared by all podcasts, so an index picked in one podcast
     * is read back for the next one. getSelectedSeasonPosition limits it to the current podcast's
     * season count.
     */
    private fun saveSelectedSeasonPosition(position: Int) {
        val sharedPreferences =
            requireActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        sharedPreferences.edit().putInt("SELECTED_SEASON_POSITION", position).apply()
    }

    /**
     * Picks the season index to open. When the recently watched stop value is 0, the first
     * season's number minus one is used, so a first season numbered "1" gives index 0, and a
     * number that doesn't parse counts as 1 and also gives 0. Otherwise the index saved by
     * saveSelectedSeasonPosition is used, defaulting to 0 when none is saved or it is past this
     * podcast's last season. Requires recentlyWatched and its stop to be non-null.
     */
    private fun getSelectedSeasonPosition(): Int {
        val sharedPreferences =
            requireActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        val firstSeason = podcastData?.season?.get(0)?.seasonNumber?.toIntOrNull() ?: 1
        return if (podcastData!!.recentlyWatched!!.stop!!.toInt() == 0) {
            (firstSeason - 1)
        } else {
            sharedPreferences.getInt("SELECTED_SEASON_POSITION", 0)
                .takeIf { it in 0 until (podcastData!!.season?.size ?: 0) } ?: 0
        }
    }

    /**
     * Past 70 percent, the next page of the selected season is asked for when fewer episodes are
     * cached than seasonActiveEpisode and no request is out. For example, at 75 percent with 10 of
     * 25 cached and stored page 1, page 2 is requested.
     */
    override fun pageScrolled(scrollPercentage: Int) {
        // The try also catches a season whose episodesList is still null, or whose
        // seasonActiveEpisode doesn't parse as an Int. In those cases nothing is requested.
        try {
            if (scrollPercentage > 70) {
                if (podcastData != null && podcastData!!.season != null && !podcastData!!.season!!.isEmpty()) {
                    if (podcastData!!.season!![selectedSeasonPosition].episodesList!!.size <
                        podcastData!!.season!![selectedSeasonPosition].seasonActiveEpisode!!.toInt() && !isLoading
                    ) {
                        Log.e(TAG, "pageScrolled: --3")
                        isLoading = true
                        pageNo = podcastData!!.season!![selectedSeasonPosition].page + 1
                        getEpisodesData(podcastData!!.season!![selectedSeasonPosition].seasonId!!)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getEpisodesData(seasonId: String) {
        // One page is asked for at a time, and its answer goes to the season it was asked for.
        isLoading = true
        requestedSeasonPosition = selectedSeasonPosition
        val params = HashMap<String, String>()
        // The podcast code and the stored session id below must both be non-null, or the !! throws
        // before the request is sent.
        params["code"] = podcastData!!.code!!
        params["catlogue"] = AppConstants.catlogue
        params["platform"] = AppConstants.platform
        params["type"] = "pcseasons"
        params["season_id"] = seasonId
        params["page"] = pageNo.toString()

        Log.e(TAG, "getEpisodesData: $params")
        val header = HashMap<String, String>()
        // A fixed header pair goes with every request, alongside the session id as authorization.
        header["appinventiv"] = "sampleco"
        header["authorization"] = AppSharedPrefrence.getString(
            activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID
        )!!
        // Request code 1 routes the answer to the page branch of onResponse and onError, with this
        // fragment as the listener.
        ApiCall.getInstance().makeGetRequest(
            requireActivity(),
            ApiConstants.API_ADDRESS.ASSET_DETAIL_PAGE.path, params, header,
            this, TAG, 1
        )
    }

    override fun onResponse(response: String, requestCode: Int) {
        // The response may arrive after the fragment is detached, its view is destroyed or the
        // activity is finishing or destroyed, and the views below are then not touched.
        if (activity == null || view == null || requireActivity().isDestroyed || requireActivity().isFinishing) {
            return
        }
        // The spinner is hidden for every answer, before the request code is checked.
        requireView().findViewById<View>(R.id.progressBar).setVisibility(View.GONE)
        when (requestCode) {
            1 -> {
                // Cleared before the season check, so that the setSeasonData call just below can
                // send its own request.
                isLoading = false
                // A season picked meanwhile is shown or asked for now; the left season's page is
                // asked for again when it is picked again.
                if (requestedSeasonPosition != selectedSeasonPosition) {
                    setSeasonData()
                    return
                }
                // Only parsed when the answer belongs to the season still shown; an answer for a
                // season the user left is dropped unread.
                val data = Gson().fromJson(response, EpisodeData::class.java)

                // Any errorCode other than 200 leaves the cached list and the screen as they were.
                if (data.errorCode.equals("200", ignoreCase = true)) {
                    // Only the first resultEpisode entry is read. A success that carries no
                    // episodes shows the empty text instead.
                    if (data.resultEpisode != null && !data.resultEpisode!!.isEmpty() &&
                        data.resultEpisode!![0].episode != null && !data.resultEpisode!![0].episode!!.isEmpty()
                    ) {
                        requireView().findViewById<View>(R.id.tvEmpty).setVisibility(View.GONE)
                        requireView().findViewById<View>(R.id.recyclerView).setVisibility(View.VISIBLE)
                        // seasonEpisode is kept when the response omits it. seasonActiveEpisode
                        // and page are always overwritten, so page records the last page received.
                        if (data.resultEpisode!![0].seasonEpisode != null) {
                            podcastData!!.season!![selectedSeasonPosition].seasonEpisode =
                                data.resultEpisode!![0].seasonEpisode
                        }
                        podcastData!!.season!![selectedSeasonPosition].seasonActiveEpisode =
                            data.resultEpisode!![0].seasonActiveEpisode
                        podcastData!!.season!![selectedSeasonPosition].page = pageNo

                        // Later pages are appended and page 1 replaces the cache; for example,
                        // pages 1 and 2 of 10 episodes each leave 20 cached. A page above 1
                        // arriving with no cached list also replaces it.
                        if (podcastData!!.season!![selectedSeasonPosition].episodesList != null && pageNo > 1) {
                            podcastData!!.season!![selectedSeasonPosition].episodesList!!
                                .addAll(data.resultEpisode!![0].episode!!)
                        } else {
                            podcastData!!.season!![selectedSeasonPosition].episodesList =
                                data.resultEpisode!![0].episode
                        }
                        // episodeList mirrors the whole cached list, not only the new page, and a
                        // fresh adapter is attached each time.
                        episodeList.clear()
                        episodeList.addAll(podcastData!!.season!![selectedSeasonPosition].episodesList!!)
                        adapter = PodcastEpisodesAdapter(
                            this,
                            activity, episodeList,
                            podcastData!!.season!![selectedSeasonPosition].seasonNumber,
                            podcastData!!,
                            selectedSeasonPosition, this
                        )
                        requireView().findViewById<RecyclerView>(R.id.recyclerView)
                            .setAdapter(adapter)

                        // During full playback, but not during a preview, the player's current
                        // item is passed to checkPodcastPosition so the playing row is marked
                        // again on the new adapter.
                        if (MainActivity.audioPlayer != null && MainActivity.audioPlayer.isAudioPlaying &&
                            !MainActivity.audioPlayer.isPreviewPlaying && MainActivity.podcastPlayItem != null &&
                            MainActivity.podcastPlayItem.assetData != null && MainActivity.podcastPlayItem.assetData.season_id != null
                        ) {
                            this.checkPodcastPosition(
                                MainActivity.podcastPlayItem.assetData.season_id,
                                MainActivity.podcastPlayItem.assetData.code,
                                MainActivity.audioPlayer.isAudioPlaying,
                                MainActivity.audioPlayer.playerProgress
                            )
                        }

                        // While a preview plays, the mark is moved back to the stored
                        // previewSeason and previewPosition. previewSeason can be a different
                        // season from the one shown, and its list must already be cached.
                        if (MainActivity.audioPlayer != null && MainActivity.audioPlayer.isPreviewPlaying && previewPosition > -1) {
                            for (i in podcastData!!.season!![previewSeason].episodesList!!.indices) {
                                podcastData!!.season!![previewSeason].episodesList!![i].isPreviewPlaying =
                                    false
                            }
                            podcastData!!.season!![previewSeason].episodesList!![previewPosition].isPreviewPlaying =
                                true
                            adapter!!.notifyDataSetChanged()
                        }
                    } else {
                        // An empty success hides the list and empties episodeList, but leaves the
                        // season's cached list untouched.
                        requireView().findViewById<View>(R.id.recyclerView).setVisibility(View.GONE)
                        requireView().findViewById<View>(R.id.tvEmpty).setVisibility(View.VISIBLE)
                        episodeList.clear()
                        adapter!!.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Only clears the in-flight flag and, if the season changed meanwhile, moves to the new one.
     * The failed page isn't retried here, but because the stored page is unchanged, the next
     * resume, or a scroll once some episodes are cached, asks for it again.
     */
    override fun onError(error: String, requestCode: Int) {
        if (activity == null || view == null || requireActivity().isDestroyed || requireActivity().isFinishing) {
            return
        }
        requireView().findViewById<View>(R.id.progressBar).setVisibility(View.GONE)
        when (requestCode) {
            1 -> {
                isLoading = false
                if (requestedSeasonPosition != selectedSeasonPosition) {
                    setSeasonData()
                }
            }
        }
    }

    /**
     * Shows the selected season from its cache, or asks for a page when nothing is cached. It runs
     * after a dialog pick, and when a late response or error finds that the season has changed.
     */
    private fun setSeasonData() {
        // setting season data...
        if (podcastData != null) {
            if (podcastData!!.season!![selectedSeasonPosition].episodesList != null && podcastData!!.season!![selectedSeasonPosition].episodesList!!
                    .isNotEmpty()
            ) {
                // Playing marks are cleared first and then set again by checkPodcastPosition
                // below, so a mark left over from earlier playback doesn't linger.
                for (episode in podcastData!!.season!![selectedSeasonPosition].episodesList!!) {
                    episode.isMusicPlaying = false
                }

                episodeList.clear()
                episodeList.addAll(podcastData!!.season!![selectedSeasonPosition].episodesList!!)
                if (!episodeList.isEmpty()) {
                    requireView().findViewById<View>(R.id.tvEmpty).setVisibility(View.GONE)
                    requireView().findViewById<View>(R.id.recyclerView).setVisibility(View.VISIBLE)
                } else {
                    requireView().findViewById<View>(R.id.recyclerView).setVisibility(View.GONE)
                    requireView().findViewById<View>(R.id.tvEmpty).setVisibility(View.VISIBLE)
                }
                adapter = PodcastEpisodesAdapter(
                    this,
                    activity, episodeList,
                    podcastData!!.season!![selectedSeasonPosition].seasonNumber, podcastData!!,
                    selectedSeasonPosition, this
                )
                requireView().findViewById<RecyclerView>(R.id.recyclerView).setAdapter(adapter)

                if (MainActivity.audioPlayer != null && MainActivity.audioPlayer.isAudioPlaying &&
                    !MainActivity.audioPlayer.isPreviewPlaying && MainActivity.podcastPlayItem != null &&
                    MainActivity.podcastPlayItem.assetData != null && MainActivity.podcastPlayItem.assetData.season_id != null
                ) {
                    this.checkPodcastPosition(
                        MainActivity.podcastPlayItem.assetData.season_id,
                        MainActivity.podcastPlayItem.assetData.code,
                        MainActivity.audioPlayer.isAudioPlaying,
                        MainActivity.audioPlayer.playerProgress
                    )
                }

                if (MainActivity.audioPlayer != null && MainActivity.audioPlayer.isPreviewPlaying && previewPosition > -1) {
                    for (i in podcastData!!.season!![previewSeason].episodesList!!.indices) {
                        podcastData!!.season!![previewSeason].episodesList!![i].isPreviewPlaying =
                            false
                    }
                    podcastData!!.season!![previewSeason].episodesList!![previewPosition].isPreviewPlaying =
                        true
                    adapter!!.notifyDataSetChanged()
                }
            } else if (podcastData!!.season!![selectedSeasonPosition].episodesList == null ||
                podcastData!!.season!![selectedSeasonPosition].episodesList!!.isEmpty()
            ) {
                // A season with nothing cached starts from the page after its stored page, once no
                // other page is on its way.
                if (!isLoading) {
                    // Example: the user picks season 2 while season 1's page is loading. isLoading
                    // blocks this branch at first; then the late response calls setSeasonData
                    // again with isLoading cleared, and season 2, with a stored page of 0, asks
                    // for page 1.
                    pageNo = podcastData!!.season!![selectedSeasonPosition].page + 1
                    getEpisodesData(podcastData!!.season!![selectedSeasonPosition].seasonId!!)
                }
            } else if (podcastData!!.season!![selectedSeasonPosition].episodesList!!.size < podcastData!!.season!![selectedSeasonPosition].seasonActiveEpisode!!.toInt() && !isLoading) {
                pageNo = podcastData!!.season!![selectedSeasonPosition].page + 1
                getEpisodesData(podcastData!!.season!![selectedSeasonPosition].seasonId!!)
            }
        }
    }

    /**
     * Full-screen, dimmed season picker over seasonModelList. Touching outside doesn't close it,
     * but the close icon and the back key do. The key listener returns true for every key, so
     * other keys are consumed as well.
     */
    private fun setCategorySwitcherDropDown() {
        val seasonDialog = Dialog(activity!!, R.style.BitrateDialog)
        seasonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        seasonDialog.setContentView(R.layout.dialog_select_season)
        seasonDialog.setCancelable(false)
        val window = seasonDialog.window!!
        window.setDimAmount(0.5f)
        seasonDialog.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        seasonDialog.window!!.setGravity(Gravity.CENTER)
        seasonDialog.show()
        val listView = seasonDialog.findViewById<ListView>(R.id.list_season)
        val ivClose = seasonDialog.findViewById<ImageView>(R.id.iv_season_dia_close)

        listView.adapter = SeasonOptPodcastAdapter(activity, seasonModelList)
        listView.onItemClickListener =
            OnItemClickListener { _, _, position, _ ->
                selectedSeasonPosition = position
                // The pick is written to both preference keys, the one getSelectedSeasonPosition
                // reads and the one getSeasonsData writes.
                saveSelectedSeasonPosition(position)
                (requireActivity() as PodcastActivity).updateSeasonId(
                    podcastData!!.season!![selectedSeasonPosition]
                        .seasonId!!
                )
                AppSharedPrefrence.putCount(
                    requireActivity(),
                    "PODCAST_SEASON_SELECTED_VALUE", position
                )
                // setSeasonData runs before the label is updated. Any request it sends is later
                // checked against this new index.
                setSeasonData()
                requireView().findViewById<TextView>(R.id.tvSeason)
                    .setText(seasonModelList[position])
                seasonDialog.cancel()
            }

        ivClose.setOnClickListener {
            seasonDialog.cancel()
        }
        seasonDialog.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                seasonDialog.cancel()
            }
            true
        }
    }

    /**
     * Redraws one row, passing its episode as the payload. An index past the cached list is
     * ignored, and a missing adapter or list is caught.
     */
    override fun updateAdapterWithIndex(index: Int) {
        try {
            if (index < podcastData!!.season!![selectedSeasonPosition].episodesList!!.size) {
                adapter!!.notifyItemChanged(
                    index,
                    podcastData!!.season!![selectedSeasonPosition].episodesList!![index]
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same single-row redraw as updateAdapterWithIndex, here for the delete callback.
     */
    override fun updateAdapterAfterDeleteWithIndex(index: Int) {
        try {
            if (index < podcastData!!.season!![selectedSeasonPosition].episodesList!!.size) {
                adapter!!.notifyItemChanged(
                    index,
                    podcastData!!.season!![selectedSeasonPosition].episodesList!![index]
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Redraws every cached row of the selected season. A missing adapter or list is caught.
     */
    override fun updateAfterDeleteAllEpisode() {
        try {
            adapter!!.notifyItemRangeChanged(0, podcastData!!.season!![selectedSeasonPosition].episodesList!!.size)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Plays, from position 0, the first episode that is free (case-insensitive) or has
     * isPackActive 1; for example, with a paid, a free and a paid episode, index 1 plays. When
     * none qualifies, PacksActivity opens instead. Nothing happens until the selected season has
     * cached episodes and an adapter exists.
     */
    override fun startPodcast() {
        if (podcastData != null && podcastData!!.season != null && !podcastData!!.season!!.isEmpty() &&
            podcastData!!.season!![selectedSeasonPosition].episodesList != null &&
            !podcastData!!.season!![selectedSeasonPosition].episodesList!!.isEmpty() && adapter != null
        ) {
            val index = podcastData!!.season!![selectedSeasonPosition].episodesList!!.indexOfFirst {
                it.contentAvailability.equals(
                    "free",
                    ignoreCase = true
                ) || it.isPackActive == 1
            }
            if (index > -1) {
                (requireActivity() as PodcastActivity).playPodcast(
                    podcastData!!.season!![selectedSeasonPosition].episodesList!![index].code!!,
                    0
                )
            } else {
                // charge_code comes from the item being played if there is one. Otherwise it comes
                // from PlayerData's current album when either track position is set, and is empty
                // when neither is.
                val toPacksActivity = Intent(requireActivity(), PacksActivity::class.java)
                if (MainActivity.podcastPlayItem != null) {
                    toPacksActivity.putExtra(
                        "charge_code",
                        MainActivity.podcastPlayItem.assetData.code
                    )
                } else {
                    if (PlayerData.similarTrackPosition <= -1 && PlayerData.currentTrackPosition <= -1) {
                        toPacksActivity.putExtra("charge_code", "")
                    } else {
                        toPacksActivity.putExtra(
                            "charge_code",
                            PlayerData.currentAlbumCode
                        )
                    }
                }
                // CLEAR_TOP combined with SINGLE_TOP brings back a PacksActivity already in the
                // task and closes whatever sits above it, rather than stacking a second copy.
                toPacksActivity.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP
                )
                startActivity(toPacksActivity)
            }
        }
    }

    /**
     * Syncs the selected season's rows with the player. When seasonCode matches the selected
     * season's id, the row previously marked playing loses its mark, and the row whose code
     * matches episodeCode takes isPlaying and stores the progress as its stop. A different season
     * clears every playing mark in the season shown.
     */
    override fun checkPodcastPosition(
        seasonCode: String,
        episodeCode: String,
        isPlaying: Boolean,
        progress: Long
    ) {
        if (podcastData != null) {
            if (podcastData!!.season != null && podcastData!!.season!!.isNotEmpty() && adapter != null) {
                // This comparison is case-sensitive, while the season and episode lookups below
                // ignore case.
                if (seasonCode == podcastData!!.season!![selectedSeasonPosition].seasonId) {
                    val seasonIndex =
                        podcastData!!.season!!.indexOfFirst { it.seasonId!!.equals(seasonCode, true) }
                    if (seasonIndex > -1) {
                        val oldIndex =
                            podcastData!!.season!![seasonIndex].episodesList!!.indexOfFirst { it.isMusicPlaying }
                        val newIndex =
                            podcastData!!.season!![seasonIndex].episodesList!!.indexOfFirst {
                                it.code!!.equals(
                                    episodeCode,
                                    true
                                )
                            }
                        // When it is the same row, only its state and progress change. Example:
                        // old row 2, new row 5 and progress 42000 turn row 2 off, row 5 on, and
                        // store stop "42000".
                        if ((newIndex > -1) && (oldIndex == newIndex)) {
                            podcastData!!.season!![seasonIndex].episodesList!![newIndex].isMusicPlaying =
                                isPlaying
                            // seekBarData must be present on the matched episode.
                            podcastData!!.season!![seasonIndex].episodesList!![newIndex].seekBarData!!.stop =
                                progress.toString()
                        } else {
                            if (oldIndex > (-1)) {
                                podcastData!!.season!![seasonIndex].episodesList!![oldIndex].isMusicPlaying =
                                    false
                            }
                            if (newIndex > (-1)) {
                                podcastData!!.season!![seasonIndex].episodesList!![newIndex].isMusicPlaying =
                                    isPlaying
                                podcastData!!.season!![seasonIndex].episodesList!![newIndex].seekBarData!!.stop =
                                    progress.toString()
                            }
                        }

                        adapter!!.notifyDataSetChanged()
                    }
                } else {
                    for (i in podcastData!!.season!![selectedSeasonPosition].episodesList!!.indices) {
                        podcastData!!.season!![selectedSeasonPosition].episodesList!![i].isMusicPlaying =
                            false
                    }
                    adapter!!.notifyDataSetChanged()
                }
            }
        }
    }
    /**
     * Builds the options sheet for one episode. seasonPosition and position index into
     * podcastData, while the download part reads episodeList at position, and the two agree when
     * seasonPosition is the season shown. Any exception, such as a duration field that doesn't
     * parse, is caught, and then no sheet appears.
     */
    override fun itemClick(seasonPosition: Int, position: Int, isPreviewPlaying: Boolean) {
        try {
            val episode =
                podcastData!!.season!![seasonPosition].episodesList!![position]
            val dialog = BottomSheetDialog(requireActivity())
            val bottomSheetDialog =
                layoutInflater.inflate(R.layout.track_option_dialog_layout, null)
            val layoutMoreInfo = bottomSheetDialog.findViewById<LinearLayout>(R.id.tabMoreInfo)
            val tabSetting = bottomSheetDialog.findViewById<LinearLayout>(R.id.tabSetting)
            layoutMoreInfo.visibility = View.GONE
            tabSetting.visibility = View.GONE

            Glide.with(this).load(episode.imageSquareCloudfrontUrl)
                .transform(RoundedCorners(5))
                .placeholder(R.drawable.square_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(bottomSheetDialog.findViewById<ImageView>(R.id.optionTrackImage))
            bottomSheetDialog.findViewById<TextView>(R.id.optionTrackTitle)
                .setText(episode.no + ". " + episode.name)
            // The duration shows the largest nonzero unit and the units below it. Hours 1, min 5,
            // sec 3 gives "1h 5m 3s"; hours 0, min 5 gives "5m 3s"; min 0, sec 3 gives "3s"; all
            // zero leaves it empty.
            var duration = ""
            if (!episode.hours.isNullOrEmpty() && (episode.hours!!.toInt() > 0) &&
                !episode.min.isNullOrEmpty() && !episode.sec.isNullOrEmpty()
            ) {
                duration = episode.hours + "h" + " " + episode.min + "m" + " " + episode.sec + "s"
            } else if (!episode.min.isNullOrEmpty() && (episode.min!!.toInt() > 0) &&
                !episode.sec.isNullOrEmpty()
            ) {
                duration = episode.min + "m" + " " + episode.sec + "s"
            } else if (!episode.sec.isNullOrEmpty() && (episode.sec!!.toInt() > 0)) {
                duration = episode.sec + "s"
            }
            bottomSheetDialog.findViewById<TextView>(R.id.optionTrackSubTitle)
                .setText(episode.highlightedLabel + "  •  " + duration)

            val iconPreview = bottomSheetDialog.findViewById<ImageView>(R.id.iconPreview)
            val tabPreview = bottomSheetDialog.findViewById<LinearLayout>(R.id.tabPreview)
            val tabDownload = bottomSheetDialog.findViewById<View>(R.id.tabDownload)
            if (episode.downloadRights!! == "0") {
                tabDownload.visibility = View.GONE
            } else {
                tabDownload.visibility = View.VISIBLE
            }

            // The preview action appears only when isDisplayPreview is "yes". The animated icon is
            // used when the player is in preview and this row was reported as the one previewing.
            if (!episode.isDisplayPreview.isNullOrEmpty() && episode.isDisplayPreview == "yes") {
                tabPreview.visibility = View.VISIBLE
                if (MainActivity.audioPlayer != null && MainActivity.audioPlayer.isPreviewPlaying &&
                    isPreviewPlaying
                ) {
                    Glide.with(requireActivity()).load(R.raw.preview)
                        .into(iconPreview)
                } else {
                    Glide.with(requireActivity()).load(R.drawable.preview_icon)
                        .into(iconPreview)
                }
            } else {
                tabPreview.visibility = View.GONE
            }

            // Sharing runs only with a connection; otherwise a toast explains why nothing
            // happened.
            bottomSheetDialog.findViewById<LinearLayout>(R.id.tabShare).setOnClickListener {
                if (AppUtils.isInternetOn(requireActivity()))
                    shareVideo()
                else
                    AppUtils.showToast(
                        requireActivity(),
                        resources.getString(R.string.no_internet_connection)
                    )
            }
            // Remembers the previewed row so that later responses can restore its mark, then hands
            // the podcast and both indexes to the activity.
            tabPreview.setOnClickListener { view ->
                previewPosition = position
                previewSeason = seasonPosition
                dialog.dismiss()
                Glide.with(requireActivity()).load(R.raw.preview)
                    .into(iconPreview)
                (requireActivity() as PodcastActivity).playPreview(
                    podcastData!!,
                    seasonPosition,
                    position
                )
            }

            // Looked up by episode code in the local database. A stored episode shows the
            // downloaded state in place of the download action.
            val checkData =
                DataBaseHelper(requireActivity()).checkEpisodeExist(episodeList[position].code)
            if (checkData) {
                bottomSheetDialog.findViewById<LinearLayout>(R.id.tabDownload).visibility =
                    View.GONE
                bottomSheetDialog.findViewById<RelativeLayout>(R.id.tabDownloaded).visibility =
                    View.VISIBLE
            } else {
                bottomSheetDialog.findViewById<RelativeLayout>(R.id.tabDownloaded).visibility =
                    View.GONE
                bottomSheetDialog.findViewById<LinearLayout>(R.id.tabDownload).visibility =
                    View.VISIBLE
                bottomSheetDialog.findViewById<LinearLayout>(R.id.tabDownload)
                    .setOnClickListener { view ->
                        dialog.dismiss()
                        // With an active pack and a connection, the episode is turned into an
                        // offline model with refCode cleared and total_episode set to the shown
                        // season's episode count, then passed to the activity with its download
                        // URL. Without a pack, PacksActivity opens with an empty charge_code for
                        // free episodes and the episode code otherwise.
                        if (episode.isPackActive == 1) {
                            if (AppUtils.isInternetOn(requireActivity())) {
                                episodeList[position].refCode = ""
                                val getModel = AppUtils().makeOffLinePodcastModelNew(
                                    episodeList[position], seasonNumber
                                )
                                getModel.total_episode = episodeList.size.toString() + ""
                                (requireActivity() as PodcastActivity).saveOfflinePodcast(
                                    episodeList[position].downloadUrl!!,
                                    getModel, position, seasonNumber,
                                    podcastData!!
                                )
                            } else {
                                AppUtils.showToast(
                                    requireActivity(),
                                    resources.getString(R.string.no_internet_connection)
                                )
                            }
                        } else {
                            val toPacksActivity =
                                Intent(requireActivity(), PacksActivity::class.java)
                            if (episode.contentAvailability.equals(
                                    "free",
                                    ignoreCase = true
                                )
                            ) {
                                toPacksActivity.putExtra("charge_code", "")
                            } else {
                                toPacksActivity.putExtra("charge_code", episode.code)
                            }
                            toPacksActivity.addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                        Intent.FLAG_ACTIVITY_SINGLE_TOP
                            )
                            requireActivity().startActivity(toPacksActivity)

                        }
                    }
            }

            bottomSheetDialog.findViewById<LinearLayout>(R.id.tabPlaylist)
                .setOnClickListener { view ->

                }
            dialog.setContentView(bottomSheetDialog)
            dialog.show()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Analytics logging has its own try, so a failure there doesn't stop the share chooser.
     */
    fun shareVideo() {
        try {
            FirebaseAnalyticsLog.getInstance(requireActivity())
                .shareEvent("Share", podcastData!!.code, podcastData!!.name)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        try {
            // Plain-text share with the podcast name in the subject and shareUrl as the text,
            // launched through a chooser with request code 100.
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Hi i am watching " + podcastData!!.name)
            shareIntent.putExtra(Intent.EXTRA_TEXT, podcastData!!.shareUrl)
            startActivityForResult(
                Intent.createChooser(
                    shareIntent,
                    "Choose to share"
                ), 100
            )

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Records the preview location and clears MainActivity.podcastPlayItem, so the playing-row
     * restore in onResponse and setSeasonData is skipped until a new item is set. While the player
     * reports a preview, every cached season's preview marks are cleared before the chosen row is
     * marked, leaving at most one marked row.
     */
    override fun startPreview(previewSeason: Int, previewPosition: Int) {
        this.previewSeason = previewSeason
        this.previewPosition = previewPosition
        MainActivity.podcastPlayItem = null
        if (MainActivity.audioPlayer != null && MainActivity.audioPlayer.isPreviewPlaying && previewPosition > -1) {
            for (j in podcastData!!.season!!.indices) {
                if (podcastData!!.season!![j].episodesList != null && podcastData!!.season!![j].episodesList!!.isNotEmpty()) {
                    for (i in podcastData!!.season!![j].episodesList!!.indices) {
                        podcastData!!.season!![j].episodesList!![i].isPreviewPlaying = false
                    }
                }
            }
            podcastData!!.season!![previewSeason].episodesList!![previewPosition].isPreviewPlaying = true
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Marks are cleared only while the player still reports a preview. The stored location is
     * reset to -1 in every case, which stops onResponse and setSeasonData from restoring a preview
     * mark.
     */
    override fun stopPreview() {
        if (MainActivity.audioPlayer != null && MainActivity.audioPlayer.isPreviewPlaying && previewPosition > -1) {
            for (j in podcastData!!.season!!.indices) {
                if (podcastData!!.season!![j].episodesList != null && podcastData!!.season!![j].episodesList!!.isNotEmpty()) {
                    for (i in podcastData!!.season!![j].episodesList!!.indices) {
                        podcastData!!.season!![j].episodesList!![i].isPreviewPlaying = false
                    }
                }
            }
            adapter!!.notifyDataSetChanged()
        }
        this.previewSeason = -1
        this.previewPosition = -1
    }

}
