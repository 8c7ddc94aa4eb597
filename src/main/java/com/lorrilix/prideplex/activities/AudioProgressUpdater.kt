/*
 * Runnable that copies the shared audio player's duration and position into the podcast screen's
 * progress bar. It then schedules itself on the activity's handler again one second later, and
 * keeps doing so until the player or the handler is null.
 */
package com.lorrilix.prideplex.activities

import android.widget.ProgressBar

import com.lorrilix.prideplex.R

class AudioProgressUpdater internal constructor(private val activity: PodcastActivity) : Runnable {
    override fun run() {
        // Null checks run on every tick. Setting either reference to null stops the loop after the
        // current run, because nothing reposts it.
        if (MainActivity.audioPlayer != null && activity.audioHandler != null) {
            activity.findViewById<ProgressBar>(R.id.progressBarAudioProgress).max =
                MainActivity.audioPlayer.playerDuration.toInt()
            activity.findViewById<ProgressBar>(R.id.progressBarAudioProgress).progress =
                MainActivity.audioPlayer.playerProgress.toInt()
            activity.audioHandler!!.postDelayed(this, 1000)
        }
    }
}
