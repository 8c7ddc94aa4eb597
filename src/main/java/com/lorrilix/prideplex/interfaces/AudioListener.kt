/*
 * Declares the callbacks an audio player reports through: progress and play state, track skips,
 * start and finish, shutdown, and podcast info results.
 */
package com.lorrilix.prideplex.interfaces

interface AudioListener {
    fun updateAudioTime(progress: Long, isAudioPlaying: Boolean)
    fun killPlayer()
    fun removeNotification()
    fun nextAudio()
    fun previousAudio()
    fun audioFinish(started: Boolean)
    fun audioStart(started: Boolean)
    fun podcastInfoResponse(response: String, isSuccess: Boolean)
    fun isAudioPlaying(isPlaying: Boolean)
}
