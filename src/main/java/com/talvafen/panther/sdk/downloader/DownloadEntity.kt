package com.talvafen.panther.sdk.downloader

/**
 * @param id `track_id`
 * @param completedTime download completed timestamp
 * */
data class DownloadEntity(
    val id: Int,
    var completedTime: String? = null,
)
