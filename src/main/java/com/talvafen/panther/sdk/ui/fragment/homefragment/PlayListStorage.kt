/*
 * Stores a freshly fetched timeline and rebuilds the display data that the home screen observes.
 * insertTimeLine runs on the IO dispatcher under parentJob. It compares the incoming playlists
 * with the first stored record, deletes the download folders of playlists that disappeared, fills
 * null lists and saves the timeline. It then reads the records back, decorates the first one with
 * albums, highlights, menus and recently played items, and posts the list to the view model. New
 * and outdated flags are computed only while vm.isUpdate is true, and the flag is reset
 * afterwards; cancel stops pending work through parentJob.
 */
package com.talvafen.panther.sdk.ui.fragment.homefragment

import android.content.Context

import com.talvafen.panther.sdk.api.pojo.response.timeline.DisplayHighlight
import com.talvafen.panther.sdk.api.pojo.response.timeline.PlayList
import com.talvafen.panther.sdk.commons.utils.FileUtils
import com.talvafen.panther.sdk.db.Album
import com.talvafen.panther.sdk.db.FavoritesDb
import com.talvafen.panther.sdk.db.PantherDb
import com.talvafen.panther.sdk.db.TimeLine

import java.io.File
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import timber.log.Timber

class PlayListStorage(
    private val vm: PlayListVM,
    val context: Context
) {

    /**
     * Every launch from scope is a child of this job, so cancelling it in cancel() stops all of
     * them.
     */
    private var parentJob = Job()
    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main
    /**
     * Each launch overrides Main with IO but stays a child of parentJob.
     */
    private val scope = CoroutineScope(coroutineContext)


    /**
     * Runs on the caller's thread.
     */
    fun getSavedTimeLine(): List<TimeLine> {
        val db = PantherDb.getDatabase(context)
        val timeLineDao = db.timeLineDao
        return timeLineDao.all
    }

    /**
     * Returns the launched Job.
     */
    fun insertTimeLine(timeLine: TimeLine) =
        scope.launch(Dispatchers.IO) {
        val db = PantherDb.getDatabase(context)
        val timeLineDao = db.timeLineDao
        val before = timeLineDao.all
        // Both reads happen before the insert, so savedRecord keeps the prior state that the
        // deletion diff and the new and outdated flags compare against.
        val savedRecord = timeLineDao.all
        Timber.d("saved timeline record count is :%s", before.size)
        val playlistsToDelete = ArrayList<PlayList>()
        if (savedRecord.isNotEmpty()) {
            for (oldPlaylist in savedRecord[0].playlists) {
                // With stored ids 1, 2, 3 and incoming ids 2, 3, 4, only playlist 1 is queued for
                // deletion.
                if (timeLine.playlists.none { it.id == oldPlaylist.id }) {
                    playlistsToDelete.add(oldPlaylist)
                }
            }
        }
        for (item in playlistsToDelete) {
            val songDb = PantherDb.getDatabase(context)
            val songDao = songDb.songDao
            val songs = songDao.getAllSongs(item.id)
            songs?.let {
                // A null name, a missing folder or a failed delete leaves the song record
                // untouched.
                val deleted = songs.name?.let {
                    val dir = File(FileUtils.getDirPath(context, it))
                    dir.exists() && with(FileUtils) { dir.deleteDirectory() }
                } ?: false
                if (deleted) {
                    songs.track_list?.let { tracks ->
                        for (oldSong in tracks) {
                            // Clearing local_file means the rewritten record no longer refers to
                            // files that were just removed.
                            oldSong.local_file = null
                        }
                    }
                    songDao.insertSong(songs)
                }
            }
        }
        if (timeLine.highlight_items == null)
            timeLine.highlight_items = ArrayList()

        if (timeLine.articles == null)
            timeLine.articles = ArrayList()

        if (timeLine.live_streams == null)
            timeLine.live_streams = ArrayList()

        timeLineDao.insert(timeLine)
        // From here data[0] is treated as the current timeline; the playlist flags set below are
        // not written back to the database by this method.
        val data = timeLineDao.all
        Timber.d("after saving timeline record count is :%s", data.size)
        Timber.d(timeLine.toString())

        val displayPlaylists = ArrayList<Album>()
        for (playlist in data[0].playlists) {

            val album = Album.convertFromPlaylist(playlist)
            if (vm.isUpdate && savedRecord.isNotEmpty()) {
                val oldItem =
                    savedRecord[0].playlists.lastOrNull { it.id == playlist.id }

                if (oldItem == null) {
                    album.new = true
                    playlist.new = true
                }

                oldItem?.let {
                    val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS")
                    // Revisions with a 'T' between date and time use this pattern. Others use the
                    // space-separated pattern. Fractional seconds are cut to their first three
                    // digits, the milliseconds.
                    val inputFormatWithT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS")
                    // This parse overload returns null instead of throwing on unreadable text, and
                    // a null revision becomes an empty string that also parses to null.
                    val oldRevision: Date? =
                        if (it.revision != null && it.revision!!.contains("T")) {
                            inputFormatWithT.parse(it.revision!!.take(23), ParsePosition(0))
                        } else {
                            inputFormat.parse(it.revision.orEmpty().take(23), ParsePosition(0))
                        }
                    val newRevision: Date? =
                        if (playlist.revision != null && playlist.revision!!.contains("T")) {
                            inputFormatWithT.parse(playlist.revision!!.take(23), ParsePosition(0))
                        } else {
                            inputFormat.parse(playlist.revision.orEmpty().take(23), ParsePosition(0))
                        }
                    // Only a strictly later revision marks the playlist outdated. Equal revisions
                    // do not, nor does a missing or unreadable one.
                    if (oldRevision != null && newRevision?.after(oldRevision) == true) {
                        album.outdated = true
                        playlist.outdated = true
                    }
                }
            }

            displayPlaylists.add(album)
        }
        data[0].displayAlbums = displayPlaylists

        // Highlights come from the incoming timeline but are sorted against data[0].
        timeLine.highlight_items?.let {
            val displayHighlights = HighlightListHelper.sortHighlights(context, it, data[0])
            data[0].displayHighlights = displayHighlights
        }

        // Only the first section of each menu type is used.
        timeLine.sections?.firstOrNull { it.type == "legal-menu" }?.let {
            it.items?.let {
                val displayHighlights = HighlightListHelper.sortHighlights(context, it, data[0])
                data[0].displayLegal = displayHighlights
            }
        }

        timeLine.sections?.firstOrNull { it.type == "main-menu" }?.let {
            it.items?.let {
                val displayHighlights = HighlightListHelper.sortHighlights(context, it, data[0])
                data[0].displayMain = displayHighlights
            }
        }

        // Unlike the menus, recently played sections are read from the stored record.
        data[0].sections?.let {
            for (item in it) {
                if (item.type == "recently-played") {
                    item.displayItems = getRecentlyPlayedItems(data[0])
                }
            }
        }

        // postValue is used because this code runs on an IO thread, not the main thread.
        vm.isUpdate = false
        vm.timeLine.postValue(data.toMutableList())
    }

    /**
     * Recent albums are ordered newest first. Each one is matched by id against playlists when its
     * type is "playlist" and against live_streams otherwise, and unmatched entries are skipped.
     * For example, a playlist at position 2 yields a highlight with index 2.
     */
    fun getRecentlyPlayedItems(timeLine: TimeLine): List<DisplayHighlight> {
        val recentsDb = FavoritesDb.getDatabase(context)
        val recentsDao = recentsDb.recentAlbumsDao
        val albums = recentsDao.getAllAlbums().sortedByDescending { it.last_date_added }
        val items = ArrayList<DisplayHighlight>()
        for (album in albums) {
            val index = if (album.typeString == "playlist") {
                timeLine.playlists.indexOfFirst { it.id == album.id }
            } else {
                timeLine.live_streams?.indexOfFirst { it.id == album.id } ?: -1
            }
            if (index >= 0) {
                items.add(DisplayHighlight(
                    album.id,
                    index,
                    album.typeString,
                    album.name,
                    album.subtitle,
                    album.cover_image_url,
                    null,
                    album.subtitle2,
                    ogImageUrl = album.og_image_url
                ))
            }
        }
        return items
    }

    fun cancel() {
        parentJob.cancel()
    }
}
