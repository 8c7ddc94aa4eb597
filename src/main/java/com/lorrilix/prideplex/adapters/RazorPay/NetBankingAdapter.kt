/*
 * Shows the banks in a RecyclerView, one row per NetBankingBanks entry, with the bank name and a
 * logo loaded by Glide over a square placeholder. Each row only displays its entry. A tap hands
 * the row's index back to the fragment given to the constructor, which is also the ItemClick
 * receiver and decides what selecting a bank means. The isSelected flag of each entry changes only
 * the weight of the title font.
 */
package com.lorrilix.prideplex.adapters.RazorPay

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lorrilix.prideplex.R
import com.lorrilix.prideplex.payment.razorpay_sdk.Model.NetBankingBanks
import com.lorrilix.prideplex.payment.razorpay_sdk.NetBankingFragment

class NetBankingAdapter(
    private val context: Context,
    private val netBankingList: ArrayList<NetBankingBanks>,
    netBankingFragment: NetBankingFragment,
) :
    RecyclerView.Adapter<NetBankingAdapter.ViewHolder>() {
    /**
     * Set once in init from the constructor's fragment, so it is always assigned before any bind.
     * The assignment compiles only because NetBankingFragment is an ItemClick.
     */
    private lateinit var itemClick: ItemClick

    init {
        itemClick = netBankingFragment
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val ivIcon: ImageView = view.findViewById(R.id.ivIcon)
        val viewBottom: View = view.findViewById(R.id.viewBottom)
        val layoutRecurring: ConstraintLayout = view.findViewById(R.id.layoutRecurring)
        val ivBg: ImageView = view.findViewById(R.id.ivBg)
        val ivCheck: ImageView = view.findViewById(R.id.ivCheck)
        val tvText: TextView = view.findViewById(R.id.tvText)
        val tvNotRecurring: TextView = view.findViewById(R.id.tvNotRecurring)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.custom_netbanking_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return netBankingList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // This holder is never put back in the pool for reuse, so RecyclerView creates new rows
        // rather than rebinding this one for another bank.
        holder.setIsRecyclable(false)
        holder.tvTitle.text = netBankingList[position].bankName
        Glide.with(context)
            .load(netBankingList[position].bankImage).placeholder(R.drawable.square_placeholder)
            .into(holder.ivIcon)

        // A selected bank gets a bold title and any other bank a normal one. The recurring layout
        // is hidden in both cases.
        if (netBankingList[position].isSelected) {
            holder.tvTitle.setTypeface(null, Typeface.BOLD)
            holder.layoutRecurring.visibility = View.GONE
        } else {
            holder.tvTitle.setTypeface(null, Typeface.NORMAL)
            holder.layoutRecurring.visibility = View.GONE
        }

        // The position is captured at bind time, so the fragment receives the index into
        // netBankingList as it was when this row was bound.
        holder.itemView.setOnClickListener {
            itemClick.itemSelected(position)
        }
    }

    interface ItemClick {
        fun itemSelected(position: Int)
        fun changeRecurring(position: Int)
    }
}
