/*
 * Reports page scroll as a percentage, with the same signature PodcastEpisodeListener uses.
 */
package com.lorrilix.prideplex.interfaces

interface ScrollListener {
    fun pageScrolled(scrollPercentage: Int)
}
