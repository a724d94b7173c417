/*
 * Immutable event that pairs an album id with a current track and a nullable next track.
 */
package com.talvafen.panther.sdk.ui.fragment.fragmentPlaylist

import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem

data class SetSongEvent(
    val albumId: Int,
    val currentSong: TrackListItem,
    val nextSong: TrackListItem?
)
