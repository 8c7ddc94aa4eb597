/*
 * Lists favourite subcategories by name and square thumbnail, with an edit mode that onOffEditMode
 * toggles. In edit mode every row shows its drag and remove handles. A remove tap goes to the
 * FavouritesFragment through DeleteClickListener, carrying the row's current adapter position. The
 * adapter never changes categoryTabs itself, so the fragment's handler must change the list and
 * notify. The thumbnail source depends on MainActivity.filterType.is_cloudfront_enabled.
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
import com.lorrilix.prideplex.R
import com.lorrilix.prideplex.activities.MainActivity
import com.lorrilix.prideplex.fragments.FavouritesFragment
import com.lorrilix.prideplex.models.Favourite.FavouriteList.CategoryTab
import com.lorrilix.prideplex.utils.ImageUtils
import com.squareup.picasso.Picasso

class FavouritesAdapter(private val context: Context, private val categoryTabs: List<CategoryTab>,fragment:FavouritesFragment) :
    RecyclerView.Adapter<FavouritesAdapter.FavouriteHolder>() {

    /**
     * Edit-mode flag, false at first and read on every bind to show or hide the handles.
     */
    var show = false
    /**
     * The fragment is cast at construction, so one that does not implement DeleteClickListener
     * throws ClassCastException.
     */
    private val deleteClickListener : DeleteClickListener = fragment as DeleteClickListener
    interface DeleteClickListener{
        fun onDeleteClick(position: Int)
    }

    inner class FavouriteHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        val ivLogo = itemView.findViewById<ImageView>(R.id.ivLogo)
        val ivRemove = itemView.findViewById<ImageView>(R.id.ivRemove)
        val ivDrag = itemView.findViewById<ImageView>(R.id.ivDrag)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavouriteHolder {
        return FavouriteHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.favourite_card, parent, false)
        )
    }

    override fun onBindViewHolder(holder: FavouriteHolder, position: Int) {
        holder.tvTitle.setText(categoryTabs[position].sub_category_name)

        // Only the exact string "1" selects the sized 200x200 URL loaded by Picasso. Any other
        // value, null included, loads thumbnail_square with Glide.
        if (MainActivity.filterType.is_cloudfront_enabled == "1") {
            val bucketName = MainActivity.filterType.bucket
            val URL = ImageUtils().getImageUrl(
                bucketName,
                categoryTabs[position].thumbnail_square_cloudfront_url,
                200,
                200
            )
            // A null or blank URL skips Picasso and sets the placeholder resource directly. fit()
            // scales the loaded image to the ImageView's bounds.
            if (URL.isNullOrBlank()) holder.ivLogo.setImageResource(R.drawable.square_placeholder) else Picasso.get()
                .load(URL)
                .fit()
                .placeholder(R.drawable.square_placeholder)
                .into(holder.ivLogo)
        } else {
            Glide.with(context).load(categoryTabs[position].thumbnail_square)
                .placeholder(R.drawable.square_placeholder).into(holder.ivLogo)
        }
        // Both branches set visibility because holders are recycled across the on and off states.
        if (show) {
            holder.ivDrag.visibility = View.VISIBLE
            holder.ivRemove.visibility = View.VISIBLE
        } else {
            holder.ivDrag.visibility = View.GONE
            holder.ivRemove.visibility = View.GONE
        }

        // Passes the row's current position, which a drag changes; none while the row is removed.
        holder.ivRemove.setOnClickListener {
            holder.absoluteAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { deleteClickListener.onDeleteClick(it) }
        }
    }

    override fun getItemCount(): Int {
        return categoryTabs.size
    }

    /**
     * Flipping the mode affects every row, so the whole data set is rebound rather than a single
     * item.
     */
    fun onOffEditMode(){
        show = !show
        notifyDataSetChanged()
    }
}
