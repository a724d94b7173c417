/*
 * Keeps a track list and its adapter in step with podcast download events, which arrive on the
 * main thread through EventBus. Registration in onCreate and removal in onDestroy limit delivery
 * to the fragment's lifetime. Handlers do nothing while the adapter or list is null. When a
 * download completes, the matching track gets its local file both in the list and in the stored
 * album record. The offline switch is then turned on if every track has a local file.
 */
package com.talvafen.panther.sdk.ui.fragment.podcastFragment

import android.os.Bundle
import androidx.appcompat.widget.SwitchCompat
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.commons.ui.fragment.BALBaseFragment
import com.talvafen.panther.sdk.db.PantherDb
import com.talvafen.panther.sdk.ui.adapter.PodcastAdapter
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.events.PodcastDownloadCancelled
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.events.PodcastDownloadCompleted
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.events.PodcastDownloadError
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.events.PodcastDownloadProgress
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.events.PodcastDownloadQueued
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class FragmentPodcastDownload : BALBaseFragment() {

    internal var adapter: PodcastAdapter? = null

    internal var list: ArrayList<TrackListItem>? = null

    internal var albumId = -1

    internal var albumName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }
 override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPodcastDownloadError(event: PodcastDownloadError){
        // The error is a pair, and its two parts are passed to the adapter as separate arguments.
        adapter?.downloadError(event.trackId, event.error.first, event.error.second)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPodcastDownloadCancelled(event: PodcastDownloadCancelled){
        adapter?.downloadCancelled(event.trackId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPodcastDownloadProgress(event: PodcastDownloadProgress){
        adapter?.downloadProgress(event.trackId, event.progress)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPodcastDownloadQueued(event: PodcastDownloadQueued){
        adapter?.downloadQueued(event.trackId, event.download.id)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPodcastUpdatedEvent(event: PodcastUpdatedEvent){
        // This is null when the list is null and -1 when no track shares the id; in both cases
        // nothing changes.
        val index = list?.indexOfFirst { it.id == event.track.id }
        if(index != null && index >= 0) {
            // Inserting at the index pushes the old track to index + 1, which is then removed, so
            // the update replaces it in place. For example, at index 2 the new track sits at 2 and
            // the old one, moved to 3, is dropped.
            list?.add(index, event.track)
            list?.removeAt(index + 1)
            adapter?.replace(event.track)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPodcastDownloadCompleted(event: PodcastDownloadCompleted){
        val download = event.download
        // The track is matched by file URL, not by trackId, and a download with no matching track
        // is ignored.
        val track  = list?.find { it.file_url == download.url }
        if(track == null)
            return
        track.local_file = download.file
        // Reads the stored songs for the track's album, sets the file on the entry with the same
        // id and writes the record back.
        GlobalScope.launch(Dispatchers.IO) {
            val songDao = PantherDb.getDatabase(requireContext()).songDao
            val songs = songDao.getAllSongs(track.albumId)
            songs?.track_list?.forEach {
                if(it.id == track.id)
                    it.local_file = download.file
            }

            songs?.let { songDao.insertSong(it) }
        }
        adapter?.downloadCompleted(event.trackId)
        // Turn the offline switch on once every track has a local file, if the view still exists
        if(list?.any{ (it.local_file == null || it.local_file!!.isEmpty()) } == false)
            view?.findViewById<SwitchCompat>(R.id.offline_switch)
                ?.isChecked = true
    }
}
