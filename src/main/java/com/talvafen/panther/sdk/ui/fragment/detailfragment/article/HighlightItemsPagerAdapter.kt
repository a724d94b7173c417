/*
 * Builds one page view per DisplayHighlight for a pager. getItem inflates item_news, fills its
 * title and image from the entry at that position, and wires a click that reports the position to
 * whatever listener setOnItemClickListener stored. getCount follows the size of articles, so
 * articles must be filled before the pager asks for pages.
 */
package com.talvafen.panther.sdk.ui.fragment.detailfragment.article

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.pojo.response.timeline.DisplayHighlight
import com.talvafen.panther.sdk.commons.extensions.playlistCover
import com.bumptech.glide.Glide

import java.util.ArrayList

class HighlightItemsPagerAdapter(private val context: Context) : ViewPagerAdapter() {
    var articles: ArrayList<DisplayHighlight> = arrayListOf()
    private var listener: OnPageItemClickListener? = null

    override fun getItem(position: Int): View {
        val inflater = LayoutInflater.from(context)
        // Inflated with no parent, so no container layout params are applied to the page root
        // here.
        val singleView = inflater.inflate(R.layout.item_news, null)

        val layoutParentFeaturedItemsPage = singleView as ViewGroup
        layoutParentFeaturedItemsPage.findViewById<TextView>(R.id.txtTitle).text = articles[position].title
        Glide.with(context).load(articles[position].imageUrl)
            .playlistCover().into(layoutParentFeaturedItemsPage.findViewById<ImageView>(R.id.imgNews))

        // set click listener
        layoutParentFeaturedItemsPage.setOnClickListener {
            // The listener is read when the click happens, so one set after the page was built
            // still gets clicks. With none set, a click does nothing.
            listener?.onPageItemClick(position)
        }

        return layoutParentFeaturedItemsPage
    }

    override fun getCount() = articles.size

    fun setOnItemClickListener(listener: OnPageItemClickListener) {
        this.listener = listener
    }
}
