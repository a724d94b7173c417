/*
 * Shows a bottom-sheet style options screen for one track or album, offering share, favorite and
 * download actions chosen by the launching intent's extras. configureView reads those extras once
 * and passes them to the three setup methods; setupFavoriteOption is the only place that stores
 * the track in currentTrack, which the download controls and EventBus handlers then read and
 * update. Download work happens elsewhere: this screen posts StartDownloading or StopDownloading
 * on the default EventBus and redraws from queued, progress, error, cancel and completion events.
 * The screen stays registered on the bus from onCreate to onDestroy, so those events reach it only
 * while it exists.
 */
package com.talvafen.panther.sdk.feature.more

import android.app.AlertDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.commons.extensions.setSafeOnClickListener
import com.talvafen.panther.sdk.commons.ui.activity.BALBaseActivity
import com.talvafen.panther.sdk.commons.utils.BranchShareUtils
import com.talvafen.panther.sdk.db.Album
import com.talvafen.panther.sdk.db.FavoritesDb
import com.talvafen.panther.sdk.feature.favorites.BALFavoritesUtils
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.PodcastUpdatedEvent
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.events.PodcastDownloadCancelled
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.events.PodcastDownloadCompleted
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.events.PodcastDownloadError
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.events.PodcastDownloadProgress
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.events.PodcastDownloadQueued
import com.talvafen.panther.sdk.ui.widget.BALCellLabelView
import com.talvafen.panther.sdk.ui.widget.BALFavoriteView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Holds the track being acted on, its favorite flag and the three label texts read from the
 * intent.
 */
class MoreActivity : BALBaseActivity() {

    var currentTrack: TrackListItem? = null
    /**
     * Starts false and is filled in from the favorites database after launch; each tap flips it
     * before toggleStatus persists the new state.
     */
    var isInFavorites = false
    private var shareText: String = ""
    private var favoritesText: String = ""
    private var favoritesRemoveText: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.enter_from_bottom, R.anim.exit_to_bottom)
        setContentView(R.layout.activity_more)
        // Registered before configureView so download events posted after the first taps are
        // received; unregistered in onDestroy.
        EventBus.getDefault().register(this)
        configureView()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The toolbar's right button and the back layout both only close the screen.
     */
    override fun configureView() {
        super.configureView()

        findViewById<BALCellLabelView>(R.id.toolbarView).setRightClickListener(View.OnClickListener {
            finish()
        })

        findViewById<LinearLayout>(R.id.backLayout).setOnClickListener {
            finish()
        }

        val extras = intent.extras
        val showFavorites = extras?.getBoolean("showFavorites") ?: false
        val showDownload = extras?.getBoolean("showDownload") ?: false
        // Bundle.getInt yields 0 when the key is absent, so albumId is null only when there are no
        // extras at all.
        val albumId = extras?.getInt("albumId")

        val item = extras?.getSerializable("item") as? TrackListItem
        val album = extras?.getSerializable("album") as? Album
        val type = extras?.getString("type") ?: ""

        // Each label falls back to a string resource when the caller passes no text.
        shareText = extras?.getString("shareString") ?: getString(R.string.share_title)
        favoritesText = extras?.getString("favoritesText") ?: getString(R.string.add_to_favorites)
        favoritesRemoveText = extras?.getString("favoritesRemoveText") ?: getString(R.string.remove_from_favorites)

        // Order matters: setupFavoriteOption sets currentTrack, and setupDownloadOption only draws
        // its initial state when currentTrack is already set at that moment.
        setupShareOption(item, album, albumId, type)
        setupFavoriteOption(item, showFavorites)
        setupDownloadOption(album, albumId, showDownload)
    }

    /**
     * A track takes priority over an album; with neither passed, the share cell shows its label
     * but a tap does nothing.
     */
    private fun setupShareOption(item: TrackListItem?, album: Album?, albumId: Int?, type: String) {
        findViewById<BALCellLabelView>(R.id.shareOption).findViewById<TextView>(R.id.cellLabelText).text = shareText
        findViewById<BALCellLabelView>(R.id.shareOption).setSafeOnClickListener {
            if (item != null) {
                BranchShareUtils.share(this@MoreActivity, item, albumId, type)
            } else if (album != null) {
                BranchShareUtils.share(this@MoreActivity, album, albumId, type)
            }
        }
    }

    /**
     * When favorites are hidden, currentTrack is never assigned, which also leaves the download
     * controls without a track.
     */
    private fun setupFavoriteOption(item: TrackListItem?, showFavorites: Boolean) {
        if (showFavorites) {
            findViewById<BALCellLabelView>(R.id.favoriteOption).visibility = View.VISIBLE

            item?.let { trackItem ->
                currentTrack = trackItem
                // The database read runs on the IO dispatcher, and the UI update is then launched
                // on Main.
                GlobalScope.launch(Dispatchers.IO) {
                    val dao = FavoritesDb.getDatabase(this@MoreActivity).getFavoritesDao()
                    // Membership is decided by scanning every stored favorite for a matching id; a
                    // null current id matches only a favorite whose id is also null.
                    isInFavorites = dao.getAllFavorites().firstOrNull { it.id == currentTrack?.id } != null
                    GlobalScope.launch(Dispatchers.Main) {
                        // Only reflect the stored state, without writing it back
                        toggleStatus(isInFavorites, true)
                    }
                }
            }

            // Each tap inverts the cached flag and then writes the new state through toggleStatus,
            // without reloading from the database.
            findViewById<BALCellLabelView>(R.id.favoriteOption).setOnClickListener {
                isInFavorites = !isInFavorites
                GlobalScope.launch(Dispatchers.Main) {
                    toggleStatus(isInFavorites)
                }
            }
        } else {
            findViewById<BALCellLabelView>(R.id.favoriteOption).visibility = View.GONE
        }
    }

    /**
     * A tap on the download cell has three outcomes, depending on the track's state: start, stop,
     * or delete.
     */
    private fun setupDownloadOption(album: Album?, albumId: Int?, showDownload: Boolean) {
        if (showDownload) {
            findViewById<LinearLayout>(R.id.sampleWrapper).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.sampleWrapper).setOnClickListener {
                // If there is no current track, taps are ignored.
                currentTrack?.let { track ->
                    if (track.local_file.isNullOrEmpty()) {
                        if (!track.isDownloading) {
                            val bus = EventBus.getDefault()
                            // Posts a start request for just this one track; a missing albumId
                            // becomes 0 and a missing album name becomes an empty string.
                            bus.post(StartDownloading(albumId ?: 0, album?.name ?: "", arrayListOf(track)))
                        } else {
                            val bus = EventBus.getDefault()
                            // The downloadId passed here is the one stored by
                            // onPodcastDownloadQueued.
                            bus.post(StopDownloading(album?.name ?: "", track.id ?: 0, track.downloadId))
                        }
                    } else {
                        // A finished download is removed only after the user confirms in this
                        // dialog.
                        AlertDialog.Builder(this@MoreActivity)
                            .setTitle(R.string.delete_download_title)
                            .setMessage(R.string.delete_download_message)
                            .setPositiveButton(R.string.remove) { dialog, _ ->
                                val bus = EventBus.getDefault()
                                // This stop request carries no downloadId, unlike the one posted
                                // for an active download.
                                bus.post(StopDownloading(album?.name ?: "", track.id ?: 0))
                                // Clearing local_file, notifying other screens and redrawing are
                                // queued on the main looper to run after the click handler
                                // returns.
                                Handler(Looper.getMainLooper()).post(object : Runnable {
                                    override fun run() {
                                        track.local_file = null
                                        EventBus.getDefault().post(PodcastUpdatedEvent(track))
                                        updateDownloadView()
                                    }
                                })
                                dialog.dismiss()
                            }
                            .setNegativeButton(R.string.cancel) { dialog, _ ->
                                dialog.dismiss()
                            }
                            .create().show()
                    }
                }
            }

            // Draws the starting icons with an empty progress bar rather than any stored progress.
            currentTrack?.let {
                updateDownloadView(true)
            }

        } else {
            findViewById<LinearLayout>(R.id.sampleWrapper).visibility = View.GONE
        }
    }

    /**
     * Derives the whole download cell from currentTrack. For example, a track with no local file
     * that is downloading at 40 shows the stop icon, the stop title and a bar at 40 of 100, while
     * a track with a local file shows the checkmark and the delete title whatever its progress.
     */
    private fun updateDownloadView(initial: Boolean = false) {
        currentTrack?.let { track ->
            findViewById<ProgressBar>(R.id.progressDownload).visibility = if (track.isDownloading) View.VISIBLE else View.INVISIBLE
            if (initial) {
                findViewById<ProgressBar>(R.id.progressDownload).max = 100
                findViewById<ProgressBar>(R.id.progressDownload).progress = 0
            } else {
                findViewById<ProgressBar>(R.id.progressDownload).max = 100
                findViewById<ProgressBar>(R.id.progressDownload).progress = track.downloadProgress
            }
            if (track.local_file.isNullOrEmpty()) {
                findViewById<RelativeLayout>(R.id.checkmarkWrapper).visibility = View.INVISIBLE
                if (track.isDownloading) {
                    findViewById<ImageView>(R.id.stopImg).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.downloadImg).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.downloadTitle).text = getString(R.string.download_episode_stop_title)
                } else {
                    findViewById<ImageView>(R.id.downloadImg).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.stopImg).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.downloadTitle).text = getString(R.string.download_episode_title)
                }
            } else {
                findViewById<RelativeLayout>(R.id.checkmarkWrapper).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.downloadImg).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.stopImg).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.downloadTitle).text = getString(R.string.download_episode_delete_title)
            }
        }
    }

    /**
     * Redraws the favorite cell with a fresh heart view and the matching label. With isSilent
     * false it also adds or removes currentTrack through BALFavoritesUtils; the startup load
     * passes true so the stored state is only displayed and not written back.
     */
    fun toggleStatus(isInFavorites: Boolean, isSilent: Boolean = false) {

        if (isInFavorites) {
            val favoriteView = BALFavoriteView(this)
            favoriteView.select()
            findViewById<BALCellLabelView>(R.id.favoriteOption).setLeftView(favoriteView)
            findViewById<BALCellLabelView>(R.id.favoriteOption).findViewById<TextView>(R.id.cellLabelText).text = favoritesRemoveText

            // Writing is skipped when there is no current track, but the view still updates.
            if (!isSilent) currentTrack?.let { BALFavoritesUtils.addFavorite(this, it) }
        } else {
            val favoriteView = BALFavoriteView(this)
            favoriteView.deselect()
            findViewById<BALCellLabelView>(R.id.favoriteOption).setLeftView(favoriteView)
            findViewById<BALCellLabelView>(R.id.favoriteOption).findViewById<TextView>(R.id.cellLabelText).text = favoritesText

            if (!isSilent) currentTrack?.let { BALFavoritesUtils.removeFavorite(this, it) }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPodcastDownloadError(event: PodcastDownloadError) {
        // Also returns early when there is no current track, unless the event's trackId is itself
        // null.
        if (event.trackId != currentTrack?.id) return
        // Clearing the flag returns the cell to the download icon on redraw.
        currentTrack?.isDownloading = false
        updateDownloadView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPodcastDownloadCancelled(event: PodcastDownloadCancelled) {
        if (event.trackId != currentTrack?.id) return
        currentTrack?.isDownloading = false
        updateDownloadView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPodcastDownloadProgress(event: PodcastDownloadProgress) {
        if (event.trackId != currentTrack?.id) return
        // The stored progress is shown against the fixed maximum of 100 set in updateDownloadView.
        currentTrack?.downloadProgress = event.progress
        updateDownloadView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPodcastDownloadQueued(event: PodcastDownloadQueued) {
        if (event.trackId != currentTrack?.id) return
        // The queued id is kept so a later stop request can name this download. Events of other
        // tracks' downloads are ignored here and in the handlers above.
        currentTrack?.isDownloading = true
        // Both the flag and the id are set before redrawing, so the stop icon appears at once.
        currentTrack?.downloadId = event.download.id
        updateDownloadView()
    }

    /**
     * Unlike the other handlers, completion is matched by comparing the download's URL with the
     * track's file_url, not by track id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPodcastDownloadCompleted(event: PodcastDownloadCompleted) {
        val download = event.download
        // The outer test requires file_url to be non-null and equal to download.url; the inner
        // test repeats the same comparison from the download's side.
        if (currentTrack?.file_url?.contentEquals(download.url) == true) {
            if (currentTrack?.file_url != null && download.url.contentEquals(currentTrack?.file_url ?: "")) {
                // Setting local_file switches the cell to its downloaded state; isDownloading is
                // not changed here.
                currentTrack?.local_file = download.file
                updateDownloadView()
            }
        }
    }
}
