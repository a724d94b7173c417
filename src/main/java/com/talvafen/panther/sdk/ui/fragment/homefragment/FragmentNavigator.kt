/*
 * Opens a screen for an album based on its mode and the openDetail flag. Podcast and djmix albums
 * go to a podcast screen, and playlist albums go to a playlist screen. Anything else, or any album
 * when openDetail is true, goes to a detail screen. Each path packs the album and its options into
 * a Bundle under string keys, passes that Bundle as fragment arguments, and adds the fragment to
 * the container id from the activity's activityBase.
 */
package com.talvafen.panther.sdk.ui.fragment.homefragment

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.db.Album
import com.talvafen.panther.sdk.ui.activity.IBalPlayerActivity
import com.talvafen.panther.sdk.ui.fragment.detailfragment.FragmentDetail
import com.talvafen.panther.sdk.ui.fragment.fragmentPlaylist.FragmentPlaylist
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.FragmentPodcast

object FragmentNavigator {
    fun openDetailScreen(activity: FragmentActivity?, item: Album, autoPlay:Boolean = true, openDetail: Boolean = false,
                         hidePlayer: Boolean = false, ignoreExpand: Boolean = false, idToOpen: Int=0) {
        val bundle = Bundle()
        var fragmentManager: FragmentManager? = null
        // For example, mode "djmix" with openDetail false takes this branch. The same album with
        // openDetail true goes to the detail branch, as does any mode that matches none of the
        // literals.
        if ((item.mode.equals("podcast") || (item.mode.equals("djmix"))) && !openDetail) {
            bundle.putSerializable("item", item)
            bundle.putBoolean("autoPlay", autoPlay)
            // The sponsor keys are written only when the album has the value, so they are missing
            // from the bundle rather than null.
            if (item.promoted_logo != null) {
                bundle.putString("sponsorImage", item.promoted_logo)
            }
            if (item.promoted_link != null) {
                bundle.putString("sponsorUrl", item.promoted_link)
            }
            bundle.putInt("idToOpen", idToOpen)
            val fragment: Fragment = FragmentPodcast()
            fragment.arguments = bundle
            val fragmentTAG = FragmentPodcast::class.java.simpleName
            // A null activity leaves fragmentManager null, so the let block below is skipped and
            // nothing opens.
            if (activity != null) {
                fragmentManager = activity.supportFragmentManager
            }
            fragmentManager?.let {
                val transaction = it.beginTransaction()
                // If a fragment with this tag already exists, the top back-stack entry is popped
                // before the new one is added. popBackStack is asynchronous and runs apart from
                // this transaction.
                if (it.findFragmentByTag(FragmentPodcast::class.java.simpleName) != null) {
                    it.popBackStack()
                }
                transaction.setCustomAnimations(
                    R.anim.enter_from_right, R.anim.exit_to_left,
                    R.anim.enter_from_left, R.anim.exit_to_right
                )
                // The cast throws if the activity is not an IBalPlayerActivity. The class simple
                // name serves as both tag and back-stack name, so the findFragmentByTag check
                // above can find it next time.
                transaction.add(
                    (activity as IBalPlayerActivity).activityBase.fragmentContainerId,
                    fragment, fragmentTAG
                ).addToBackStack(FragmentPodcast::class.java.simpleName)
                    .commit()
            }

        } else {
            if (item.mode.equals("playlist") && !openDetail) {
                bundle.putSerializable("item", item)
                bundle.putBoolean("autoPlay", autoPlay)
                if (item.promoted_logo != null) {
                    bundle.putString("sponsorImage", item.promoted_logo)
                }
                if (item.promoted_link != null) {
                    bundle.putString("sponsorUrl", item.promoted_link)
                }
                val fragment: Fragment = FragmentPlaylist()
                fragment.arguments = bundle
                val fragmentTAG = FragmentPlaylist::class.java.simpleName
                if (activity != null) {
                    fragmentManager = activity.supportFragmentManager
                }
                fragmentManager?.let {
                    val transaction = it.beginTransaction()
                    if (it.findFragmentByTag(FragmentPlaylist::class.java.simpleName) != null) {
                        it.popBackStack()
                    }
                    transaction.setCustomAnimations(
                        R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right
                    )
                    transaction.add(
                        (activity as IBalPlayerActivity).activityBase.fragmentContainerId,
                        fragment, fragmentTAG
                    ).addToBackStack(FragmentPlaylist::class.java.simpleName)
                        .commit()
                }
            } else {
                // isAlreadyPlaying is null when there is no player service. It is true only when
                // the service's current album id equals item.id and the item is not outdated. For
                // example, album 7 playing with item 7 not outdated gives true. A null value is
                // stored as false below.
                val isAlreadyPlaying =
                    if ((activity as IBalPlayerActivity).activityBase.pantherPlayerService == null) null else {
                        (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.currentAlbumId() == item.id && !item.outdated
                    }

                (activity as IBalPlayerActivity).activityBase.lastAlbum = item
                bundle.putSerializable("item", item)
                bundle.putBoolean("autoPlay", autoPlay)
                bundle.putBoolean("isAlreadyPlaying", isAlreadyPlaying ?: false)
                bundle.putBoolean("outdated", item.outdated)
                bundle.putBoolean("hidePlayer", hidePlayer)
                bundle.putBoolean("ignoreExpand", ignoreExpand)

                val fragment: Fragment = FragmentDetail()
                fragment.arguments = bundle
                val fragmentTAG = FragmentDetail::class.java.simpleName
                // The activity cast above already throws on a null activity, so activity is
                // non-null here.
                val supportFragmentManager = activity!!.supportFragmentManager
                val transaction = supportFragmentManager.beginTransaction()
                val oldDetailFragment = supportFragmentManager.findFragmentByTag(
                    FragmentDetail::class.java.simpleName
                )
                if (oldDetailFragment != null) {
                    // An existing detail fragment is detached rather than removed. Its view is
                    // torn down, but it stays in the fragment manager.
                    transaction.detach(oldDetailFragment)
                }
                // The new detail fragment is added hidden, so it is not visible after this commit.
                // No back-stack entry is recorded for it.
                transaction.add((activity as IBalPlayerActivity).activityBase.fragmentContainerId, fragment, fragmentTAG).hide(fragment).commit()
            }
        }
    }
}
