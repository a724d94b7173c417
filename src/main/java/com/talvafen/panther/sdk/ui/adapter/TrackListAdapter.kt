package com.talvafen.panther.sdk.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.commons.extensions.playlistCover
import com.bumptech.glide.Glide

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The radio schedule of a playlist: start time, title, artist and cover of each track, the playing
 * track in the accent colour, and a checkmark on downloaded tracks while offline mode is on. The
 * list given to setList / setSongs is kept, not copied, so the owner can insert and remove rows
 * and notify this adapter.
 */
class TrackListAdapter(
    private val context: Context,
    private val listener: onItemClickListener
) : RecyclerView.Adapter<TrackListAdapter.TrackHolder>() {

    interface onItemClickListener {
        fun onItemClick(selectedSongIndex: Int)
    }

    private var songs: List<TrackListItem> = listOf()
    private var currentPlayingSong = -1
    private var isPaused = false
    private var listStartTime = 0L
    private var playlistDuration = 0
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    fun setList(songs: List<TrackListItem>) {
        setSongs(songs)
    }

    fun setSongs(songs: List<TrackListItem>?) {
        this.songs = songs ?: listOf()
        notifyDataSetChanged()
    }

    /**
     * When the current loop of the playlist started; with setPlaylistDuration it gives the start
     * time of a track that has none of its own.
     */
    fun setListStartTime(listStartTime: Long) {
        this.listStartTime = listStartTime
    }

    fun setPlaylistDuration(playlistDuration: Int) {
        this.playlistDuration = playlistDuration
    }

    fun setCurrentPlayingSong(index: Int) {
        currentPlayingSong = index
    }

    /**
     * A row was inserted at the top, so the playing track moved down one row.
     */
    fun updateCurrentPlayingSongIndex() {
        if (currentPlayingSong > -1) currentPlayingSong++
    }

    fun notifyTrackChanged(selectedSongIndex: Int) {
        val previous = currentPlayingSong
        currentPlayingSong = selectedSongIndex
        isPaused = false
        if (previous > -1) notifyItemChanged(previous)
        notifyItemChanged(selectedSongIndex)
    }

    fun notifyTrackPaused(paused: Boolean) {
        isPaused = paused
        if (currentPlayingSong > -1) notifyItemChanged(currentPlayingSong)
    }

    fun activateOfflineAvailability(active: Boolean) {
        songs.forEach { it.offline_playback_allowed = active }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackHolder =
        TrackHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_podcast, parent, false))

    override fun getItemCount(): Int = songs.size

    override fun onBindViewHolder(holder: TrackHolder, position: Int) {
        holder.setData(songs[position], position)
    }

    /**
     * A start time set when the schedule was built wins; otherwise the track's offset in the loop
     * is added to the loop start, and a time still ahead belongs to the previous loop.
     */
    private fun startTime(track: TrackListItem): Long {
        if (track.start_time_display > 0) return track.start_time_display
        val time = listStartTime + track.scheduledTime
        return if (time > System.currentTimeMillis()) time - playlistDuration else time
    }

    inner class TrackHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val header: TextView = itemView.findViewById(R.id.headerTV)
        val title: TextView = itemView.findViewById(R.id.titleTV)
        val subTitle: TextView = itemView.findViewById(R.id.subTitleTV)
        val cover: ImageView = itemView.findViewById(R.id.coverImage)
        val checkmarkWrapper: RelativeLayout = itemView.findViewById(R.id.checkmarkWrapper)
        val downloadImg: ImageView = itemView.findViewById(R.id.downloadImg)
        val stopImg: ImageView = itemView.findViewById(R.id.stopImg)
        val progressDownload: ProgressBar = itemView.findViewById(R.id.progressDownload)
        val progressBack: ProgressBar = itemView.findViewById(R.id.progressBack)
        val detailsTV: TextView = itemView.findViewById(R.id.detailsTV)

        init {
            itemView.setOnClickListener {
                listener.onItemClick(adapterPosition)
            }
        }

        fun setData(track: TrackListItem, position: Int) {
            // A type-1 row is the blank row closing the list: it keeps its space but shows nothing
            // and takes no taps.
            itemView.visibility = if (track.type == 1) View.INVISIBLE else View.VISIBLE

            header.text = timeFormat.format(Date(startTime(track)))
            title.text = track.title
            subTitle.text = track.artist
            title.setTextColor(
                ContextCompat.getColor(
                    context,
                    when {
                        position != currentPlayingSong -> R.color.balTextColor
                        isPaused -> R.color.balAccentMuted
                        else -> R.color.balAccent
                    }
                )
            )
            Glide.with(context)
                .load(track.cover_image_url)
                .playlistCover()
                .into(cover)

            checkmarkWrapper.visibility =
                if (track.offline_playback_allowed && !track.local_file.isNullOrEmpty()) View.VISIBLE else View.INVISIBLE
            // The podcast controls of this row layout are not used for radio tracks.
            downloadImg.visibility = View.INVISIBLE
            stopImg.visibility = View.INVISIBLE
            progressDownload.visibility = View.INVISIBLE
            progressBack.visibility = View.INVISIBLE
            detailsTV.visibility = View.GONE
        }
    }
}
