/*
 * Mirrors one podcast track's download state in a fragment's view. From onCreate to onDestroy the
 * fragment listens on the default EventBus for the five download events. Each handler updates
 * fields of currentTrack (the downloading flag, progress, download id or local file) and then
 * calls updateDownloadView. updateDownloadView redraws the progress bar, the download and stop
 * icons, the checkmark and the title from those fields alone. Because every handler reads
 * currentTrack, subclasses must assign it before any event can arrive.
 */
package com.talvafen.panther.sdk.ui.fragment.podcastFragment.podcastFragmentDetails

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.commons.ui.fragment.BALBaseFragment
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.events.PodcastDownloadCancelled
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.events.PodcastDownloadCompleted
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.events.PodcastDownloadError
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.events.PodcastDownloadProgress
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.events.PodcastDownloadQueued

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class FragmentPodcastDetailsDownload : BALBaseFragment() {

    /**
     * Track shown by this fragment. The handlers change its fields directly, so this one object is
     * both the state and what updateDownloadView draws from.
     */
    internal lateinit var currentTrack: TrackListItem

    internal var albumId = -1
    internal var albumName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays registered until onDestroy, also while no view exists; updateDownloadView then
        // changes only the track.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN delivers on the UI thread, so handlers can touch views. Events of other tracks'
     * downloads are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPodcastDownloadError(event: PodcastDownloadError){
        if (event.trackId != currentTrack.id) return
        // Error and cancel both only clear the downloading flag; downloadProgress and local_file
        // keep their values.
        currentTrack.isDownloading = false
        updateDownloadView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPodcastDownloadCancelled(event: PodcastDownloadCancelled){
        if (event.trackId != currentTrack.id) return
        currentTrack.isDownloading = false
        updateDownloadView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPodcastDownloadProgress(event: PodcastDownloadProgress) {
        if (event.trackId != currentTrack.id) return
        // Progress is stored without touching isDownloading, so the bar stays invisible unless a
        // queued event set the flag first.
        currentTrack.downloadProgress = event.progress
        updateDownloadView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPodcastDownloadQueued(event: PodcastDownloadQueued) {
        if (event.trackId != currentTrack.id) return
        currentTrack.isDownloading = true
        // Remembers which Fetch download belongs to this track.
        currentTrack.downloadId = event.download.id
        updateDownloadView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPodcastDownloadCompleted(event: PodcastDownloadCompleted) {
        val download = event.download
        // Completion is matched by URL, not by trackId. A track with a null file_url never
        // matches, because the safe call yields null and null == true is false.
        if (currentTrack.file_url?.contentEquals(download.url) == true) {
            if (currentTrack.file_url != null && download.url.contentEquals(currentTrack.file_url ?: "")) {
                // A non-empty local_file sends updateDownloadView into its checkmark branch, which
                // hides both the download and stop icons.
                currentTrack.local_file = download.file
                updateDownloadView()
            }
        }
    }

    internal fun updateDownloadView(initial: Boolean = false) {
        // After this check requireView below cannot fail.
        if (view == null) return
        requireView().findViewById<ProgressBar>(R.id.progressDownload).visibility =
            if (currentTrack.isDownloading) View.VISIBLE else View.INVISIBLE

        // With initial set, the bar shows 0 of 100 whatever progress is stored. Otherwise it shows
        // downloadProgress on the same scale, so 42 fills 42 percent.
        if (initial) {
            requireView().findViewById<ProgressBar>(R.id.progressDownload).max = 100
            requireView().findViewById<ProgressBar>(R.id.progressDownload).progress = 0
        } else {
            requireView().findViewById<ProgressBar>(R.id.progressDownload).max = 100
            requireView().findViewById<ProgressBar>(R.id.progressDownload).progress =
                currentTrack.downloadProgress
        }

        // Three states follow. A non-empty local_file shows the checkmark and the delete title.
        // Otherwise a running download shows the stop icon and stop title, and an idle one shows
        // the download icon and download title. An empty string counts as not downloaded, so after
        // a queued event with no local file both the bar and the stop icon are visible.
        if (currentTrack.local_file.isNullOrEmpty()) {
            requireView().findViewById<RelativeLayout>(R.id.checkmarkWrapper).visibility =
                View.INVISIBLE
            if (currentTrack.isDownloading) {
                requireView().findViewById<ImageView>(R.id.stopImg).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.downloadImg).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.downloadTitle).text =
                    getString(R.string.download_episode_stop_title)
            } else {
                requireView().findViewById<ImageView>(R.id.downloadImg).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.stopImg).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.downloadTitle).text =
                    getString(R.string.download_episode_title)
            }
        } else {

            requireView().findViewById<RelativeLayout>(R.id.checkmarkWrapper).visibility =
                View.VISIBLE
            requireView().findViewById<ImageView>(R.id.downloadImg).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.stopImg).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.downloadTitle).text =
                getString(R.string.download_episode_delete_title)
        }
    }
}
