/*
 * Binds DisplayHighlight entries to cards that show a cover, a title, an optional subtitle and
 * genre, and offline and new badges. The entries live in items, and a tap reports the entry at the
 * holder's current position to the OnSectionItemClickListener. Badges come from the optional
 * timeLine, indexed by each entry's indexInParentList, and the offline state is asked of the
 * optional downloadManager by playlist name.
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

class TwoColumnsAdapter(
    val clickListener: OnSectionItemClickListener,
    val context: Context,
    val hideGenre: Boolean = false,
    val downloadManager: DownloadManager? = null,
    val timeLine: TimeLine? = null
) : RecyclerView.Adapter<TwoColumnsAdapter.ItemHolder>() {

    /**
     * This list backs getItemCount and binding, so a caller that changes it must also make a
     * notify call.
     */
    var items = arrayListOf<DisplayHighlight>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.category_new_item, parent, false)
        return ItemHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = items[position]
        holder.setData(item)
    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val previewImage: ImageView = itemView.findViewById(R.id.coverImageIV)
        val title: TextView = itemView.findViewById(R.id.titleTV)
        val subtitle: TextView = itemView.findViewById(R.id.subtitleTV)
        val genre: TextView = itemView.findViewById(R.id.genreTV)
        val offlineBadge: LinearLayout = itemView.findViewById(R.id.offlineBadge)
        val newBadge: AppCompatTextView = itemView.findViewById(R.id.newBadge)

        init {
            itemView.setOnClickListener {
                clickListener.onItemClick(items[adapterPosition])
            }
        }

        fun setData(item: DisplayHighlight) {
            // Loads through the adapter's context, using ogImageUrl and falling back to imageUrl
            // only when ogImageUrl is null.
            Glide.with(context)
                .load(item.ogImageUrl ?: item.imageUrl)
                .playlistCover()
                .into(previewImage)

            title.text = item.title
            subtitle.text = item.subTitle
            // The text is set first, and the view is hidden only for an empty subtitle, so a blank
            // but non-empty string such as a single space still shows.
            if (item.subTitle.isEmpty()) {
                subtitle.visibility = View.GONE
            } else {
                subtitle.visibility = View.VISIBLE
            }
            // Genre is hidden when it is missing or empty, or when hideGenre is true, and its text
            // is written only when it is shown.
            if (item.genre.isNullOrEmpty() || hideGenre) {
                genre.visibility = View.GONE
            } else {
                genre.visibility = View.VISIBLE
                genre.text = item.genre
            }
            // Badges are only shown when the adapter knows the backing timeline
            timeLine?.playlists?.get(item.indexInParentList)?.let { playlist ->
                downloadManager?.isAvailableOffline(playlist.name)?.also { isOffline ->
                    offlineBadge.visibility = if (isOffline) View.VISIBLE else View.GONE
                }
                newBadge.visibility = if (playlist.new) View.VISIBLE else View.GONE
            }
        }
    }
}
