/*
 * Turns a list of DisplayHighlight items into square cover cards for a horizontally scrolling
 * RecyclerView. Each card shows an image, a title, an optional subtitle and, when a TimeLine is
 * supplied, offline and new badges. The card size comes from the screen width passed in. Badge
 * state comes from the TimeLine playlist at the highlight's indexInParentList, checked against the
 * optional DownloadManager. A tap passes the whole DisplayHighlight to the
 * OnSectionItemClickListener.
 */
package com.talvafen.panther.sdk.ui.adapter.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.pojo.response.timeline.DisplayHighlight
import com.talvafen.panther.sdk.commons.extensions.playlistCover
import com.talvafen.panther.sdk.db.TimeLine
import com.talvafen.panther.sdk.downloader.DownloadManager
import com.talvafen.panther.sdk.ui.adapter.home.OnSectionItemClickListener
import com.bumptech.glide.Glide

class HorizontalSliderAdapter(
    val clickListener: OnSectionItemClickListener,
    val context: Context,
    val screenWidth: Int,
    val downloadManager: DownloadManager? = null,
    val timeLine: TimeLine? = null
) :
    RecyclerView.Adapter<HorizontalSliderAdapter.ItemHolder>() {
    /**
     * getItemCount, binding and clicks all read this list, and the adapter never calls a notify
     * method itself, so code that replaces or edits the list must do so.
     */
    var items: ArrayList<DisplayHighlight> = arrayListOf()

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val previewImage: ImageView = itemView.findViewById(R.id.coverImageIV)
        val title: TextView = itemView.findViewById(R.id.titleTV)
        val subtitle: TextView = itemView.findViewById(R.id.subtitleTV)
        val genre: TextView = itemView.findViewById(R.id.genreTV)
        val offlineBadge: LinearLayout = itemView.findViewById(R.id.offlineBadge)
        val newBadge: AppCompatTextView = itemView.findViewById(R.id.newBadge)


        fun setData(item: DisplayHighlight) {
            // Square cover sized to 3/7 of the width left between the large side margins
            val height =
                (screenWidth - (context.resources.getDimensionPixelSize(R.dimen.balMarginLarge) * 2)) * 3 / 7
            // Example: with screenWidth 1080 and balMarginLarge 32 px, (1080 - 64) * 3 / 7 = 3048
            // / 7, which integer division truncates to 435 px for both width and height.
            previewImage.layoutParams.height = height
            previewImage.layoutParams.width = height
            // ogImageUrl is preferred, and imageUrl is used only when ogImageUrl is null, not when
            // it is empty.
            Glide.with(context).load(item.ogImageUrl ?: item.imageUrl)
                .playlistCover()
                .into(previewImage)
            title.text = item.title
            subtitle.text = item.subTitle
            // Visibility is set in both branches because holders are recycled and may still carry
            // a hidden or shown subtitle from an earlier item.
            if (item.subTitle.isEmpty()) {
                subtitle.visibility = View.GONE
            } else {
                subtitle.visibility = View.VISIBLE
            }
            genre.visibility = View.GONE
            // With no timeLine, neither badge is touched, so both keep whatever the layout or an
            // earlier bind of this recycled holder set.
            timeLine?.let {
                it.playlists[item.indexInParentList].apply {
                    // Inside apply, name and new belong to the playlist, and the inner it is the
                    // Boolean result; a null downloadManager leaves the offline badge unchanged.
                    downloadManager?.isAvailableOffline(name)?.let {
                        if (it) {
                            offlineBadge.visibility = View.VISIBLE
                        } else {
                            offlineBadge.visibility = View.GONE
                        }
                    }
                    newBadge.visibility = if (new) View.VISIBLE else View.GONE
                }
            }
        }

        init {
            itemView.setOnClickListener {
                // adapterPosition is read at click time, so the item reported is the one shown
                // now, not the one at bind time. An item being removed or not yet laid out has no
                // position and is skipped.
                if (adapterPosition != RecyclerView.NO_POSITION) clickListener.onItemClick(items[adapterPosition])
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): HorizontalSliderAdapter.ItemHolder {
        return ItemHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.horizontal_slider_item,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: HorizontalSliderAdapter.ItemHolder, position: Int) {
        holder.setData(items[position])
    }
}
