/*
 * Gson-parsed wrapper that pairs a count and an entity string with a list of Item records, all
 * nullable.
 */
package com.lorrilix.prideplex.payment.model.OrderStatus

import com.google.gson.annotations.SerializedName

data class OrderStatus(
    @SerializedName("count")
    val count: Int? = null,
    @SerializedName("entity")
    val entity: String? = null,
    @SerializedName("items")
    val items: List<Item?>? = null
)
