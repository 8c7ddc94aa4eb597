/*
 * Binds a list of category tabs into cards with a name, a square logo and a radio icon that is
 * checked when is_favourite is "1". The logo comes from one of two sources, chosen by the
 * is_cloudfront_enabled flag on MainActivity.filterType. When the flag is set, the logo uses a
 * CloudFront URL built by ImageUtils and loaded with Picasso. Otherwise it loads thumbnail_square
 * with Glide. Taps on the radio icon go to the fragment as row positions through UpdateItem. The
 * adapter itself never edits the list, so the fragment must change the data and refresh the
 * adapter.
 */
package com.lorrilix.prideplex.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lorrilix.prideplex.AddGuruJiFragment
import com.lorrilix.prideplex.R
import com.lorrilix.prideplex.activities.MainActivity
import com.lorrilix.prideplex.models.Favourite.FavouriteList.CategoryTab
import com.lorrilix.prideplex.utils.ImageUtils
import com.squareup.picasso.Picasso

class AddGuruJiAdapter(
    private val context: Context,
    addGuruJiFragment: AddGuruJiFragment,
    private val categoryTabs: List<CategoryTab>
) : RecyclerView.Adapter<AddGuruJiAdapter.FavouriteHolder>() {
    /**
     * The owning fragment implements this callback to react when a row's radio icon is tapped.
     */
    interface UpdateItem {
        fun itemClick(position: Int)
    }

    private val updateItem: UpdateItem

    /**
     * This cast throws a ClassCastException at construction if the fragment does not implement
     * UpdateItem.
     */
    init {
        updateItem = addGuruJiFragment as UpdateItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavouriteHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.add_guruji_card, parent, false)
        return FavouriteHolder(view)
    }

    override fun onBindViewHolder(holder: FavouriteHolder, position: Int) {
        holder.tvTitle.text = categoryTabs[position].sub_category_name
        // The flag is read on every bind, so rebound rows follow the current value of
        // MainActivity.filterType.
        if (MainActivity.filterType.is_cloudfront_enabled == "1") {
            val imageUtils = ImageUtils()
            // Requests a 200 by 200 image from the configured bucket. A null or blank result shows
            // the placeholder without any network load.
            val cloudfrontImageUrl = imageUtils.getImageUrl(
                MainActivity.filterType.bucket,
                categoryTabs[position].thumbnail_square_cloudfront_url, 200, 200
            )
            if (cloudfrontImageUrl.isNullOrBlank()) {
                holder.ivLogo.setImageResource(R.drawable.square_placeholder)
            } else {
                Picasso.get()
                    .load(cloudfrontImageUrl)
                    .fit()
                    .placeholder(R.drawable.square_placeholder)
                    .into(holder.ivLogo)
            }
        } else {
            Glide.with(context).load(categoryTabs[position].thumbnail_square)
                .placeholder(R.drawable.square_placeholder).into(holder.ivLogo)
        }
        if (categoryTabs[position].is_favourite == "1") {
            holder.addCheck.setImageResource(R.drawable.ic_radio_checked)
        } else {
            holder.addCheck.setImageResource(R.drawable.ic_radio_unchecked)
        }
        // The listener sends the position captured at bind time. After changing the list, the
        // fragment must notify the adapter so that the positions stay current.
        holder.addCheck.setOnClickListener {
            updateItem.itemClick(
                position
            )
        }
    }

    override fun getItemCount(): Int {
        return categoryTabs.size
    }

    inner class FavouriteHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.addTitle)
        val ivLogo: ImageView = itemView.findViewById(R.id.ivAddLogo)
        val addCheck: ImageView = itemView.findViewById(R.id.addCheck)
    }
}
