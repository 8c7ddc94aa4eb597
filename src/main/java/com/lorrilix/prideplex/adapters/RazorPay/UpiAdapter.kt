package com.lorrilix.prideplex.adapters.RazorPay

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lorrilix.prideplex.R
import com.lorrilix.prideplex.payment.razorpay_sdk.Model.Upi

/**
 * The UPI apps of one payment-mode row (parentPosition); the selected one is marked. Taps go to the
 * listener with the row and app positions.
 */
class UpiAdapter(
    private val context: Context,
    private val upiList: ArrayList<Upi>,
    private val itemUpiClick: ItemUpiClick,
    private val parentPosition: Int
) : RecyclerView.Adapter<UpiAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivIcon: ImageView = view.findViewById(R.id.ivIcon)
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val ivCheck: ImageView = view.findViewById(R.id.ivCheck)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.custom_wallet_layout, parent, false)
        )
    }

    override fun getItemCount(): Int = upiList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val upi = upiList[position]
        holder.tvTitle.text = upi.appName
        Glide.with(context).load(upi.appImage).placeholder(R.drawable.square_placeholder)
            .into(holder.ivIcon)
        holder.ivCheck.visibility = if (upi.isSelected) View.VISIBLE else View.GONE
        holder.tvTitle.setTypeface(null, if (upi.isSelected) Typeface.BOLD else Typeface.NORMAL)
        holder.itemView.setOnClickListener {
            itemUpiClick.itemUpiClick(parentPosition, holder.adapterPosition)
        }
    }

    interface ItemUpiClick {
        fun itemUpiClick(parentPosition: Int, position: Int)
    }
}
