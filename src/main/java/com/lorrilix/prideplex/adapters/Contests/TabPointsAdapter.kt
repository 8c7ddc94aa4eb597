/*
 * Renders a list of strings as bullet points, one per row, with the bullet glyph and the text held
 * in separate TextViews.
 */
package com.lorrilix.prideplex.adapters.Contests

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorrilix.prideplex.R

class TabPointsAdapter(private val context: Context, private var points: List<String>) :
    RecyclerView.Adapter<TabPointsAdapter.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvPoint = view.findViewById<TextView>(R.id.tvPoint)
        val tvPointText = view.findViewById<TextView>(R.id.tvPointText)
    }

    override fun getItemCount(): Int {
        // An empty list gives 0, the same value as its size.
        return if (points.isNotEmpty()) {
            points.size
        } else {
            0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.custom_contests_points_layout, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Sets the Unicode bullet character on every bind, so every row shows the same glyph
        // whatever the recycled holder held before.
        holder.tvPoint.setText("\u2022")
        holder.tvPointText.setText(points[position])
    }
}
