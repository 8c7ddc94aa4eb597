/*
 * Shows contest tab names with an underline on the tabs whose isTabSelected flag is true, and
 * reports taps to the ContestDetailActivity through ItemClick. Selection state lives in the Tab
 * items and the adapter only mirrors it. The receiver of tabClicked has to change the flags and
 * notify the adapter before the underline moves.
 */
package com.lorrilix.prideplex.adapters.Contests

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorrilix.prideplex.R
import com.lorrilix.prideplex.activities.ContestDetailActivity
import com.lorrilix.prideplex.models.Contests.Tab

class ContestsTabsAdapter(
    private val context: Context,
    private var tabList: List<Tab>,
    contestsDetailActivity: ContestDetailActivity
) : RecyclerView.Adapter<ContestsTabsAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val viewBottomLine = view.findViewById<View>(R.id.viewBottomLine)
    }

    private var itemClick: ItemClick

    /**
     * The activity is cast when the adapter is built, so an activity that does not implement
     * ItemClick throws ClassCastException here.
     */
    init {
        itemClick = contestsDetailActivity as ItemClick

    }

    interface ItemClick {
        fun tabClicked(position: Int)
    }

    override fun getItemCount(): Int {
        return if (tabList.isNotEmpty()) {
            return tabList.size
        } else {
            0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.custom_contests_tab_layout, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvTitle.setText(tabList[position].name)
        // Both branches set visibility because a recycled holder may still show the underline from
        // an earlier tab.
        if (tabList[position].isTabSelected) {
            holder.viewBottomLine.visibility = View.VISIBLE
        } else {
            holder.viewBottomLine.visibility = View.GONE
        }
        // Sends the position captured at bind time to the activity.
        holder.itemView.setOnClickListener {
            itemClick.tabClicked(position)
        }
    }
}
