/*
 * Shows one album or playlist and plays its tracks through the player object shared as a static on
 * MainActivity. onCreate asks ASSET_DETAIL_PAGE for the album with request code 1, and onResponse
 * parses that reply into albumData and audioList before showDetail fills the header and the
 * TrackAdapter list. A tap on a row, Play or Shuffle copies the album into PlayerData as the queue
 * and asks URL_V4 for the chosen track with request code 2; that reply builds a new AudioPlayer,
 * which calls back through AudioListener to move along the queue. updateTrackList turns PlayerData
 * and the player state into per-row flags, and showPlayer keeps the mini bar at the bottom in
 * step.
 */
package com.lorrilix.prideplex.kotlin.activity

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.lorrilix.prideplex.R
import com.lorrilix.prideplex.activities.MainActivity
import com.lorrilix.prideplex.interfaces.ApiResponseListener
import com.lorrilix.prideplex.interfaces.AudioListener
import com.lorrilix.prideplex.kotlin.model.AudioAsset
import com.lorrilix.prideplex.kotlin.model.Audiolist
import com.lorrilix.prideplex.kotlin.utils.PlayerData
import com.lorrilix.prideplex.kotlin.utils.TrackItemClickListener
import com.lorrilix.prideplex.models.AssetDetailPageModel
import com.lorrilix.prideplex.models.MoviesAssetDetailModel
import com.lorrilix.prideplex.models.PlayItem
import com.lorrilix.prideplex.payment.razorpay_sdk.PacksActivity
import com.lorrilix.prideplex.utils.ApiCall
import com.lorrilix.prideplex.utils.ApiConstants
import com.lorrilix.prideplex.utils.AppConstants
import com.lorrilix.prideplex.utils.AppSharedPrefrence
import com.lorrilix.prideplex.utils.AppUtils
import com.lorrilix.prideplex.utils.AudioPlayer
import com.lorrilix.prideplex.utils.ImageUtils
import com.squareup.picasso.Picasso
import org.json.JSONObject
import java.io.File

/**
 * An album or playlist (extras TYPE, CODE, CHARGE_CODE): one ASSET_DETAIL_PAGE reply gives both
 * the album (MoviesAssetDetailModel) and its tracks (Audiolist). A track plays through URL_V4 and
 * the shared player, with the album as the queue in PlayerData; paid tracks without an active pack
 * open the packs screen. Tracks that allow it have a 30-second preview.
 */
class AlbumDetailActivity : AppCompatActivity(), ApiResponseListener, AudioListener, TrackItemClickListener,
    View.OnClickListener {
    /**
     * Tag passed with every ApiCall request this screen makes.
     */
    private val TAG = AlbumDetailActivity::class.java.simpleName
    /** drives ShowPlayerRunnable / ShowPodcastPlayerRunnable; null stops them */
    var audioHandler: Handler? = null
    var progressBarAudioProgress: ProgressBar? = null

    private var type: String? = null
    private var code: String? = null
    private var chargeCode: String? = null
    private var albumData: MoviesAssetDetailModel? = null
    private var audioList: Audiolist? = null
    private var trackAdapter: TrackAdapter? = null
    /**
     * Main-thread handler that only drives previewRunnable. It is kept apart from audioHandler, so
     * stopping the bar's updates leaves the preview refresh alone, and the other way round.
     */
    private val previewHandler = Handler(Looper.getMainLooper())

    /**
     * Views of the mini player bar, found on first use; they must not be touched before
     * setContentView in onCreate has run.
     */
    private val playerControlView by lazy { findViewById<View>(R.id.playerControlView) }
    private val imageViewAudio by lazy { findViewById<ImageView>(R.id.imageViewAudio) }
    private val tvAudioTitle by lazy { findViewById<TextView>(R.id.tvAudioTitle) }
    private val tvAudioDesc by lazy { findViewById<TextView>(R.id.tvAudioDesc) }
    private val ivPreviousAudio by lazy { findViewById<ImageView>(R.id.ivPreviousAudio) }
    private val ivPlayAudio by lazy { findViewById<ImageView>(R.id.ivPlayAudio) }
    private val ivPauseAudio by lazy { findViewById<ImageView>(R.id.ivPauseAudio) }
    private val ivNextAudio by lazy { findViewById<ImageView>(R.id.ivNextAudio) }

    /** redraws the previewing row twice a second while the preview plays */
    private val previewRunnable = object : Runnable {
        override fun run() {
            // The check runs on each tick, so the loop ends by itself once the preview stops or
            // the shared player is released.
            if (MainActivity.audioPlayer != null && MainActivity.audioPlayer.isPreviewPlaying) {
                trackAdapter?.notifyItemChanged(PlayerData.currentPreviewPosition)
                previewHandler.postDelayed(this, 500)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album_detail)
        val toolbar = findViewById<Toolbar>(R.id.toolbarAlbum)
        toolbar.setNavigationIcon(R.drawable.back1)
        toolbar.setNavigationOnClickListener { finish() }

        // TYPE falls back to playlist, so type is never null when getAlbumDetail reads it with !!.
        type = intent.getStringExtra("TYPE") ?: "playlist"
        code = intent.getStringExtra("CODE")
        chargeCode = intent.getStringExtra("CHARGE_CODE")

        progressBarAudioProgress = findViewById(R.id.progressBarAudioProgress)
        findViewById<RecyclerView>(R.id.rvAlbumTracks).layoutManager = LinearLayoutManager(this)
        // Every clickable control of the page and the mini bar goes to this activity's onClick,
        // which tells them apart by view id.
        for (id in intArrayOf(R.id.playerControlView, R.id.ivPreviousAudio, R.id.ivPlayAudio, R.id.ivPauseAudio,
                R.id.ivNextAudio, R.id.ivCloseAudio, R.id.btnAlbumPlay, R.id.ivAlbumShuffle, R.id.ivAlbumInfo, R.id.ivAlbumShare)) {
            findViewById<View>(id).setOnClickListener(this)
        }
        // The spinner pbAlbumDetail stays up until the reply, an error or the missing connection
        // hides it.
        getAlbumDetail()
    }

    override fun onResume() {
        super.onResume()
        // The player outlives this screen as a static on MainActivity. On return the activity
        // passes itself to the player again as its listener and redraws the bar, since playback
        // may have moved on while it was away.
        if (MainActivity.audioPlayer != null) {
            MainActivity.audioPlayer.updateListener(this)
            showPlayer()
        } else {
            playerControlView.visibility = View.GONE
        }
        // Rows are redrawn each time the screen comes back, so the playing mark follows whatever
        // track the player reached meanwhile.
        updateTrackList()
    }

    override fun onPause() {
        super.onPause()
        // A preview stops when the screen leaves the foreground, and the bar's update loop is
        // halted so its runnables stop posting for a hidden screen.
        stopPreview()
        stopProgressUpdates()
    }

    private fun headers(): HashMap<String, String> {
        val headers = HashMap<String, String>()
        // Every request carries this fixed header pair and the stored session id as authorization.
        headers["appinventiv"] = "lorrilix"
        headers["authorization"] = AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID)
        return headers
    }

    private fun getAlbumDetail() {
        // Without a connection no request is made: the spinner is hidden, a toast shows and the
        // page stays empty with no retry.
        if (!AppUtils.isInternetOn(this)) {
            AppUtils.showToast(this, getString(R.string.no_internet_connection))
            findViewById<View>(R.id.pbAlbumDetail).visibility = View.GONE
            return
        }
        val params = HashMap<String, String>()
        // A missing CODE is sent as an empty string rather than left out. charge_code is added
        // only when the caller passed one.
        params["code"] = code ?: ""
        params["catlogue"] = AppConstants.catlogue
        params["platform"] = AppConstants.platform
        params["type"] = type!!
        chargeCode?.let { params["charge_code"] = it }
        // Request code 1 marks the album reply in onResponse.
        ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.ASSET_DETAIL_PAGE.path, params, headers(), this, TAG, 1)
    }

    /** the stream of the current track of the queue */
    private fun getTrackAudio(trackCode: String) {
        if (!AppUtils.isInternetOn(this)) {
            AppUtils.showToast(this, getString(R.string.no_internet_connection))
            return
        }
        val params = HashMap<String, String>()
        // The track's code goes in as charge_code, and nmode and isPurchased are the same fixed
        // values for every track.
        params["charge_code"] = trackCode
        params["catlogue"] = AppConstants.catlogue
        params["platform"] = AppConstants.platform
        params["nmode"] = "WIFI"
        params["isPurchased"] = "0"
        // Request code 2 marks the stream reply in onResponse.
        ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.URL_V4.path, params, headers(), this, TAG, 2)
    }

    override fun onResponse(response: String?, requestCode: Int) {
        // Replies that arrive after finish() or carry no body are dropped.
        if (isFinishing || response == null) {
            return
        }
        try {
            val json = JSONObject(response)
            // error_code is read as a string and compared with 200. A reply without it throws, and
            // the catch below only prints that, so the screen shows nothing new.
            val ok = json.getString("error_code").equals("200", ignoreCase = true)
            val errorString = json.optString("error_string")
            if (requestCode == 1) {
                findViewById<View>(R.id.pbAlbumDetail).visibility = View.GONE
                if (ok) {
                    // The same JSON text is parsed twice, once for the album fields and once for
                    // the track list; each model picks up its own keys.
                    albumData = Gson().fromJson(response, MoviesAssetDetailModel::class.java)
                    audioList = Gson().fromJson(response, Audiolist::class.java)
                    showDetail()
                } else {
                    AppUtils.showToast(this, errorString)
                }
            } else if (requestCode == 2) {
                if (ok) {
                    val playItem = Gson().fromJson(response, PlayItem::class.java)
                    // The play item is stored in PlayerData before the URL is checked, so
                    // onClickOptions can match the current track even when no audio URL came back.
                    PlayerData.currentTrack = playItem
                    val audioUrl = playItem.getCloud_front()?.getAudio_url()
                    if (!audioUrl.isNullOrEmpty()) {
                        // Any earlier player is released through closePlayer before the new one
                        // takes its place in the shared field.
                        closePlayer()
                        MainActivity.audioPlayer = AudioPlayer(this)
                        // The album's result is handed in as the info the player shows.
                        // PlayerData.trackShuffle is read at this point, when the reply comes in,
                        // not when the track was picked.
                        MainActivity.audioPlayer.createPlayer(this, playItem, PlayerData.albumData!!.result, this, false, null,
                            PlayerData.trackShuffle, null, 0, false)
                        showPlayer()
                    } else {
                        AppUtils.showToast(this, getString(R.string.no_audio))
                    }
                    // The rows are refreshed whether or not a stream URL came back.
                    updateTrackList()
                } else {
                    AppUtils.showToast(this, errorString)
                    // A failed stream reply leads to the packs screen. goToSubscription closes the
                    // player and uses MainActivity.currentChargeCode, which isTrackPaid set to
                    // this track's code.
                    goToSubscription()
                }
            }
        } catch (e: Exception) {
            // Parsing errors are only printed, and the screen keeps its current state.
            e.printStackTrace()
        }
    }

    override fun onError(error: String?, requestCode: Int) {
        if (!isFinishing) {
            // Any failed request, album or stream, hides the page spinner and shows the same
            // generic server error.
            findViewById<View>(R.id.pbAlbumDetail).visibility = View.GONE
            AppUtils.showToast(this, getString(R.string.server_error))
        }
    }

    private fun showDetail() {
        // Nothing is drawn until the album reply has been parsed.
        val album = albumData?.result ?: return
        findViewById<View>(R.id.albumContent).visibility = View.VISIBLE
        val image = imageUrl(album.thumbnail_cloudfront_url, album.thumbnail)
        if (!image.isNullOrEmpty()) {
            Picasso.get().load(image).placeholder(R.drawable.square_placeholder).into(findViewById<ImageView>(R.id.ivAlbumImage))
        }
        findViewById<TextView>(R.id.tvAlbumName).text = album.name
        // The label line shows highlighted_label when it has text, and the singer names otherwise.
        findViewById<TextView>(R.id.tvAlbumLabel).text =
            if (!album.highlighted_label.isNullOrEmpty()) album.highlighted_label else album.singer_names
        val tracks = audioList?.result?.assets ?: emptyList()
        val result = audioList?.result
        // Each empty part of the album total counts as 0 before AppUtils.getDuration formats it.
        // For example, an empty totalHrs with totalMin 12 and totalSEC 5 goes in as 0, 12, 5. A
        // missing result leaves the duration empty.
        val duration = if (result == null) "" else AppUtils.getDuration(
            if (result.totalHrs.isNullOrEmpty()) "0" else result.totalHrs,
            if (result.totalMin.isNullOrEmpty()) "0" else result.totalMin,
            if (result.totalSEC.isNullOrEmpty()) "0" else result.totalSEC
        )
        // The track count always shows; the bullet and the duration follow only when getDuration
        // returned text.
        findViewById<TextView>(R.id.tvAlbumTracks).text =
            getString(R.string.album_tracks_count, tracks.size) + if (duration.isNullOrEmpty()) "" else "  •  $duration"
        // The adapter gets the same list object that audioList holds, so the flags updateTrackList
        // sets on those items show up on the next notify.
        trackAdapter = TrackAdapter(this, tracks, this)
        findViewById<RecyclerView>(R.id.rvAlbumTracks).adapter = trackAdapter
        updateTrackList()
    }

    /** the cloudfront picture at 480 × 480 when the server serves those, else the plain one */
    private fun imageUrl(cloudfrontUrl: String?, plainUrl: String?): String? {
        val filterType = MainActivity.filterType
        return if (filterType != null && filterType.is_cloudfront_enabled == "1") {
            ImageUtils().getImageUrl(filterType.bucket, cloudfrontUrl, 480, 480)
        } else plainUrl
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Play always starts from the first track, even when a track of this album is already
            // playing.
            R.id.btnAlbumPlay -> startAlbumAt(0)
            R.id.ivAlbumShuffle -> {
                val size = audioList?.result?.assets?.size ?: 0
                // An empty album ignores Shuffle. Otherwise a shuffle position is picked, repeat
                // is turned off and shuffle on. onResponse reads trackShuffle when the stream
                // reply comes in, and audioFinish reads both flags when a track ends.
                if (size > 0) {
                    startAlbumAt(PlayerData.getShufflePosition(size))
                    PlayerData.trackRepeat = 0
                    PlayerData.trackShuffle = true
                }
            }
            // Info opens only after both parsed models exist; -1 asks for the album rather than a
            // track.
            R.id.ivAlbumInfo -> if (albumData != null && audioList != null) openInfo(code, type, -1)
            R.id.ivAlbumShare -> albumData?.result?.share_url?.let { share(it.trim()) }
            // Play and pause act on the shared player and do nothing when there is none.
            R.id.ivPlayAudio -> MainActivity.audioPlayer?.playAudio()
            R.id.ivPauseAudio -> MainActivity.audioPlayer?.pauseAudio()
            R.id.ivNextAudio -> {
                // While a podcast plays, next and previous go to the player's notification actions
                // instead of moving in the album queue.
                if (MainActivity.podcastPlayItem != null) MainActivity.audioPlayer?.notificationNextAction() else nextAudio()
            }
            R.id.ivPreviousAudio -> {
                if (MainActivity.podcastPlayItem != null) MainActivity.audioPlayer?.notificationPreviousAction() else previousAudio()
            }
            R.id.ivCloseAudio -> {
                // Close drops the podcast item as well, so later bar and row refreshes no longer
                // treat a podcast as active.
                MainActivity.podcastPlayItem = null
                closePlayer()
                updateTrackList()
            }
            R.id.playerControlView -> {
                // The full player opens only for online playback that has a queue: a podcast, an
                // album list or a similar-track list. An offline item or a missing player makes
                // the tap do nothing.
                if (MainActivity.audioPlayer != null && MainActivity.offlinePlayItem == null &&
                    (MainActivity.podcastPlayItem != null || PlayerData.audioListData != null || PlayerData.similarTrackList != null)
                ) {
                    startActivity(Intent(this, FullPlayerActivity::class.java))
                }
            }
        }
    }

    private fun share(url: String) {
        // A plain-text send intent wrapped in a chooser, so the user picks the target app.
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, url)
        startActivity(Intent.createChooser(shareIntent, getString(R.string.audio_share_with)))
    }

    /** AlbumInfoActivity for the album (trackPosition -1) or for the track that plays */
    private fun openInfo(infoCode: String?, infoType: String?, trackPosition: Int) {
        val intent = Intent(this, AlbumInfoActivity::class.java)
        // The album and track models travel as Gson JSON strings. The similar-track extras are
        // fixed to false and -1 because this page has no similar list.
        intent.putExtra("trackPosition", trackPosition)
        intent.putExtra("albumData", Gson().toJson(albumData))
        intent.putExtra("trackData", Gson().toJson(audioList))
        intent.putExtra("isSimilarTrack", false)
        intent.putExtra("similarTrackPosition", -1)
        intent.putExtra("code", infoCode)
        intent.putExtra("type", infoType)
        startActivity(intent)
    }

    /** this album becomes the queue, then the track at position plays */
    private fun startAlbumAt(position: Int) {
        val tracks = audioList?.result?.assets
        // An empty or not yet loaded album ignores the request.
        if (tracks.isNullOrEmpty()) {
            return
        }
        // A running preview is closed first, since it holds the shared player that the track will
        // use.
        stopPreview()
        PlayerData.clearSimilarTrack()
        // PlayerData's current track is kept only when the same album starts again. Switching
        // albums clears it, so no track of the old album stays marked as current.
        if (PlayerData.currentAlbumCode != code) {
            PlayerData.clearCurrentTrack()
        }
        // These fields make this album the queue that prepareAudioTrack, previousAudio,
        // audioFinish and isTrackPaid read from.
        PlayerData.albumData = albumData
        PlayerData.audioListData = audioList
        PlayerData.currentAlbumCode = code ?: ""
        playPosition(position)
    }

    private fun playPosition(position: Int) {
        // A locked track opens the packs screen instead of playing, and currentTrackPosition keeps
        // its old value.
        if (isTrackPaid(position)) {
            goToSubscription()
        } else {
            PlayerData.currentTrackPosition = position
            prepareAudioTrack()
        }
    }

    private fun prepareAudioTrack() {
        // The track is taken from the PlayerData queue, not from this screen's list. An
        // out-of-range position ends here without a request.
        val track = PlayerData.audioListData?.result?.assets?.getOrNull(PlayerData.currentTrackPosition) ?: return
        // The old player is released before the stream is requested, so the bar stays hidden until
        // the reply builds the new player.
        closePlayer()
        MainActivity.podcastPlayItem = null
        getTrackAudio(track.code)
    }

    /**
     * Sets MainActivity.currentChargeCode to the track; true only for a PAID track whose
     * is_pack_active is "0".
     */
    private fun isTrackPaid(position: Int): Boolean {
        val track = PlayerData.audioListData?.result?.assets?.getOrNull(position) ?: return false
        // As a side effect, the charge code kept for goToSubscription becomes this track's code,
        // even when the track turns out to be free. An out-of-range position returns false and
        // leaves it unchanged.
        MainActivity.currentChargeCode = track.code
        // Both tests must hold: a PAID track with is_pack_active 1 plays, and a free track plays
        // whatever its pack flag is.
        return track.contentAvailability.equals("PAID", ignoreCase = true) && track.isPackActive.equals("0", ignoreCase = true)
    }

    private fun goToSubscription() {
        // Playback and both current-track records are cleared before leaving, so on return no row
        // shows as playing.
        closePlayer()
        PlayerData.clearCurrentTrack()
        PlayerData.clearSimilarTrack()
        val intent = Intent(this, PacksActivity::class.java)
        intent.putExtra("charge_code", MainActivity.currentChargeCode ?: "")
        // CLEAR_TOP with SINGLE_TOP brings back an existing packs screen in this task instead of
        // stacking a second one.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
        updateTrackList()
    }

    /** marks the row that plays (1 playing, 2 paused) and the one that previews */
    private fun updateTrackList() {
        // There is nothing to mark before the album reply has been parsed.
        val tracks = audioList?.result?.assets ?: return
        val player = MainActivity.audioPlayer
        // A row can be the playing one only when this album is the queue and no similar track or
        // podcast is active.
        val thisAlbum = PlayerData.currentAlbumCode == code && PlayerData.similarTrackPosition == -1 &&
                MainActivity.podcastPlayItem == null
        for ((i, track) in tracks.withIndex()) {
            // Example: the player is not previewing, this album is current at position 3 and the
            // audio is paused, so row 3 gets 2 and every other row gets 0. While a preview plays,
            // every row gets 0 here and only the previewed row is flagged, through
            // isPreviewPlaying.
            track.isPlaying = if (player != null && !player.isPreviewPlaying && thisAlbum && i == PlayerData.currentTrackPosition) {
                if (player.isAudioPlaying) 1 else 2
            } else 0
            track.isPreviewPlaying = player != null && player.isPreviewPlaying && i == PlayerData.currentPreviewPosition
        }
        // The whole list is redrawn because any row's flags may have changed.
        trackAdapter?.notifyDataSetChanged()
    }

    /** the mini bar: picture, title, play state, previous / next for a podcast or the album queue */
    private fun showPlayer() {
        val player = MainActivity.audioPlayer
        // The bar stays hidden during a preview; the preview shows its progress in its own row
        // instead.
        if (player == null || player.isPreviewPlaying) {
            playerControlView.visibility = View.GONE
            return
        }
        playerControlView.visibility = View.VISIBLE
        val offline = MainActivity.offlinePlayItem
        if (offline != null) {
            // An offline item's picture is read from the app's private imageDir folder, named by
            // the item's code plus .jpg. Offline items show no description and no previous or next
            // buttons.
            val image = File(ContextWrapper(this).getDir("imageDir", Context.MODE_PRIVATE), offline.code + ".jpg")
            Picasso.get().load(Uri.fromFile(image)).placeholder(R.drawable.audio_icon).into(imageViewAudio)
            tvAudioTitle.text = offline.title
            tvAudioDesc.visibility = View.GONE
            ivNextAudio.visibility = View.GONE
            ivPreviousAudio.visibility = View.GONE
        } else {
            // Online items take their picture, title and label from the player's own info. A null
            // info leaves the bar's earlier text in place.
            val audioDetail = player.getAudioInfo()
            if (audioDetail != null) {
                val image = imageUrl(audioDetail.thumbnail_cloudfront_url, audioDetail.thumbnail)
                if (image.isNullOrEmpty()) {
                    imageViewAudio.setImageResource(R.drawable.audio_icon)
                } else {
                    Picasso.get().load(image).placeholder(R.drawable.audio_icon).into(imageViewAudio)
                }
                tvAudioTitle.text = audioDetail.name
                tvAudioTitle.isSelected = true
                tvAudioDesc.visibility = if (audioDetail.highlighted_label.isNullOrEmpty()) View.GONE else View.VISIBLE
                tvAudioDesc.text = audioDetail.highlighted_label
            }
            val podcast = MainActivity.podcastPlayItem
            val albumQueue = PlayerData.audioListData != null && PlayerData.similarTrackPosition == -1
            // For a podcast, the buttons depend on whether a next or previous episode code exists.
            // For music, they show only while this album list is the queue rather than a similar
            // track.
            ivNextAudio.visibility = if (if (podcast != null) !podcast.getNext_episode()?.getCode().isNullOrEmpty() else albumQueue)
                View.VISIBLE else View.GONE
            ivPreviousAudio.visibility = if (if (podcast != null) !podcast.getPrev_episode()?.getCode().isNullOrEmpty() else albumQueue)
                View.VISIBLE else View.GONE
        }
        // This also redraws the rows, through isAudioPlaying.
        isAudioPlaying(player.isAudioPlaying)

        // Any running update loop is stopped before a new handler starts, so the bar never runs
        // two loops. The podcast runnable is chosen whenever a podcast item is set.
        stopProgressUpdates()
        audioHandler = Handler(Looper.getMainLooper())
        audioHandler!!.post(if (MainActivity.podcastPlayItem != null) ShowPodcastPlayerRunnable(this) else ShowPlayerRunnable(this))
    }

    private fun stopProgressUpdates() {
        // Removing every callback and message and then dropping the handler is what stops the
        // runnables.
        audioHandler?.removeCallbacksAndMessages(null)
        audioHandler = null
    }

    /** releases the shared player and hides the bar */
    private fun closePlayer() {
        // Resetting the offline item and the podcast speed means the next player starts online at
        // normal speed.
        MainActivity.offlinePlayItem = null
        MainActivity.podcastPlaybackSpeed = 1.0f
        stopProgressUpdates()
        // finishAudioPlayer runs on the old instance before the shared field is cleared.
        MainActivity.audioPlayer?.finishAudioPlayer()
        MainActivity.audioPlayer = null
        playerControlView.visibility = View.GONE
    }

    private fun stopPreview() {
        // This does nothing unless a preview is playing, so a full track is never closed by this
        // call.
        if (MainActivity.audioPlayer != null && MainActivity.audioPlayer.isPreviewPlaying) {
            previewHandler.removeCallbacks(previewRunnable)
            closePlayer()
            // -1 means no row is previewing.
            PlayerData.currentPreviewPosition = -1
            updateTrackList()
        }
    }

    override fun onClickPlay(position: Int) {
        val player = MainActivity.audioPlayer
        // A tap on the row whose track already plays from this album toggles play and pause. Any
        // other tap, including one during a preview or a podcast, starts the album from that row.
        if (player != null && !player.isPreviewPlaying && MainActivity.podcastPlayItem == null &&
            PlayerData.currentAlbumCode == code && PlayerData.similarTrackPosition == -1 && PlayerData.currentTrackPosition == position
        ) {
            if (player.isAudioPlaying) player.pauseAudio() else player.playAudio()
        } else {
            startAlbumAt(position)
        }
    }

    /** the options sheet of a track: more info (for the track that plays) and share */
    override fun onClickOptions(position: Int) {
        val track = audioList?.result?.assets?.getOrNull(position) ?: return
        val dialog = BottomSheetDialog(this)
        val sheet = layoutInflater.inflate(R.layout.track_option_dialog_layout, null)
        val image = imageUrl(track.imageSquareCloudFrontUrl, track.image)
        if (!image.isNullOrEmpty()) {
            Picasso.get().load(image).placeholder(R.drawable.square_placeholder).into(sheet.findViewById<ImageView>(R.id.optionTrackImage))
        }
        sheet.findViewById<TextView>(R.id.optionTrackTitle).text = track.name
        sheet.findViewById<TextView>(R.id.optionTrackSubTitle).text = track.highlightedLabel
        // The preview, download, playlist and setting entries of the shared sheet layout are
        // hidden on this page.
        for (id in intArrayOf(R.id.tabPreview, R.id.tabDownload, R.id.tabDownloaded, R.id.tabPlaylist, R.id.tabSetting)) {
            sheet.findViewById<View>(id).visibility = View.GONE
        }
        // More info shows only for the current track. The album code, the position and the play
        // item's code must all match, so a leftover position from another list does not count.
        val isCurrent = PlayerData.currentAlbumCode == code && PlayerData.currentTrackPosition == position &&
                PlayerData.currentTrack?.getAssetData()?.getCode() == track.code
        sheet.findViewById<View>(R.id.tabMoreInfo).visibility = if (isCurrent) View.VISIBLE else View.GONE
        sheet.findViewById<View>(R.id.tabMoreInfo).setOnClickListener {
            dialog.dismiss()
            openInfo(track.code, track.type, position)
        }
        sheet.findViewById<View>(R.id.tabShare).setOnClickListener {
            dialog.dismiss()
            // Share does nothing when the track has no share URL.
            if (!track.shareUrl.isNullOrEmpty()) share(track.shareUrl.trim())
        }
        dialog.setContentView(sheet)
        dialog.show()
    }

    override fun onClickSimilarPlay(position: Int) {
        // this page lists no similar tracks; a tap on a track plays it from the album
        onClickPlay(position)
    }

    /** plays the first 30 seconds of the track at PlayerData.currentPreviewPosition */
    override fun onPreviewPlay(progressBar: ProgressBar) {
        val position = PlayerData.currentPreviewPosition
        // The adapter sets currentPreviewPosition before calling, so the position is read here
        // rather than passed in.
        val track = audioList?.result?.assets?.getOrNull(position) ?: return
        // The SD download URL is preferred, and the HD one is the fallback.
        val url = if (!track.downloadURL?.sdURL.isNullOrEmpty()) track.downloadURL.sdURL else track.downloadURL?.hdURL
        if (url.isNullOrEmpty()) {
            AppUtils.showToast(this, getString(R.string.no_audio))
            return
        }
        // The earlier refresh loop and any player, a full track included, are stopped before the
        // preview's player is built.
        previewHandler.removeCallbacks(previewRunnable)
        closePlayer()
        MainActivity.podcastPlayItem = null
        // A small info model is filled from the track so the player has a name and a picture for a
        // bare URL.
        val model = AssetDetailPageModel()
        model.code = track.code
        model.name = track.name
        model.type = track.type
        model.singer_names = track.singerNames
        model.highlighted_label = track.highlightedLabel
        model.thumbnail_cloudfront_url = track.imageSquareCloudFrontUrl
        model.thumbnail = track.image
        MainActivity.audioPlayer = AudioPlayer(this)
        // Unlike the full-track path, no play item is given, and the download URL is passed in
        // directly.
        MainActivity.audioPlayer.createPlayer(this, null, model, this, false, null, false, url, 0, false)
        PlayerData.currentPreviewPosition = position
        // The row's bar uses the same 0 to 30 scale, and onBindViewHolder later sets its progress
        // from playerProgress.
        progressBar.max = 30
        progressBar.progress = 0
        progressBar.visibility = View.VISIBLE
        updateTrackList()
        // The refresh loop starts only after the flags are set, so its first tick redraws the
        // right row.
        previewHandler.post(previewRunnable)
    }

    override fun onStopPreview(position: Int) {
        stopPreview()
    }

    override fun updateAudioTime(progress: Long, isAudioPlaying: Boolean) {
        // the bar follows through ShowPlayerRunnable / ShowPodcastPlayerRunnable
    }

    /**
     * audioFinish also calls this when the queue ends or is not this album.
     */
    override fun killPlayer() {
        closePlayer()
        updateTrackList()
    }

    override fun removeNotification() {
        // Cancels the player's notification by its shared id.
        NotificationManagerCompat.from(this).cancel(AudioPlayer.NOTIFICATION_ID)
    }

    /** next in the album queue; single-track repeat is switched off by skipping */
    override fun nextAudio() {
        // trackRepeat 2 is repeat-one, as audioFinish shows; without this reset the skip would
        // replay the same track.
        if (PlayerData.trackRepeat == 2) {
            PlayerData.trackRepeat = 0
        }
        // Skipping reuses the end-of-track path, so shuffle and repeat-all apply to it too.
        audioFinish(true)
    }

    override fun previousAudio() {
        if (PlayerData.audioListData != null && PlayerData.similarTrackPosition == -1) {
            // Example: at position 0 the previous position is 0 again, so the first track
            // restarts. A similar-track queue ignores the button.
            playPosition(maxOf(PlayerData.currentTrackPosition - 1, 0))
        }
    }

    /**
     * A preview ran out: it is closed. A track ended: repeat-one plays it again, shuffle picks any
     * track, otherwise the next one; after the last, repeat-all starts over and no repeat stops.
     */
    override fun audioFinish(started: Boolean) {
        if (MainActivity.audioPlayer != null && MainActivity.audioPlayer.isPreviewPlaying) {
            stopPreview()
            return
        }
        val size = PlayerData.audioListData?.result?.assets?.size ?: 0
        // An empty queue or a similar-track queue is not handled here, and the player is closed.
        if (size == 0 || PlayerData.similarTrackPosition != -1) {
            killPlayer()
            return
        }
        when {
            // Order matters: repeat-one wins over shuffle, and shuffle wins over moving ahead.
            // Example with 5 tracks at position 4: repeat-one replays 4, shuffle picks a shuffle
            // position, repeat-all (1) goes to 0, and no repeat closes the player and rewinds to
            // 0.
            PlayerData.trackRepeat == 2 -> prepareAudioTrack()
            PlayerData.trackShuffle -> playPosition(PlayerData.getShufflePosition(size))
            PlayerData.currentTrackPosition < size - 1 -> playPosition(PlayerData.currentTrackPosition + 1)
            PlayerData.trackRepeat == 1 -> playPosition(0)
            else -> {
                killPlayer()
                PlayerData.currentTrackPosition = 0
            }
        }
    }

    override fun audioStart(started: Boolean) {
        // Only a start switches the bar to its pause icon; false changes nothing.
        if (started) {
            isAudioPlaying(true)
        }
    }

    /** a podcast episode asked for from the notification while this page listens */
    override fun podcastInfoResponse(response: String, isSuccess: Boolean) {
        // Failed replies, or ones that arrive after finish(), are ignored.
        if (!isSuccess || isFinishing) {
            return
        }
        try {
            val json = JSONObject(response)
            if (!json.getString("error_code").equals("200", ignoreCase = true)) {
                AppUtils.showToast(this, json.optString("error_string"))
                return
            }
            val playItem = Gson().fromJson(response, PlayItem::class.java)
            if (playItem.getCloud_front()?.getAudio_url().isNullOrEmpty()) {
                AppUtils.showToast(this, getString(R.string.no_audio))
                return
            }
            closePlayer()
            // The podcast item is set before showPlayer runs, because showPlayer picks the podcast
            // runnable and the episode buttons from it.
            MainActivity.podcastPlayItem = playItem
            val model = AssetDetailPageModel()
            model.code = playItem.getAssetData().getCode()
            model.name = playItem.getAssetData().getName()
            model.type = playItem.getAssetData().getType()
            // Episodes have no singer, so that field is left empty.
            model.singer_names = ""
            model.highlighted_label = playItem.getAssetData().getHighlighted_label()
            model.thumbnail_cloudfront_url = playItem.getAssetData().getImage_square_cloudfront_url()
            model.thumbnail = playItem.getAssetData().getImage()
            MainActivity.audioPlayer = AudioPlayer(this)
            // The last argument is true only on this podcast path; the album and preview paths
            // pass false.
            MainActivity.audioPlayer.createPlayer(this, playItem, model, this, false, null, false, null, 0, true)
            showPlayer()
            updateTrackList()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun isAudioPlaying(isPlaying: Boolean) {
        // Exactly one of play and pause shows.
        ivPlayAudio.visibility = if (isPlaying) View.GONE else View.VISIBLE
        ivPauseAudio.visibility = if (isPlaying) View.VISIBLE else View.GONE
        // Refreshing the rows here switches the playing row between 1 and 2.
        updateTrackList()
    }

    /** the album's tracks: picture, title, label and length, paid / free badge, play state, preview */
    class TrackAdapter(
        private val context: Context,
        private val tracks: List<AudioAsset>,
        private val trackItemClickListener: TrackItemClickListener
    ) : RecyclerView.Adapter<TrackAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.album_track_row, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val track = tracks[position]
            val filterType = MainActivity.filterType
            // The 240 × 240 cloudfront picture is used only when the server enables it and the
            // track has one. Otherwise the plain image is used, and failing that the placeholder.
            if (filterType != null && filterType.is_cloudfront_enabled == "1" && !track.imageSquareCloudFrontUrl.isNullOrEmpty()) {
                Picasso.get().load(ImageUtils().getImageUrl(filterType.bucket, track.imageSquareCloudFrontUrl, 240, 240))
                    .placeholder(R.drawable.square_placeholder).into(holder.ivLogo, LogoPlaceholderCallback(holder))
            } else if (!track.image.isNullOrEmpty()) {
                Picasso.get().load(track.image).placeholder(R.drawable.square_placeholder)
                    .into(holder.ivLogo, LogoPlaceholderCallback(holder))
            } else {
                holder.ivLogo.setImageResource(R.drawable.square_placeholder)
            }
            holder.tvTitle.text = track.name
            // Hours show only when they are non-zero. For example, hours 00, min 03 and sec 45
            // give 03:45, while hours 01 gives 01:03:45. The values are joined as given, with no
            // padding added.
            val duration = if (track.hours.isNullOrEmpty() || track.hours == "00" || track.hours == "0") {
                track.min + ":" + track.sec
            } else {
                track.hours + ":" + track.min + ":" + track.sec
            }
            // The label and the duration are joined by a bullet; without a label, only the
            // duration shows.
            holder.tvSubTitle.text = if (track.highlightedLabel.isNullOrEmpty()) duration else track.highlightedLabel + " \u2022 " + duration

            // Availability is matched ignoring case, and any other value hides the badge.
            when {
                track.contentAvailability.equals("PAID", ignoreCase = true) -> {
                    holder.ivAvailability.visibility = View.VISIBLE
                    holder.ivAvailability.setImageResource(R.drawable.premium_icon)
                }
                track.contentAvailability.equals("free", ignoreCase = true) -> {
                    holder.ivAvailability.visibility = View.VISIBLE
                    holder.ivAvailability.setImageResource(R.drawable.free_tag)
                }
                else -> holder.ivAvailability.visibility = View.GONE
            }

            // Both playing (1) and paused (2) rows get the highlight colour; only 1 runs the music
            // animation.
            if (track.isPlaying == 1 || track.isPlaying == 2) {
                holder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.end_color))
            } else {
                holder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.color_text_enable))
            }
            if (track.isPlaying == 1) {
                holder.laMusic.visibility = View.VISIBLE
                holder.laMusic.playAnimation()
            } else {
                holder.laMusic.cancelAnimation()
                holder.laMusic.visibility = View.GONE
            }

            // The preview button shows only when isDisplayPreview is exactly yes.
            holder.ivPreview.visibility = if (track.isDisplayPreview == "yes") View.VISIBLE else View.GONE
            if (track.isPreviewPlaying) {
                // A previewing row loads the raw preview resource into the button and shows a bar
                // on the same 0 to 30 scale as onPreviewPlay; with no player, the bar reads 0.
                Glide.with(context).load(R.raw.preview).into(holder.ivPreview)
                holder.pbPreview.visibility = View.VISIBLE
                holder.pbPreview.max = 30
                holder.pbPreview.progress = MainActivity.audioPlayer?.playerProgress?.toInt() ?: 0
            } else {
                holder.ivPreview.setImageResource(R.drawable.preview_icon)
                holder.pbPreview.visibility = View.GONE
            }
            holder.ivPreview.setOnClickListener {
                // The position is read from the holder at tap time rather than taken from the
                // bound position, so recycled or moved rows report the right track.
                val at = holder.absoluteAdapterPosition
                if (tracks[at].isPreviewPlaying) {
                    trackItemClickListener.onStopPreview(at)
                } else {
                    // The position goes through PlayerData because onPreviewPlay reads it from
                    // there.
                    PlayerData.currentPreviewPosition = at
                    trackItemClickListener.onPreviewPlay(holder.pbPreview)
                }
            }
            holder.itemView.setOnClickListener { trackItemClickListener.onClickPlay(holder.absoluteAdapterPosition) }
            holder.ivOptions.setOnClickListener { trackItemClickListener.onClickOptions(holder.absoluteAdapterPosition) }
        }

        override fun getItemCount(): Int = tracks.size

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivLogo: ImageView = itemView.findViewById(R.id.ivTrackLogo)
            val ivAvailability: ImageView = itemView.findViewById(R.id.ivTrackAvailability)
            val tvTitle: TextView = itemView.findViewById(R.id.tvTrackTitle)
            val tvSubTitle: TextView = itemView.findViewById(R.id.tvTrackSubTitle)
            val laMusic: LottieAnimationView = itemView.findViewById(R.id.laTrackMusic)
            val ivPreview: ImageView = itemView.findViewById(R.id.ivTrackPreview)
            val ivOptions: ImageView = itemView.findViewById(R.id.ivTrackOptions)
            val pbPreview: ProgressBar = itemView.findViewById(R.id.pbTrackPreview)
        }
    }
}
