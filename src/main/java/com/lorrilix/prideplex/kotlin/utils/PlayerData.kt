/*
 * Holds player state in companion fields that the whole process shares and that Java sees as
 * statics: repeat and shuffle settings, the current album and track, list positions and the
 * similar-track list. Callers assign these fields directly, and the two clear methods reset
 * separate groups of them.
 */
package com.lorrilix.prideplex.kotlin.utils

import android.app.Dialog
import com.lorrilix.prideplex.kotlin.model.Audiolist
import com.lorrilix.prideplex.kotlin.model.SimilarList
import com.lorrilix.prideplex.models.MoviesAssetDetailModel
import com.lorrilix.prideplex.models.PlayItem
import java.util.Random

class PlayerData {

    /**
     * Instance field, unlike the companion state, so each PlayerData keeps its own dialog.
     */
    var progressDialog: Dialog? = null

    companion object {
        @JvmField
        var trackRepeat = 0
        @JvmField
        var trackShuffle = false
        /**
         * Each position below uses -1 to mean no position is set.
         */
        @JvmField
        var similarTrackPosition: Int = -1
        @JvmField
        var currentPreviewPosition: Int = -1
        @JvmField
        var currentTrackPosition: Int = -1
        @JvmField
        var currentAlbumCode: String = ""
        @JvmField
        var albumData: MoviesAssetDetailModel? = null
        @JvmField
        var audioListData: Audiolist? = null
        @JvmField
        var currentTrack: PlayItem? = null
        @JvmField
        var similarTrackList: SimilarList? = null

        @JvmStatic
        fun getShufflePosition(tracks: Int): Int {
            return Random().nextInt(tracks)
        }

        @JvmStatic
        fun clearCurrentTrack() {
            trackShuffle = false
            trackRepeat = 0
            currentTrackPosition = -1
            currentAlbumCode = ""
            albumData = null
            audioListData = null
            currentTrack = null
        }

        @JvmStatic
        fun clearSimilarTrack() {
            similarTrackPosition = -1
            similarTrackList = null
        }
    }
}
