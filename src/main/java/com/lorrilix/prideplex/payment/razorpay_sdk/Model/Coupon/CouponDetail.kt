package com.lorrilix.prideplex.payment.razorpay_sdk.Model.Coupon

import com.google.gson.annotations.SerializedName

/**
 * Reply of CHECK_COUPONS: the checked coupon with its prices, or an error string.
 */
data class CouponDetail(
    @SerializedName("error_code") val errorCode: Int = 0,
    @SerializedName("error_string") val errorString: String? = null,
    @SerializedName("result") val couponResult: CouponResult? = null
)
