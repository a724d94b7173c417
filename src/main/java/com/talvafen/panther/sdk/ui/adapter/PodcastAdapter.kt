package com.talvafen.panther.sdk.ui.adapter

import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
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
import com.talvafen.panther.sdk.ui.activity.IBalPlayerActivity
import com.bumptech.glide.Glide

import java.text.SimpleDateFormat
import java.util.Locale

import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.format.DateTimeFormat

/**
 * @file PodcastAdapter
 * @brief RecyclerView adapter for displaying a list of podcast tracks.
 *
 * Each item shows the track title, description, release date, duration/progress,
 * cover image, and a download button with progress indicator. Supports click
 * interactions for selecting tracks, viewing details, and managing downloads.
 *
 * @param activity the parent activity implementing [IBalPlayerActivity]
 * @param trackClickListener callback for click events on tracks, details, and file removal
 */
open class PodcastAdapter(
    val activity: IBalPlayerActivity,
    val trackClickListener: OnTrackItemClickListener
) : RecyclerView.Adapter<PodcastAdapter.PodcastHolder>() {

    /** List of tracks. Setting this stores the incoming list reversed. */
    var tracks = ArrayList<TrackListItem>()
        set(value) { field = ArrayList(value.reversed()) }

    /**
     * RecyclerView ViewHolder for a single podcast track row.
     *
     * Handles rendering of track metadata, cover image, download state,
     * and click interactions including download management dialogs.
     *
     * @param itemView the inflated item view
     */
    inner class PodcastHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.titleTV)
        val subTitle: TextView = itemView.findViewById(R.id.subTitleTV)
        val headerTV: TextView = itemView.findViewById(R.id.headerTV)
        val cover: ImageView = itemView.findViewById(R.id.coverImage)
        val progressDownload: ProgressBar = itemView.findViewById(R.id.progressDownload)
        val progressWrapper: RelativeLayout = itemView.findViewById(R.id.progressWrapper)
        val downloadImg: ImageView = itemView.findViewById(R.id.downloadImg)
        val checkmarkWrapper: RelativeLayout = itemView.findViewById(R.id.checkmarkWrapper)
        val stopImg: ImageView = itemView.findViewById(R.id.stopImg)
        val progressBack: ProgressBar = itemView.findViewById(R.id.progressBack)
        val detailsTV: TextView = itemView.findViewById(R.id.detailsTV)
        val context: Context = itemView.context

        init {
            itemView.setOnClickListener {
                // adapterPosition is read at click time, so the click maps to the row's current
                // slot in the reversed list, not the slot it had when the holder was created. It is
                // NO_POSITION (-1) until the next layout after a full rebind or a removal, and then
                // the tap does nothing.
                tracks.getOrNull(adapterPosition)?.let { trackClickListener.onTrackItemClick(it) }
            }
        }

        /**
         * Binds a [TrackListItem] to this ViewHolder, updating all visual elements.
         *
         * @param track the track data to display
         */
        fun setData(track: TrackListItem) {
            Glide.with(context)
                .load(track.cover_image_url)
                .playlistCover()
                .into(cover)

            // Both colours are set explicitly because a recycled holder may still carry the accent
            // colour from an earlier row.
            if (track.isCurrentPodcastItem) {
                title.setTextColor(ContextCompat.getColor(context, R.color.balAccent))
            } else {
                title.setTextColor(ContextCompat.getColor(context, R.color.balTextColor))
            }
            title.text = track.title
            subTitle.text = track.description
            // INVISIBLE rather than GONE keeps the row layout from shifting when the download
            // state changes.
            progressDownload.visibility = if (track.isDownloading) View.VISIBLE else View.INVISIBLE
            progressDownload.max = 100
            progressDownload.progress = track.downloadProgress

            // A non-empty local_file means the file is on disk, so only the checkmark shows.
            // Otherwise the stop icon shows while downloading and the download icon shows when
            // idle. Every branch sets all three views because holders are recycled.
            if (track.local_file.isNullOrEmpty()) {
                checkmarkWrapper.visibility = View.INVISIBLE
                if (track.isDownloading) {
                    stopImg.visibility = View.VISIBLE
                    downloadImg.visibility = View.INVISIBLE
                } else {
                    downloadImg.visibility = View.VISIBLE
                    stopImg.visibility = View.INVISIBLE
                }
            } else {
                checkmarkWrapper.visibility = View.VISIBLE
                downloadImg.visibility = View.INVISIBLE
                stopImg.visibility = View.INVISIBLE
            }

            // The playback bar uses duration as max and progress as position, both truncated to
            // Int.
            progressBack.max = track.duration.toInt()
            progressBack.progress = track.progress.toInt()

            var info = ""
            // A null release_date leaves info empty, so the header shows only the time. The date
            // must match yyyy-MM-dd or parseDateTime throws.
            track.release_date?.let { date ->
                val parseDt = DateTimeFormat.forPattern("yyyy-MM-dd").parseDateTime(date)
                val formatter = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
                val calendar = DateTime(parseDt).toCalendar(Locale.getDefault())
                info = "${formatter.format(calendar.time)} • "
            }
            // Joda's Duration(long) takes milliseconds, so duration and progress are treated as
            // milliseconds here.
            val left = Duration(track.duration - track.progress)
            val duration = "${info}${left.standardHours}H ${left.standardMinutes % 60}M"
            // "LEFT" is appended only once playback has started, that is, when progress > 0.
            headerTV.text =
                if (track.progress > 0) "$duration LEFT" else duration

            detailsTV.visibility = View.VISIBLE
            // Listeners are reassigned on every bind so they capture the track now shown, not one
            // from an earlier use of this holder.
            detailsTV.setOnClickListener {
                trackClickListener.onTrackDetailsClick(track)
            }

            // The one button acts as a three-way toggle: start a download, stop the running one,
            // or confirm deletion of the local file.
            progressWrapper.setOnClickListener {
                if (track.local_file.isNullOrEmpty()) {
                    if (!track.isDownloading) {
                        // The single track is wrapped in a list because startDownloading takes a
                        // list of tracks.
                        activity.activityBase.pantherPlayerService?.downloadManager
                            ?.startDownloading(track.albumId, track.albumName, ArrayList(listOf(track)))
                    } else {
                        // A null id falls back to 0. Only this path passes downloadId, to stop a
                        // download already queued.
                        activity.activityBase.pantherPlayerService?.downloadManager
                            ?.stopDownloading(track.albumName, track.id ?: 0, track.downloadId)
                    }
                } else {
                    AlertDialog.Builder(context)
                        .setTitle(R.string.delete_download_title)
                        .setMessage(R.string.delete_download_message)
                        .setPositiveButton(R.string.remove) { dialog, _ ->
                            activity.activityBase.pantherPlayerService?.downloadManager
                                ?.stopDownloading(track.albumName, track.id ?: 0)
                            // Posting defers the clear to a later main-loop turn, so onFileRemoved
                            // and dismiss below run before local_file is nulled and the list is
                            // rebound.
                            Handler(Looper.getMainLooper()).post {
                                this@PodcastAdapter.removeLocalFiles(track.id ?: 0)
                            }
                            trackClickListener.onFileRemoved()
                            dialog.dismiss()
                        }
                        .setNegativeButton(R.string.cancel) { dialog, _ ->
                            dialog.dismiss()
                        }
                        .create()
                        .show()
                }
            }
        }
    }

    /** Callback interface for track-related click events. */
    interface OnTrackItemClickListener {
        /**
         * Called when a track item is clicked.
         *
         * @param track the clicked track
         */
        fun onTrackItemClick(track: TrackListItem)

        /**
         * Called when the details button for a track is clicked.
         *
         * @param track the track whose details are requested
         */
        fun onTrackDetailsClick(track: TrackListItem)

        /**
         * Called when a downloaded file has been removed or a track has been replaced.
         */
        fun onFileRemoved()
    }

    /**
     * Creates a new [PodcastHolder] by inflating the item layout.
     *
     * @param parent the parent ViewGroup
     * @param viewType the view type (unused)
     * @return the created ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PodcastHolder {
        return PodcastHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_podcast, parent, false)
        )
    }

    /** @return the total number of tracks in the adapter. */
    override fun getItemCount(): Int = tracks.size

    /**
     * Binds data to the ViewHolder at the given position.
     *
     * @param holder the ViewHolder to bind data to
     * @param position the position in the adapter
     */
    override fun onBindViewHolder(holder: PodcastHolder, position: Int) {
        // position indexes the reversed copy made by the tracks setter, not the list that was
        // assigned.
        holder.setData(tracks[position])
    }

    /**
     * Marks a download as completed and refreshes the corresponding item.
     *
     * @param trackId the ID of the track whose download completed
     */
    fun downloadCompleted(trackId: Int) {
        // An unknown trackId makes this a no-op. The same pattern is repeated in the download
        // callbacks below.
        val track = tracks.firstOrNull { it.id == trackId }
        track?.let {
            it.isDownloading = false
            notifyItemChanged(tracks.indexOf(it))
        }
    }

    /**
     * Updates the download progress for a track and refreshes the corresponding item.
     *
     * @param trackId the ID of the track being downloaded
     * @param progress the download progress percentage (0-100)
     */
    fun downloadProgress(trackId: Int, progress: Int) {
        val track = tracks.firstOrNull { it.id == trackId }
        track?.let {
            it.downloadProgress = progress
            notifyItemChanged(tracks.indexOf(it))
        }
    }

    /**
     * Marks a download as cancelled and refreshes the corresponding item.
     *
     * @param trackId the ID of the track whose download was cancelled
     */
    fun downloadCancelled(trackId: Int) {
        val track = tracks.firstOrNull { it.id == trackId }
        track?.let {
            it.isDownloading = false
            notifyItemChanged(tracks.indexOf(it))
        }
    }

    /**
     * Marks a track as queued for download and refreshes the corresponding item.
     *
     * @param trackId the ID of the queued track
     * @param downloadId the associated download queue ID
     */
    fun downloadQueued(trackId: Int, downloadId: Int) {
        val track = tracks.firstOrNull { it.id == trackId }
        track?.let {
            // downloadId is stored so the stop button can later cancel this queued download.
            it.isDownloading = true
            it.downloadId = downloadId
            notifyItemChanged(tracks.indexOf(it))
        }
    }

    /**
     * Marks a download as errored and refreshes the corresponding item.
     *
     * @param trackId the ID of the track whose download errored
     * @param title the error title
     * @param message the error message
     */
    fun downloadError(trackId: Int, title: String, message: String) {
        val track = tracks.firstOrNull { it.id == trackId }
        track?.let {
            it.isDownloading = false
            notifyItemChanged(tracks.indexOf(it))
        }
    }

    /**
     * Clears the local file of every track and refreshes all items.
     */
    fun removeLocalFiles() {
        tracks.forEach {
            it.local_file = null
            it.isDownloading = false
        }
        // A full rebind is needed because every row may have changed.
        notifyDataSetChanged()
    }

    /**
     * Clears the local file of a specific track and refreshes all items.
     *
     * @param trackId the ID of the track to clear
     */
    fun removeLocalFiles(trackId: Int) {
        tracks.forEach {
            if (it.id == trackId) {
                it.local_file = null
                it.isDownloading = false
            }
        }
        // A full refresh runs even when trackId matches no track.
        notifyDataSetChanged()
    }

    /**
     * Replaces an existing track in the list with an updated version.
     *
     * @param track the updated track data
     */
    fun replace(track: TrackListItem) {
        // Inserting at index pushes the old item to index + 1, which is then removed. The list
        // size and every other position stay the same, so only this row needs notifying.
        val index = tracks.indexOfFirst { it.id == track.id }
        tracks.add(index, track)
        tracks.removeAt(index + 1)
        notifyItemChanged(index)
        trackClickListener.onFileRemoved()
    }

    /**
     * Opens a track by its ID if found in the current list.
     *
     * @param idToOpen the ID of the track to open
     */
    fun tryOpenId(idToOpen: Int) {
        // Ids of 0 or less are ignored, matching the 0 used elsewhere in place of a null track id.
        if (idToOpen > 0) {
            val track = tracks.firstOrNull { it.id == idToOpen }
            track?.let {
                trackClickListener.onTrackDetailsClick(it)
            }
        }
    }
}
