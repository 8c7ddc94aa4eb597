/*
 * Lists the favourites inside one category, which arrives as the "Category" argument, and lets the
 * user add, delete and reorder them. Each onResume fetches all favourites with request code 1,
 * picks the group whose id equals the argument's category_id, and binds that group's category_tab
 * list to FavouritesAdapter. The Edit label toggles a drag mode through ItemTouchHelper; each drag
 * step swaps two entries in that list and posts the new order (code 3), and each delete posts
 * is_favourite 0 (code 2). favouriteData holds the list shared by the adapter, the drag callback
 * and the delete handler, so every edit applies to it in place.
 */
package com.lorrilix.prideplex.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrilix.prideplex.R
import com.lorrilix.prideplex.activities.FavouriteActivity
import com.lorrilix.prideplex.adapters.FavouritesAdapter
import com.lorrilix.prideplex.interfaces.ApiResponseListener
import com.lorrilix.prideplex.models.Favourite.FavouriteList.CategoryTab
import com.lorrilix.prideplex.models.Favourite.FavouriteList.Favourite
import com.lorrilix.prideplex.models.Favourite.FavouriteList.Result
import com.lorrilix.prideplex.utils.ApiCall
import com.lorrilix.prideplex.utils.ApiConstants
import com.lorrilix.prideplex.utils.AppConstants
import com.lorrilix.prideplex.utils.AppSharedPrefrence
import com.google.gson.Gson
import java.util.Collections
import java.util.HashMap

class FavouritesFragment : Fragment(), ApiResponseListener, FavouritesAdapter.DeleteClickListener {

    private var mainView: View? = null
    /**
     * The category passed in as the "Category" argument; its category_id selects which group of
     * the fetched favourites is shown, and it is forwarded to the add screen.
     */
    private var result: Result? = null
    /**
     * The group from the latest reply whose list the adapter displays; drags and deletes change
     * its category_tab in place.
     */
    private var favouriteData: Result? = null
    private var TAG = FavouritesFragment::class.java.simpleName
    private var adapter: FavouritesAdapter? = null
    private var favourite: Favourite? = null
    /**
     * Created when edit mode turns on and null until then.
     */
    private var itemTouchHelper: ItemTouchHelper?=null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(true)
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.fragment_favourite, container, false)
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
        // The argument is read whenever the activity has an intent; requireArguments throws if the
        // fragment was given no arguments.
        if (requireActivity().intent != null) {
            result = requireArguments().getParcelable("Category")
            requireView().findViewById<TextView>(R.id.headerTitle).text =
                result!!.category_name
        }
        // The add screen receives the same category, and onResume reloads the list when the user
        // comes back.
        requireView().findViewById<Button>(R.id.btnAddGuruJi).setOnClickListener {
            val bundle = Bundle()
            bundle.putParcelable("Category", result)
            Navigation.findNavController(it)
                .navigate(
                    R.id.action_favouritesFragment_to_addGurujiFragment,
                    bundle
                )
        }
        // Toggles edit mode: drag-to-reorder is enabled while the label reads "Done"
        requireView().findViewById<TextView>(R.id.tvEdit).setOnClickListener {
            requireView().findViewById<TextView>(R.id.tvEdit).visibility = View.VISIBLE
            // The label text acts as the mode flag: "Edit" means edit mode is off, so this branch
            // turns it on and hides the add button.
            if (requireView().findViewById<TextView>(R.id.tvEdit).text == "Edit") {
                requireView().findViewById<Button>(R.id.btnAddGuruJi).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvEdit).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                requireView().findViewById<TextView>(R.id.tvEdit).text = "Done"
                itemTouchHelper = ItemTouchHelper(callback)
                itemTouchHelper!!.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recyclerviewFavourite))
            } else {
                requireView().findViewById<Button>(R.id.btnAddGuruJi).visibility = View.VISIBLE
                itemTouchHelper!!.attachToRecyclerView(null)
                requireView().findViewById<TextView>(R.id.tvEdit).text = "Edit"
                requireView().findViewById<TextView>(R.id.tvEdit).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_round_edit, 0, 0, 0
                )
            }
            // The adapter switches its own display mode in both directions; if no reply has built
            // the adapter yet, the ?. skips the call.
            adapter?.onOffEditMode()
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetching here rather than in onViewCreated reloads the list each time the screen comes
        // back into view, such as after adding a favourite.
        getSubFavourites()
    }

    /**
     * Uses the same path and request code 1 as the category screen, but with call=getfavourite;
     * onResponse parses only replies tagged with code 1.
     */
    private fun getSubFavourites() {
        val params = HashMap<String, String>()
        params["call"] = "getfavourite"
        params["catlogue"] = AppConstants.catlogue
        val headers = HashMap<String, String>()
        headers["appinventiv"] = "lorrilix"
        headers["authorization"] =
            AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID)
        ApiCall.getInstance().makeGetRequest(
            requireActivity(), ApiConstants.API_ADDRESS.FAV_DATA.path, params, headers, this, TAG, 1
        )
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
        // a reply that arrives once the user left this screen is dropped too
        if (activity?.isFinishing != false || view == null)
            return
        // Replies to delete (2) and swap (3) requests also arrive here and are ignored.
        if (requestCode == 1) {
            try {
                val gson = Gson()
                favourite = gson.fromJson(response, Favourite::class.java)
                // first throws when no group has this category_id, and the catch below then hides
                // the list and the Edit label.
                favouriteData = favourite!!.result.first { it.id == result!!.category_id }
                if (favouriteData != null) {
                    requireView().findViewById<TextView>(R.id.tvEdit).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.recyclerviewFavourite).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.recyclerviewFavourite).layoutManager =
                        LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
                    // The adapter receives the same category_tab list object that onMove and
                    // onDeleteClick change.
                    adapter = FavouritesAdapter(requireActivity(), favouriteData!!.category_tab!!, this)
                    requireView().findViewById<RecyclerView>(R.id.recyclerviewFavourite).adapter = adapter
                } else {
                    requireView().findViewById<RecyclerView>(R.id.recyclerviewFavourite).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvEdit).visibility = View.GONE
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                requireView().findViewById<RecyclerView>(R.id.recyclerviewFavourite).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvEdit).visibility = View.GONE
            }
        }
    }

    override fun onError(error: String?, requestCode: Int) {
        Log.e(TAG, "onError: $error")
    }

    /**
     * The removal request is built from the entry before it is dropped from the shared list; the
     * local list and view change at once without waiting for the reply.
     */
    override fun onDeleteClick(position: Int) {
        removeFavouriteItem(favouriteData!!.category_tab!![position])
        favouriteData!!.category_tab?.removeAt(position)
        adapter!!.notifyDataSetChanged()
        // Once the last entry is gone, edit mode returns to its off state: dragging is detached,
        // the add button shows, and the label goes back to "Edit" with its icon. INVISIBLE hides
        // the label while keeping its space in the layout.
        if (favouriteData!!.category_tab == null || favouriteData!!.category_tab!!.isEmpty()) {
            itemTouchHelper!!.attachToRecyclerView(null)
            requireView().findViewById<TextView>(R.id.tvEdit).visibility = View.INVISIBLE
            requireView().findViewById<Button>(R.id.btnAddGuruJi).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvEdit).text = "Edit"
            requireView().findViewById<TextView>(R.id.tvEdit).setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_round_edit, 0, 0, 0
            )
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Allows dragging up and down only; the swipe directions are 0, so onSwiped has nothing to do.
     */
    var callback: ItemTouchHelper.SimpleCallback = object : ItemTouchHelper.SimpleCallback(
        ItemTouchHelper.UP.or(ItemTouchHelper.DOWN),
        0
    ) {
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            val adapter = recyclerView.adapter
            // ItemTouchHelper calls onMove each time the row passes a neighbour, so from and to
            // usually differ by one, and a long drag sends one swap request per step.
            val from = viewHolder.adapterPosition
            val to = target.adapterPosition
            Collections.swap(favouriteData!!.category_tab, from, to)
            adapter?.notifyItemMoved(from, to)
            updateItemFavouriteSwap(from, to)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
        }
    }

    /**
     * Orders are sent 1-based. Dragging the first row below the second gives from 0 and to 1, so
     * before_order is 1 and after_order is 2. favourite_id is read at index 1, which after the
     * swap holds the dragged entry.
     */
    private fun updateItemFavouriteSwap(from: Int, to: Int) {
        val params = HashMap<String, String>()
        params["after_order"] = "${to + 1}"
        params["favourite_id"] = favouriteData!!.category_tab!![to].favorite_id!!
        params["before_order"] = "${from + 1}"
        val headers = HashMap<String, String>()
        headers["appinventiv"] = "lorrilix"
        headers["authorization"] =
            AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID)
        ApiCall.getInstance().makePostRequest(
            requireActivity(), ApiConstants.API_ADDRESS.SWAP_FAV_DATA.path, params, headers, this, TAG, 3
        )
    }

    /**
     * Unmarks one favourite by posting is_favourite 0 to the same path used for adding, keyed by
     * slug, sub_category_id and tab_id; the !! throws if the entry lacks any of them.
     */
    private fun removeFavouriteItem(categoryTab: CategoryTab) {
        val params = HashMap<String, String>()
        params["slug"] = categoryTab.slug!!
        params["sub_category_id"] = categoryTab.sub_category_id!!
        params["tab_id"] = categoryTab.category_tab_id!!
        params["is_favourite"] = "0"
        params["catlogue"] = AppConstants.catlogue
        val headers = HashMap<String, String>()
        headers["appinventiv"] = "lorrilix"
        headers["authorization"] =
            AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID)
        ApiCall.getInstance()
            .makePostRequest(requireActivity(), ApiConstants.API_ADDRESS.ADD_FAV_DATA.path, params, headers, this, TAG, 2)
    }
}
