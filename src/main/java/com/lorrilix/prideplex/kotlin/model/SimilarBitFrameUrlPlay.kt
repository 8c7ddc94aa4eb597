/*
 * Carries one HLS audio stream address read from the audio_hls key.
 */
package com.lorrilix.prideplex.kotlin.model

import com.google.gson.annotations.SerializedName

data class SimilarBitFrameUrlPlay (
    @SerializedName("audio_hls") val audioHLS : String
)
