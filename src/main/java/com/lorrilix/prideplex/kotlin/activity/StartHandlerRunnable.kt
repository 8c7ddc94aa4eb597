/*
 * Updates the full player screen once a second while the shared player is playing, setting the
 * elapsed-time text and the seek bar's range and position. It reposts itself on audioHandler even
 * while paused, so updates resume with playback. The loop stops once the player or the handler is
 * null.
 */
package com.lorrilix.prideplex.kotlin.activity

import android.annotation.SuppressLint
import android.widget.SeekBar
import android.widget.TextView
import com.lorrilix.prideplex.R
import com.lorrilix.prideplex.activities.MainActivity

class StartHandlerRunnable(private val activity: FullPlayerActivity) : Runnable {

    @SuppressLint("SetTextI18n")
    override fun run() {
        if (MainActivity.audioPlayer != null) {
            if (MainActivity.audioPlayer.isAudioPlaying()) {

                // elapsed time shown as mm:ss, or hh:mm:ss once an hour is reached
                val seconds = MainActivity.audioPlayer.playerProgress
                // The progress is split into seconds, minutes and hours, with hours wrapping at
                // 24. For example, 3725 gives sec 5, min 62 % 60 = 2 and hr 1, so "01:02:05" is
                // shown, while 125 gives "02:05".
                val sec = seconds % 60
                val min = seconds / 60 % 60
                val hr = seconds / (60 * 60) % 24
                val time: String
                time = if (hr > 0) {
                    String.format("%02d:%02d:%02d", hr, min, sec)
                } else {
                    String.format("%02d:%02d", min, sec)
                }
                activity.findViewById<TextView>(R.id.currentTime).text = time
                // Max and progress take the player's values truncated to Int, so the thumb sits at
                // progress / duration along the bar.
                activity.findViewById<SeekBar>(R.id.seekBarAudioProgress).max = MainActivity.audioPlayer.playerDuration.toInt()
                activity.findViewById<SeekBar>(R.id.seekBarAudioProgress).progress = MainActivity.audioPlayer.playerProgress.toInt()
            }
            // This reposts even when nothing was updated because playback is paused.
            if (activity.audioHandler != null) {
                activity.audioHandler!!.postDelayed(this, 1 * 1000.toLong())
            }
        }
    }
}
