/*
 * Keeps a podcast track list in step with playback. EventBus handlers on the main thread mark the
 * current episode, copy its playback position into its row and redraw rows through the adapter.
 * Tapping a track looks up its Album by album name, loads that album's list into podcastItems
 * unless isFavorites is true, and then opens the player or details screen. Removing a download
 * unchecks the offline switch.
 */
package com.talvafen.panther.sdk.ui.fragment.podcastFragment

import androidx.appcompat.widget.SwitchCompat

import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.DetailResponse
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.commons.utils.PodcastHelper
import com.talvafen.panther.sdk.db.Album
import com.talvafen.panther.sdk.ui.adapter.PodcastAdapter
import com.talvafen.panther.sdk.ui.fragment.homefragment.FragmentNavigator
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.podcastFragmentDetails.PodcastDetailsNavigator
import com.talvafen.panther.sdk.ui.playerView.PodcastDurationEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import kotlin.math.abs

abstract class FragmentPodcastList : FragmentPodcastDownload(), PodcastAdapter.OnTrackItemClickListener {

    /**
     * Passed unchanged to the details screen when a track's details are opened.
     */
    internal var detailResponse: DetailResponse? = null
    /**
     * Set to true when a downloaded file is removed; nothing here resets it.
     */
    var wasRemovedManually: Boolean = false
    /**
     * Searched by album name on every track tap; a tap whose album name matches no entry does
     * nothing.
     */
    internal var albums: MutableList<Album> = mutableListOf()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPodcastDurationEvent(event: PodcastDurationEvent) {
        // Acts only if the episode is listed and already flagged current, so position updates
        // arriving before a start event are ignored.
        adapter?.tracks
            ?.find { it.id == event.currentPodcastId }
            ?.takeIf { it.isCurrentPodcastItem }
            ?.apply {
                progress = event.currentPosition
                adapter?.tracks?.indexOf(this)?.let { adapter?.notifyItemChanged(it) }
                // Every other row loses the current flag and every row is redrawn, leaving one
                // current row.
                adapter?.tracks?.forEach {
                    if (it.id != event.currentPodcastId) {
                        it.isCurrentPodcastItem = false
                    }
                    adapter?.tracks?.indexOf(it)?.let { index -> adapter?.notifyItemChanged(index) }
                }
            }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPodcastPlaybackEnded(event: PodcastPlaybackEnded) {

        // Clears the flag only on the ended episode, but redraws every row.
        adapter?.tracks?.forEach {
            if (it.id == event.episodeId) {
                it.isCurrentPodcastItem = false
            }
            adapter?.tracks?.indexOf(it)?.let { index -> adapter?.notifyItemChanged(index) }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPodcastPlaybackStarted(event: PodcastPlaybackStarted) {
        // Sets the flag without clearing others; the next duration update clears them.
        adapter?.tracks?.forEach {
            if (it.id == event.episodeId) {
                it.isCurrentPodcastItem = true
            }
            adapter?.tracks?.indexOf(it)?.let { index -> adapter?.notifyItemChanged(index) }
        }
    }

    override fun onFileRemoved() {
        wasRemovedManually = true
        // Some layouts may lack the switch, so it is checked before unchecking.
        if (view!!.findViewById<SwitchCompat>(R.id.offline_switch) != null) {
            view!!.findViewById<SwitchCompat>(R.id.offline_switch).isChecked = false
        }
    }


    override fun onTrackDetailsClick(track: TrackListItem) {
        albums.find { it.name == track.albumName }?.run {
            // Favorites keep the existing podcastItems instead of the album's list.
            if (!isFavorites()) list?.let {
                podcastItems = it
            }
            PodcastDetailsNavigator.showPodcastDetailsFragment(
                activity,
                this,
                track,
                this@FragmentPodcastList.albumId,
                this@FragmentPodcastList.albumName,
                detailResponse
            )
        }

    }

    override fun onTrackItemClick(track: TrackListItem) {
        albums.find { it.name == track.albumName }?.run {
            if (!isFavorites()) list?.let {
                podcastItems = it
            }

            podcastIndex = podcastItems.indexOfFirst { item -> item.id == track.id }
            val context = requireContext()
            val history = PodcastHelper(context)

            val currentPodcastId = podcastItems[podcastIndex!!].id ?: 0
            val progress: Long? = history.getProgress(currentPodcastId)
            // A missing saved progress counts as position 0
            val progressPosition = progress?.toInt() ?: 0
            val totalTime =
                podcastItems[podcastIndex!!].duration
            // Saved position within 1000 of duration counts as finished, e.g. 59500 vs 60000 gives
            // 500, so progress resets to 0.
            val isComplete = (abs(progressPosition - totalTime) < 1000)
            if (isComplete)
                history.saveProgress(currentPodcastId, 0L)

            adapter?.tracks?.forEach {
                it.isCurrentPodcastItem = it.id == currentPodcastId
                adapter?.tracks?.indexOf(it)?.let { index -> adapter?.notifyItemChanged(index) }
            }

            FragmentNavigator.openDetailScreen(
                activity,
                this,
                openDetail = true
            )
        }

    }

    /**
     * Subclasses return true to keep podcastItems unchanged on taps.
     */
    open fun isFavorites(): Boolean {
        return false
    }
}
