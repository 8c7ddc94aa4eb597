/*
 * Callbacks a track list invokes for play, options, similar play and preview actions, mostly keyed
 * by item position.
 */
package com.lorrilix.prideplex.kotlin.utils

import android.widget.ProgressBar

interface TrackItemClickListener {
    fun onClickPlay(position: Int)
    fun onClickOptions(position: Int)
    fun onClickSimilarPlay(position: Int)
    fun onPreviewPlay(progressBar: ProgressBar)
    fun onStopPreview(position: Int)
}
