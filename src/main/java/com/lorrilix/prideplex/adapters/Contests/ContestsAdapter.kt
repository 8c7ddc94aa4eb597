/*
 * Shows each contest as a row with its name, a "Valid till" line and a poster, and opens
 * ContestDetailActivity when the row's button is tapped. The poster URL depends on the shared
 * MainActivity.filterType. When it has a non-empty bucket, ImageUtils builds a 300x169 URL from
 * the bucket and the contest's image URL. Otherwise the contest's image URL is used as it is.
 * Picasso then loads the result into the row.
 */
package com.lorrilix.prideplex.adapters.Contests

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorrilix.prideplex.R
import com.lorrilix.prideplex.activities.ContestDetailActivity
import com.lorrilix.prideplex.activities.MainActivity
import com.lorrilix.prideplex.models.Contests.Contests
import com.lorrilix.prideplex.utils.ImageUtils
import com.squareup.picasso.Picasso

class ContestsAdapter(private val context: Context, private var contestsList: List<Contests>) :
    RecyclerView.Adapter<ContestsAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvValidity = view.findViewById<TextView>(R.id.tvValidity)
        val ivPoster = view.findViewById<ImageView>(R.id.ivPoster)
        val btnDetails = view.findViewById<Button>(R.id.btnDetails)

    }

    override fun getItemCount(): Int {
        // Both branches give the list size, so an empty list yields 0 either way.
        return if (contestsList.isNotEmpty()) {
            return contestsList.size
        } else {
            0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.custom_contests_item_layout, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvTitle.setText(contestsList[position].name)
        holder.tvValidity.setText("Valid till " + contestsList[position].validTill)
        var bgImg:String? = null
        // A null filterType, or a bucket that is null or empty, falls to the else branch and uses
        // the stored URL without sizing.
        if (MainActivity.filterType != null && !MainActivity.filterType.bucket.isNullOrEmpty()) {
            bgImg = ImageUtils().getImageUrl(
                MainActivity.filterType.bucket,
                contestsList[position].imageCloudfrontUrl,
                300,
                169
            )
        } else {
            bgImg = contestsList[position].imageCloudfrontUrl
        }
        Picasso.get()
            .load(bgImg)
            .into(holder.ivPoster)

        // The listener keeps the position from bind time and reads that index's contestId on tap.
        // The id is sent to the detail screen under the "contests_id" extra.
        holder.btnDetails.setOnClickListener {
            val intent = Intent(context, ContestDetailActivity::class.java)
            intent.putExtra("contests_id", contestsList[position].contestId)
            context.startActivity(intent)
        }
    }
}
