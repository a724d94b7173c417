/*
 * Shows favorite tracks as RecyclerView rows with cover, title and artist, and reports taps and
 * left swipes to the supplied OnFavoriteItemListener. The adapter only reads its track list and
 * never changes it itself.
 */
package com.talvafen.panther.sdk.feature.favorites.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.commons.extensions.playlistCover
import com.talvafen.panther.sdk.ui.adapter.OnItemTouchSwipeListener
import com.bumptech.glide.Glide

class FavoritesAdapter(val listener: OnFavoriteItemListener) :
    RecyclerView.Adapter<FavoritesAdapter.FavoriteHolder>(), OnItemTouchSwipeListener {

    /**
     * Public and mutable; whoever replaces or edits it must notify the adapter, since nothing here
     * does.
     */
    var tracks = arrayListOf<TrackListItem>()

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): FavoriteHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_favorite,
            parent, false)
        return FavoriteHolder(inflate)
    }

    override fun getItemCount(): Int {
        return tracks.size
    }

    override fun onBindViewHolder(holder: FavoriteHolder, position: Int) {
        holder.setData(tracks[position])
    }

    /**
     * Only reports the swiped track; the row stays until tracks changes and the adapter is
     * notified.
     */
    override fun onLeftSwiped(position: Int) {
        val item = tracks[position]
        listener.onFavoriteDeleted(item)
    }


    inner class FavoriteHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.titleTV)
        val subTitle: TextView = itemView.findViewById(R.id.subTitleTV)
        val cover: ImageView = itemView.findViewById(R.id.coverImage)
        val context: Context = itemView.context

        init {
            // The position is read at click time, so the reported track matches the row's current
            // place in tracks.
            itemView.setOnClickListener { listener.onFavoriteClicked(tracks[adapterPosition]) }
        }

        fun setData(track: TrackListItem) {
            val load = Glide.with(context).load(track.cover_image_url)
            load.playlistCover().into(cover)
            
            title.text = track.title
            subTitle.text = track.artist
        }
    }
}
