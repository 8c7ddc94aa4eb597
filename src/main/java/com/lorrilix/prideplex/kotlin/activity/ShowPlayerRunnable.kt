/*
 * Copies the shared MainActivity.audioPlayer's duration and progress into the album screen's
 * progress bar once a second. It reposts itself on the activity's audioHandler.
 */
package com.lorrilix.prideplex.kotlin.activity

import com.lorrilix.prideplex.activities.MainActivity

class ShowPlayerRunnable(private val activity: AlbumDetailActivity) : Runnable {

    override fun run() {
        if (MainActivity.audioPlayer != null) {
            activity.progressBarAudioProgress!!.max = MainActivity.audioPlayer.playerDuration.toInt()
            activity.progressBarAudioProgress!!.progress = MainActivity.audioPlayer.playerProgress.toInt()
            if (activity.audioHandler != null) {
                // The loop ends when the player is null, or after one last update when the handler
                // is null.
                activity.audioHandler!!.postDelayed(this, 1 * 1000.toLong())
            }
        }
    }
}
