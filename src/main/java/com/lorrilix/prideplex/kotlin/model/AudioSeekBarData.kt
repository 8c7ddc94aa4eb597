/*
 * Holds a code with start, stop and duration, all kept as strings.
 */
package com.lorrilix.prideplex.kotlin.model

data class AudioSeekBarData(
    val code: String,
    val start: String,
    val stop: String,
    val duration: String
)
