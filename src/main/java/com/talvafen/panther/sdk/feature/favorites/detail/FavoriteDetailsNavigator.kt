/*
 * Opens the favorite-details screen for one track. The track goes into a Bundle under "track", and
 * a new FragmentFavoriteDetails is added to the host activity's fragment container with slide
 * animations. The transaction is put on the back stack under the class's simple name.
 */
package com.talvafen.panther.sdk.feature.favorites.detail

import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.feature.favorites.detail.fragment.FragmentFavoriteDetails
import com.talvafen.panther.sdk.ui.activity.IBalPlayerActivity

object FavoriteDetailsNavigator {
    fun showFavoriteDetailsFragment(
        activity: FragmentActivity?,
        track: TrackListItem
    ) {

        val args = Bundle()
        args.putSerializable("track", track)

        val fragment = FragmentFavoriteDetails()
        fragment.arguments = args

        val fragmentTag = FragmentFavoriteDetails::class.java.simpleName

        // With a null activity or fragment manager, nothing is shown.
        activity?.supportFragmentManager?.let {

            val trans = it.beginTransaction()

            // If a details fragment is already present, the top back-stack entry is popped first,
            // so details screens do not pile up.
            if (it.findFragmentByTag(FragmentFavoriteDetails::class.java.simpleName) != null) {
                it.popBackStack()
            }
            trans.setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right
            )
            // The cast requires the activity to implement IBalPlayerActivity, which supplies the
            // container id.
            trans.add((activity as IBalPlayerActivity).activityBase.fragmentContainerId, fragment, fragmentTag)
                .addToBackStack(FragmentFavoriteDetails::class.java.simpleName).commit()
        }
    }
}
