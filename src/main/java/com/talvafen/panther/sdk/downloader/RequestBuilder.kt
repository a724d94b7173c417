/*
 * Builds Fetch download requests for playlist tracks, saving each file in the app's private files
 * directory under a folder named after the playlist or album. Both builders tag requests with
 * extras under the companion keys, which DownloadManager reads back by the same strings. They also
 * set the group id to the name's hash, so a whole playlist can be paused or cancelled together.
 */
package com.talvafen.panther.sdk.downloader

import android.content.Context
import android.net.Uri

import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.DetailResponse
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request

class RequestBuilder(
    private val context: Context
) {
    /**
     * Extra keys read by DownloadManager: the silent flag, the retry counter compared with
     * MAX_RETRIES, and the track id sent in events.
     */
    companion object {
        const val IS_SILENT_DOWNLOAD = "is_silent_download"
        const val RETRY_COUNT = "retry_count"
        const val TRACK_ID = "id"
    }

    /**
     * Last segment of the URL path; a path ending in /audio/song.mp3 gives song.mp3.
     */
    private fun getNameFromUrl(url: String?): String? {
        return Uri.parse(url).lastPathSegment
    }

    /**
     * Returns requests for tracks of the stored album whose local_file is empty and whose id is
     * among songs, each at NORMAL priority on any network with retry_count 0. A track id already
     * in the list is skipped, and each request is inserted at index 0, so album tracks A, B, C
     * produce C, B, A.
     */
    fun prepareFetchRequests(detailResponse: DetailResponse, songs: ArrayList<TrackListItem>) =
        ArrayList<Request>().apply {
            // All requests built here share one group id, the hash of name.
            val groupId = detailResponse.name.hashCode()
            detailResponse.track_list!!.forEach {
                if (it.local_file.isNullOrEmpty()) {
                    if (songs.map { track -> track.id }.contains(it.id)) {
                        val request =
                            Request(it.file_url!!, getFilePath(detailResponse.name!!, it.file_url!!))
                        request.groupId = groupId

                        request.extras = request.extras.toMutableExtras().apply {
                            putBoolean(IS_SILENT_DOWNLOAD, false)
                            putInt(TRACK_ID, it.id!!)
                            putInt(RETRY_COUNT, 0)
                        }.toExtras()

                        if (songs.map { track -> track.id }.contains(it.id)) {
                            request.priority = Priority.NORMAL
                        }
                        request.networkType = NetworkType.ALL
                        if (find { fetchRequest ->
                                fetchRequest.extras.getInt(
                                    TRACK_ID,
                                    0
                                ) == it.id
                            } == null) {
                            if (songs.map { track -> track.id }.contains(it.id)) {
                                add(0, request)
                            } else {
                                add(request)
                            }
                        }
                    }
                }
            }
        }

    /**
     * Builds one HIGH priority request, marked silent by default, as enqueued by
     * startDownloadSilently.
     */
    fun prepareFetchRequest(
        albumName: String,
        track: TrackListItem,
        isSilentDownload: Boolean = true
    ): Request {

        val request = Request(track.file_url!!, getFilePath(albumName, track.file_url!!))
        request.networkType = NetworkType.ALL
        request.priority = Priority.HIGH
        // Shares a group with prepareFetchRequests only when albumName equals name.
        request.groupId = albumName.hashCode()
        request.extras = request.extras.toMutableExtras().apply {
            putBoolean(IS_SILENT_DOWNLOAD, isSilentDownload)
            putInt(TRACK_ID, track.id!!)
            putInt(RETRY_COUNT, 0)
        }.toExtras()

        return request
    }


    /**
     * Target path is filesDir, then the name folder, then the last URL segment.
     */
    private fun getFilePath(name: String, url: String) =
        "${getSaveDir()}/${name}/${getNameFromUrl(url)}"

    private fun getSaveDir() = context.filesDir.absolutePath
}
