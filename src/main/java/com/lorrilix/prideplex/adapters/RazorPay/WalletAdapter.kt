/*
 * Renders each Wallets entry's name, image and selected state. A tap reports both the payment-mode
 * row (parentPosition) and the wallet's position to PackDetailFragment, which owns the selection.
 * The check mark and bold title reflect isSelected only as of the last bind, so a new selection
 * shows only after the rows are rebound.
 */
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
import com.lorrilix.prideplex.payment.razorpay_sdk.Model.Wallets
import com.lorrilix.prideplex.payment.razorpay_sdk.PackDetailFragment

/**
 * The wallets of one payment-mode row (parentPosition); the selected one is marked. Taps go to the
 * fragment with the row and wallet positions.
 */
class WalletAdapter(
    private val context: Context,
    private val walletsList: ArrayList<Wallets>,
    packDetailFragment: PackDetailFragment,
    private val parentPosition: Int
) : RecyclerView.Adapter<WalletAdapter.ViewHolder>() {
    /**
     * The fragment is kept only as its ItemClick interface, so this assignment compiles only while
     * PackDetailFragment implements it.
     */
    private val itemClick: ItemClick = packDetailFragment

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

    override fun getItemCount(): Int = walletsList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val wallet = walletsList[position]
        holder.tvTitle.text = wallet.name
        Glide.with(context).load(wallet.image).placeholder(R.drawable.square_placeholder)
            .into(holder.ivIcon)
        // Selection is shown twice, by the check icon and a bold title; both are reset for
        // unselected wallets because recycled rows may carry the old state.
        holder.ivCheck.visibility = if (wallet.isSelected) View.VISIBLE else View.GONE
        holder.tvTitle.setTypeface(null, if (wallet.isSelected) Typeface.BOLD else Typeface.NORMAL)
        holder.itemView.setOnClickListener {
            // Both positions are read when tapped, so the wallet index matches the list at that
            // moment.
            itemClick.itemClick(parentPosition, holder.adapterPosition)
        }
    }

    interface ItemClick {
        fun itemClick(parentPosition: Int, position: Int)
    }
}
