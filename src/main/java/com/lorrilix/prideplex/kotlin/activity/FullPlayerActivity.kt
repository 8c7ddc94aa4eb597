/*
 * Runs the full-screen audio player in one of two modes. Podcast mode is used when MainActivity
 * holds both an audio player and a podcast item; otherwise it plays a track from an album list or
 * from its grid of similar tracks, both read from PlayerData. Playback state lives in static
 * fields of MainActivity and PlayerData, so the player, the current indices and the repeat and
 * shuffle modes outlive this screen. A track change goes through prepareNextTrack or a grid tap,
 * then isTrackPaid, then closePlayer and a GET request. The reply in onResponse builds the new
 * player and redraws through showFullPlayer. A one-second Handler loop, started from onResume and
 * the show methods, keeps the time text and seek bar in step with MainActivity.playerCurrentTime.
 */
package com.lorrilix.prideplex.kotlin.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lorrilix.prideplex.R
import com.lorrilix.prideplex.activities.MainActivity
import com.lorrilix.prideplex.interfaces.ApiResponseListener
import com.lorrilix.prideplex.interfaces.AudioListener
import com.lorrilix.prideplex.kotlin.model.Audiolist
import com.lorrilix.prideplex.kotlin.model.SimilarList
import com.lorrilix.prideplex.kotlin.model.SimilarResult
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
import com.fasterxml.jackson.core.JsonParseException
import com.fasterxml.jackson.databind.JsonMappingException
import com.google.gson.Gson
import com.squareup.picasso.Picasso

import java.io.IOException
import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

/**
 * Implements four listener interfaces, so network replies, view clicks, audio player callbacks and
 * grid row taps all arrive in this one object. Each of them reads and writes the same PlayerData
 * and MainActivity statics. Because of that, a change to one path can change what the others see.
 */
class FullPlayerActivity : AppCompatActivity(), ApiResponseListener, View.OnClickListener, AudioListener, TrackItemClickListener {
    /**
     * Similar tracks shown in the grid. Both places that assign it, onCreate and the 102 reply,
     * keep it equal to PlayerData.similarTrackList. isTrackPaid reads the PlayerData copy, not
     * this field, so the two must stay in step.
     */
    private var similarListData: SimilarList? = null
    /**
     * Album track list copied from PlayerData in onCreate. PlayerData.currentTrackPosition indexes
     * its result.assets, and every album-mode path uses it with !!, so album mode needs it
     * non-null.
     */
    private var audioListData: Audiolist? = null
    private var TAG: String = FullPlayerActivity::class.java.simpleName
    private var similarArrayAdapter: SimilarAdapter? = null
    private var isSeek = false
    /**
     * Start offset passed to createPlayer for podcast episodes; playPodcast resets it to 0 before
     * each episode request.
     */
    private var seekTo = 0
    /**
     * Handler of the latest timer loop. onPause and closePlayer set it back to null after removing
     * the pending tick.
     */
    var audioHandler: Handler? = null
    /**
     * The runnable most recently built by startHandler; each tick compares itself to this field to
     * decide whether to post again.
     */
    private var audioRunnable: Runnable? = null

    /**
     * Views are looked up on first use, so none of these may be touched before setContentView in
     * onCreate; after the first access each lookup is cached.
     */
    private val currentTime by lazy { findViewById<TextView>(R.id.currentTime) }
    private val totalTime by lazy { findViewById<TextView>(R.id.totalTime) }
    private val seekBarAudioProgress by lazy { findViewById<SeekBar>(R.id.seekBarAudioProgress) }
    private val play by lazy { findViewById<ImageView>(R.id.play) }
    private val playNext by lazy { findViewById<ImageView>(R.id.playNext) }
    private val playPrevious by lazy { findViewById<ImageView>(R.id.playPrevious) }
    private val playRepeat by lazy { findViewById<ImageView>(R.id.playRepeat) }
    private val playShuffle by lazy { findViewById<ImageView>(R.id.playShuffle) }
    private val ivPlaybackSpeed by lazy { findViewById<TextView>(R.id.ivPlaybackSpeed) }
    private val fvDownload by lazy { findViewById<ImageView>(R.id.fvDownload) }
    private val fvShare by lazy { findViewById<ImageView>(R.id.fvShare) }
    private val fvSimilarTrack by lazy { findViewById<RecyclerView>(R.id.fvSimilarTrack) }
    private val fvTrackDesc by lazy { findViewById<TextView>(R.id.fvTrackDesc) }
    private val fvNameTrack by lazy { findViewById<TextView>(R.id.fvNameTrack) }
    private val fvImageAlbum by lazy { findViewById<ImageView>(R.id.fvImageAlbum) }
    private val nestedScrollView by lazy { findViewById<NestedScrollView>(R.id.nestedScrollView) }
    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }

    /**
     * Album details from PlayerData. Its result is passed to createPlayer for album tracks, and
     * its share_url is shared when no similar track is selected.
     */
    private var albumData: MoviesAssetDetailModel? = null
    /**
     * Filled only by showPodcastPlayer from the running player; the podcast toolbar menu reads its
     * code and type.
     */
    private var audioDetail: AssetDetailPageModel? = null


    /**
     * Sets up the window, toolbar and listeners, then picks one of three modes. Podcast mode
     * applies when MainActivity has both a player and a podcast item, album mode when
     * PlayerData.similarTrackPosition is -1, and similar-track mode otherwise. Album mode requests
     * the similar list for the current track; similar mode reuses the list cached in PlayerData
     * without a request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.audio_player_controller_full_view)

        // Full screen and keep-screen-on hold only while this window is shown, so the display
        // stays on during playback here.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        if (toolbar != null) {
            // On API 21 and later the status and navigation bars are made transparent and drawn
            // over a gradient window background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = resources.getColor(android.R.color.transparent)
                window.navigationBarColor = resources.getColor(android.R.color.transparent)
                window.setBackgroundDrawable(resources.getDrawable(R.drawable.toolbar_gradient))
            }
            // The back arrow finishes only this activity; the player and the indices in
            // MainActivity and PlayerData are left as they are.
            toolbar.setNavigationIcon(R.drawable.back1)
            toolbar.setNavigationOnClickListener { finish() }
        }

        // scrollY is in pixels. Above 500 the toolbar gets a solid color and an elevation of 8, so
        // 600 gives the solid bar. Any value up to and including 500 clears the title, the
        // background and the elevation.
        nestedScrollView.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, _ ->
            if (scrollY > 500) {
                toolbar.elevation = 8f
                toolbar.background = ColorDrawable(ContextCompat.getColor(this, R.color.toolbar_color))
            } else if (scrollY == 0) {
                toolbar.title = ""
                toolbar.background = null
                toolbar.elevation = 0f
            } else {
                toolbar.title = ""
                toolbar.background = null
                toolbar.elevation = 0f
            }
        })
        // Repeat, shuffle, download, previous and next start out gray; the show methods recolor
        // them later from the current state.
        playRepeat.setColorFilter(Color.GRAY)
        playShuffle.setColorFilter(Color.GRAY)
        // Read before the mode branch below, because both the album and similar paths index into
        // these values.
        albumData = PlayerData.albumData
        audioListData = PlayerData.audioListData

        fvDownload.setColorFilter(Color.GRAY)
        playPrevious.setColorFilter(Color.GRAY)
        playNext.setColorFilter(Color.GRAY)
        // Every control button is routed to onClick through this activity's View.OnClickListener.
        play.setOnClickListener(this)
        playRepeat.setOnClickListener(this)
        playPrevious.setOnClickListener(this)
        playNext.setOnClickListener(this)
        playShuffle.setOnClickListener(this)
        ivPlaybackSpeed.setOnClickListener(this)
        fvShare.setOnClickListener(this)
        fvDownload.setOnClickListener(this)
        // Podcast mode hides shuffle and the similar grid and keeps only repeat and the speed
        // control. The menu listener set here reads audioDetail, which showPodcastPlayer fills
        // right after.
        if (MainActivity.audioPlayer != null && MainActivity.podcastPlayItem != null) {
            playRepeat.setVisibility(View.VISIBLE)
            playShuffle.setVisibility(View.GONE)
            findViewById<TextView>(R.id.similarTitle).visibility = View.GONE
            ivPlaybackSpeed.setVisibility(View.VISIBLE)
            fvSimilarTrack.visibility = View.GONE
        toolbar.inflateMenu(R.menu.menu_player_option)
            // Any menu item opens AlbumInfoActivity for the current episode. Returning false
            // reports the click as not consumed.
            toolbar.setOnMenuItemClickListener { item: MenuItem? ->
                val intent = Intent(this@FullPlayerActivity, AlbumInfoActivity::class.java)
                intent.putExtra("code", audioDetail!!.code)
                intent.putExtra("type", audioDetail!!.type)
                startActivity(intent)
                false
            }
            showPodcastPlayer()
        } else {
            // Album mode draws the album track at currentTrackPosition. setSimilarData runs only
            // once the 102 reply for its similar list arrives.
            if (PlayerData.similarTrackPosition == -1) {
            toolbar.inflateMenu(R.menu.menu_player_option)
                // Menu taps call optionAlert(-1), which describes the current track rather than a
                // grid row.
                toolbar.setOnMenuItemClickListener { item: MenuItem? ->
                    optionAlert(-1)
                    false
                }
                showFullPlayer(false)
                getSimilarTrack(audioListData!!.result.assets[PlayerData.currentTrackPosition].code)
            } else {
            // Similar mode shows the list cached in PlayerData at once, and updateSimilarList
            // highlights the row at similarTrackPosition.
            toolbar.inflateMenu(R.menu.menu_player_option)
                toolbar.setOnMenuItemClickListener { item: MenuItem? ->
                    optionAlert(-1)
                    false
                }
                // Assigned before showFullPlayer(true), because that call indexes similarListData
                // by similarTrackPosition with !!.
                similarListData = PlayerData.similarTrackList
                showFullPlayer(true)
                setSimilarData()
                updateSimilarList(false)
            }
        }
        // The seek bar counts whole seconds: both max and progress are set from the millisecond
        // times divided by 1000.
        seekBarAudioProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progressValue: Int, fromUser: Boolean) {
                // Example: a 30-minute episode gives a max of 1800, so progress 1800 finishes the
                // screen. A null next episode counts as empty through isNullOrEmpty.
                val maxValue = seekBarAudioProgress.getMax()
                val progressDuration = seekBarAudioProgress.getProgress()

                //close the player when an episode without a next episode reaches its end
                if (MainActivity.podcastPlayItem != null) {
                    if (MainActivity.podcastPlayItem.getNext_episode()?.getCode().isNullOrEmpty() && maxValue == progressDuration) {
                        finish()
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            // Runs only when the user lifts a finger, so the timer's setProgress calls never send
            // a seek. The chosen second goes to the shared player.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                seekBarAudioProgress.setProgress(seekBar.progress)
                if (MainActivity.audioPlayer != null) {
                    MainActivity.audioPlayer.setPlayerProgress(seekBar.progress)
                }
            }
        })
    }

    /**
     * Re-registers this activity as the player's listener so callbacks reach this instance, then
     * restarts the timer that onPause stopped.
     */
    override fun onResume() {
        super.onResume()
        if (MainActivity.audioPlayer != null) {
            MainActivity.audioPlayer.updateListener(this)
        }
        startHandler()
    }

    /**
     * Draws the episode from the running player's audio info and from
     * MainActivity.podcastPlayItem, and expects MainActivity.audioPlayer to be non-null.
     */
    private fun showPodcastPlayer() {
        audioDetail = MainActivity.audioPlayer.getAudioInfo()

            var thumbnail: String? = ""
            // When the cloudfront flag is "1", ImageUtils builds the image URL from the bucket and
            // the cloudfront path at 512 by 512. Otherwise the plain thumbnail URL is loaded with
            // Picasso.
            if (MainActivity.filterType.is_cloudfront_enabled == "1") {
                thumbnail = ImageUtils().getImageUrl(
                    MainActivity.filterType.bucket,
                    audioDetail!!.thumbnail_cloudfront_url,
                    512,
                    512
                )
            } else {
                thumbnail = audioDetail!!.thumbnail
            }
            Picasso.get().load(thumbnail).into(fvImageAlbum)

        fvNameTrack.text = audioDetail!!.name

        // Null and empty labels both hide the description line.
        if (audioDetail!!.highlighted_label == null || audioDetail!!.highlighted_label.isEmpty()) {
        fvTrackDesc.visibility = View.GONE
    } else {
        fvTrackDesc.visibility = View.VISIBLE
        fvTrackDesc.text = audioDetail!!.highlighted_label
        }

        if (MainActivity.audioPlayer.isAudioPlaying) {
            play.setImageResource(R.drawable.ic_pause)
        } else {
            play.setImageResource(R.drawable.ic_play)
        }


        // Next and previous stay visible but are grayed and unclickable when the adjacent episode,
        // or its code, is missing or empty. Both are hidden only when there is no podcast item.
        if (MainActivity.podcastPlayItem != null) {
            if (MainActivity.podcastPlayItem.getNext_episode() != null) {
                if (MainActivity.podcastPlayItem.getNext_episode().getCode() != null && MainActivity.podcastPlayItem.getNext_episode()
                        .getCode().length > 0
                ) {
                    playNext.setVisibility(View.VISIBLE)
                    playNext.setColorFilter(Color.LTGRAY)
                    playNext.setClickable(true)
                } else {
                    playNext.setVisibility(View.VISIBLE)
                    playNext.setColorFilter(Color.GRAY)
                    playNext.setClickable(false)
                }
            } else {
                playNext.setVisibility(View.VISIBLE)
                playNext.setColorFilter(Color.GRAY)
                playNext.setClickable(false)
            }

            if (MainActivity.podcastPlayItem.getPrev_episode() != null) {
                if (MainActivity.podcastPlayItem.getPrev_episode().getCode() != null && MainActivity.podcastPlayItem.getPrev_episode()
                        .getCode().length > 0
                ) {
                    playPrevious.setVisibility(View.VISIBLE)
                    playPrevious.setColorFilter(Color.LTGRAY)
                    playPrevious.setClickable(true)
                } else {
                    playPrevious.setVisibility(View.VISIBLE)
                    playPrevious.setColorFilter(Color.GRAY)
                    playPrevious.setClickable(false)
                }
            } else {
                playPrevious.setVisibility(View.VISIBLE)
                playPrevious.setColorFilter(Color.GRAY)
                playPrevious.setClickable(false)
            }
        } else {
            playNext.setVisibility(View.GONE)
            playPrevious.setVisibility(View.GONE)
        }
        // The podcast repeat flag is separate from PlayerData.trackRepeat and has only two states,
        // on and off.
        if (MainActivity.isRepeatPodcast) {
            playRepeat.setImageResource(R.drawable.ic_play_repeat_one)
            playRepeat.setColorFilter(Color.WHITE)
        } else {
            playRepeat.setImageResource(R.drawable.ic_play_repeat)
            playRepeat.setColorFilter(Color.GRAY)
        }

        // playerCurrentTime is treated as milliseconds. Example: 3725000 gives 3725 s, which is 5
        // seconds, 62 % 60 = 2 minutes and 1 hour, shown as 01:02:05. Under an hour the hours part
        // is dropped, so 125000 shows as 02:05. Hours wrap after 24 because of % 24.
        val currentSeconds =
            (MainActivity.playerCurrentTime / 1000 % 60).toInt()
        val currentMinutes =
            (MainActivity.playerCurrentTime / 1000 / 60 % 60).toInt()
        val currentHours =
            (MainActivity.playerCurrentTime / 1000 / 3600 % 24).toInt()
        val currentTimeText: String
        if (currentHours > 0) currentTimeText = String.format("%02d:%02d:%02d", currentHours, currentMinutes, currentSeconds)
        else currentTimeText = String.format("%02d:%02d", currentMinutes, currentSeconds)
        currentTime.text = currentTimeText

        // The timer later sets both values again on every tick that sees a non-zero duration.
        seekBarAudioProgress.setProgress((MainActivity.playerCurrentTime / 1000).toInt())
        seekBarAudioProgress.setMax((MainActivity.playerMaxTime / 1000).toInt())

        // The episode duration is a string of whole seconds, and toInt throws if it holds anything
        // else. Example: "4000" gives 1 h, 66 % 60 = 6 min and 40 s, shown as 01:06:40.
        val trackDuration: String = MainActivity.podcastPlayItem.getAssetData().getDuration()
        val timeInSeconds = trackDuration.toInt()
        val seconds = timeInSeconds % 60
        val minutes = timeInSeconds / 60 % 60
        val hours = timeInSeconds / 3600 % 24
        val time: String
        if (hours > 0) {
            time = String.format("%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            time = String.format("%02d:%02d", minutes, seconds)
        }
        totalTime.text = time

        // startHandler replaces any loop already running, so calling it again here does not stack
        // timers.
        startHandler()
    }

    /**
     * The pending timer tick is removed so it cannot touch views while paused; onResume posts a
     * new one.
     */
    override fun onPause() {
        super.onPause()
        if (audioHandler != null) {
            audioHandler!!.removeCallbacks(audioRunnable!!)
            audioHandler = null
        }
    }

    /**
     * Sends the URL as plain text through the system chooser with no title. Any exception from
     * startActivity is printed and otherwise ignored.
     */
    private fun shareIntent(url: String) {
        try {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_TEXT, url)
            shareIntent.type = "text/plain"
            startActivity(Intent.createChooser(shareIntent, null))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a new adapter over similarListData.result on each call, so the rows show whatever
     * isSimilarPlaying values those objects hold. With a null list the !! throws inside the try,
     * the exception is printed and the grid stays as it was.
     */
    private fun setSimilarData() {
        try {
            similarArrayAdapter =
                SimilarAdapter(this, similarListData!!.result, this)

            // A horizontal grid with a span count of 4 lays the items out in four rows that scroll
            // sideways, filling each column from top to bottom.
            val mLayoutManager: RecyclerView.LayoutManager = GridLayoutManager(this, 4, RecyclerView.HORIZONTAL, false)

            fvSimilarTrack.setItemAnimator(DefaultItemAnimator())
            fvSimilarTrack.setLayoutManager(mLayoutManager)
            fvSimilarTrack.setAdapter(similarArrayAdapter)
            fvSimilarTrack.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fetches playback info for one track by charge code; album and similar tracks use the same
     * endpoint. The request code, 101 or 103, is what makes onResponse handle the reply
     * differently. Without internet it only shows a toast, and no request or callback follows.
     */
    private fun getTrackAudio(chargeCode: String, isSimilarTrack: Boolean) {
        if (!AppUtils.isInternetOn(this)) {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show()
            return
        }
        val parameters: HashMap<String, String> = HashMap()
        parameters["charge_code"] = chargeCode
        parameters["catlogue"] = AppConstants.catlogue
        parameters["platform"] = AppConstants.platform
        // The network mode and the purchase flag are sent as fixed values, whatever the real
        // connection or purchase state.
        parameters["nmode"] = "WIFI"
        parameters["isPurchased"] = "0"

        val headers: MutableMap<String, String> = HashMap()
        headers["appinventiv"] = "lorrilix"
        // The authorization header carries the session id read from shared preferences under
        // OTP_SESSION_ID.
        headers["authorization"] = AppSharedPrefrence.getString(
            this@FullPlayerActivity,
            AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID
        )

        // 101 marks an album track and 103 a similar track. onResponse branches on these exact
        // numbers, so the two places must change together.
        val requestCode = if (isSimilarTrack) 103 else 101
        ApiCall.getInstance().makeGetRequest(
            this, ApiConstants.API_ADDRESS.URL_V4.path,
            parameters, headers, this, "trackInfo", requestCode
        )
        parameters.clear()
    }

    /**
     * Requests tracks similar to the given content code, typed as audio. The reply comes back to
     * onResponse with request code 102 and the tag "similarTrack".
     */
    private fun getSimilarTrack(contentCode: String) {
        if (!AppUtils.isInternetOn(this)) {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show()
            return
        }
        val parameters: HashMap<String, String> = HashMap()
        parameters["code"] = contentCode
        parameters["catlogue"] = AppConstants.catlogue
        parameters["platform"] = AppConstants.platform
        parameters["type"] = "audio"

        val headers: MutableMap<String, String> = HashMap()
        headers["appinventiv"] = "lorrilix"
        headers["authorization"] = AppSharedPrefrence.getString(
            this,
            AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID
        )

        ApiCall.getInstance().makeGetRequest(
            this, ApiConstants.API_ADDRESS.AUDIO_RECOMMENDATION.path,
            parameters, headers, this, "similarTrack", 102
        )
        parameters.clear()
    }

    /**
     * Replies are ignored once the activity is finishing, and null bodies are ignored too. All
     * three codes need an error_code of "200", compared without case. Any other code shows
     * error_string and goes to the pack page, which also finishes this screen. getString throws
     * JSONException when either key is missing; that error is printed and the reply is dropped.
     */
    override fun onResponse(response: String?, requestCode: Int) {
        if (!isFinishing) {
            if (requestCode == 101 && null != response) {
                try {
                    val jsonObject = JSONObject(response)
                    val errorCode = jsonObject.getString("error_code")
                    val error_string = jsonObject.getString("error_string")
                    if (errorCode.equals("200", ignoreCase = true)) {
                        val playItem: PlayItem =
                            Gson().fromJson(response, PlayItem::class.java)
                        // The parsed item is stored in PlayerData before any URL check, so it is
                        // kept even when the track has no audio.
                        PlayerData.currentTrack = playItem
                        if (playItem.getCloud_front().getAudio_url() != null) {
                            val audioURL: String = playItem.getCloud_front().getAudio_url()
                            if (audioURL.length > 0) {
                                // A player is created on demand and bound to this listener before
                                // createPlayer. The prepare methods call closePlayer before each
                                // request, which leaves MainActivity.audioPlayer null.
                                if (MainActivity.audioPlayer == null) {
                                    MainActivity.audioPlayer = AudioPlayer(this)
                                }
                                if (MainActivity.audioPlayer != null) {
                                    MainActivity.audioPlayer.updateListener(this)
                                }
                                // Album tracks pass albumData.result as the detail model. Similar
                                // tracks and podcasts instead build an AssetDetailPageModel from
                                // the reply's asset data.
                                MainActivity.audioPlayer.createPlayer(
                                    this,
                                    playItem,
                                    albumData!!.result,
                                    this,
                                    false,
                                    null,
                                    false,
                                    null, 0, false
                                )
                            } else {
                                AppUtils.showToast(this, resources.getString(R.string.no_audio))
                            }
                        } else {
                            AppUtils.showToast(this, resources.getString(R.string.no_audio))
                        }
                        // The screen is redrawn in album mode even when no audio URL was found,
                        // after the toast.
                        showFullPlayer(false)
                    } else {
                        AppUtils.showToast(this, error_string)
                        goToSubscription()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                } catch (e: JsonMappingException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } else if (requestCode == 102 && null != response) {
                try {
                    val jsonObject = JSONObject(response)
                    val errorCode = jsonObject.getString("error_code")
                    val error_string = jsonObject.getString("error_string")
                    if (errorCode.equals("200", ignoreCase = true)) {
                        // Stored in this field and in PlayerData, because isTrackPaid reads the
                        // PlayerData copy when a row is checked.
                        similarListData = Gson().fromJson(response, SimilarList::class.java)
                        //and set it to app data
                        PlayerData.similarTrackList = similarListData
                        setSimilarData()
                    } else {
                        AppUtils.showToast(this, error_string)
                        goToSubscription()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                } catch (e: JsonMappingException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } else if (requestCode == 103 && null != response) {
                try {
                    val jsonObject = JSONObject(response)
                    val errorCode = jsonObject.getString("error_code")
                    val error_string = jsonObject.getString("error_string")
                    if (errorCode.equals("200", ignoreCase = true)) {
                        val similarTrack: PlayItem = Gson().fromJson(response, PlayItem::class.java)
                        // clearCurrentTrack runs before a similar track plays, whereas the 101
                        // branch stores its item in PlayerData.currentTrack.
                        PlayerData.clearCurrentTrack()
                        if (similarTrack.getCloud_front().getAudio_url() != null) {
                            val audioURL: String = similarTrack.getCloud_front().getAudio_url()
                            if (audioURL.length > 0) {
                                if (MainActivity.audioPlayer == null) {
                                    MainActivity.audioPlayer = AudioPlayer(this)
                                }
                                if (MainActivity.audioPlayer != null) {
                                    MainActivity.audioPlayer.updateListener(this)
                                }
                                // singer_names is set to an empty string. The other fields come
                                // from the reply's asset data, and the square cloudfront image
                                // fills the thumbnail cloudfront URL.
                                val model = AssetDetailPageModel()
                                model.code = similarTrack.getAssetData().getCode()
                                model.name = similarTrack.getAssetData().getName()
                                model.type = similarTrack.getAssetData().getType()
                                model.singer_names = ""
                                model.highlighted_label =
                                    similarTrack.getAssetData().getHighlighted_label()
                                model.thumbnail_cloudfront_url =
                                    similarTrack.getAssetData().getImage_square_cloudfront_url()
                                model.thumbnail = similarTrack.getAssetData().getImage()

                                MainActivity.audioPlayer.createPlayer(
                                    this,
                                    similarTrack,
                                    model,
                                    this,
                                    false,
                                    null,
                                    false, null, 0, false
                                )

                            } else {
                                AppUtils.showToast(this, resources.getString(R.string.no_audio))
                            }
                        } else {
                            AppUtils.showToast(this, resources.getString(R.string.no_audio))
                        }
                        // The grid highlight is refreshed only while a similar row is selected.
                        // showFullPlayer(true) then indexes similarListData by
                        // similarTrackPosition.
                        if (PlayerData.similarTrackPosition != -1) {
                            updateSimilarList(false)
                        }
                        showFullPlayer(true)
                    } else {
                        AppUtils.showToast(this, error_string)
                        goToSubscription()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                } catch (e: JsonMappingException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Pauses the shared player if one exists. In similar mode it then refreshes the grid, so the
     * selected row is re-marked from isAudioPlaying and gets state 2 once that reports false.
     */
    private fun pausePlayer() {
        if (MainActivity.audioPlayer != null) {
            MainActivity.audioPlayer.pauseAudio()
            if (PlayerData.similarTrackPosition != -1) {
                updateSimilarList(false)
            }
        }
    }

    /**
     * Tears down playback before every new track load and at the end of a list. The speed goes
     * back to 1.0 with a 1x label, the timer stops, and the shared player is finished and set to
     * null. PlayerData and MainActivity.podcastPlayItem are not touched; callers that need them
     * cleared do it themselves.
     */
    private fun closePlayer() {
        MainActivity.offlinePlayItem = null
        MainActivity.podcastPlaybackSpeed = 1.0f
        ivPlaybackSpeed.text = "1x"

        if (audioHandler != null) {
            audioHandler!!.removeCallbacks(audioRunnable!!)
            audioHandler = null
        }
        if (MainActivity.audioPlayer != null) {
            MainActivity.audioPlayer.finishAudioPlayer()
        }
        // Set to null even when it already was, so the next load always builds a new AudioPlayer.
        MainActivity.audioPlayer = null

        play.setImageResource(R.drawable.ic_play)

        playRepeat.setColorFilter(Color.GRAY)
    }

    /**
     * Every failed request shows the same string resource, whatever its code or message. Nothing
     * is retried, and the player is left as it is.
     */
    override fun onError(error: String?, requestCode: Int) {
        if (!isFinishing) {
            AppUtils.showToast(this, resources.getString(R.string.notification_not_setting))
        }
    }

    /**
     * Opens AlbumInfoActivity for either the current album track or a similar track, passing the
     * album and the track list as JSON. itemClick is a grid row index, or a negative number when
     * the toolbar menu was used.
     */
    private fun optionAlert(itemClick: Int) {
        try {
            // The album branch runs only when no similar track is selected and itemClick is
            // negative. A grid tap therefore always takes the similar branch, even in album mode.
            if (PlayerData.similarTrackPosition == -1 && (PlayerData.similarTrackPosition != -1 || itemClick < 0)) {
                val audioTrack = audioListData!!.result.assets[PlayerData.currentTrackPosition]

                val intent = Intent(this@FullPlayerActivity, AlbumInfoActivity::class.java)
                intent.putExtra(
                    "trackPosition",
                    PlayerData.currentTrackPosition
                )
                intent.putExtra(
                    "albumData",
                    Gson().toJson(albumData).toString()
                )
                intent.putExtra(
                    "trackData",
                    Gson().toJson(audioListData).toString()
                )
                intent.putExtra("isSimilarTrack", false)
                intent.putExtra("similarTrackPosition", -1)
                intent.putExtra("code", audioTrack.code)
                intent.putExtra("type", audioTrack.type)
                startActivity(intent)
            } else {
                // A tapped row takes priority; otherwise the selected similar track is described.
                // An out-of-range index is caught below, and nothing opens.
                val moreLike: SimilarResult
                if (itemClick >= 0) {
                    moreLike = similarListData!!.result[itemClick]
                } else {
                    moreLike =
                        similarListData!!.result[PlayerData.similarTrackPosition]
                }

                val intent = Intent(this@FullPlayerActivity, AlbumInfoActivity::class.java)
                intent.putExtra(
                    "trackPosition",
                    PlayerData.currentTrackPosition
                )
                intent.putExtra(
                    "albumData",
                    Gson().toJson(albumData).toString()
                )
                intent.putExtra(
                    "trackData",
                    Gson().toJson(audioListData).toString()
                )
                intent.putExtra("isSimilarTrack", true)
                // The similarTrackPosition sent on follows the same choice as moreLike, so the
                // next screen gets a matching row and code.
                if (itemClick >= 0) {
                    intent.putExtra("similarTrackPosition", itemClick)
                } else {
                    intent.putExtra(
                        "similarTrackPosition",
                        PlayerData.similarTrackPosition
                    )
                }
                intent.putExtra("code", moreLike.code)
                intent.putExtra("type", moreLike.type)
                startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Redraws the album or similar track from the PlayerData indices and the shared player times,
     * then colors next, previous, repeat and shuffle from PlayerData. isSimilarTrack decides
     * whether similarListData or audioListData is indexed, so the matching list must be non-null.
     */
    private fun showFullPlayer(isSimilarTrack: Boolean) {
        val currentSeconds =
            (MainActivity.playerCurrentTime / 1000 % 60).toInt()
        val currentMinutes =
            (MainActivity.playerCurrentTime / 1000 / 60 % 60).toInt()
        val currentHours =
            (MainActivity.playerCurrentTime / 1000 / 3600 % 24).toInt()
        val currentTimeText: String
        if (currentHours > 0) currentTimeText = String.format("%02d:%02d:%02d", currentHours, currentMinutes, currentSeconds)
        else currentTimeText = String.format("%02d:%02d", currentMinutes, currentSeconds)
        currentTime.text = currentTimeText

        seekBarAudioProgress.setProgress((MainActivity.playerCurrentTime / 1000).toInt())
        seekBarAudioProgress.setMax((MainActivity.playerMaxTime / 1000).toInt())
        startHandler()

        // Album rows supply the image, name and label; the total time is joined from the row's
        // hours, min and sec strings.
        if (!isSimilarTrack) {
            val track = audioListData!!.result.assets[PlayerData.currentTrackPosition]

            Glide.with(this).load(track.imageSquareCloudFrontUrl)
                .transform(RoundedCorners(20))
                .placeholder(R.drawable.square_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(fvImageAlbum)
            fvNameTrack.text = track.name
            if (track.highlightedLabel.length > 0) {
                fvTrackDesc.visibility = View.VISIBLE
                fvTrackDesc.text = track.highlightedLabel
            } else {
                fvTrackDesc.visibility = View.GONE
            }
            // Example: hours "00", min "03" and sec "27" show 03:27, while hours "01" shows
            // 01:03:27. Only "00" and "0" count as no hours.
            val timeInSeconds = if ((track.hours == "00") || (track.hours == "0")) {
                track.min + ":" + track.sec
            } else {
                track.hours + ":" + track.min + ":" + track.sec
            }
            totalTime.text = timeInSeconds

        } else {
            val track = similarListData!!.result[PlayerData.similarTrackPosition]
            fvNameTrack.text = track.name
            if (track.highlightedLabel.length > 0) {
                fvTrackDesc.visibility = View.VISIBLE
                fvTrackDesc.text = track.highlightedLabel
            } else {
                fvTrackDesc.visibility = View.GONE
            }
            val timeInSeconds = if ((track.hours == "00") || (track.hours == "0")) {
                track.min + ":" + track.sec
            } else {
                track.hours + ":" + track.min + ":" + track.sec
            }
            totalTime.text = timeInSeconds

            Glide.with(this).load(track.imageSquareCloudFrontURL)
                .transform(RoundedCorners(20))
                .placeholder(R.drawable.square_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(fvImageAlbum)
            // Re-marks the grid 1500 ms later on this looper. This Handler is not stored, so
            // onPause does not remove it.
            Handler(Looper.myLooper()!!).postDelayed({ updateSimilarList(false) }, 1500)
        }
        // The icon follows isAudioPlaying; when there is no player it shows play.
        if (MainActivity.audioPlayer != null && MainActivity.audioPlayer.isAudioPlaying) {
            play.setImageResource(R.drawable.ic_pause)
        } else {
            play.setImageResource(R.drawable.ic_play)
        }

        // Next is enabled only before the last index. Example: with 5 similar tracks, position 3
        // gives 3 < 4, so next is enabled; position 4 grays it out. In album mode a
        // currentTrackPosition of -1 leaves next as it was.
        if (PlayerData.similarTrackPosition != -1) {
            if (PlayerData.similarTrackPosition < similarListData!!.result.size - 1) {
                playNext.visibility = View.VISIBLE
                playNext.setColorFilter(Color.LTGRAY)
                playNext.isClickable = true
            } else {
                playNext.visibility = View.VISIBLE
                playNext.setColorFilter(Color.GRAY)
                playNext.isClickable = false
            }
        } else {
            if (PlayerData.currentTrackPosition != -1) {
                if (PlayerData.currentTrackPosition < audioListData!!.result.assets.size - 1) {
                    playNext.visibility = View.VISIBLE
                    playNext.setColorFilter(Color.LTGRAY)
                    playNext.isClickable = true
                } else {
                    playNext.visibility = View.VISIBLE
                    playNext.setColorFilter(Color.GRAY)
                    playNext.isClickable = false
                }
            }
        }
        // Previous always looks enabled here, because prepareNextTrack handles index 0 by
        // reloading the first track.
        playPrevious.setColorFilter(Color.LTGRAY)
        // trackRepeat 0 means off (gray) and 1 repeats the whole list (white, same icon). 2
        // repeats one track (repeat-one icon). Any other value leaves the icon as it was.
        if (PlayerData.trackRepeat == 0) {
            playRepeat.setImageResource(R.drawable.ic_play_repeat)
            playRepeat.setColorFilter(Color.GRAY)
        } else if (PlayerData.trackRepeat == 1) {
            playRepeat.setImageResource(R.drawable.ic_play_repeat)
            playRepeat.setColorFilter(Color.WHITE)
        } else if (PlayerData.trackRepeat == 2) {
            playRepeat.setImageResource(R.drawable.ic_play_repeat_one)
            playRepeat.setColorFilter(Color.WHITE)
        }

        // Shuffle keeps the same icon; only the tint shows whether it is on.
        if (PlayerData.trackShuffle) {
            playShuffle.setColorFilter(Color.WHITE)
            playShuffle.setImageResource(R.drawable.ic_audio_shuffle)
        } else {
            playShuffle.setColorFilter(Color.GRAY)
            playShuffle.setImageResource(R.drawable.ic_audio_shuffle)
        }
    }

    /**
     * Each call replaces audioHandler and audioRunnable, so onPause can cancel only the latest
     * one. The latest runnable reposts itself every second until it is cancelled or replaced.
     */
    private fun startHandler() {
        // Inside runOnUiThread, Looper.myLooper() is the main looper, so the Handler posts its
        // ticks on the thread that owns the views.
        runOnUiThread {
            audioHandler = Handler(Looper.myLooper()!!)
            audioRunnable = object : Runnable {
                    override fun run() {
                        // Ticks skip the UI update while the player is missing or reports a zero
                        // duration, but they keep reposting. The first tick that sees a duration
                        // also makes the download button visible.
                        if (MainActivity.audioPlayer != null && MainActivity.audioPlayer.currentDuration() != 0) {
                            fvDownload.setVisibility(View.VISIBLE)
                            seekBarAudioProgress.setProgress((MainActivity.playerCurrentTime / 1000).toInt())
                            seekBarAudioProgress.setMax((MainActivity.playerMaxTime / 1000).toInt())
                            val currentSeconds =
                                (MainActivity.playerCurrentTime / 1000 % 60).toInt()
                            val currentMinutes =
                                (MainActivity.playerCurrentTime / 1000 / 60 % 60).toInt()
                            val currentHours =
                                (MainActivity.playerCurrentTime / 1000 / 3600 % 24).toInt()
                            val currentTimeText: String
                            if (currentHours > 0) currentTimeText =
                                String.format("%02d:%02d:%02d", currentHours, currentMinutes, currentSeconds)
                            else currentTimeText = String.format("%02d:%02d", currentMinutes, currentSeconds)
                            currentTime.text = currentTimeText
                        }
                        if (audioRunnable === this) audioHandler?.postDelayed(this, 1000)
                    }
                }
            audioHandler!!.postDelayed(audioRunnable!!, 1000)
        }
    }

    /**
     * Dispatches by view id. Podcast mode is detected on every tap as a non-null player plus a
     * non-null podcast item, so the same buttons drive either episodes or album and similar
     * tracks.
     */
    override fun onClick(p0: View?) {
        if (p0!!.id == R.id.fvShare) {
            // Podcasts only show a toast. Otherwise the selected similar track's URL, or the
            // album's URL, is shared with surrounding spaces trimmed.
            if (MainActivity.audioPlayer != null && MainActivity.podcastPlayItem != null) {
                Toast.makeText(this, "Coming soon....", Toast.LENGTH_SHORT).show()
            } else {
                if (PlayerData.similarTrackPosition != -1) {
                    shareIntent(
                        similarListData!!.result[PlayerData.similarTrackPosition].shareUrl
                            .trim()
                    )
                } else {
                    shareIntent(albumData!!.result!!.share_url!!.trim())
                }
            }

        } else if (p0.id == R.id.play) {
            // With no player, as after closePlayer or the end of a list, play restarts the current
            // list from index 0 after the paid check. With a player, play toggles between pause
            // and resume.
            if (PlayerData.similarTrackPosition != -1) {
                if (MainActivity.audioPlayer == null) {
                    if (isTrackPaid(true, 0)) {
                        goToSubscription()
                    } else {
                        PlayerData.similarTrackPosition = 0
                        prepareSimilarTrack()
                        play.setImageResource(R.drawable.ic_pause)

                    }
                } else {
                    if (MainActivity.audioPlayer.isAudioPlaying) {
                        pausePlayer()
                        play.setImageResource(R.drawable.ic_play)

                    } else {
                        MainActivity.audioPlayer.playAudio()
                        updateSimilarList(false)
                        play.setImageResource(R.drawable.ic_pause)

                    }
                }
            } else {
                if (MainActivity.audioPlayer == null) {
                    if (isTrackPaid(false, 0)) {
                        goToSubscription()
                    } else {
                        // The icon stays on play here. It turns to pause once a player callback or
                        // a redraw sees playback running.
                        PlayerData.currentTrackPosition = 0
                        play.setImageResource(R.drawable.ic_play)
                        prepareAudioTrack()
                    }
                } else {
                    if (MainActivity.audioPlayer.isAudioPlaying) {
                        pausePlayer()
                        play.setImageResource(R.drawable.ic_play)
                    } else {
                        MainActivity.audioPlayer.playAudio()
                        play.setImageResource(R.drawable.ic_pause)
                    }
                }
            }

        } else if (p0.id == R.id.playNext) {  // next audio


            // Podcast skips go through playPodcast with the adjacent episode's code. An empty code
            // does nothing, which matches the gray state set in showPodcastPlayer.
            if (MainActivity.audioPlayer != null && MainActivity.podcastPlayItem != null) {
                if (MainActivity.podcastPlayItem.getNext_episode() != null) {
                    if (MainActivity.podcastPlayItem.getNext_episode()
                            .getCode() != null && MainActivity.podcastPlayItem.getNext_episode()
                            .getCode().length > 0
                    ) {
                        playPodcast(MainActivity.podcastPlayItem.getNext_episode().getCode())
                    }
                }
            } else {

                //turn off single track repeat when skipping
                if (PlayerData.trackRepeat == 2) {
                    // Without this reset, trackRepeat 2 would make prepareNextTrack reload the
                    // same index, so a tap on next would replay the track instead of advancing.
                    PlayerData.trackRepeat = 0

                    playRepeat.setImageResource(R.drawable.ic_play_repeat)
                    playRepeat.setColorFilter(Color.GRAY)
                }
                prepareNextTrack(true)
            }


        } else if (p0.id == R.id.playPrevious) { //previous audio

            if (MainActivity.audioPlayer != null && MainActivity.podcastPlayItem != null) {
                if (MainActivity.podcastPlayItem.getPrev_episode() != null) {
                    if (MainActivity.podcastPlayItem.getPrev_episode()
                            .getCode() != null && MainActivity.podcastPlayItem.getPrev_episode()
                            .getCode().length > 0
                    ) {
                        playPodcast(MainActivity.podcastPlayItem.getPrev_episode().getCode())
                    }
                }
            } else {
                //turn off single track repeat when skipping
                if (PlayerData.trackRepeat == 2) {
                    PlayerData.trackRepeat = 0

                    playRepeat.setImageResource(R.drawable.ic_play_repeat)
                    playRepeat.setColorFilter(Color.GRAY)
                }
                // prepareNextTrack(false) steps back one in every mode, so the reset above only
                // affects what later track ends do.
                prepareNextTrack(false)
            }


        } else if (p0.id == R.id.playRepeat) {  //repeat action
            //for podcast
            if (MainActivity.audioPlayer != null && MainActivity.podcastPlayItem != null) {
                // Podcast repeat is a plain toggle and touches neither shuffle nor trackRepeat.
                MainActivity.isRepeatPodcast = !MainActivity.isRepeatPodcast
                if (MainActivity.isRepeatPodcast) {
                    playRepeat.setImageResource(R.drawable.ic_play_repeat_one)
                    playRepeat.setColorFilter(Color.WHITE)
                    AppUtils.showToast(this, "Single Repeat On")
                } else {
                    playRepeat.setImageResource(R.drawable.ic_play_repeat)
                    playRepeat.setColorFilter(Color.GRAY)
                    AppUtils.showToast(this, "Single Repeat Off")
                }
            } else {
                // List repeat cycles 0, 1, 2 and back to 0. Turning repeat on switches shuffle
                // off, and turning shuffle on below sets repeat to 0, so a tap here never leaves
                // both active.
                when (PlayerData.trackRepeat) {
                    0 -> {
                        //check if shuffle on
                        if (PlayerData.trackShuffle) {
                            PlayerData.trackShuffle = false

                            playShuffle.setColorFilter(Color.GRAY)
                        }
                        PlayerData.trackRepeat = 1

                        playRepeat.setImageResource(R.drawable.ic_play_repeat)
                        playRepeat.setColorFilter(Color.WHITE)
                        AppUtils.showToast(this, "Repeat On")
                    }
                    1 -> {
                        //check if shuffle on
                        if (PlayerData.trackShuffle) {
                            PlayerData.trackShuffle = false

                            playShuffle.setColorFilter(Color.GRAY)
                        }
                        PlayerData.trackRepeat = 2

                        playRepeat.setImageResource(R.drawable.ic_play_repeat_one)
                        playRepeat.setColorFilter(Color.WHITE)
                        AppUtils.showToast(this, "Single Repeat On")
                    }
                    2 -> {
                        PlayerData.trackRepeat = 0

                        playRepeat.setImageResource(R.drawable.ic_play_repeat)
                        playRepeat.setColorFilter(Color.GRAY)
                        AppUtils.showToast(this, "Repeat Off")
                    }
                }
            }


        } else if (p0.id == R.id.playShuffle) { //shuffle action
            if (PlayerData.trackShuffle) {
                PlayerData.trackShuffle = false

                playShuffle.setColorFilter(Color.GRAY)
                AppUtils.showToast(this, "Shuffle off")
            } else {
                //check if repeat any one is on
                if (PlayerData.trackRepeat != 0) {
                    PlayerData.trackRepeat = 0

                    playRepeat.setImageResource(R.drawable.ic_play_repeat)
                    playRepeat.setColorFilter(Color.GRAY)
                }
                PlayerData.trackShuffle = true

                playShuffle.setColorFilter(Color.WHITE)
                AppUtils.showToast(this, "Shuffle On")
            }
        } else if (p0.id == R.id.ivPlaybackSpeed) {

            showSpeedDialog()
        } else if (p0.id == R.id.ivPlayAudio) {
            MainActivity.audioPlayer.playAudio()
        } else if (p0.id == R.id.ivPauseAudio) {
            pausePlayer()
        } else if (p0.id == R.id.ivCloseAudio) {
            audioFinish(true)
        }
    }

    /**
     * Shows a dialog pinned to the bottom with three speeds: 0.5, 1.0 and 2.0. The check marks
     * compare MainActivity.podcastPlaybackSpeed exactly, so any other value leaves all three at
     * their layout visibility.
     */
    private fun showSpeedDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.playback_speed_layout)
        dialog.setCancelable(true)
        dialog.window!!.setDimAmount(0.5f)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setGravity(Gravity.BOTTOM)
        dialog.show()

        val tvOne = dialog.findViewById<TextView>(R.id.tvOne)
        val tvTwo = dialog.findViewById<TextView>(R.id.tvTwo)
        val tvThree = dialog.findViewById<TextView>(R.id.tvThree)

        val ivOneCheck = dialog.findViewById<ImageView>(R.id.ivOneCheck)
        val ivTwoCheck = dialog.findViewById<ImageView>(R.id.ivTwoCheck)
        val ivThreeCheck = dialog.findViewById<ImageView>(R.id.ivThreeCheck)

        if (MainActivity.podcastPlaybackSpeed == 0.5f) {
            ivOneCheck.visibility = View.VISIBLE
            ivTwoCheck.visibility = View.GONE
            ivThreeCheck.visibility = View.GONE
        } else if (MainActivity.podcastPlaybackSpeed == 1.0f) {
            ivOneCheck.visibility = View.GONE
            ivTwoCheck.visibility = View.VISIBLE
            ivThreeCheck.visibility = View.GONE
        } else if (MainActivity.podcastPlaybackSpeed == 2.0f) {
            ivOneCheck.visibility = View.GONE
            ivTwoCheck.visibility = View.GONE
            ivThreeCheck.visibility = View.VISIBLE
        }

        // Each choice stores the speed in MainActivity before calling changePlaybackSpeed, which
        // takes no argument, and updates the label on the speed button. closePlayer sets the speed
        // back to 1.0 at the next track load.
        tvOne.setOnClickListener {
            MainActivity.podcastPlaybackSpeed = 0.5f
            dialog.dismiss()

            //change playback speed and keep playing audio
            MainActivity.audioPlayer.changePlaybackSpeed()
            ivPlaybackSpeed.text = "0.5x"
        }

        tvTwo.setOnClickListener {
            MainActivity.podcastPlaybackSpeed = 1.0f
            dialog.dismiss()
            //change playback speed and keep playing audio
            MainActivity.audioPlayer.changePlaybackSpeed()
            ivPlaybackSpeed.text = "1x"

        }

        tvThree.setOnClickListener {
            MainActivity.podcastPlaybackSpeed = 2.0f
            dialog.dismiss()
            //change playback speed and keep playing audio
            MainActivity.audioPlayer.changePlaybackSpeed()
            ivPlaybackSpeed.text = "2x"

        }
    }

    /**
     * Asks the shared player for episode info by code, first creating the player and binding this
     * listener if needed. The reply is handled by podcastInfoResponse, which builds the player for
     * the new episode.
     */
    fun playPodcast(code: String) {
        seekTo = 0

        if (MainActivity.audioPlayer == null) {
            MainActivity.audioPlayer = AudioPlayer(this)
        }

        if (MainActivity.audioPlayer != null) {
            MainActivity.audioPlayer.updateListener(this)
        }
        MainActivity.audioPlayer.getPodcastInfo(code)
    }
    /**
     * A false value leaves the icon unchanged.
     */
    override fun audioStart(started: Boolean) {
        if (started) {
            play.setImageResource(R.drawable.ic_pause)
        }
    }

    override fun isAudioPlaying(isPlaying: Boolean) {
        if (isPlaying) {
            play.setImageResource(R.drawable.ic_pause)
        } else {
            play.setImageResource(R.drawable.ic_play)
        }
    }

    /**
     * The player's kill and time callbacks do nothing on this screen; the one-second timer reads
     * MainActivity.playerCurrentTime instead.
     */
    override fun killPlayer() {}

    override fun updateAudioTime(progress: Long, isAudioPlaying: Boolean) {}
    /**
     * Every failure path closes the player and finishes the screen: isSuccess false, a non-200
     * code, a missing or empty URL, or any exception. A message is shown first where one exists.
     * On success closePlayer runs first and nulls the global, so a new AudioPlayer is built for
     * the episode.
     */
    override fun podcastInfoResponse(response: String, isSuccess: Boolean) {
        if (isSuccess) {
            try {
                val jsonObject = JSONObject(response)
                val errorCode = jsonObject.getString("error_code")
                val error_string = jsonObject.getString("error_string")
                if (errorCode.equals("200", ignoreCase = true)) {
                    // The parsed item replaces MainActivity.podcastPlayItem before the URL check,
                    // so next and previous then use the new episode's links.
                    MainActivity.podcastPlayItem = Gson().fromJson(response, PlayItem::class.java)

                    if (MainActivity.podcastPlayItem.getCloud_front().getAudio_url() != null) {
                        val audioURL: String =
                            MainActivity.podcastPlayItem.getCloud_front().getAudio_url()
                        if (audioURL.length > 0) {
                            closePlayer()

                            if (MainActivity.audioPlayer == null) {
                                MainActivity.audioPlayer = AudioPlayer(this)
                            }
                            if (MainActivity.audioPlayer != null) {
                                MainActivity.audioPlayer.updateListener(this)
                            }
                            val model = AssetDetailPageModel()
                            model.code = MainActivity.podcastPlayItem.getAssetData().getCode()
                            model.name = MainActivity.podcastPlayItem.getAssetData().getName()
                            model.type = MainActivity.podcastPlayItem.getAssetData().getType()
                            model.singer_names = ""
                            model.highlighted_label = MainActivity.podcastPlayItem.getAssetData().getHighlighted_label()
                            model.thumbnail_cloudfront_url = MainActivity.podcastPlayItem.getAssetData()
                                .getImage_square_cloudfront_url()

                            model.thumbnail = MainActivity.podcastPlayItem.getAssetData().getImage()
                            // Unlike the album and similar calls, this one passes seekTo and true
                            // as its last two arguments.
                            MainActivity.audioPlayer.createPlayer(
                                this,
                                MainActivity.podcastPlayItem,
                                model,
                                this,
                                false,
                                null,
                                false, null, seekTo, true
                            )

                            // Redraws from the new player's audio info and restarts the timer.
                            showPodcastPlayer()

                        } else {
                            AppUtils.showToast(this, resources.getString(R.string.no_audio))
                            closePlayer()
                            finish()
                        }
                    } else {
                        AppUtils.showToast(this, resources.getString(R.string.no_audio))
                        closePlayer()
                        finish()
                    }
                } else {
                    AppUtils.showToast(this, error_string)
                    closePlayer()
                    finish()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                closePlayer()
                finish()
            }
        } else {
            closePlayer()
            finish()
        }
    }

    /**
     * These callbacks skip the repeat-one reset that the buttons do. With trackRepeat 2, nextAudio
     * reloads the same track, while previousAudio still steps back one.
     */
    override fun previousAudio() {
        prepareNextTrack(false)
    }

    override fun nextAudio() {
        prepareNextTrack(true)
    }

    /**
     * Cancels every notification this app has posted, and only when at least one is active.
     */
    override fun removeNotification() {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (manager.activeNotifications.size > 0) {
            manager.cancelAll()
        }
    }

    /**
     * Next, not at the end: shuffle picks any index (possibly the same one), repeat-one replays,
     * and otherwise it moves one ahead. At the end of the similar list, repeat-one replays,
     * repeat-all wraps to 0, and repeat-off tears everything down and finishes. At the
     * end of the album, repeat-one replays, repeat-all wraps to 0, and repeat-off tears down and
     * finishes. Previous steps back one, or reloads index 0 when already first. Every move checks
     * isTrackPaid first.
     */
    private fun prepareNextTrack(isNextTrack: Boolean) {
        //playing a similar track
        if (PlayerData.similarTrackPosition != -1) {
            // A following index exists when the position is below size - 1. For 6 tracks that
            // means positions 0 to 4.
            if (isNextTrack) {
                if (PlayerData.similarTrackPosition < similarListData!!.result.size - 1) {
                    if (PlayerData.trackShuffle) {
                        val position = (0 until similarListData!!.result.size).random()
                        if (isTrackPaid(true, position)) {
                            goToSubscription()
                        } else {
                            PlayerData.similarTrackPosition = position
                            prepareSimilarTrack()
                        }
                    } else if (PlayerData.trackRepeat == 2) {
                        val position = PlayerData.similarTrackPosition
                        if (isTrackPaid(true, position)) {
                            goToSubscription()
                        } else {
                            PlayerData.similarTrackPosition = position
                            prepareSimilarTrack()
                        }
                    } else if (PlayerData.trackRepeat == 1) {
                        val position = PlayerData.similarTrackPosition + 1
                        if (isTrackPaid(true, position)) {
                            goToSubscription()
                        } else {
                            PlayerData.similarTrackPosition = position
                            prepareSimilarTrack()
                        }
                    } else if (PlayerData.trackRepeat == 0 && !PlayerData.trackShuffle) {
                        val position = PlayerData.similarTrackPosition + 1
                        if (isTrackPaid(true, position)) {
                            goToSubscription()
                        } else {
                            PlayerData.similarTrackPosition = position
                            prepareSimilarTrack()
                        }
                    }
                } else if (PlayerData.trackShuffle) {
                    val position = (0 until similarListData!!.result.size).random()
                    if (isTrackPaid(true, position)) {
                        goToSubscription()
                    } else {
                        PlayerData.similarTrackPosition = position
                        prepareSimilarTrack()
                    }
                } else if (PlayerData.trackRepeat == 1) {
                    if (isTrackPaid(true, 0)) {
                        goToSubscription()
                    } else {
                        PlayerData.similarTrackPosition = 0
                        prepareSimilarTrack()
                        play.setImageResource(R.drawable.ic_play)
                    }
                } else if (PlayerData.trackRepeat == 0) {
                    // pausePlayer runs before closePlayer, so the grid is refreshed while the
                    // player still exists. After that both lists and the podcast item are cleared.
                    pausePlayer()
                    closePlayer()
                    PlayerData.clearCurrentTrack()
                    PlayerData.clearSimilarTrack()
                    MainActivity.podcastPlayItem = null
                    finish()
                } else if (PlayerData.trackRepeat == 2) {
                    val position = PlayerData.similarTrackPosition
                    if (isTrackPaid(true, position)) {
                        goToSubscription()
                    } else {
                        PlayerData.similarTrackPosition = position
                        prepareSimilarTrack()
                        play.setImageResource(R.drawable.ic_play)
                    }
                }
            } else if (PlayerData.similarTrackPosition > 0) {
                val position = PlayerData.similarTrackPosition - 1
                if (isTrackPaid(true, position)) {
                    goToSubscription()
                } else {
                    PlayerData.similarTrackPosition = position
                    prepareSimilarTrack()
                }
            } else if (isTrackPaid(true, 0)) {
                goToSubscription()
            } else {
                PlayerData.similarTrackPosition = 0
                prepareSimilarTrack()
                play.setImageResource(R.drawable.ic_play)
            }
        } else if (isNextTrack) {
            if (PlayerData.currentTrackPosition < audioListData!!.result.assets.size - 1) {
                if (PlayerData.trackShuffle) {
                    val position = (0 until audioListData!!.result.assets.size).random()
                    if (isTrackPaid(false, position)) {
                        goToSubscription()
                    } else {
                        PlayerData.currentTrackPosition = position
                        prepareAudioTrack()
                    }
                } else if (PlayerData.trackRepeat == 2) {
                    val position = PlayerData.currentTrackPosition
                    if (isTrackPaid(false, position)) {
                        goToSubscription()
                    } else {
                        PlayerData.currentTrackPosition = position
                        prepareAudioTrack()
                    }
                } else if (PlayerData.trackRepeat == 1) {
                    val position = PlayerData.currentTrackPosition + 1
                    if (isTrackPaid(false, position)) {
                        goToSubscription()
                    } else {
                        PlayerData.currentTrackPosition = position
                        prepareAudioTrack()
                    }
                } else if (PlayerData.trackRepeat == 0) {
                    val position = PlayerData.currentTrackPosition + 1
                    if (isTrackPaid(false, position)) {
                        goToSubscription()
                    } else {
                        PlayerData.currentTrackPosition = position
                        prepareAudioTrack()
                    }
                }
            } else if (PlayerData.trackShuffle) {
                val position = (0 until audioListData!!.result.assets.size).random()
                if (isTrackPaid(false, position)) {
                    goToSubscription()
                } else {
                    PlayerData.currentTrackPosition = position
                    play.setImageResource(R.drawable.ic_play)
                    prepareAudioTrack()
                }
            } else if (PlayerData.trackRepeat == 2) {
                val position = PlayerData.currentTrackPosition
                if (isTrackPaid(false, position)) {
                    goToSubscription()
                } else {
                    PlayerData.currentTrackPosition = position
                    play.setImageResource(R.drawable.ic_play)
                    prepareAudioTrack()
                }
            } else if (PlayerData.trackRepeat == 1) {
                if (isTrackPaid(false, 0)) {
                    goToSubscription()
                } else {
                    PlayerData.currentTrackPosition = 0
                    play.setImageResource(R.drawable.ic_play)
                    prepareAudioTrack()
                }
            } else if (PlayerData.trackRepeat == 0) {
                pausePlayer()
                closePlayer()
                PlayerData.clearCurrentTrack()
                PlayerData.clearSimilarTrack()
                MainActivity.podcastPlayItem = null
                finish()
            }
        } else if (PlayerData.currentTrackPosition > 0) {
            val position = PlayerData.currentTrackPosition - 1
            if (isTrackPaid(false, position)) {
                goToSubscription()
            } else {
                PlayerData.currentTrackPosition = position
                prepareAudioTrack()
            }
        } else if (isTrackPaid(false, 0)) {
            goToSubscription()
        } else {
            PlayerData.currentTrackPosition = 0
            play.setImageResource(R.drawable.ic_play)
            prepareAudioTrack()
        }
    }

    override fun onPreviewPlay(progressBar: ProgressBar) {}
    override fun onStopPreview(position: Int) {}

    /**
     * Decides what plays when a track ends. Repeat-one is checked before shuffle here, the reverse
     * of prepareNextTrack, and it reloads without a paid check. At the end of a list with repeat
     * off the screen stays open: the index returns to 0, the play icon is shown, and nothing is
     * loaded.
     */
    override fun audioFinish(started: Boolean) {
        //check if playing similar track
        if (PlayerData.similarTrackPosition != -1) {
            //repeat the same track
            if (PlayerData.trackRepeat == 2) {
                prepareSimilarTrack()
            } else if (PlayerData.trackShuffle) {
                // The next shuffle index comes from PlayerData.getShufflePosition for the list
                // size, not from the random pick that prepareNextTrack uses.
                val maxPosition = PlayerData.getShufflePosition(
                    similarListData!!.result.size
                )
                if (isTrackPaid(true, maxPosition)) {
                    goToSubscription()
                } else {
                    PlayerData.similarTrackPosition = maxPosition
                    prepareSimilarTrack()
                }
            } else {
                //play the next similar track if one is available
                if (PlayerData.similarTrackPosition < similarListData!!.result.size - 1) {

                    if (isTrackPaid(
                            true,
                            PlayerData.similarTrackPosition + 1
                        )
                    ) {
                        goToSubscription()
                    } else {
                        PlayerData.similarTrackPosition = PlayerData.similarTrackPosition + 1
                        prepareSimilarTrack()
                    }
                } else if (PlayerData.similarTrackPosition == similarListData!!.result.size - 1 && PlayerData.trackRepeat == 1) { //repeat all
                    //play from first
                    if (isTrackPaid(true, 0)) {
                        goToSubscription()
                    } else {
                        PlayerData.similarTrackPosition = 0
                        prepareSimilarTrack()
                    }
                } else {
                    // Nothing is loaded and the player is not closed here; only the index and the
                    // icon change.
                    PlayerData.similarTrackPosition = 0

                    play.setImageResource(R.drawable.ic_play)
                }
            }
        } else {
            if (PlayerData.trackRepeat == 2) {
                prepareAudioTrack()
            } else if (PlayerData.trackShuffle) {
                val maxPosition = PlayerData.getShufflePosition(
                    audioListData!!.result.assets.size
                )
                if (isTrackPaid(false, maxPosition)) {
                    goToSubscription()
                } else {
                    PlayerData.currentTrackPosition = maxPosition
                    prepareAudioTrack()
                }
            } else {
                //play the next album track if one is available
                if (PlayerData.currentTrackPosition < audioListData!!.result.assets.size - 1) {
                    if (isTrackPaid(false, PlayerData.currentTrackPosition + 1)) {
                        goToSubscription()
                    } else {
                        PlayerData.currentTrackPosition = PlayerData.currentTrackPosition + 1
                        prepareAudioTrack()
                    }
                } else if (PlayerData.currentTrackPosition == audioListData!!.result
                        .assets.size - 1 && PlayerData.trackRepeat == 1
                ) { //repeat all
                    //play from first
                    if (isTrackPaid(false, 0)) {
                        goToSubscription()
                    } else {
                        PlayerData.currentTrackPosition = 0
                        prepareAudioTrack()
                    }
                } else {
                    PlayerData.currentTrackPosition = 0
                    play.setImageResource(R.drawable.ic_play)

                }
            }
        }
    }

    /**
     * Album-row play taps do nothing on this screen; only similar-row play and option taps are
     * handled.
     */
    override fun onClickPlay(position: Int) {}
    override fun onClickOptions(position: Int) {
        optionAlert(position)
    }

    /**
     * A grid tap switches to similar mode by setting similarTrackPosition, even if the screen was
     * in album mode, once that row passes the paid check.
     */
    override fun onClickSimilarPlay(position: Int) {
        if (isTrackPaid(true, position)) {
            goToSubscription()
        } else {
            PlayerData.similarTrackPosition = position
            prepareSimilarTrack()
        }
    }

    /**
     * Grid adapter over the similar results. Each row's look comes from its contentAvailability
     * and isSimilarPlaying values, and taps go back through TrackItemClickListener.
     */
    class SimilarAdapter(
        private val context: Context,
        private val data: List<SimilarResult>,
        trackItemClickListener: TrackItemClickListener,
    ) : RecyclerView.Adapter<SimilarAdapter.ViewHolder>() {
        private val trackItemClickListener: TrackItemClickListener

        init {
            this.trackItemClickListener = trackItemClickListener
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.similar_track_grid_row, parent, false)
            )
        }

        override fun onBindViewHolder(
            holder: ViewHolder,
            @SuppressLint("RecyclerView") position: Int,
        ) {
            // Reads the row by absoluteAdapterPosition instead of the position argument.
            val audioData = data[holder.absoluteAdapterPosition]
            holder.trackItemAvailability.visibility = View.VISIBLE
            // PAID shows the premium tag and free shows the free tag, both compared without case.
            // Any other value hides the tag view.
            if (audioData.contentAvailability.equals("PAID", ignoreCase = true)) {
                holder.trackItemAvailability.setImageDrawable(
                    context.resources.getDrawable(R.drawable.premium_icon)
                )
            } else if (audioData.contentAvailability.equals("free", true)) {
                holder.trackItemAvailability.setImageDrawable(
                    context.resources.getDrawable(R.drawable.free_tag)
                )
            } else {
                holder.trackItemAvailability.visibility = View.GONE
            }

            Glide.with(context).load(audioData.imageSquareCloudFrontURL)
                .placeholder(R.drawable.square_placeholder)
                .transform(RoundedCorners(5))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.gdTrackImage)
            holder.gdTrackTitle.text = audioData.name

            val timeInSeconds = if ((audioData.hours == "00") || (audioData.hours == "0")) {
                audioData.min + ":" + audioData.sec
            } else {
                audioData.hours + ":" + audioData.min + ":" + audioData.sec
            }

            // The text is parsed as HTML, so markup in highlightedLabel is rendered. The label is
            // joined to the duration with a bullet, e.g. "Label • 03:27".
            holder.gdTrackSubTitle.text = HtmlCompat.fromHtml(
                audioData.highlightedLabel + " \u2022 " + timeInSeconds,
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
            // State 1 highlights the title and plays the animation. State 2 keeps the highlight
            // but hides and pauses the animation. Any other value restores the normal color and
            // cancels the animation; updateSimilarList sets these values.
            when (audioData.isSimilarPlaying) {
                1 -> {
                    holder.gdTrackTitle.setTextColor(ContextCompat.getColor(context, R.color.end_color))
                    holder.laMusic.visibility = View.VISIBLE
                    holder.laMusic.playAnimation()
                }

                2 -> {
                    holder.gdTrackTitle.setTextColor(ContextCompat.getColor(context, R.color.end_color))
                    holder.laMusic.visibility = View.GONE
                    holder.laMusic.pauseAnimation()
                }

                else -> {
                    holder.gdTrackTitle.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_text_enable
                        )
                    )
                    holder.laMusic.visibility = View.GONE
                    holder.laMusic.cancelAnimation()
                }
            }
            // Row taps pass the holder's position at tap time, while the options tap passes the
            // position captured when the row was bound.
            holder.itemView.setOnClickListener {
                trackItemClickListener.onClickSimilarPlay(holder.absoluteAdapterPosition)
            }
            holder.trackOptions.setOnClickListener { trackItemClickListener.onClickOptions(position) }
        }

        override fun getItemCount(): Int {
            return data.size
        }


        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var gdTrackImage: ImageView = itemView.findViewById(R.id.gdTrackImage)
            var gdTrackTitle: TextView = itemView.findViewById(R.id.gdTrackTitle)
            var gdTrackSubTitle: TextView = itemView.findViewById(R.id.gdTrackSubTitle)
            var laMusic: LottieAnimationView = itemView.findViewById(R.id.laMusic)
            var trackItemAvailability: ImageView =
                itemView.findViewById(R.id.gdTrackItemAvailability)
            var trackOptions: ImageView =
                itemView.findViewById(R.id.gdTrackOptions)
        }
    }

    /**
     * Rewrites isSimilarPlaying on every row, then redraws the grid. With isFinish true or no
     * player, every row gets 0. Otherwise only the row at similarTrackPosition is marked: 2 when
     * isAudioPlaying is false and 1 when it is true. Example: position 2 while paused gives row 2
     * state 2 and 0 to the rest. In album mode (-1) no row matches, so all rows get 0.
     */
    private fun updateSimilarList(isFinish: Boolean) {
        if (similarListData != null) {
            for (i in similarListData!!.result.indices) {
                if (MainActivity.audioPlayer == null || isFinish) {
                    similarListData!!.result[i].isSimilarPlaying = 0
                } else {
                    if (i == PlayerData.similarTrackPosition) {
                        if (MainActivity.audioPlayer != null && !MainActivity.audioPlayer.isAudioPlaying) {
                            similarListData!!.result[i].isSimilarPlaying = 2
                        } else {
                            similarListData!!.result[i].isSimilarPlaying = 1
                        }
                    } else {
                        similarListData!!.result[i].isSimilarPlaying = 0
                    }
                }
            }
            if (similarArrayAdapter != null) {
                similarArrayAdapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Returns true only when the row at position is PAID, compared without case, and its
     * isPackActive is "0". Before checking, it stores the row's code in
     * MainActivity.currentChargeCode, which goToSubscription sends to the pack page. position must
     * be a valid index of the chosen list, or the lookup throws.
     */
    private fun isTrackPaid(isSimilar: Boolean, position: Int): Boolean {
        if (isSimilar) {
            // Reads PlayerData's copies of the lists, not this activity's fields.
            val similarTracks = PlayerData.similarTrackList
            if (similarTracks != null && !similarTracks.result
                    .isEmpty()
            ) {
                MainActivity.currentChargeCode =
                    similarTracks.result[position].code
                if (similarTracks.result[position].contentAvailability.equals(
                        "PAID",
                        ignoreCase = true
                    )
                ) {
                    if (similarTracks.result[position].isPackActive.equals(
                            "1",
                            ignoreCase = true
                        )
                    ) {
                        return false // user has active pack for this PAID track
                    }
                }
                if (similarTracks.result[position].contentAvailability.equals(
                        "PAID",
                        ignoreCase = true
                    )
                ) {
                    if (similarTracks.result[position].isPackActive.equals(
                            "0",
                            ignoreCase = true
                        )
                    ) {
                        return true  //user does not have active pack for this PAID track
                    }
                }
                if (similarTracks.result[position].contentAvailability.equals(
                        "FREE",
                        ignoreCase = true
                    )
                ) {
                    return false // free track
                }
            }
        } else {
            val mainTracks = PlayerData.audioListData
            if (mainTracks != null && !mainTracks.result
                    .assets.isEmpty()
            ) {
                MainActivity.currentChargeCode =
                    mainTracks.result.assets[position].code
                if (mainTracks.result.assets[position].contentAvailability.equals(
                        "PAID",
                        ignoreCase = true
                    )
                ) {
                    if (mainTracks.result.assets[position].isPackActive.equals(
                            "1",
                            ignoreCase = true
                        )
                    ) {
                        return false // user has active pack for this PAID track
                    }
                }
                if (mainTracks.result.assets[position].contentAvailability.equals(
                        "PAID",
                        ignoreCase = true
                    )
                ) {
                    if (mainTracks.result.assets[position].isPackActive.equals(
                            "0",
                            ignoreCase = true
                        )
                    ) {
                        return true  //user does not have active pack for this PAID track
                    }
                }
                if (mainTracks.result.assets[position].contentAvailability.equals(
                        "FREE",
                        ignoreCase = true
                    )
                ) {
                    return false // free track
                }
            }
        }
        // Reached for a null or empty list, for PAID rows whose isPackActive is neither "1" nor
        // "0", and for availability values other than PAID and FREE.
        return false
    }

    /**
     * Stops playback, clears both PlayerData lists, opens the pack page with the last charge code
     * (an empty string when there is none) and closes this screen. CLEAR_TOP with SINGLE_TOP
     * reuses a pack page already on the back stack and drops the activities above it.
     */
    private fun goToSubscription() {
        closePlayer()

        //clear play list
        PlayerData.clearCurrentTrack()

        //clear similar track list
        PlayerData.clearSimilarTrack()

        //open pack page
        val intent = Intent(this@FullPlayerActivity, PacksActivity::class.java)
        if (MainActivity.currentChargeCode != null) {
            intent.putExtra(
                "charge_code",
                MainActivity.currentChargeCode
            )
        } else {
            intent.putExtra("charge_code", "")
        }
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
        finish()
    }

    /**
     * The old player is closed before the request, so no player exists while it is in flight; the
     * 103 reply creates the next one. similarTrackPosition must already point at the wanted row.
     */
    private fun prepareSimilarTrack() {
        closePlayer()

        //get new similar track
        val track = similarListData!!.result[PlayerData.similarTrackPosition]
        getTrackAudio(track.code, true)
    }

    /**
     * Sends two requests back to back, track info as 101 and the similar list as 102, so a new
     * album track also replaces the grid contents.
     */
    private fun prepareAudioTrack() {
        closePlayer()

        //get the selected album track and its similar tracks
        val track = audioListData!!.result.assets[PlayerData.currentTrackPosition]

        getTrackAudio(track.code, false)
        getSimilarTrack(track.code)
    }
}
