/*
 * Shows a two-column grid of items recommended for the podcast passed in the "ASSET_DATA"
 * argument. onCreate reads that argument, and onViewCreated sets up the grid and then either
 * requests data or reuses an earlier parsed model. getRecommendedData sends a GET request with
 * this fragment as the listener and request code 1. onResponse parses the JSON with Jackson and
 * fills the grid or shows the empty label, while onError only shows the empty label. Because
 * moviesContentModel lives on the fragment rather than the view, recreating the view reuses it
 * without a new request.
 */
package com.lorrilix.prideplex.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrilix.prideplex.R
import com.lorrilix.prideplex.adapters.RecommendRecycletViewAdapter
import com.lorrilix.prideplex.interfaces.ApiResponseListener
import com.lorrilix.prideplex.models.MoviesContentModel
import com.lorrilix.prideplex.models.Podcast.Result
import com.lorrilix.prideplex.utils.ApiCall
import com.lorrilix.prideplex.utils.ApiConstants
import com.lorrilix.prideplex.utils.AppSharedPrefrence
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.IOException
import java.util.HashMap

class PodcastSimilarFragment : Fragment(), ApiResponseListener {

    private var listMoviesAdapter: RecommendRecycletViewAdapter? = null
    private var objectMapper: ObjectMapper? = null
    private var gridLayoutManager: GridLayoutManager? = null
    /**
     * Last parsed response, whatever its error code. When it is non-null, onViewCreated rebuilds
     * the adapter from it instead of fetching again.
     */
    private var moviesContentModel: MoviesContentModel? = null

    private var podcastData: Result? = null

    private val TAG = PodcastSimilarFragment::class.java.simpleName


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment must be created with arguments, because the !! throws if there are none.
        podcastData = arguments!!.getParcelable("ASSET_DATA")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_podcast_similar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        gridLayoutManager = GridLayoutManager(requireActivity(), 2)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewSimilar).layoutManager = gridLayoutManager
        // There is no parsed response yet, so fetch one. The result arrives asynchronously in
        // onResponse or onError.
        if (moviesContentModel == null) {
            getRecommendedData()
        } else {
            listMoviesAdapter = RecommendRecycletViewAdapter(this, activity, moviesContentModel)
            requireView().findViewById<RecyclerView>(R.id.recyclerViewSimilar).adapter = listMoviesAdapter
        }
    }


    private fun getRecommendedData() {
        val queryMap = HashMap<String, String>()
        // The podcast's code is required and the !! throws if it is null. broadcast_id is sent
        // only when present.
        queryMap["code"] = podcastData!!.code!!
        podcastData?.broadcastId?.let {
            queryMap["broadcast_id"] = it
        }
        queryMap.set("type", "podcast")

        val headerMap = HashMap<String, String>()
        headerMap["appinventiv"] = "YOUR_APP_ID"
        val auth = AppSharedPrefrence.getString(requireActivity(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID)
        headerMap["authorization"] = auth
        // Request code 1 is the value onResponse checks before parsing. This fragment receives the
        // callbacks through ApiResponseListener.
        ApiCall.getInstance().makeGetRequest(requireActivity(),
            ApiConstants.API_ADDRESS.AUDIO_RECOMMEND.path,
            queryMap,
            headerMap,
            this,
            TAG,
            1)
    }

    override fun onResponse(response: String?, requestCode: Int) {
        // Skips all view updates once the view is gone or the activity is finishing.
        if (view != null && activity?.isFinishing == false) {
            // The progress bar is hidden for every request code, before the response is parsed.
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            if (requestCode == 1) {
                try {
                    objectMapper = ObjectMapper()
                    // With this Jackson feature, an empty JSON array where an object is expected
                    // deserializes to null instead of failing.
                    objectMapper?.configure(DeserializationFeature.ACCEPT_EMPTY_ARRAY_AS_NULL_OBJECT, true)
                    moviesContentModel = objectMapper?.readValue(response, MoviesContentModel::class.java)
                    // Only error code 200 touches the grid or the label. Any other code leaves
                    // both as they were, with only the progress bar hidden.
                    if (moviesContentModel!!.error_code == 200) {
                        if (moviesContentModel!!.result.size > 0) {
                            requireView().findViewById<TextView>(R.id.tvEmpty).visibility = View.GONE
                            listMoviesAdapter = RecommendRecycletViewAdapter(this, activity, moviesContentModel)
                            requireView().findViewById<RecyclerView>(R.id.recyclerViewSimilar).adapter = listMoviesAdapter
                        } else {
                            requireView().findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    requireView().findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Logs the error and, under the same view and activity check as onResponse, hides the progress
     * bar and shows the empty label.
     */
    override fun onError(error: String?, requestCode: Int) {
        Log.e(TAG, "onResponse: $error")
        if (view != null && activity?.isFinishing == false) {
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
        }
    }


}
