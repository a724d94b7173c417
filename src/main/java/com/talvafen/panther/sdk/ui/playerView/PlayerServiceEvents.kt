/*
 * Callbacks that player listeners implement; most carry the album id, so a receiver can tell which
 * playlist an event concerns.
 */
package com.talvafen.panther.sdk.ui.playerView

import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.DetailResponse
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem

interface PlayerServiceEvents {
    fun onPlayListSelected(
        id: Int,
        albumName: String,
        songs: List<TrackListItem>,
        detailResponse: DetailResponse? = null
    )

    /**
     * PlayerEventManager calls this every 250 ms with the renderer's played time truncated to an
     * Int.
     */
    fun onTrackProgress(progress: Int)

    fun onTrackDuration(duration: Long)

    fun onNewTrackPlayed(id: Int, position: Int, isRadioPlaying: Boolean)

    fun onPauseStatusChanged(id: Int, isPaused: Boolean)

    fun onTrackAdded(id: Int, song: TrackListItem, removedIndex: Int)
}
