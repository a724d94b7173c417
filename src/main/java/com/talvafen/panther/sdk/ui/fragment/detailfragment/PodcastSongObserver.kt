/*
 * Rebuilds the playing podcast album from each DetailResponse. After storing the response, it
 * checks that the fragment still has an activity and that the player service holds a podcastAlbum.
 * It then replaces the album's items with a list built from the response and resets podcastIndex
 * to 0. Expanding the player comes last, after a short delay.
 */
package com.talvafen.panther.sdk.ui.fragment.detailfragment

import android.os.Handler
import androidx.lifecycle.Observer
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.DetailResponse
import com.talvafen.panther.sdk.ui.activity.IBalPlayerActivity
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.FragmentPodcast

internal class PodcastSongObserver(
    private val detail: FragmentDetail
) : Observer<DetailResponse?> {
    override fun onChanged(songResponse: DetailResponse?) {
        detail.detailResponse = songResponse
        val response = detail.detailResponse
        // A null response or a detached fragment skips everything after the store.
        if (response != null && detail.activity != null) {
            val playerService = (detail.activity as IBalPlayerActivity)
                .activityBase
                .pantherPlayerService
            
            val podcastAlbum = playerService?.podcastAlbum
            if (podcastAlbum != null) {
                // The items are replaced by a list built from the response and the fragment's
                // context.
                podcastAlbum.podcastItems = FragmentPodcast.getPodcastItemsList(
                    podcastAlbum,
                    response,
                    detail.requireContext()
                )
                // The index goes back to 0 so it refers to the rebuilt item list.
                podcastAlbum.podcastIndex = 0
                
                // Expanding waits 100 ms on the looper of the thread running onChanged;
                // detail.activity is read again when the callback fires, and a detached screen
                // expands nothing.
                Handler().postDelayed({
                    (detail.activity as? IBalPlayerActivity)?.activityBase
                        ?.expandPlayer(true, detail.hidePlayer)
                }, 100)
            }
        }
    }
}
