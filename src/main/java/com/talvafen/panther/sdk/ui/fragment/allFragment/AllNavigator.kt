/*
 * Opens the full-list screen by packing a timeline, a list of highlights and a title into a Bundle
 * and attaching it to a new FragmentAll. The fragment is added to the host activity's fragment
 * container with slide animations and a back-stack entry tagged with the class name. If a
 * FragmentAll with that tag is already present, the top back-stack entry is popped first.
 */
package com.talvafen.panther.sdk.ui.fragment.allFragment

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.pojo.response.timeline.DisplayHighlight
import com.talvafen.panther.sdk.db.TimeLine
import com.talvafen.panther.sdk.ui.activity.IBalPlayerActivity

object AllNavigator {

    fun showAllFragment(activity: FragmentActivity?, timeLine: TimeLine?, items: List<DisplayHighlight>, title: String?,){
        val args = Bundle().apply {
            putSerializable("timeLine", timeLine)
            // The list goes in as an array because FragmentAll reads the "items" key back as
            // Array<DisplayHighlight>; both key names must match the reads there.
            putSerializable("items", items.toTypedArray())
            putString("title", title)
        }

        val fragment = FragmentAll().apply {
            arguments = args
        }
        val tag = FragmentAll::class.java.simpleName
        val fragmentManager = activity?.supportFragmentManager ?: return
        fragmentManager.beginTransaction().apply {
            // Replace an already shown list instead of stacking another one on top
            fragmentManager.findFragmentByTag(FragmentAll::class.java.simpleName)?.let {
                fragmentManager.popBackStack()
            }
            setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
            // The cast throws ClassCastException if the host activity does not implement
            // IBalPlayerActivity.
            add((activity as IBalPlayerActivity).activityBase.fragmentContainerId,
                fragment, tag).addToBackStack(FragmentAll::class.java.simpleName).commit()
        }
    }
}
