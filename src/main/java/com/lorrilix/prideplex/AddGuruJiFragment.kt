/*
 * Shows the sub-items of one category, each with a favourite toggle. When the view is created it
 * reads the category passed in the arguments, puts its name in the header and requests every
 * favourite group (request code 1). The reply is parsed with Gson, the group whose category_id
 * matches the category is kept in favouriteData, and its category_tab list is handed to
 * AddGuruJiAdapter, which calls itemClick back. itemClick flips the item's flag in place,
 * refreshes the list and posts the new value (request code 2). The screen changes before the
 * server answers, and that reply is only logged.
 */
package com.lorrilix.prideplex

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorrilix.prideplex.activities.FavouriteActivity
import com.lorrilix.prideplex.adapters.AddGuruJiAdapter
import com.lorrilix.prideplex.interfaces.ApiResponseListener
import com.lorrilix.prideplex.models.Favourite.FavouriteList.CategoryTab
import com.lorrilix.prideplex.models.Favourite.FavouriteList.Favourite
import com.lorrilix.prideplex.models.Favourite.FavouriteList.Result
import com.lorrilix.prideplex.utils.ApiCall
import com.lorrilix.prideplex.utils.ApiConstants
import com.lorrilix.prideplex.utils.AppConstants
import com.lorrilix.prideplex.utils.AppSharedPrefrence
import com.google.gson.Gson

class AddGuruJiFragment : Fragment(), ApiResponseListener, AddGuruJiAdapter.UpdateItem {
    /**
     * Also passed to ApiCall as the request tag for both calls.
     */
    private var TAG = AddGuruJiFragment::class.java.simpleName
    /**
     * The inflated layout is kept, so a view re-created from the back stack reuses it;
     * onViewCreated still runs again, which repeats the toolbar setup and the fetch.
     */
    private var mainView: View? = null
    /**
     * Its category_id decides which group of the favourites reply this screen shows.
     */
    private var result: Result? = null
    private var favourite: Favourite? = null
    private var adapter: AddGuruJiAdapter? = null
    /**
     * The matched group; itemClick edits its category_tab items directly, and the adapter was
     * built from that same list.
     */
    private var favouriteData: Result? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without this, onOptionsItemSelected never receives the up arrow's android.R.id.home
        // item.
        setHasOptionsMenu(true)
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.add_guruji_fragment, container, false)
        }
        return mainView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host must be FavouriteActivity, or this cast throws ClassCastException.
        val mActivity = requireActivity() as FavouriteActivity
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.back1)
        mActivity.setSupportActionBar(requireView().findViewById(R.id.toolbar))
        mActivity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        mActivity.supportActionBar!!.setDisplayShowHomeEnabled(true)
        mActivity.supportActionBar!!.title = ""
        if (requireActivity().intent != null) {
            // requireArguments throws if no arguments were set, and a missing "Category" entry
            // makes the next line's !! throw.
            result = requireArguments().getParcelable("Category")
            requireView().findViewById<TextView>(R.id.headerTitle).text = result!!.category_name
        }
        // Runs on every view creation, so coming back to this screen loads the list again.
        getFavourites()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            requireActivity().onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Request code 1 is the list from getFavourites and 2 is the toggle from
     * updateItemFavouriteStatus, whose reply is only logged. Replies that arrive after the
     * activity starts finishing, or after the user left this screen, are dropped.
     */
    override fun onResponse(response: String?, requestCode: Int) {
        // This is also false when the fragment is detached and activity is null, so such replies
        // are skipped.
        if (activity?.isFinishing == false) {
            when (requestCode) {
                1 -> {
                    try {
                        favourite = Gson().fromJson(response, Favourite::class.java)
                        favouriteData =
                            favourite!!.result!!.first { t -> t.category_id.equals(result!!.category_id) }
                        requireView().findViewById<RecyclerView>(R.id.rv_addGuruji).layoutManager =
                            LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
                        adapter = AddGuruJiAdapter(
                            requireActivity(),
                            this,
                            favouriteData!!.category_tab!!
                        )
                        requireView().findViewById<RecyclerView>(R.id.rv_addGuruji).adapter =
                            adapter
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                2 -> {
                    Log.e(TAG, "onResponse: $response")
                }

            }
        }
    }


    override fun onError(error: String?, requestCode: Int) {
        Log.e(TAG, "onError: $requestCode\n$error")
    }

    override fun itemClick(position: Int) {
        // A value of "1" becomes "0"; any other value, including null, becomes "1".
        if (favouriteData!!.category_tab!![position].is_favourite.equals("1")) {
            favouriteData!!.category_tab!![position].is_favourite = "0"
        } else {
            favouriteData!!.category_tab!![position].is_favourite = "1"
        }

        // The change shows before the server confirms it; onError only logs, so a failed post
        // leaves the flipped state on screen.
        adapter!!.notifyDataSetChanged()
        // Called after the flip, so the is_favourite sent is the new value.
        updateItemFavouriteStatus(favouriteData!!.category_tab!![position])
    }

    private fun getFavourites() {
        val params = HashMap<String, String>()
        params["call"] = "getallfavourite"
        params["catlogue"] = AppConstants.catlogue
        val headers = HashMap<String, String>()
        headers["appinventiv"] = "lorrilix"
        // A session id must already be stored, or the !! throws before the request is made.
        headers["authorization"] = AppSharedPrefrence.getString(
            activity,
            AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID
        )!!
        ApiCall.getInstance().makeGetRequest(
            requireActivity(), ApiConstants.API_ADDRESS.FAV_DATA.path,
            params, headers, this, TAG, 1
        )
    }

    private fun updateItemFavouriteStatus(categoryTab: CategoryTab) {
        val params = HashMap<String, String>()
        params["call"] = "addfavourite"
        // Each of these four fields must be non-null; otherwise !! throws here, after the flip is
        // already shown.
        params["slug"] = categoryTab.slug!!
        params["sub_category_id"] = categoryTab.sub_category_id!!
        params["tab_id"] = categoryTab.category_tab_id!!
        params["is_favourite"] = categoryTab.is_favourite!!
        params["catlogue"] = AppConstants.catlogue
        val headers = HashMap<String, String>()
        headers["appinventiv"] = "lorrilix"
        headers["authorization"] = AppSharedPrefrence.getString(
            activity,
            AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID
        )!!
        ApiCall.getInstance().makePostRequest(
            requireActivity(), ApiConstants.API_ADDRESS.ADD_FAV_DATA.path,
            params, headers, this, TAG, 2
        )
    }
}
