/*
 * Builds pager pages from ArticleListItem entries, using their image_url field, in the same way as
 * for highlights. Each page shows one item's title and image and reports its position when
 * clicked. articles must have an entry for every position below getCount, because getItem indexes
 * it directly.
 */
package com.talvafen.panther.sdk.ui.fragment.detailfragment.article

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.ArticleListItem
import com.talvafen.panther.sdk.commons.extensions.playlistCover
import com.bumptech.glide.Glide

import java.util.ArrayList

class NewsArticlePagerAdapter(private val context: Context): ViewPagerAdapter() {
    var articles: ArrayList<ArticleListItem> = arrayListOf()
    private var listener: OnPageItemClickListener? = null

    override fun getItem(position: Int): View {
        val inflater = LayoutInflater.from(context)
        val singleView = inflater.inflate(R.layout.item_news, null)
        var viewGroup = singleView as ViewGroup
        val title = viewGroup.findViewById<TextView>(R.id.txtTitle)
        title.text = articles[position].title
        Glide.with(context).load(articles[position].image_url)
            .playlistCover().into(viewGroup.findViewById<ImageView>(R.id.imgNews))

        // The position is captured for each page, so a click reports the index the page was built
        // for, even if articles changes later.
        viewGroup.setOnClickListener { listener?.onPageItemClick(position) }
        return viewGroup
    }

    override fun getCount() = articles.size

    fun setOnItemClickListener(listener: OnPageItemClickListener) {
        this.listener = listener
    }
}
