/*
 * Shows one contest's details, fetched again each time the screen resumes, and sends the
 * participate button to a web view, to the packs purchase screen, or nowhere. onResume calls
 * getContestsDetail. Its GET response comes back in onResponse under request code 1, and a
 * successful parse stores contestsDetailData, marks the tab at selectedTabPosition and calls
 * setData. setData fills the header views and builds the tab grid, then calls updateTabData to
 * show the chosen tab's synopsis and points. tabClicked, called back from ContestsTabsAdapter,
 * moves the selection and refreshes those views; the button listener reads the same stored data.
 */
package com.lorrilix.prideplex.activities

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrilix.prideplex.R
import com.lorrilix.prideplex.adapters.Contests.ContestsTabsAdapter
import com.lorrilix.prideplex.adapters.Contests.TabPointsAdapter
import com.lorrilix.prideplex.interfaces.ApiResponseListener
import com.lorrilix.prideplex.models.Contests.ContestsDetailData
import com.lorrilix.prideplex.payment.razorpay_sdk.PacksActivity
import com.lorrilix.prideplex.utils.ApiCall
import com.lorrilix.prideplex.utils.ApiConstants
import com.lorrilix.prideplex.utils.AppConstants
import com.lorrilix.prideplex.utils.AppSharedPrefrence
import com.lorrilix.prideplex.utils.ImageUtils
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import org.json.JSONObject

class ContestDetailActivity : AppCompatActivity(), ApiResponseListener,
    ContestsTabsAdapter.ItemClick {

    private val TAG = ContestDetailActivity::class.java.simpleName
    /**
     * Read from the "contests_id" extra; getContestsDetail asserts it with !!, so starting the
     * screen without that extra throws.
     */
    private var contestId: String? = null
    /**
     * Replaced on every successful response; the button listener and the tab methods dereference
     * it with !!, so they expect a response to have been parsed first.
     */
    private var contestsDetailData: ContestsDetailData? = null
    private var contestsTabsAdapter: ContestsTabsAdapter? = null
    private var tabPointsAdapter: TabPointsAdapter? = null
    /**
     * Index into result.tab that survives reloads from onResume, so the same tab index is selected
     * again on fresh data.
     */
    private var selectedTabPosition: Int = 0
    /**
     * These views are looked up on first access, which must come after setContentView in onCreate.
     */
    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val progressBar by lazy { findViewById<ProgressBar>(R.id.progressBar) }
    private val ivPoster by lazy { findViewById<ImageView>(R.id.ivPoster) }
    private val tvTitle by lazy { findViewById<TextView>(R.id.tvTitle) }
    private val tvDescription by lazy { findViewById<TextView>(R.id.tvDescription) }
    private val tvValidity by lazy { findViewById<TextView>(R.id.tvValidity) }
    private val tvTerms by lazy { findViewById<TextView>(R.id.tvTerms) }
    private val tvSubscribe by lazy { findViewById<TextView>(R.id.tvSubscribe) }
    private val tvTabDescription by lazy { findViewById<TextView>(R.id.tvTabDescription) }
    private val btnParticipate by lazy { findViewById<Button>(R.id.btnParticipate) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    private val recyclerViewDes by lazy { findViewById<RecyclerView>(R.id.recyclerViewDes) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contests_detail)

        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = ""
        toolbar.setNavigationIcon(R.drawable.back1)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        contestId = intent.getStringExtra("contests_id")

        // The whole TextView is clickable, not just the coloured span, and a tap opens
        // RulesActivity.
        tvTerms.text = "By participating, you agree to our "
        val ss = SpannableString("Rules & Regulations.")
        ss.setSpan(
            ForegroundColorSpan(Color.parseColor("#0544E2")),
            0,
            ss.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tvTerms.append(ss)

        tvTerms.setOnClickListener {
            val intent = Intent(this, RulesActivity::class.java)
            startActivity(intent)
        }

        // The decision order is: applied "1" does nothing, "free" opens the link, isPackActive "0"
        // opens PacksActivity, and anything else opens the link. The compares are exact and
        // case-sensitive, and they match the labels that setData chooses.
        btnParticipate.setOnClickListener {
            if (!contestsDetailData!!.result!!.isApplied.equals("1", false)) {
                if (contestsDetailData!!.result!!.contentAvailability.equals(
                        "free",
                        false
                    )
                ) {
                    val intent = Intent(this, ContestWebViewActivity::class.java)
                    intent.putExtra("link", contestsDetailData!!.result!!.link!!)
                    startActivity(intent)
                } else {
                    if (contestsDetailData!!.result!!.isPackActive.equals(
                            "0",
                            false
                        )
                    ) {
                        val intent = Intent(this, PacksActivity::class.java)
                        intent.putExtra("charge_code", "")
                        // If PacksActivity is already in the task, the activities above it are
                        // cleared and that instance is reused instead of stacking a new copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        startActivity(intent)
                    } else {
                        val intent = Intent(this, ContestWebViewActivity::class.java)
                        intent.putExtra("link", contestsDetailData!!.result!!.link!!)
                        startActivity(intent)
                    }
                }
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than in onCreate means that returning from PacksActivity or the web
        // view refreshes the applied and pack state and the button label.
        getContestsDetail()

    }

    private fun getContestsDetail() {
        // The spinner stays visible until onResponse or onError handles request code 1.
        progressBar.visibility = View.VISIBLE
        val queryParams: HashMap<String, String> = HashMap()
        queryParams["catlogue"] = AppConstants.catlogue
        queryParams["platform"] = AppConstants.platform
        queryParams["action"] = "get_contest"
        queryParams["contest_id"] = "" + contestId!!
        val header: HashMap<String, String> = HashMap()
        header["appinventiv"] = "lorrilix"
        // The authorization header carries the OTP session id kept in shared preferences.
        header["authorization"] = AppSharedPrefrence.getString(this@ContestDetailActivity,
            AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID)

        // Request code 1 ties this call to the matching branches in onResponse and onError.
        ApiCall.getInstance().makeGetRequest(
            this@ContestDetailActivity,
            ApiConstants.API_ADDRESS.GET_CONTESTS.path,
            queryParams,
            header,
            this,
            TAG,
            1
        )
    }


    override fun onResponse(response: String, requestCode: Int) {
        // Callbacks that arrive after the activity has begun finishing are ignored, so views being
        // torn down are not touched.
        if (!isFinishing) {
            when (requestCode) {
                1 -> {
                    progressBar.visibility = View.GONE
                    // For a body that isn't JSON, the stack trace is printed and the method
                    // returns; the earlier data stays on screen.
                    val jObject = try {
                        JSONObject(response)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return
                    }
                    val errorCode = jObject.optString("error_code")
                    // Only an error_code of "200" leads to parsing; any other code leaves the old
                    // data in place and shows nothing.
                    if (errorCode.equals("200", ignoreCase = true)) {
                        try {
                            contestsDetailData = Gson().fromJson(
                                response,
                                ContestsDetailData::class.java
                            )
                            // The flag is set before setData, so the adapter sees it when it
                            // binds. For example, a selectedTabPosition of 2 from an earlier click
                            // keeps the third tab highlighted after a reload.
                            if (!contestsDetailData!!.result!!.tab.isNullOrEmpty()) {
                                contestsDetailData!!.result!!.tab!![selectedTabPosition].isTabSelected = true
                            }

                            setData()

                        } catch (e: Exception) {
                            // Any exception from parsing or from setData is swallowed here, so
                            // views already set before it was thrown keep their new values.
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * A failure only hides the spinner, and the earlier contents stay as they were.
     */
    override fun onError(error: String, requestCode: Int) {
        if (!isFinishing) {
            when (requestCode) {
                1 -> {
                    progressBar.visibility = View.GONE
                }
            }
        }
    }


    private fun setData() {
        var imageUrl: String? = null
        // If MainActivity.filterType has a non-empty bucket, ImageUtils builds the URL for 720 by
        // 405; otherwise the raw image URL is loaded.
        if (MainActivity.filterType != null && !MainActivity.filterType?.bucket.isNullOrEmpty()) {
            imageUrl = ImageUtils().getImageUrl(
                MainActivity.filterType?.bucket!!,
                contestsDetailData!!.result!!.imageCloudfrontUrl,
                720,
                405
            )
        } else {
            imageUrl = contestsDetailData!!.result!!.imageCloudfrontUrl
        }

        Picasso.get().load(imageUrl).into(ivPoster)

        tvTitle.text = contestsDetailData!!.result!!.name
        tvDescription.text = contestsDetailData!!.result!!.synopsis
        tvValidity.text = "Valid till ${contestsDetailData!!.result!!.validTill}"

        if (!contestsDetailData!!.result!!.tab.isNullOrEmpty()) {
            // The span count equals the number of tabs, so every tab sits in one row; three tabs
            // give three columns.
            recyclerView.layoutManager =
                GridLayoutManager(this, contestsDetailData?.result?.tab!!.size)

            // A new adapter is built for each response and given the same list object that
            // tabClicked later changes in place.
            contestsTabsAdapter =
                ContestsTabsAdapter(this, contestsDetailData?.result?.tab!!, this)
            recyclerView.adapter = contestsTabsAdapter

            updateTabData()
        }

        // The button label and background follow the same order as the click listener: applied,
        // then free, then pack state. tvSubscribe appears only for paid content without an active
        // pack.
        btnParticipate.visibility = View.VISIBLE
        if (contestsDetailData!!.result!!.isApplied.equals("1", false)) {
            tvSubscribe.visibility = View.GONE
            btnParticipate.text = "Already Applied"
            btnParticipate.setBackgroundResource(R.drawable.rounded_login_button_grey)
        } else {
            btnParticipate.setBackgroundResource(R.drawable.rounded_login_button)
            if (contestsDetailData!!.result!!.contentAvailability.equals(
                    "free",
                    false
                )
            ) {
                tvSubscribe.visibility = View.GONE
                btnParticipate.text = "Participate Now"
            } else {
                if (contestsDetailData!!.result!!.isPackActive.equals("0", false)) {
                    tvSubscribe.visibility = View.VISIBLE
                    btnParticipate.text = "Get Premium"
                } else {
                    tvSubscribe.visibility = View.GONE
                    btnParticipate.text = "Participate Now"
                }
            }
        }


    }

    /**
     * Every flag is cleared and then one is set, so only the clicked tab is marked;
     * notifyDataSetChanged then rebinds all the cells.
     */
    override fun tabClicked(position: Int) {
        selectedTabPosition = position
        for (obj in contestsDetailData?.result?.tab!!) {
            obj.isTabSelected = false
        }
        contestsDetailData?.result?.tab?.get(selectedTabPosition)?.isTabSelected = true

        contestsTabsAdapter!!.notifyDataSetChanged()
        updateTabData()
    }

    private fun updateTabData() {
        // Depends on selectedTabPosition being a valid index into the current tab list.
        tvTabDescription.text = contestsDetailData?.result?.tab!![selectedTabPosition].synopsis

        // Null or empty points hide the list. Otherwise a new layout manager and adapter replace
        // the previous ones on every call.
        if (contestsDetailData?.result?.tab!![selectedTabPosition].points.isNullOrEmpty()) {
            recyclerViewDes.visibility = View.GONE
        } else {
            recyclerViewDes.visibility = View.VISIBLE
            recyclerViewDes.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

            tabPointsAdapter =
                TabPointsAdapter(
                    this,
                    contestsDetailData?.result?.tab!![selectedTabPosition].points!!
                )
            recyclerViewDes.adapter = tabPointsAdapter

        }

    }

}
