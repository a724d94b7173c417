/*
 * Shows a row of rounded cover images, one item_cover view for each TrackListItem in a mutable
 * list. addSong appends a track and, unless dontRemove is set, drops the first one, so the list
 * slides forward while keeping its size. Each change is reported to RecyclerView as it happens.
 */
package com.talvafen.panther.sdk.ui.playerView

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.commons.extensions.roundCover
import com.bumptech.glide.Glide

class SongsRecyclerAdapter(
    var songs: MutableList<TrackListItem>
): RecyclerView.Adapter<SongsRecyclerAdapter.SongHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SongHolder =
        SongHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_cover, parent, false))

    override fun getItemCount(): Int = songs.size

    inner class SongHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val context = itemView.context
        private val songCover: ImageView = itemView.findViewById(R.id.imgSongCover)
        fun setData(song: TrackListItem) {

            // Glide loads cover_image_url asynchronously into the recycled ImageView, so a reused
            // holder is retargeted to the new song.
            Glide.with(context)
                    .load(song.cover_image_url)
                    .roundCover()
                    .into(songCover)

        }
    }

    /**
     * This adds a song to the list.
     * @param song the next song in the queue
     * @param dontRemove defaults to false meaning we remove the first song.
     */
    fun addSong(song: TrackListItem, dontRemove: Boolean = false) {
        songs.add(song)
        // The insert is reported before the removal so the positions match each step; with three
        // songs, adding gives index 3, and then removing index 0 shifts the former index 1 to 0.
        notifyItemInserted(songs.lastIndex)
        if (!dontRemove) {
            songs.removeAt(0)
            notifyItemRemoved(0)
        }
    }

    override fun onBindViewHolder(holder: SongHolder, position: Int) {
        holder.setData(songs[position])
    }

}
