package com.talvafen.panther.sdk.ui.playerView.component

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.renderscript.RenderScript
import androidx.viewpager.widget.ViewPager

import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.api.pojo.response.timeline.DisplayHighlight
import com.talvafen.panther.sdk.ui.fragment.detailfragment.article.HighlightItemsPagerAdapter
import com.talvafen.panther.sdk.ui.fragment.detailfragment.article.OnPageItemClickListener
import com.talvafen.panther.sdk.ui.playerView.OfflineViewListeners
import com.talvafen.panther.sdk.ui.playerView.PlayerViewListeners
import com.talvafen.panther.sdk.ui.playerView.SongsRecyclerAdapter
import com.talvafen.panther.sdk.ui.widget.BALFavoriteView
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Package-level limits shared by the player view components in this package.
 */
const val VISIBLE_SONGS_LIMIT = 8
const val SONGS_LIMIT = 6
const val MINUTES_DIFFERENCE = 60

/**
 * The full player: a bottom sheet in a CoordinatorLayout. Its layout's root must be a single view
 * (mainLayout), because the parents look up every id each time a child is added. Carousel
 * positions run opposite to the service's track indexes (see getAbsolutePosition).
 */
class PlayerView(context: Context) : PlayerViewPagerRef(context), CoordinatorLayout.AttachedBehavior {

    interface PlayerBehaviourStateListener {
        fun onStateHidden()
        fun onStateCollapsed()
        fun onStateExpanded()
        fun onStateElse()
    }

    var behaviourCallback: PlayerBehaviourStateListener? = null

    /**
     * Mirrors the playback position into the seek bar and the radio progress bar. The seek bar is
     * left alone while the user drags it.
     */
    var progress: Int = 0
        set(value) {
            field = value
            if (!isSbBlocked) findViewById<SeekBar>(R.id.sbProgress).progress = value
            findViewById<ProgressBar>(R.id.progressRadio).progress = value
        }

    init {
        renderScript = RenderScript.create(context)
        inflate(context, R.layout.player_view, this)
        // Collapsed, the sheet lies fully below the screen, so the snapshot bar under it shows.
        playerBehaviour.peekHeight = 0
        playerBehaviour.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_HIDDEN -> behaviourCallback?.onStateHidden()
                    BottomSheetBehavior.STATE_COLLAPSED -> behaviourCallback?.onStateCollapsed()
                    BottomSheetBehavior.STATE_EXPANDED -> behaviourCallback?.onStateExpanded()
                    else -> behaviourCallback?.onStateElse()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
    }

    /**
     * The CoordinatorLayout takes playerBehaviour from here when it resolves this view's params.
     */
    override fun getBehavior(): CoordinatorLayout.Behavior<*> = playerBehaviour

    /**
     * The song at the service's track index, or null when the carousel does not hold it.
     */
    fun getSong(position: Int): TrackListItem? =
        currentSongs.getOrNull(currentSongs.lastIndex - position)

    /**
     * Shows the song at the service's track index. currentSong is set before scrolling, so the
     * carousel callback sees no change and neither counts a skip nor asks for another song.
     * instant jumps instead of scrolling smoothly, for a carousel whose songs were just replaced.
     */
    fun peek(position: Int, instant: Boolean = false) {
        val song = getSong(position) ?: return
        currentSong = currentSongs.lastIndex - position
        findViewById<TextView>(R.id.txtTitleMain).text = song.title
        findViewById<TextView>(R.id.txtArtistMain).text = song.artist
        loadSongCover(song.cover_image_url)
        if (instant) viewPagerRef.scrollToPosition(currentSong) else viewPagerRef.smoothScrollToPosition(currentSong)
        checkSkipStatus()
    }

    /**
     * A new on-air song goes to the end of the carousel. Unless dontRemove, the oldest song at the
     * start is dropped, so the current song moves down one position.
     */
    fun setOnAirSong(song: TrackListItem, dontRemove: Boolean) {
        (viewPagerRef.adapter as SongsRecyclerAdapter).apply {
            addSong(song, dontRemove)
            currentSongs = songs
        }
        if (!dontRemove && currentSong > -1) currentSong--
    }

    fun setOfflineSwitchCheckedChange(checked: Boolean) {
        findViewById<SwitchCompat>(R.id.offline_switch).isChecked = checked
    }

    fun setProgressDownloadVisibility(visibility: Int) {
        findViewById<ProgressBar>(R.id.progressDownload).visibility = visibility
    }

    fun setProgressDownloadProgress(progress: Int) {
        findViewById<ProgressBar>(R.id.progressDownload).progress = progress
    }

    fun setProgressDownloadMax(max: Int) {
        findViewById<ProgressBar>(R.id.progressDownload).max = max
    }

    fun setPlayerActionListeners(playerActions: PlayerViewListeners) {
        listeners = playerActions
    }

    /**
     * Every change of the player's offline switch, also one made through
     * setOfflineSwitchCheckedChange, is reported.
     */
    fun setOfflineViewListeners(offlineViewListeners: OfflineViewListeners) {
        findViewById<SwitchCompat>(R.id.offline_switch).setOnCheckedChangeListener { _, isChecked ->
            offlineViewListeners.onOfflineSwitchCheckChanged(isChecked)
        }
    }

    /**
     * The content failed to load: the spinner stops and the expanded view is hidden and cleared.
     */
    fun onError() {
        findViewById<ProgressBar>(R.id.loadingSpinner).visibility = View.INVISIBLE
        hideExpandedView()
        clearExpandedView()
    }

    /**
     * The highlights (articles) shown as pages under Discover; a tap opens the page's article.
     */
    fun setHighlightItems(items: List<DisplayHighlight>) {
        findViewById<ViewPager>(R.id.highlightItemsPager).adapter =
            HighlightItemsPagerAdapter(context).apply {
                articles = ArrayList(items)
                setOnItemClickListener(object : OnPageItemClickListener {
                    override fun onPageItemClick(position: Int) = openArticle(items[position].id)
                })
            }
    }

    fun setShowFavorites(showFavorites: Boolean) {
        findViewById<BALFavoriteView>(R.id.imgFavorites).visibility = if (showFavorites) View.VISIBLE else View.GONE
    }
}
