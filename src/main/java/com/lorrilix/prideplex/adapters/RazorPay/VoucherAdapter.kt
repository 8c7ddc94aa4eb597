/*
 * Shows each entry of voucher.voucherResult with its brand, deal summary, validity date and image.
 * Choosing one writes the selection into PackDetailFragment's static fields and then triggers the
 * activity's back handling from CouponFragment. The pack screen therefore gets the choice from
 * shared static state rather than from a callback, and choosing a voucher always clears any
 * selected coupon.
 */
package com.lorrilix.prideplex.adapters.RazorPay

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lorrilix.prideplex.R
import com.lorrilix.prideplex.payment.razorpay_sdk.CouponFragment
import com.lorrilix.prideplex.payment.razorpay_sdk.Model.Voucher.Voucher
import com.lorrilix.prideplex.payment.razorpay_sdk.PackDetailFragment

/**
 * Lists the vouchers this device has availed. Tapping one applies it to the pack in place of any
 * coupon and goes back to the pack screen.
 */
class VoucherAdapter(
    private val context: Context,
    private val voucher: Voucher,
    private val couponFragment: CouponFragment
) : RecyclerView.Adapter<VoucherAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivVoucher: ImageView = view.findViewById(R.id.ivVoucher)
        val tvBrandName: TextView = view.findViewById(R.id.tvBrandName)
        val tvDealSummary: TextView = view.findViewById(R.id.tvDealSummary)
        val tvValidity: TextView = view.findViewById(R.id.tvValidity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.custom_voucher_layout, parent, false)
        )
    }

    /**
     * A null voucher result list shows no rows.
     */
    override fun getItemCount(): Int = voucher.voucherResult?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = voucher.voucherResult!![position]
        holder.tvBrandName.text = item.brandName
        holder.tvDealSummary.text = item.dealSummary
        // The date is shown exactly as received, after a fixed English label.
        holder.tvValidity.text = "Valid till ${item.validityDate}"
        Glide.with(context).load(item.voucherImage).placeholder(R.drawable.square_placeholder)
            .into(holder.ivVoucher)
        holder.itemView.setOnClickListener {
            // Coupon and voucher exclude each other: the coupon is cleared before the voucher is
            // set.
            PackDetailFragment.selectedCoupon = null
            PackDetailFragment.selectedVoucher = voucher.voucherResult[holder.adapterPosition]
            // The fragment's activity handles back, leaving the voucher list with the new
            // selection already stored.
            couponFragment.requireActivity().onBackPressed()
        }
    }
}
