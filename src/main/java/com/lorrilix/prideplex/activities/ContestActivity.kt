/*
 * Shows the contest list in portrait only. Each onResume shows the progress bar and requests the
 * list (request code 1). onResponse hides the bar, accepts only bodies whose error_code is "200",
 * parses them with Gson into ContestsData, and shows either a newly built list or the empty
 * layout. onError only hides the bar.
 */
package com.lorrilix.prideplex.activities

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorrilix.prideplex.R
import com.lorrilix.prideplex.adapters.Contests.ContestsAdapter
import com.lorrilix.prideplex.interfaces.ApiResponseListener
import com.lorrilix.prideplex.models.Contests.ContestsData
import com.lorrilix.prideplex.utils.ApiCall
import com.lorrilix.prideplex.utils.ApiConstants
import com.lorrilix.prideplex.utils.AppConstants
import com.lorrilix.prideplex.utils.AppSharedPrefrence
import com.google.gson.Gson

import org.json.JSONObject

class ContestActivity : AppCompatActivity(), ApiResponseListener {
    /**
     * Passed to ApiCall as the request tag.
     */
    private val TAG = ContestActivity::class.java.simpleName
    private var contestsData: ContestsData? = null
    private var contestsAdapter: ContestsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contests)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = ""
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.back1)
        // The back arrow closes the activity directly rather than going through the options menu.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onResume() {
        super.onResume()
        // Runs every time the activity comes back to the foreground, so returning from another
        // screen reloads the list and builds a new adapter.
        getContestsList()
    }

    private fun getContestsList() {
        // Hidden again by onResponse or onError for request code 1.
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        val params = HashMap<String, String>()
        params["catlogue"] = AppConstants.catlogue
        params["platform"] = AppConstants.platform
        params["action"] = "get_contest_list"
        val headers = HashMap<String, String>()
        headers["appinventiv"] = "lorrilix"
        // A session id must already be stored, or the !! throws before any request is sent.
        headers["authorization"] = AppSharedPrefrence.getString(
            this,
            AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID
        )!!
        ApiCall.getInstance().makeGetRequest(
            this, ApiConstants.API_ADDRESS.GET_CONTESTS.path,
            params, headers, this, TAG, 1
        )
    }

    override fun onResponse(response: String?, requestCode: Int) {
        // Replies that arrive while the activity is finishing are dropped, so no views are
        // touched.
        if (!isFinishing) {
            if (requestCode == 1) {
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                // A body that is not a JSON object is logged and ignored; one with no error_code
                // is treated as a code other than "200".
                val jsonObject = try {
                    JSONObject(response)
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }
                // Compared ignoring case; for any other code, for example "500", neither the list
                // nor the empty layout is changed, so whatever showed before stays.
                if (jsonObject.optString("error_code").equals("200", true)) {
                    try {
                        contestsData = Gson().fromJson(response, ContestsData::class.java)
                        // A null result or an empty contests list both lead to the empty layout.
                        if (contestsData != null && !contestsData!!.contests.isNullOrEmpty()) {
                            findViewById<LinearLayout>(R.id.layoutEmpty).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                                LinearLayoutManager(
                                    this@ContestActivity,
                                    RecyclerView.VERTICAL,
                                    false
                                )
                            // A new adapter is built for each successful reply rather than
                            // refreshing the old one.
                            contestsAdapter = ContestsAdapter(
                                this@ContestActivity,
                                contestsData!!.contests!!
                            )

                            findViewById<RecyclerView>(R.id.recyclerView).adapter = contestsAdapter
                        } else {
                            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.layoutEmpty).visibility = View.VISIBLE
                        }
                    } catch (e: Exception) {
                        // A Gson failure leaves the views as they were; only the progress bar has
                        // been hidden.
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun onError(error: String?, requestCode: Int) {
        if (!isFinishing) {
            if (requestCode == 1) {
                // On a failed request no empty layout is shown, so the screen keeps its previous
                // content.
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

            }
        }
    }
}
