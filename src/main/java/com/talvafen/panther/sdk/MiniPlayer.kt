/*
 * Shows a mini-player bar at the bottom of an activity's content while the shared player service
 * has a current track, and passes the bar's control taps on to that service. registerWithBalPlayer
 * loads the service's song list into playerView, builds the bar from the current song, attaches it
 * to the activity and then subscribes to service events. unRegisterWithBalPlayer unsubscribes and
 * detaches everything again. While subscribed, service callbacks update the bar's duration,
 * progress, pause state and song. isVisible keeps the bar from being added twice.
 */
package com.talvafen.panther.sdk

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.DetailResponse
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.db.Album
import com.talvafen.panther.sdk.ui.playerView.MiniPlayerViewListeners
import com.talvafen.panther.sdk.ui.playerView.PlayerServiceEvents
import com.talvafen.panther.sdk.ui.playerView.PlayerSnapshotView
import com.talvafen.panther.sdk.ui.playerView.component.PlayerView

class MiniPlayer(private val context: Context): PlayerServiceEvents, MiniPlayerViewListeners {
    // A player that is never shown: it holds the service's songs, so the bar finds each new track.
    private val playerView = PlayerView(context)
    private val playerSnapshotView: PlayerSnapshotView = PlayerSnapshotView(context).apply { setPlayer(playerView) }
    /**
     * Bar height in pixels, taken from the peek_height dimension. It is public and mutable and is
     * read when the bar is laid out, so a change takes effect at the next registration.
     */
    var height = context.resources.getDimensionPixelSize(R.dimen.peek_height)
    /**
     * Set only after a successful registration and cleared on unregister. Registering while it is
     * true does nothing.
     */
    var isVisible: Boolean = false

    /**
     * Vertical container that holds the bar above a spacer. It is the one view added to and
     * removed from the activity's content.
     */
    private val wrapper: LinearLayout = LinearLayout(context)

    init {
        playerSnapshotView.setOnClickListener {
            BalPlayer.startPlayer(context,true)
        }
    }

    /**
     * Attaches the bar at the bottom of android.R.id.content. The FrameLayout params and gravity
     * only apply because that parent is normally a FrameLayout. bottomPadding is in dp and becomes
     * an empty spacer under the bar: 16 dp at density 2.0 gives a 32 px spacer and a wrapper 32 px
     * taller than height.
     */
    private fun initPlayerView(activity: Activity, song:TrackListItem?, isPaused: Boolean, bottomPadding: Long = 0) {
        val bottomPad = dpToPx(bottomPadding.toInt())
        val window: Window = activity.window
        val contentView: ViewGroup = window.decorView.findViewById(android.R.id.content)
        playerSnapshotView.setPlayerActionListeners(this)
        playerSnapshotView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        // With a null song the bar is still added, but the reused view keeps whatever title,
        // artist and state it last showed.
        song?.apply {
            val songName = playerSnapshotView.findViewById<TextView>(R.id.txtTitle)
            songName.text = title
            val singerName = playerSnapshotView.findViewById<TextView>(R.id.txtArtist)
            singerName.text = artist
            playerSnapshotView.trackDuration = duration_minus_fadeout()
            playerSnapshotView.onPause(isPaused)
            playerSnapshotView.setupSkipForwardBtn()
        }
        val bottomMarginView = View(context)
        bottomMarginView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomPad)
        val parms = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height+bottomPad)
        parms.gravity = Gravity.BOTTOM
        wrapper.layoutParams = parms
        wrapper.orientation = LinearLayout.VERTICAL
        // The wrapper and bar are the same instances on every registration. Adding a view that
        // still has a parent throws, so the wrapper must be emptied on unregister first.
        wrapper.addView(playerSnapshotView)
        wrapper.addView(bottomMarginView)

        contentView.addView(wrapper)
    }

    fun dpToPx(dp: Int):Int {
        // Uses the system display density rather than this context's, and truncates toward zero:
        // 10 dp at density 2.75 gives 27 px.
        return (dp * Resources.getSystem().displayMetrics.density).toInt()
    }

    fun registerWithBalPlayer(activity: Activity, bottomPadding: Long = 0) {
        val pantherPlayerService = BalPlayer.pantherPlayerService
        // Does nothing when no service exists yet or when the bar is already shown.
        if (pantherPlayerService != null && !isVisible) {
            val playerManager = pantherPlayerService.playerManager
            // A negative index leaves the bar hidden and registers no listener.
            if (playerManager.getCurrentIndex() >= 0) {
                // The playlist is loaded before the bar is built and before listeners are added. A
                // null song list becomes an empty copy.
                playerView.setPlayList(pantherPlayerService.currentAlbumId(), pantherPlayerService.albumName, ArrayList(pantherPlayerService.currentSongs ?: listOf()), null)
                initPlayerView(activity, playerManager.getCurrentSong(), playerManager.isPaused, bottomPadding)
                registerAudioListeners()
                isVisible = true
            }
        }
    }

    /**
     * Listener removal comes first, so service callbacks stop before the bar is detached.
     */
    fun unRegisterWithBalPlayer(activity: Activity) {
        unRegisterAudioListeners()
        val window: Window = activity.window
        val contentView: ViewGroup = window.decorView.findViewById(android.R.id.content)
        wrapper.removeView(playerSnapshotView)
        // Empties the wrapper so the same views can be added again at the next registration.
        wrapper.removeAllViews()
        contentView.removeView(wrapper)
        isVisible = false
    }

    private fun registerAudioListeners() {
        val playerService = BalPlayer.pantherPlayerService
        if (playerService != null) {
            playerService.addServiceEventListener(this)
        }
    }

    private fun unRegisterAudioListeners() {
        val playerService = BalPlayer.pantherPlayerService
        if (playerService != null) {
            playerService.removeServiceEventListener(this)
        }
    }

    override fun onTrackDuration(duration: Long) {
        playerSnapshotView.trackDuration = duration
    }

    override fun onTrackProgress(progress: Int) {
        playerSnapshotView.progress = progress
    }

    override fun onNewTrackPlayed(index: Int, position: Int, isRadioPlaying: Boolean) {
        playerSnapshotView.setSong(position, isRadioPlaying)
    }

    override fun onPauseStatusChanged(index: Int, isPaused: Boolean) {
        playerSnapshotView.onPause(isPaused)
    }

    /**
     * A new playlist and added on-air tracks go to the player, where the bar looks its songs up.
     */
    override fun onPlayListSelected(
        index: Int,
        albumName: String,
        songs: List<TrackListItem>,
        detailResponse: DetailResponse?
    ) {
        // The service's current list, when there is one, wins over the songs argument. Either one
        // is copied into a new ArrayList.
        playerView.setPlayList(index, albumName, ArrayList(BalPlayer.pantherPlayerService?.currentSongs ?: songs), detailResponse?.articles)
    }

    override fun onTrackAdded(index: Int, song: TrackListItem, removedIndex: Int) {
        // A removedIndex below zero is passed as true; any other value is passed as false.
        playerView.setOnAirSong(song, removedIndex < 0)
    }

    // MiniPlayerViewListeners Implementation
    override fun resume() {
        BalPlayer.pantherPlayerService?.resume()
    }

    override fun pause() {
        BalPlayer.pantherPlayerService?.pause()
    }

    override fun playLiveStream(liveStream: Album) {
        BalPlayer.pantherPlayerService?.playLiveStream(liveStream)
    }

    override fun playPodcast(podcast: Album) {
        // The bar is given the podcast before the service starts playing it.
        playerSnapshotView.setPodcast(podcast)
        BalPlayer.pantherPlayerService?.playPodcast(podcast)
    }

    override fun startPlayer() {
        BalPlayer.pantherPlayerService?.startPlayer()
    }

    override fun pausePlayer() {
        BalPlayer.pantherPlayerService?.pausePlayer()
    }

    /**
     * Podcast start and pause use the same service calls as the regular player.
     */
    override fun startPodcastPlayer() {
        BalPlayer.pantherPlayerService?.startPlayer()
    }

    override fun pausePodcastPlayer() {
        BalPlayer.pantherPlayerService?.pausePlayer()
    }

}
