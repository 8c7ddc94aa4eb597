/*
 * Gson model of one contest tab, with its name, synopsis and two string lists.
 */
package com.lorrilix.prideplex.models.Contests

import com.google.gson.annotations.SerializedName

data class Tab(
    @SerializedName("name") val name: String? = null,
    @SerializedName("point_text") val pointText: List<String>? = null,
    @SerializedName("points") val points: List<String>? = null,
    @SerializedName("synopsis") val synopsis: String? = null,
    var isTabSelected: Boolean = false
)
