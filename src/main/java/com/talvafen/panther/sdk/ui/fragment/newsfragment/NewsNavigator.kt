/*
 * Opens FragmentNews over the host activity's fragment container and passes the cover URL, content
 * and title under the argument keys FragmentNews reads. A null activity does nothing. The activity
 * must implement IBalPlayerActivity, which supplies the container id.
 */
package com.talvafen.panther.sdk.ui.fragment.newsfragment

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.ui.activity.IBalPlayerActivity

object NewsNavigator {
    fun showNewsFragment(activity: FragmentActivity?, imageUrl: String?, content: String?, title: String?) {
        val bundle = Bundle()
        bundle.putString("cover", imageUrl)
        bundle.putString("content", content)
        bundle.putString("title", title)
        val newsPopup = FragmentNews()
        newsPopup.arguments = bundle
        val fragmentTag = FragmentNews::class.java.simpleName
        val fragmentManager = activity?.supportFragmentManager

        if (fragmentManager != null) {
            val fragmentTransaction = fragmentManager.beginTransaction()
            val fragmentPopup = fragmentManager.findFragmentByTag(FragmentNews::class.java.simpleName)
            // When a news fragment is already present, the top back-stack entry is popped so that
            // the new one does not stack on the old.
            if(fragmentPopup != null){
                fragmentManager.popBackStack()
            }
            // The last two animations play when back pops this entry.
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,  R.anim.enter_from_left, R.anim.exit_to_right)
            // The back-stack entry lets the back button remove the news fragment.
            fragmentTransaction
                .add((activity as IBalPlayerActivity).activityBase.fragmentContainerId, newsPopup, fragmentTag)
                .addToBackStack(FragmentNews::class.java.simpleName)
                .commit()
        }
    }
}
