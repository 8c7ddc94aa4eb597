package com.lorrilix.prideplex.kotlin.activity

import com.lorrilix.prideplex.activities.MainActivity

/**
 * Works like ShowPlayerRunnable, but it checks the handler first. When the handler is null the bar
 * is not updated, and a null player or handler ends the loop.
 */
class ShowPodcastPlayerRunnable(private val activity: AlbumDetailActivity) : Runnable {

    override fun run() {
        if (MainActivity.audioPlayer != null && activity.audioHandler != null) {
            activity.progressBarAudioProgress!!.max = MainActivity.audioPlayer.playerDuration.toInt()
            activity.progressBarAudioProgress!!.progress = MainActivity.audioPlayer.playerProgress.toInt()
            activity.audioHandler!!.postDelayed(this, 1 * 1000.toLong())
        }
    }
}
