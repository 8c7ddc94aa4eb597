/*
 * Shows favourite category names as a list. Tapping a row navigates to the favourites screen,
 * passing the tapped Result in a Bundle under the key "Category". The FragmentActivity given to
 * the constructor is not used by any shown member.
 */
package com.lorrilix.prideplex.adapters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.lorrilix.prideplex.R
import com.lorrilix.prideplex.models.Favourite.FavouriteList.Result

class FavouriteCategoryAdapter(
    private val favouriteCategoryFragment: FragmentActivity,
    private val results: List<Result>
) : RecyclerView.Adapter<FavouriteCategoryAdapter.FavouriteHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavouriteHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.favourite_category_cards, parent, false)
        return FavouriteHolder(view)
    }

    override fun onBindViewHolder(holder: FavouriteHolder, position: Int) {
        // Each row's title comes from category_name of the Result at the same index, so rows
        // follow the order of results.
        holder.tvTitle.text = results[position].category_name
        holder.itemView.setOnClickListener {
            val bundle = Bundle()
            // putParcelable only accepts a Parcelable, so Result must implement it for this line
            // to compile.
            bundle.putParcelable("Category", results[position])
            // The nav controller is looked up from the tapped view. The action must be reachable
            // from the current destination, or navigate throws an IllegalArgumentException.
            Navigation.findNavController(it)
                .navigate(R.id.action_favouriteCategoryFragment_to_favouritesFragment, bundle)
        }

    }

    override fun getItemCount() = results.size

    class FavouriteHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)

    }


}
