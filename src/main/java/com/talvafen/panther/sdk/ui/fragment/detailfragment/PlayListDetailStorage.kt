/*
 * Stores playlist detail responses in the Room song table and keeps downloaded track files in step
 * with them. insertAlbums runs on the IO dispatcher inside a scope tied to parentJob. It carries a
 * track's local file over from the stored copy only while the item is kept offline and the
 * revision is unchanged, and deletes the other files. It then merges the stored timeline articles
 * into the response, saves the response, and asks the view model to sort it.
 */
package com.talvafen.panther.sdk.ui.fragment.detailfragment

import android.content.Context

import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.DetailResponse
import com.talvafen.panther.sdk.api.pojo.response.timeline.Article
import com.talvafen.panther.sdk.db.PantherDb

import java.io.File

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import kotlin.coroutines.CoroutineContext

class PlayListDetailStorage(val vm: PlayListDetailVM, val context: Context) {
    /**
     * Parent of every coroutine insertAlbums starts; cancel() ends them all, and a launch made
     * after that starts out cancelled.
     */
    private var parentJob: CompletableJob = Job()
    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main

    private val scope = CoroutineScope(coroutineContext)
    private val songDao = PantherDb.getDatabase(context).songDao

    /**
     * Runs the DAO query on the calling thread.
     */
    fun getAllSongs(id: Int): DetailResponse = songDao.getAllSongs(id)

    fun cancel() {
        parentJob.cancel()
    }

    fun insertAlbums(detailResponse: DetailResponse, isAvailableOffline: Boolean, isPlaylist: Boolean = true): Job {
        return scope.launch(Dispatchers.IO) {
            songDao.run {
                detailResponse.track_list?.forEach {
                    it.jingle = it.is_jingle
                }
                // A response without an id is looked up as -1.
                val songsInDb = getAllSongs(detailResponse.id ?: -1)
                val downloadedFiles = arrayListOf<Pair<String, String>>()
                val validDownloads = arrayListOf<Pair<String, String>>()
                // Only stored tracks with both a URL and a local file count as downloaded, and
                // they are paired by URL.
                songsInDb?.track_list?.forEach {
                    if (!it.file_url.isNullOrEmpty() && !it.local_file.isNullOrEmpty()) {
                        downloadedFiles.add(Pair(it.file_url!!, it.local_file!!))
                    }
                }
                detailResponse.track_list?.forEach { songToInsert ->
                    val previousSong = downloadedFiles.firstOrNull {
                        !songToInsert.file_url.isNullOrEmpty() && it.first == songToInsert.file_url
                    }
                    val prevSongRevision = songsInDb?.track_list?.firstOrNull {
                        !songToInsert.file_url.isNullOrEmpty() && it.file_url != null &&
                                it.file_url == songToInsert.file_url
                    }?.revision
                    // A matched file is kept only when the item is available offline and the
                    // stored revision for the same URL equals the new one; otherwise local_file is
                    // cleared and the file is deleted below.
                    previousSong?.let {
                        songToInsert.local_file =
                            if (isAvailableOffline && prevSongRevision == songToInsert.revision) {
                                validDownloads.add(it)
                                it.second
                            } else null
                    }
                }

                // Delete local files that are no longer kept
                downloadedFiles.subtract(validDownloads).forEach {
                    val file = File(it.second)
                    if (file.exists()) {
                        file.delete()
                    }
                }

                val timeLines =
                    PantherDb.getDatabase(context).timeLineDao.all
                val combinedArticles = mutableListOf<Article>()
                // The response's own articles come first, followed by the stored timeline
                // articles, if a timeline is stored yet.
                detailResponse.articles?.let { combinedArticles.addAll(it) }
                timeLines.firstOrNull()?.articles?.let { combinedArticles.addAll(it) }
                detailResponse.articles = combinedArticles

                // The view model sorts only after the merged response is saved, so startSorting
                // sees the final article list.
                insertSong(detailResponse)
                this@PlayListDetailStorage.vm.startSorting(detailResponse, isPlaylist)
            }
        }
    }

    fun refreshData() {
        songDao.refreshAllData()
    }
}
