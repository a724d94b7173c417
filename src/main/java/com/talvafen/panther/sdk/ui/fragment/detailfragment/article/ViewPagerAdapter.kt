/*
 * Lets a subclass supply only getItem; the view it returns is added to the container and doubles
 * as the page's key object.
 */
package com.talvafen.panther.sdk.ui.fragment.detailfragment.article

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * A PagerAdapter of plain views: each page is the view getItem builds.
 */
abstract class ViewPagerAdapter : PagerAdapter() {
    abstract fun getItem(position: Int): View

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = getItem(position)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    /**
     * Identity check, since instantiateItem returned the view itself; destroyItem casts that key
     * back to remove it.
     */
    override fun isViewFromObject(view: View, item: Any) = view === item
}
