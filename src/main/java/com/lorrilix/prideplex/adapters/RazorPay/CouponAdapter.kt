/*
 * Binds each entry of coupon.couponResult to a row showing its code and up to two summary lines.
 * Apply taps are reported by position through ItemClick, so the caller looks up the coupon itself
 * in the same list.
 */
package com.lorrilix.prideplex.adapters.RazorPay

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrilix.prideplex.R
import com.lorrilix.prideplex.payment.razorpay_sdk.Model.Coupon.Coupon

/**
 * Lists the coupons offered for a pack; tapping "Apply" reports the row's position.
 */
class CouponAdapter(
    private val context: Context,
    private val coupon: Coupon,
    private val itemClick: ItemClick
) : RecyclerView.Adapter<CouponAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvCouponCode: TextView = view.findViewById(R.id.tvCouponCode)
        val tvSummary1: TextView = view.findViewById(R.id.tvSummary1)
        val tvSummary2: TextView = view.findViewById(R.id.tvSummary2)
        val tvApply: TextView = view.findViewById(R.id.tvApply)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.custom_coupon_layout, parent, false)
        )
    }

    /**
     * A null result list shows no rows, so onBindViewHolder's !! is never reached for it.
     */
    override fun getItemCount(): Int = coupon.couponResult?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = coupon.couponResult!![position]
        holder.tvCouponCode.text = item.couponCode
        holder.tvSummary1.text = item.couponSummary?.display1
        holder.tvSummary2.text = item.couponSummary?.display2
        // The second summary line is hidden when null or empty, so single-line coupons leave no
        // blank line.
        holder.tvSummary2.visibility =
            if (item.couponSummary?.display2.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The position is read when tapped, not at bind time, so it stays correct after the list
        // shifts.
        holder.tvApply.setOnClickListener { itemClick.couponClick(holder.adapterPosition) }
    }

    interface ItemClick {
        fun couponClick(position: Int)
    }
}
