/*
 * Opens the favorites screen as a new FragmentFavorites with an empty argument bundle, added over
 * the host's fragment container in one transaction that also joins the back stack. The fragment's
 * simple class name is both the lookup tag and the back-stack name, so a favorites fragment
 * already shown is found by it and a pop is requested first.
 */
package com.talvafen.panther.sdk.feature.favorites

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.feature.favorites.fragment.FragmentFavorites
import com.talvafen.panther.sdk.ui.activity.IBalPlayerActivity

object FavoritesNavigator {
    /**
     * Does nothing for a null activity; otherwise the activity must implement IBalPlayerActivity
     * or the cast below throws.
     */
    fun showFavoritesFragment(activity: FragmentActivity?) {
        val bundle = Bundle()
        val fragment = FragmentFavorites()
        fragment.arguments = bundle
        val tag: String = FragmentFavorites::class.java.simpleName

        val supportFragmentManager: FragmentManager? = activity?.supportFragmentManager
        supportFragmentManager?.let {
            val fragmentTransaction = it.beginTransaction()
            // An existing favorites screen is popped before a new one is added
            val fragmentByTag: Fragment? = it.findFragmentByTag(tag)
            fragmentByTag?.let {
                supportFragmentManager.popBackStack()
            }

            fragmentTransaction.setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right
            )

            fragmentTransaction.add(
                (activity as IBalPlayerActivity).activityBase.fragmentContainerId,
                fragment,
                tag
            )
                .addToBackStack(FragmentFavorites::class.java.simpleName).commit()
        }
    }
}
