package com.talvafen.panther.sdk.downloader

import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem

/**
 * callback to fetch next song in line
 * */
interface CacheDownloadListener {
    /**
     * triggers the [com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem] in line for download
     * */
    fun onFutureDownload(): TrackListItem?
}
