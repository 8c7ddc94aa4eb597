/*
 * Callbacks for a podcast episode screen: preview start and stop, adapter refreshes after deletes,
 * playback start, position checks and page scroll percentage.
 */
package com.lorrilix.prideplex.interfaces

interface PodcastEpisodeListener {
    fun startPreview(season: Int, episode: Int)
    fun stopPreview()
    fun updateAfterDeleteAllEpisode()
    fun updateAdapterWithIndex(index: Int)
    fun updateAdapterAfterDeleteWithIndex(index: Int)
    fun startPodcast()
    fun checkPodcastPosition(seasonCode: String, episodeCode: String, isPlaying: Boolean, progress: Long)
    fun pageScrolled(scrollPercentage: Int)
}
