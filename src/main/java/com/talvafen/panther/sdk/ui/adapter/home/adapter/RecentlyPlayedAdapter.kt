/*
 * Binds DisplayHighlight entries into recently-played rows with a cover image, an optional header
 * line, a title and a genre line. A tap passes the entry to an OnSectionItemClickListener.
 */
package com.talvafen.panther.sdk.ui.adapter.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.pojo.response.timeline.DisplayHighlight
import com.talvafen.panther.sdk.commons.extensions.playlistCover
import com.talvafen.panther.sdk.ui.adapter.home.OnSectionItemClickListener
import com.bumptech.glide.Glide

class RecentlyPlayedAdapter(val clickListener: OnSectionItemClickListener) :
    RecyclerView.Adapter<RecentlyPlayedAdapter.ItemHolder>() {
    /**
     * getItemCount, binding and the click handler share this list, and this adapter never notifies
     * RecyclerView, so whoever changes the list must.
     */
    var items: ArrayList<DisplayHighlight> = ArrayList()


    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val header: TextView = itemView.findViewById(R.id.headerTV)
        val title: TextView = itemView.findViewById(R.id.titleTV)
        val subtitle: TextView = itemView.findViewById(R.id.subTitleTV)
        val cover: ImageView = itemView.findViewById(R.id.coverImage)
        val context: Context = itemView.context

        // Fields are shifted between views: subTitle goes to the header view, and genre goes to
        // the view named subtitle.
        fun setData(highlight: DisplayHighlight) {
            title.text = highlight.title
            header.text = highlight.subTitle
            subtitle.text = highlight.genre
            // Visibility is set in both branches because recycled holders may carry it over from
            // an earlier item; an empty subTitle hides the header.
            if (highlight.subTitle.isNotEmpty()) {
                header.visibility = View.VISIBLE
            } else {
                header.visibility = View.GONE
            }
            // Only ogImageUrl is loaded, and the Glide request uses the context taken from this
            // row's view.
            Glide.with(context)
                .load(highlight.ogImageUrl).playlistCover()
                .into(cover)
        }

        init {
            itemView.setOnClickListener {
                // The position is read at tap time and used directly as an index into items.
                clickListener.onItemClick(items[adapterPosition])
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return ItemHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_recently_played,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        holder.setData(items[position])
    }
}
