/*
 * Routes taps on the player's controls to the host's `listeners` callbacks, choosing a path by
 * whether a live stream, a podcast or a song list is loaded. `onViewAdded` wires the buttons to
 * `onClick` or to inline lambdas, and `onClick` dispatches by view id to play/pause, skip, seek,
 * favorite and bottom-sheet actions. Play state lives in `isPlaying` and changes only through
 * `onPause`, which also redraws the button and posts a `PlayerStateEvent`. A favorite tap goes to
 * `BALFavoritesUtils`, while `onFavoriteAdded` and `onFavoriteRemoved` update the cached
 * `favoritesList` and the heart icon.
 */
package com.talvafen.panther.sdk.ui.playerView.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.talvafen.panther.sdk.PlayerBehaviour
import com.talvafen.panther.sdk.ProjectConfig
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.analytics.Analytics
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.commons.extensions.setSafeOnClickListener
import com.talvafen.panther.sdk.commons.managers.BALPlayerSkipManager
import com.talvafen.panther.sdk.db.FavoritesDb
import com.talvafen.panther.sdk.feature.favorites.BALFavoritesUtils
import com.talvafen.panther.sdk.ui.fragment.detailfragment.HighlightItemTypes
import com.talvafen.panther.sdk.ui.fragment.fragmentPlaylist.PlayerStateEvent
import com.talvafen.panther.sdk.ui.playerView.BlockingDirectionScrollView
import com.talvafen.panther.sdk.ui.widget.BALFavoriteView
import com.talvafen.panther.sdk.ui.widget.BALPlayButton
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import org.greenrobot.eventbus.EventBus

/**
 * Subclasses supply the playback state read here (`podcast`, `liveStream`, `currentSongs`,
 * `currentSong`, `listeners`) through `PlayerViewProgressListener`.
 */
abstract class PlayerViewClickListener @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : PlayerViewProgressListener(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Must be assigned before any previous or next tap, since reading a lateinit property before
     * assignment throws.
     */
    internal lateinit var viewPagerRef: BlockingDirectionScrollView

    /**
     * Holds the bottom-sheet state that the down arrow toggles and the list links collapse.
     */
    val playerBehaviour = PlayerBehaviour()

    internal var parentJob = Job()
    internal val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main
    /**
     * Built once at construction from the context of that moment, so a later reassignment of
     * `parentJob` does not change this scope.
     */
    internal val scope = CoroutineScope(coroutineContext)

    /**
     * Cached favorites that the heart checks compare against by id; it is replaced or changed only
     * inside coroutines on `scope`.
     */
    internal var favoritesList: ArrayList<TrackListItem> = arrayListOf()

    internal val projectConfig = ProjectConfig(context)

    /**
     * Starts at -1 and is passed unchanged to `canSkip`, the skip manager, sharing,
     * `onShowSongList` and `PlayerStateEvent`.
     */
    var albumId: Int = -1

    /**
     * Runs for every child added, so the listeners are set again each time; `findViewById`
     * searches the whole hierarchy, so every id used here must already exist when the first child
     * arrives.
     */
    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        findViewById<FrameLayout>(R.id.imgPrevWrapper).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.imgNextWrapper).setOnClickListener(this)
        findViewById<BALPlayButton>(R.id.imgPlayMain).setOnClickListener(this)
        findViewById<BALFavoriteView>(R.id.imgFavorites).setOnClickListener(this)
        findViewById<TextView>(R.id.txtPlaylists).setOnClickListener(this)
        findViewById<TextView>(R.id.txtAlbumName).setOnClickListener(this)
        findViewById<TextView>(R.id.txtPlaylist).setOnClickListener(this)
        findViewById<ImageView>(R.id.imgDown).setOnClickListener(this)
        // Taps on the root view also reach `onClick`, but do nothing unless its id matches a
        // branch there.
        setOnClickListener(this)
        findViewById<ImageView>(R.id.imgPodBackward).setOnClickListener(this)
        findViewById<ImageView>(R.id.imgPodForward).setOnClickListener(this)
        findViewById<ImageView>(R.id.sleepTimerBtn).setSafeOnClickListener {
            listeners?.onSleepTimerClicked()
        }
        findViewById<ImageButton>(R.id.more).setSafeOnClickListener {
            // Share priority is podcast, then live stream, then song list; with none of these
            // loaded, the tap does nothing.
            when {
                podcast != null -> {
                    podcast?.let {
                        // Expects `podcastIndex` to be a valid index into `podcastItems`.
                        val item = it.podcastItems[it.podcastIndex]
                        listeners?.sharePodcast(
                            item,
                            it, HighlightItemTypes.PLAYLIST.type
                        )
                    }
                }
                liveStream != null -> {
                    liveStream?.let {
                        listeners?.sharePodcast(
                            null,
                            it,
                            HighlightItemTypes.LIVE_STREAM.type
                        )
                    }
                }
                currentSongs.isNotEmpty() -> {
                    listeners?.sharePodcast(
                        currentSongs[currentSong],
                        null,
                        HighlightItemTypes.PLAYLIST.type,
                        albumId
                    )
                }
            }
        }
        // A podcast or a song list opens the detail screen, and a live stream ignores the tap.
        findViewById<LinearLayout>(R.id.lytPodcast).setOnClickListener {
            if (podcast != null) {
                listeners?.openDetailScreen()
            } else if (liveStream != null) {
                return@setOnClickListener
            } else {
                listeners?.openDetailScreen()
            }
        }
    }

    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        // Only the views inside the removed child let go of their listeners.
        child?.findViewById<FrameLayout>(R.id.imgPrevWrapper)?.setOnClickListener(null)
        child?.findViewById<FrameLayout>(R.id.imgNextWrapper)?.setOnClickListener(null)
        child?.findViewById<BALPlayButton>(R.id.imgPlayMain)?.setOnClickListener(null)
        child?.findViewById<BALFavoriteView>(R.id.imgFavorites)?.setOnClickListener(null)
        child?.findViewById<TextView>(R.id.txtPlaylists)?.setOnClickListener(null)
        child?.findViewById<TextView>(R.id.txtAlbumName)?.setOnClickListener(null)
        child?.findViewById<TextView>(R.id.txtPlaylist)?.setOnClickListener(null)
        child?.findViewById<ImageView>(R.id.imgDown)?.setOnClickListener(null)
        child?.findViewById<ImageButton>(R.id.more)?.setOnClickListener(null)
        child?.findViewById<ImageView>(R.id.sleepTimerBtn)?.setOnClickListener(null)
        // The root's own listener is cleared on any child removal and is set again by the next
        // `onViewAdded`.
        setOnClickListener(null)
        child?.findViewById<ImageView>(R.id.imgPodBackward)?.setOnClickListener(null)
        child?.findViewById<ImageView>(R.id.imgPodForward)?.setOnClickListener(null)
    }


    var isPlaying = false

    /**
     * Puts this class back as the play button's handler.
     */
    internal fun playMainClickListener() {
        findViewById<BALPlayButton>(R.id.imgPlayMain).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.imgPlayPause, R.id.imgPlayMain -> {
                // The live-stream and podcast branches return early, so the analytics and
                // `pause`/`resume` below run only for song lists.
                if (liveStream != null) {
                    if (isPlaying) listeners?.pausePlayer() else listeners?.startPlayer()
                    onPause(!isPlaying)
                    return
                }
                if (podcast != null) {
                    if (isPlaying) {
                        listeners?.onProgressChangedStarted()
                        listeners?.pausePodcastPlayer()
                    } else listeners?.startPodcastPlayer()
                    onPause(!isPlaying)
                    return
                }
                // For songs, `isPlaying` is not changed here; it changes only when `onPause` is
                // called.
                if (isPlaying) {
                    Analytics.instance.track("pressedPause")
                    listeners?.pause()
                } else {
                    Analytics.instance.track("pressedPlay")
                    listeners?.resume()
                }
            }
            R.id.imgPrevWrapper -> {
                // When `canSkip` allows it, the pager moves back one page unless it is already at
                // index 0, where the tap does nothing. When skipping is refused, the skip manager
                // is told instead.
                val canSkip: Boolean = projectConfig.canSkip(albumId)
                if (canSkip) {
                    if (currentSongs.isNotEmpty()) {
                        if (viewPagerRef.currentItem - 1 >= 0) {
                            viewPagerRef.smoothScrollToPosition(viewPagerRef.currentItem - 1)
                        }
                    }
                } else {
                    BALPlayerSkipManager.instance.onSkipBlocked(albumId)
                }
            }
            R.id.imgNextWrapper -> {
                onSkipForwardClicked()
            }
            R.id.imgFavorites -> notifyFavoriteClick()
            R.id.imgDown -> {
                // Expanded collapses and collapsed expands; any other state, such as dragging,
                // collapses.
                playerBehaviour.state =
                    when (playerBehaviour.state) {
                        BottomSheetBehavior.STATE_EXPANDED -> BottomSheetBehavior.STATE_COLLAPSED
                        BottomSheetBehavior.STATE_COLLAPSED -> BottomSheetBehavior.STATE_EXPANDED
                        else -> BottomSheetBehavior.STATE_COLLAPSED
                    }
            }
            R.id.txtPlaylists -> {
                listeners?.onShowPlaylist()
                playerBehaviour.state = BottomSheetBehavior.STATE_COLLAPSED
            }
            R.id.txtAlbumName, R.id.txtPlaylist -> {
                listeners?.onShowSongList(albumId)
                playerBehaviour.state = BottomSheetBehavior.STATE_COLLAPSED
            }
            R.id.imgPodBackward -> {
                // seek back 15 seconds
                var playerPosition = findViewById<SeekBar>(R.id.sbProgress).progress - 15000
                // For example, progress 9000 gives -6000, which is clamped to 0.
                if (playerPosition < 0) playerPosition = 0
                listeners?.onProgressChangedStarted()
                listeners?.onProgressChanged(playerPosition)

            }
            R.id.imgPodForward -> {
                // seek forward 15 seconds, stopping just before the end
                var playerPosition = findViewById<SeekBar>(R.id.sbProgress).progress + 15000
                // For example, with max 60000 and progress 50000, 65000 exceeds max and becomes
                // 59999; at progress 40000, 55000 is kept.
                if (playerPosition > findViewById<SeekBar>(R.id.sbProgress).max) playerPosition = findViewById<SeekBar>(R.id.sbProgress).max - 1
                listeners?.onProgressChangedStarted()
                listeners?.onProgressChanged(playerPosition)
            }
        }
    }

    /**
     * A jingle blocks the skip even when `canSkip` is true and goes to `onJingleSkip`; otherwise a
     * refusal goes to `onSkipBlocked`. On the last page, nothing moves.
     */
    fun onSkipForwardClicked() {
        val canSkip: Boolean = projectConfig.canSkip(albumId)
        if (canSkip && !isJingle) {
            if (currentSongs.isNotEmpty()) {
                if (viewPagerRef.currentItem + 1 < currentSongs.size) {
                    viewPagerRef.smoothScrollToPosition(viewPagerRef.currentItem + 1)
                }
            }
        } else {
            if (isJingle) {
                BALPlayerSkipManager.instance.onJingleSkip()
            } else {
                BALPlayerSkipManager.instance.onSkipBlocked(albumId)
            }
        }
    }

    /**
     * Takes the paused flag, redraws the play button to match, stores the opposite in `isPlaying`
     * and broadcasts the album id on the default EventBus.
     */
    fun onPause(isPaused: Boolean) {
        if (isPaused) findViewById<BALPlayButton>(R.id.imgPlayMain).pause() else findViewById<BALPlayButton>(R.id.imgPlayMain).play()
        isPlaying = !isPaused
        EventBus.getDefault().post(PlayerStateEvent(albumId))
    }

    /**
     * Changes only the heart icon, not `favoritesList`.
     */
    fun updateFavoritesStatus(isInFavorites: Boolean) {
        if (isInFavorites) {
            findViewById<BALFavoriteView>(R.id.imgFavorites).select()
        } else {
            findViewById<BALFavoriteView>(R.id.imgFavorites).deselect()
        }
    }

    /**
     * False for an empty list or an out-of-range `currentSong`, so callers need no bounds check.
     */
    val isJingle: Boolean get() {
        return currentSongs.let {
            it.isNotEmpty() && currentSong >= 0 && it.size > currentSong && it[currentSong].jingle
        }
    }

    /**
     * Membership is by `id`, so a different `TrackListItem` instance with the same id counts as a
     * favorite.
     */
    fun isCurrentTrackInFavorites(): Boolean =
        when {
            currentSongs.isEmpty() || currentSong < 0 || currentSong >= currentSongs.size -> false
            else -> favoritesList.any { item -> item.id == currentSongs[currentSong].id }
        }

    /**
     * Only asks `BALFavoritesUtils` to add or remove the item; neither the cache nor the icon
     * changes here.
     */
    private fun notifyFavoriteClick() {
        if (podcast != null) {
            podcast?.apply {
                val item = podcastItems[podcastIndex]
                // The podcast's own id and name are copied onto the episode before it is added or
                // removed.
                item.albumId = id
                item.albumName = name
                val isInFav = favoritesList.firstOrNull { it.id == item.id } != null
                if (isInFav) {
                    // remove from favorites
                    BALFavoritesUtils.removeFavorite(context, item)
                    return
                }
                // The timestamp is set only on add.
                item.last_date_added = System.currentTimeMillis()
                BALFavoritesUtils.addFavorite(context, item)
                return
            }
        }
        // A live stream, or no current song in currentSongs, has no track to add or remove.
        if (liveStream != null || currentSong !in currentSongs.indices) return
        val isInFavorites = isCurrentTrackInFavorites()
        val item = currentSongs[currentSong]
        if (isInFavorites) { // remove from favorites
            BALFavoritesUtils.removeFavorite(context, item)
        } else {
            item.last_date_added = System.currentTimeMillis()
            BALFavoritesUtils.addFavorite(context, item)
        }
    }

    /**
     * For podcasts, it reloads the "podcast" favorites on IO, then on Main replaces the cache and
     * drops the first entry with the track's id, in case the reload still holds it. For songs, the
     * track is removed from the current cache.
     */
    fun onFavoriteRemoved(track: TrackListItem) {
        if (podcast != null) {
            scope.launch(Dispatchers.IO) {
                val updatedFav =
                    FavoritesDb.getDatabase(context).getFavoritesDao()
                        .getAllFavorites(listOf("podcast"))
                scope.launch(Dispatchers.Main) {
                    favoritesList = ArrayList(updatedFav)
                    favoritesList.run {
                        firstOrNull { it.id == track.id }?.also { remove(it) }
                    }
                }
            }
        } else {
            scope.launch(Dispatchers.Main) {
                favoritesList.also { it -> it.remove(track) }
            }
        }
        // Runs right away, before the coroutines above update `favoritesList`.
        updateFavoritesStatus(false)
    }

    /**
     * For podcasts, the reload is followed by an append on Main, so a reload that already holds
     * the track leaves it in the list twice. The id-based checks still report it correctly.
     */
    fun onFavoriteAdded(track: TrackListItem) {
        if (podcast != null) {
            scope.launch(Dispatchers.IO) {
                val updatedFav =
                    FavoritesDb.getDatabase(context).getFavoritesDao()
                        .getAllFavorites(listOf("podcast"))
                scope.launch(Dispatchers.Main) {
                    // The added track is appended to the freshly reloaded list on Main.
                    favoritesList = ArrayList(updatedFav)
                    favoritesList.apply { add(track) }
                }
                // store the podcast album as well
                FavoritesDb.getDatabase(context).getAlbumsDao().insert(podcast!!)
            }
        } else {
            scope.launch(Dispatchers.Main) {
                favoritesList.also { it -> it.add(track) }
            }
        }
        // Runs right away, without waiting for the coroutines above to update the cache.
        updateFavoritesStatus(true)
    }
}
