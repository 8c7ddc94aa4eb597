/*
 * Holds one payment record that Gson reads from JSON, with each property bound to a snake_case key
 * through its SerializedName annotation. Every property is nullable and defaults to null, so a key
 * missing from the payload leaves that property null instead of failing the parse, and callers
 * must null-check before use. Amounts, fee, tax and creation time come through as Int, the flags
 * as Boolean, and the five error_ fields carry failure details next to status.
 */
package com.lorrilix.prideplex.payment.model.OrderStatus

import com.google.gson.annotations.SerializedName

/**
 * Because every constructor parameter has a default, Kotlin also emits a no-argument constructor,
 * which Gson can call before filling fields from JSON.
 */
data class Item(
    @SerializedName("amount")
    val amount: Int? = null,
    @SerializedName("amount_refunded")
    val amountRefunded: Int? = null,
    @SerializedName("bank")
    val bank: String? = null,
    @SerializedName("captured")
    val captured: Boolean? = null,
    @SerializedName("card_id")
    val cardId: String? = null,
    @SerializedName("contact")
    val contact: String? = null,
    @SerializedName("created_at")
    val createdAt: Int? = null,
    @SerializedName("currency")
    val currency: String? = null,
    @SerializedName("customer_id")
    val customerId: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("entity")
    val entity: String? = null,
    @SerializedName("error_code")
    val errorCode: String? = null,
    @SerializedName("error_description")
    val errorDescription: String? = null,
    @SerializedName("error_reason")
    val errorReason: String? = null,
    @SerializedName("error_source")
    val errorSource: String? = null,
    @SerializedName("error_step")
    val errorStep: String? = null,
    @SerializedName("fee")
    val fee: Int? = null,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("international")
    val international: Boolean? = null,
    @SerializedName("invoice_id")
    val invoiceId: String? = null,
    @SerializedName("method")
    val method: String? = null,
    @SerializedName("notes")
    val notes: List<String?>? = null,
    @SerializedName("order_id")
    val orderId: String? = null,
    @SerializedName("refund_status")
    val refundStatus: String? = null,
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("tax")
    val tax: Int? = null,
    @SerializedName("vpa")
    val vpa: String? = null,
    @SerializedName("wallet")
    val wallet: String? = null
)
