/*
 * Shows the signed-in user's favourites grouped by category in a vertical list. Once the view
 * exists, it makes its toolbar the host activity's action bar with a back arrow and then sends one
 * GET for all favourites. The reply arrives through onResponse, where Gson parses it and its
 * result list is handed to FavouriteCategoryAdapter. The toolbar's home button pops the back
 * stack, and the host must be a FavouriteActivity or the cast in onViewCreated throws.
 */
package com.lorrilix.prideplex.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrilix.prideplex.R
import com.lorrilix.prideplex.activities.FavouriteActivity
import com.lorrilix.prideplex.adapters.FavouriteCategoryAdapter
import com.lorrilix.prideplex.interfaces.ApiResponseListener
import com.lorrilix.prideplex.models.Favourite.FavouriteList.Favourite
import com.lorrilix.prideplex.utils.ApiCall
import com.lorrilix.prideplex.utils.ApiConstants
import com.lorrilix.prideplex.utils.AppConstants
import com.lorrilix.prideplex.utils.AppSharedPrefrence
import com.google.gson.Gson
import java.util.HashMap

class FavouriteCategoryFragment : Fragment(),ApiResponseListener {

    /**
     * The inflated view is kept across onCreateView calls, so coming back from the back stack
     * reuses the same views instead of inflating new ones.
     */
    private var mainView: View? = null
    private var TAG = FavouriteCategoryFragment::class.java.simpleName

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(true)
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.fragment_favourite_category, container, false)
        }
        return mainView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity() as FavouriteActivity
        requireView().findViewById<Toolbar>(R.id.toolbar)!!.setNavigationIcon(R.drawable.back1)
        activity.setSupportActionBar(requireView().findViewById(R.id.toolbar))
        activity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        activity.supportActionBar!!.setDisplayShowHomeEnabled(true)
        activity.supportActionBar!!.title = ""
        // The fetch runs on every onViewCreated, so returning to this screen reloads the list.
        getFavourites()
    }


    /**
     * Request code 1 tags this call so that onResponse can recognise its reply; the session id
     * saved after OTP login goes in the authorization header.
     */
    private fun getFavourites() {
        val params = HashMap<String, String>()
        params["call"] = "getallfavourite"
        params["catlogue"] = AppConstants.catlogue
        val headers = HashMap<String, String>()
        headers["appinventiv"] = "lorrilix"
        headers["authorization"] =
            AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID)
        ApiCall.getInstance()
            .makeGetRequest(requireActivity(), ApiConstants.API_ADDRESS.FAV_DATA.path, params, headers, this, TAG, 1)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var id = item.itemId
        if (id == android.R.id.home) {
            requireActivity().onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResponse(response: String?, requestCode: Int) {
        // The != false check returns when the fragment has no activity (null) as well as when the
        // activity is finishing.
        if (activity?.isFinishing != false)
            return
        if (requestCode == 1) {
            // If Gson or the adapter setup throws on a malformed reply, the exception is only
            // printed and the list stays as it was.
            try {
                val gson = Gson()
                val favourite = gson.fromJson(response, Favourite::class.java)
                requireView().findViewById<RecyclerView>(R.id.fav_recyclerview).layoutManager = LinearLayoutManager(
                    requireActivity(),
                    RecyclerView.VERTICAL,
                    false
                )
                requireView().findViewById<RecyclerView>(R.id.fav_recyclerview).adapter =
                    FavouriteCategoryAdapter(this.requireActivity(), favourite.result)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Errors are ignored, so a failed request leaves the list empty or unchanged.
     */
    override fun onError(error: String?, requestCode: Int) {

    }
}
