/*
 * Shows a detail screen for one audio asset. onCreate reads the asset code and type from the
 * launching intent, then reads the detail property, which sends a GET request whose answer arrives
 * in onResponse or onError under request code 101. A successful response is mapped by Gson into
 * MoviesAssetDetailModel and passed to setPodcastData for podcast and pc_episode types, or to
 * setData for every other type. Both methods fill the same numbered tab rows, showing a row only
 * when its field has text. setData also reads intent extras and the shared PlayerData state to
 * choose the duration shown, so callers must set those before launching.
 */
package com.lorrilix.prideplex.kotlin.activity

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.lorrilix.prideplex.R
import com.lorrilix.prideplex.interfaces.ApiResponseListener
import com.lorrilix.prideplex.kotlin.model.Audiolist
import com.lorrilix.prideplex.kotlin.utils.PlayerData
import com.lorrilix.prideplex.models.AssetDetailPageModel
import com.lorrilix.prideplex.models.MoviesAssetDetailModel
import com.lorrilix.prideplex.utils.ApiCall
import com.lorrilix.prideplex.utils.ApiConstants
import com.lorrilix.prideplex.utils.AppConstants
import com.lorrilix.prideplex.utils.AppSharedPrefrence
import com.lorrilix.prideplex.utils.AppUtils
import com.google.gson.Gson

import org.json.JSONObject

/**
 * Registers itself as the ApiResponseListener for its own request, so the callbacks below check
 * the request code and whether the activity is finishing.
 */
class AlbumInfoActivity : AppCompatActivity(), ApiResponseListener {
    /**
     * Passed to ApiCall as the tag of the detail request.
     */
    private val TAG = AlbumInfoActivity::class.java.simpleName
    /**
     * Asset code sent as the code query parameter; it must be non-null by the time detail is read.
     */
    private var code: String? = null
    /**
     * Asset type, sent to the server and also compared in onResponse and setPodcastData to pick
     * which rows are shown.
     */
    private var type: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info_layout)
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)
        if (toolbar != null) {
            // The window styling below runs only on API 21 and up; the toolbar title and back
            // arrow are set on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = resources.getColor(android.R.color.transparent)
                window.navigationBarColor = resources.getColor(android.R.color.transparent)
                window.setBackgroundDrawable(getDrawable(R.drawable.toolbar_gradient))
            }
            toolbar.findViewById<TextView>(R.id.title).text = getString(R.string.moreInfo)
            toolbar.setNavigationIcon(R.drawable.back1)
            toolbar.setNavigationOnClickListener { finish() }
        }
        code = intent.getStringExtra("code")
        type = intent.getStringExtra("type")
        // Reading this property starts the network request, so the two extras above must be
        // assigned first, because the getter dereferences both with !!.
        detail
    }

    /**
     * A Unit property whose getter does the work, so each read sends a new request. With no
     * connection it only shows a toast and never shows the spinner; otherwise it shows the
     * spinner, builds the code, catlogue, platform and type query parameters plus two headers, and
     * sends the GET with request code 101 and this activity as listener.
     */
    private val detail: Unit
        private get() {
            if (!AppUtils.isInternetOn(this)) {
                Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show()
                return
            }
            findViewById<View>(R.id.progressBar).visibility = View.VISIBLE
            val params = HashMap<String, String>()
            // A missing code or type extra makes !! throw here, before any request is sent.
            params["code"] = code!!
            val catlogue = AppConstants.catlogue
            params["catlogue"] = catlogue
            val platform = AppConstants.platform
            params["platform"] = platform
            params["type"] = type!!
            val headers = HashMap<String, String>()
            headers["appinventiv"] = "lorrilix"
            // The session id stored under OTP_SESSION_ID is sent as the authorization header.
            headers["authorization"] = AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID)
            ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.ASSET_DETAIL_PAGE.path, params, headers, this, TAG, 101)
        }


    override fun onResponse(response: String?, requestCode: Int) {
        // Late callbacks for a closing activity are dropped, so the views of a finishing screen
        // are not touched.
        if (!this.isFinishing) {
            if (requestCode == 101 && null != response) {
                try {
                    // The spinner is hidden before parsing, so it disappears even when the parse
                    // below throws.
                    findViewById<View>(R.id.progressBar).visibility = View.GONE
                    // The body is read twice: first as raw JSON for the status fields, then by
                    // Gson into the model. A missing error_code or error_string makes getString
                    // throw, and the catch below only logs it.
                    val json = JSONObject(response.toString())
                    val errorCode = json.getString("error_code")
                    val errorString = json.getString("error_string")
                    // Status is compared as text, so "200" matches. Any other code shows
                    // error_string as a toast and leaves the rows untouched.
                    if (errorCode.equals("200", ignoreCase = true)) {
                        val gson = Gson()
                        val albumInfoModel = gson.fromJson(response.toString(), MoviesAssetDetailModel::class.java)

                        // This match ignores case: podcast or pc_episode go to the podcast layout,
                        // and any other type, including null, goes to setData.
                        if (type.equals("podcast", ignoreCase = true) || type.equals("pc_episode", ignoreCase = true)) {
                            val asset = albumInfoModel.result
                            setPodcastData(asset)
                        } else {
                            val asset = albumInfoModel.result
                            setData(asset)
                        }
                    } else AppUtils.showToast(this@AlbumInfoActivity, errorString)
                } catch (e: Exception) {
                    // Exceptions thrown inside setData or setPodcastData, such as a non-numeric
                    // duration, also land here, leaving only the rows set before the throw.
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Only hides the spinner and shows the user no message; a null error leaves the spinner
     * showing.
     */
    override fun onError(error: String?, requestCode: Int) {
        if (!this.isFinishing) {
            if (requestCode == 101 && null != error) {
                findViewById<View>(R.id.progressBar).visibility = View.GONE
            }
        }
    }

    /**
     * Podcast layout: hides the track-count row and shows a duration only for episodes. Every
     * later row follows one rule: it is visible with the value when the field is non-empty, and
     * gone otherwise.
     */
    private fun setPodcastData(asset: AssetDetailPageModel) {
        findViewById<View>(R.id.tab1).visibility = View.GONE
        findViewById<View>(R.id.divider1).visibility = View.GONE

        // The performer check at the end decides tab8 again, while divider8 keeps this visible
        // setting.
        findViewById<View>(R.id.tab8).visibility = View.VISIBLE
        findViewById<View>(R.id.divider8).visibility = View.VISIBLE

        // This equals is case-sensitive, unlike the check in onResponse, so only exactly "podcast"
        // hides the duration row; "PODCAST" reaches the else branch.
        if (type.equals("podcast")) {
            findViewById<View>(R.id.tab2).visibility = View.GONE
            findViewById<View>(R.id.divider2).visibility = View.GONE
        } else {
            findViewById<View>(R.id.tab2).visibility = View.VISIBLE
            findViewById<View>(R.id.divider2).visibility = View.VISIBLE
            // Builds the label from the non-zero parts only. For example, hours "1", min "0", sec
            // "45" gives "1 hr 45 sec", and hours "0", min "12", sec "0" gives "12 min " with a
            // trailing space. toInt throws on non-numeric text.
            var duration = ""
            if (asset.hours != null && !asset.hours.isNullOrEmpty()) {
                if (asset.hours.toInt() > 0) {
                    duration = duration + asset.hours + " hr "
                }
            }
            if (asset.min != null && !asset.min.isNullOrEmpty()) {
                if (asset.min.toInt() > 0) {
                    duration = duration + asset.min + " min "
                }
            }
            if (asset.sec != null && !asset.sec.isNullOrEmpty()) {
                if (asset.sec.toInt() > 0) {
                    duration = duration + asset.sec + " sec"
                }
            }
            // When every part is zero or blank the string stays empty, and the duration view is
            // hidden rather than showing an empty label.
            if (duration.isNotEmpty()) {
                findViewById<View>(R.id.totalDuration).visibility = View.VISIBLE
                findViewById<TextView>(R.id.totalDuration).text = duration
            } else findViewById<View>(R.id.totalDuration).visibility = View.GONE
        }
        if (asset.synopsis != null && !asset.synopsis.isNullOrEmpty()) {
            findViewById<View>(R.id.tab3).visibility = View.VISIBLE
            // The podcast layout relabels the about section, while setData keeps the label from
            // the layout.
            findViewById<TextView>(R.id.aboutText).text = "Synopsis"
            findViewById<TextView>(R.id.about).text = asset.synopsis
        } else findViewById<View>(R.id.tab3).visibility = View.GONE
        // viewer_rating itself is dereferenced without a check, so a response missing it throws
        // and the rest is skipped through onResponse's catch.
        if (asset.viewer_rating.ratingName != null && !asset.viewer_rating.ratingName.isNullOrEmpty()) {
            findViewById<View>(R.id.tab4).visibility = View.VISIBLE
            findViewById<TextView>(R.id.maturityRating).text = asset.viewer_rating.ratingName
        } else findViewById<View>(R.id.tab4).visibility = View.GONE
        if (asset.genre_text != null && !asset.genre_text.isNullOrEmpty()) {
            findViewById<View>(R.id.tab6).visibility = View.VISIBLE
            findViewById<TextView>(R.id.genres).text = asset.genre_text
        } else findViewById<View>(R.id.tab6).visibility = View.GONE
        if (asset.languages != null && !asset.languages.isNullOrEmpty()) {
            findViewById<View>(R.id.tab7).visibility = View.VISIBLE
            findViewById<TextView>(R.id.language).text = asset.languages.toString()
        } else findViewById<View>(R.id.tab7).visibility = View.GONE
        if (asset.advisory != null && !asset.advisory.isNullOrEmpty()) {
            findViewById<View>(R.id.tab5).visibility = View.VISIBLE
            findViewById<TextView>(R.id.contentAdvisory).text = asset.advisory.toString()
        } else findViewById<View>(R.id.tab5).visibility = View.GONE

        if (asset.performer != null && !asset.performer.isNullOrEmpty()) {
            findViewById<View>(R.id.tab8).visibility = View.VISIBLE
            findViewById<TextView>(R.id.performer).text = asset.performer
        } else findViewById<View>(R.id.tab8).visibility = View.GONE

        if (asset.music_group != null && !asset.music_group.isNullOrEmpty()) {
            findViewById<View>(R.id.tab9).visibility = View.VISIBLE
            findViewById<TextView>(R.id.musicGroup).text = asset.music_group
        } else findViewById<View>(R.id.tab9).visibility = View.GONE

        if (asset.music_director != null && !asset.music_director.isNullOrEmpty()) {
            findViewById<View>(R.id.tab10).visibility = View.VISIBLE
            findViewById<TextView>(R.id.musicDirector).text = asset.music_director
        } else findViewById<View>(R.id.tab10).visibility = View.GONE

        if (asset.producer_name != null && !asset.producer_name.isNullOrEmpty()) {
            findViewById<View>(R.id.tab11).visibility = View.VISIBLE
            findViewById<TextView>(R.id.producerMusicLabel).text = asset.producer_name
        } else findViewById<View>(R.id.tab11).visibility = View.GONE
    }


    /**
     * Non-podcast layout. The top part takes the duration from one of three sources, chosen by
     * intent extras: the album totals, the current track in PlayerData, or an entry in
     * PlayerData.similarTrackList. The lower part fills the shared rows from the server response,
     * the same way setPodcastData does.
     */
    private fun setData(asset: AssetDetailPageModel) {
        val gson = Gson()
        // isSimilarTrack defaults to false when absent, so a plain launch takes the album or track
        // path.
        if (!intent.getBooleanExtra("isSimilarTrack", false)) {
            // Both JSON extras are parsed on this path, even when the single-track branch reads
            // neither; a missing or malformed value throws and ends population through
            // onResponse's catch.
            val albumData: MoviesAssetDetailModel = gson.fromJson(intent.getStringExtra("albumData"), MoviesAssetDetailModel::class.java)
            val trackData: Audiolist = gson.fromJson(intent.getStringExtra("trackData"), Audiolist::class.java)
            // No track position means the whole album is shown
            if (intent.getIntExtra("trackPosition", -1) == -1) {
                findViewById<View>(R.id.tab1).visibility = View.VISIBLE
                findViewById<View>(R.id.divider1).visibility = View.VISIBLE

                findViewById<View>(R.id.tab8).visibility = View.GONE
                findViewById<View>(R.id.divider8).visibility = View.GONE

                // Track count is the size of the trackData asset list, so 12 assets shows "12".
                findViewById<TextView>(R.id.tracks).text = trackData.result.assets.size.toString()
                var duration = ""
                // Same non-zero assembly as the podcast duration, but taken from the album totals
                // totalHrs, totalMin and totalSEC.
                if (trackData.result.totalHrs != null && !trackData.result.totalHrs.isNullOrEmpty()) {
                    if (trackData.result.totalHrs.toInt() > 0) {
                        duration = duration + trackData.result.totalHrs + " hr "
                    }
                }
                if (trackData.result.totalMin != null && !trackData.result.totalMin.isNullOrEmpty()) {
                    if (trackData.result.totalMin.toInt() > 0) {
                        duration = duration + trackData.result.totalMin + " min "
                    }
                }
                if (trackData.result.totalSEC != null && !trackData.result.totalSEC.isNullOrEmpty()) {
                    if (trackData.result.totalSEC.toInt() > 0) {
                        duration = duration + trackData.result.totalSEC + " sec"
                    }
                }
                if (duration.isNotEmpty()) {
                    findViewById<View>(R.id.totalDuration).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.totalDuration).text = duration
                } else findViewById<View>(R.id.totalDuration).visibility = View.GONE
                // The advisory check near the end, which uses the server response, either
                // overwrites this album advisory or hides its row.
                findViewById<TextView>(R.id.contentAdvisory).text = albumData.result.advisory.toString()
            } else {

                findViewById<View>(R.id.tab1).visibility = View.GONE
                findViewById<View>(R.id.divider1).visibility = View.GONE

                findViewById<View>(R.id.tab8).visibility = View.VISIBLE
                findViewById<View>(R.id.divider8).visibility = View.VISIBLE

                var duration = ""
                // Requires PlayerData.currentTrack to be set, since !! throws otherwise; the
                // duration here is that track's own hours, min and sec.
                if (PlayerData.currentTrack!!.assetData.hours != null && !PlayerData.currentTrack!!.assetData.hours.isNullOrEmpty()) {
                    if (PlayerData.currentTrack!!.assetData.hours.toInt() > 0) {
                        duration = duration + PlayerData.currentTrack!!.assetData.hours + " hr "
                    }
                }
                if (PlayerData.currentTrack!!.assetData.min != null && !PlayerData.currentTrack!!.assetData.min.isNullOrEmpty()) {
                    if (PlayerData.currentTrack!!.assetData.min.toInt() > 0) {
                        duration = duration + PlayerData.currentTrack!!.assetData.min + " min "
                    }
                }
                if (PlayerData.currentTrack!!.assetData.sec != null && !PlayerData.currentTrack!!.assetData.sec.isNullOrEmpty()) {
                    if (PlayerData.currentTrack!!.assetData.sec.toInt() > 0) {
                        duration = duration + PlayerData.currentTrack!!.assetData.sec + " sec"
                    }
                }
                if (duration.isNotEmpty()) {
                    findViewById<View>(R.id.totalDuration).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.totalDuration).text = duration
                } else findViewById<View>(R.id.totalDuration).visibility = View.GONE
            }
        } else {
            // Defaults to -1 when absent, which is not a valid index, so the caller must pass a
            // position inside PlayerData.similarTrackList.result.
            val position = intent.getIntExtra("similarTrackPosition", -1)
            findViewById<View>(R.id.tab1).visibility = View.GONE
            findViewById<View>(R.id.divider1).visibility = View.GONE

            findViewById<View>(R.id.tab8).visibility = View.VISIBLE
            findViewById<View>(R.id.divider8).visibility = View.VISIBLE

            var duration = ""
            // Same non-zero assembly, read from the similar-track entry at that position.
            if (PlayerData.similarTrackList!!.result[position].hours != null && !PlayerData.similarTrackList!!.result[position].hours.isNullOrEmpty()) {
                if (PlayerData.similarTrackList!!.result[position].hours!!.toInt() > 0) {
                    duration = duration + PlayerData.similarTrackList!!.result[position].hours + " hr "
                }
            }
            if (PlayerData.similarTrackList!!.result[position].min != null && !PlayerData.similarTrackList!!.result[position].min.isNullOrEmpty()) {
                if (PlayerData.similarTrackList!!.result[position].min!!.toInt() > 0) {
                    duration = duration + PlayerData.similarTrackList!!.result[position].min + " min "
                }
            }
            if (PlayerData.similarTrackList!!.result[position].sec != null && !PlayerData.similarTrackList!!.result[position].sec.isNullOrEmpty()) {
                if (PlayerData.similarTrackList!!.result[position].sec!!.toInt() > 0) {
                    duration = duration + PlayerData.similarTrackList!!.result[position].sec + " sec"
                }
            }
            if (duration.isNotEmpty()) {
                findViewById<View>(R.id.totalDuration).visibility = View.VISIBLE
                findViewById<TextView>(R.id.totalDuration).text = duration
            } else findViewById<View>(R.id.totalDuration).visibility = View.GONE
        }

        // From here on the rows come from the server response, so they override anything set above
        // for tab5 and tab8.
        if (asset.synopsis != null && !asset.synopsis.isNullOrEmpty()) {
            findViewById<View>(R.id.tab3).visibility = View.VISIBLE
            findViewById<TextView>(R.id.about).text = asset.synopsis
        } else findViewById<View>(R.id.tab3).visibility = View.GONE
        if (asset.viewer_rating.ratingName != null && !asset.viewer_rating.ratingName.isNullOrEmpty()) {
            findViewById<View>(R.id.tab4).visibility = View.VISIBLE
            findViewById<TextView>(R.id.maturityRating).text = asset.viewer_rating.ratingName
        } else findViewById<View>(R.id.tab4).visibility = View.GONE
        if (asset.genre_text != null && !asset.genre_text.isNullOrEmpty()) {
            findViewById<View>(R.id.tab6).visibility = View.VISIBLE
            findViewById<TextView>(R.id.genres).text = asset.genre_text
        } else findViewById<View>(R.id.tab6).visibility = View.GONE
        if (asset.languages != null && !asset.languages.isNullOrEmpty()) {
            findViewById<View>(R.id.tab7).visibility = View.VISIBLE
            findViewById<TextView>(R.id.language).text = asset.languages.toString()
        } else findViewById<View>(R.id.tab7).visibility = View.GONE
        if (asset.advisory != null && !asset.advisory.isNullOrEmpty()) {
            findViewById<View>(R.id.tab5).visibility = View.VISIBLE
            findViewById<TextView>(R.id.contentAdvisory).text = asset.advisory.toString()
        } else findViewById<View>(R.id.tab5).visibility = View.GONE
        // Performer decides tab8 in every branch above, so a single track with no performer ends
        // with tab8 hidden while divider8 stays visible.
        if (asset.performer != null && !asset.performer.isNullOrEmpty()) {
            findViewById<View>(R.id.tab8).visibility = View.VISIBLE
            findViewById<TextView>(R.id.performer).text = asset.performer
        } else findViewById<View>(R.id.tab8).visibility = View.GONE
        if (asset.music_group != null && !asset.music_group.isNullOrEmpty()) {
            findViewById<View>(R.id.tab9).visibility = View.VISIBLE
            findViewById<TextView>(R.id.musicGroup).text = asset.music_group
        } else findViewById<View>(R.id.tab9).visibility = View.GONE
        if (asset.music_director != null && !asset.music_director.isNullOrEmpty()) {
            findViewById<View>(R.id.tab10).visibility = View.VISIBLE
            findViewById<TextView>(R.id.musicDirector).text = asset.music_director
        } else findViewById<View>(R.id.tab10).visibility = View.GONE
        if (asset.producer_name != null && !asset.producer_name.isNullOrEmpty()) {
            findViewById<View>(R.id.tab11).visibility = View.VISIBLE
            findViewById<TextView>(R.id.producerMusicLabel).text = asset.producer_name
        } else findViewById<View>(R.id.tab11).visibility = View.GONE
    }
}
