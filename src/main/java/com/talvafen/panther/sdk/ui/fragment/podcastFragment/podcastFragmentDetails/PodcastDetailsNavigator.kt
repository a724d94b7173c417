/*
 * Opens FragmentPodcastDetails for one track. It packs the album, track, detail response, album id
 * and name into an argument Bundle, then adds the fragment to the activity's container with slide
 * animations. The fragment goes on the back stack, using the class's simple name as both tag and
 * back stack name. If a fragment with that tag already exists, the top back stack entry is popped
 * first.
 */
package com.talvafen.panther.sdk.ui.fragment.podcastFragment.podcastFragmentDetails

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.DetailResponse
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.db.Album
import com.talvafen.panther.sdk.ui.activity.IBalPlayerActivity

object PodcastDetailsNavigator {
    fun showPodcastDetailsFragment(
        activity: FragmentActivity?,
        album: Album?,
        track: TrackListItem,
        albumId: Int,
        albumName: String,
        detailResponse: DetailResponse?
    ) {
        val bundle = Bundle()
        // album is stored only when present, while detailResponse is stored even when null.
        if (album != null)
            bundle.putSerializable("album", album)
        bundle.putSerializable("track", track)
        bundle.putSerializable("detailResponse", detailResponse)
        bundle.putInt("albumId", albumId)
        bundle.putString("albumName", albumName)

        val fragment = FragmentPodcastDetails()
        fragment.arguments = bundle

        val tagName: String = FragmentPodcastDetails::class.java.simpleName
        var fragmentManager: FragmentManager? = null
        // A null activity means no manager, so the apply block is skipped and nothing is shown.
        fragmentManager = activity?.supportFragmentManager
        fragmentManager?.apply {
            val ft = this.beginTransaction()
            val existingFragment: Fragment? =
                findFragmentByTag(FragmentPodcastDetails::class.java.simpleName)
            if (existingFragment != null) {
                // popBackStack is asynchronous, but it is enqueued before the commit below, so the
                // pop runs before the new fragment is added.
                popBackStack()
            }

            ft.setCustomAnimations(
                R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right
            )
            // The activity must implement IBalPlayerActivity, which supplies the container id; any
            // other activity makes this cast throw.
            ft.add(
                (activity as IBalPlayerActivity).activityBase.fragmentContainerId,
                fragment,
                tagName
            ).addToBackStack(FragmentPodcastDetails::class.java.simpleName).commit()


        }
    }
}
