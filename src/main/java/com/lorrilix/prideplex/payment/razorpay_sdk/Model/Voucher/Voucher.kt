package com.lorrilix.prideplex.payment.razorpay_sdk.Model.Voucher

import com.google.gson.annotations.SerializedName

/**
 * Reply of ALLVOUCHERS: the vouchers this device has availed.
 */
data class Voucher(
    @SerializedName("error_code") val errorCode: Int = 0,
    @SerializedName("error_string") val errorString: String? = null,
    @SerializedName("result") val voucherResult: ArrayList<VoucherResult>? = null
)
