package com.lorrilix.prideplex.payment.razorpay_sdk.Model.Coupon

import com.google.gson.annotations.SerializedName

/**
 * Reply of GET_COUPONS: the coupons offered for a pack.
 */
data class Coupon(
    @SerializedName("error_code") val errorCode: Int = 0,
    @SerializedName("error_string") val errorString: String? = null,
    @SerializedName("result") val couponResult: ArrayList<CouponResult>? = null
)
