/*
 * Callbacks a mini player view invokes to control playback and to start a live stream or podcast
 * Album.
 */
package com.talvafen.panther.sdk.ui.playerView

import com.talvafen.panther.sdk.db.Album

interface MiniPlayerViewListeners {
    fun startPlayer()
    fun resume()
    fun pausePlayer()
    fun pause()
    fun playLiveStream(liveStream: Album)
    fun playPodcast(podcast: Album)
    fun startPodcastPlayer()
    fun pausePodcastPlayer()
}
