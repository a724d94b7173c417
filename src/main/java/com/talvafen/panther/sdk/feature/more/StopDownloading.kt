package com.talvafen.panther.sdk.feature.more

/**
 * Pairs an album name and id with a download id defaulting to 0.
 */
data class StopDownloading(val albumName: String, val id: Int, val downloadId: Int = 0)
