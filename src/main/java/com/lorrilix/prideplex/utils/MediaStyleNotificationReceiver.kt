/*
 * Maps broadcast intents carrying the stop, pause, play, next and previous action strings onto
 * calls to the shared MainActivity.audioPlayer.
 */
package com.lorrilix.prideplex.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.lorrilix.prideplex.activities.MainActivity

class MediaStyleNotificationReceiver : BroadcastReceiver() {
    private val TAG: String = MediaStyleNotificationReceiver::class.java.simpleName
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent!=null){
            // When no player exists, or the action is not one listed below, the broadcast is
            // ignored.
            if (MainActivity.audioPlayer!=null){
                when(intent.action){
                    "ACTION_STOP"-> MainActivity.audioPlayer?.closePlayer()
                    "ACTION_PAUSE" -> MainActivity.audioPlayer?.pauseAudio()
                    "ACTION_PLAY" -> MainActivity.audioPlayer?.playAudio()
                    "ACTION_NEXT" -> MainActivity.audioPlayer?.notificationNextAction()
                    "ACTION_PREVIOUS" -> MainActivity.audioPlayer?.notificationPreviousAction()

                }
            }
        }
    }
}
