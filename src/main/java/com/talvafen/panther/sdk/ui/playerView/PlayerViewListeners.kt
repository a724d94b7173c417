/*
 * Extends the mini-player callbacks with full-player actions for showing lists, queueing and
 * changing songs, radio, sharing, seeking, the detail screen and the sleep timer.
 */
package com.talvafen.panther.sdk.ui.playerView

import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.db.Album

interface PlayerViewListeners : MiniPlayerViewListeners {
    fun onShowPlaylist()
    fun onShowSongList(id: Int)
    fun addSong(song: TrackListItem)
    fun changeSong(position: Int)
    fun openDetailScreen()
    fun startRadio()
    fun sharePodcast(track: TrackListItem?, podcast: Album?, type: String, albumId: Int = 0)
    fun onProgressChanged(position: Int)
    fun onProgressChangedStarted()
    fun onSleepTimerClicked()

}
