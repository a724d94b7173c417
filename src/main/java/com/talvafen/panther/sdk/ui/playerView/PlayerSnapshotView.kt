/*
 * Drives a compact player bar that shows a title, an artist, a progress bar, a play/pause control
 * and a skip-forward icon. It also forwards progress, duration and pause state to an attached
 * PlayerView. setLiveStream, setPodcast and setSong switch between three modes through the
 * isLiveStream and isPodcast flags, and those flags decide which listener call the play/pause
 * click makes and whether skip-forward is shown. Title, artist and currentSongItemId are only
 * filled once setPlayer has supplied a PlayerView. The view subscribes to EventBus for swipe
 * events from construction until it is detached.
 */
package com.talvafen.panther.sdk.ui.playerView

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.db.Album
import com.talvafen.panther.sdk.ui.playerView.component.PlayerView
import kotlinx.android.synthetic.main.player_snap_shot_view.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlayerSnapshotView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Set by setPlayer; while null, the set* methods leave the text and currentSongItemId
     * untouched and progress is not forwarded.
     */
    private var playerView: PlayerView? = null
    /**
     * Only onPause changes this inside the class; togglePlayPause and the click handler read it to
     * choose between pause and resume.
     */
    var isPlaying: Boolean = false
    private var listeners: MiniPlayerViewListeners? = null
    /**
     * isLiveStream and isPodcast are never both true after a set* call; both false means song
     * mode.
     */
    private var isLiveStream = false
    private var isPodcast = false
    var currentSongItemId: Int? = null

    var progress: Int = 0
        set(value) {
            field = value
            // Only positive values move progressPeek, so setting 0 after 5000 leaves the bar at
            // 5000 while the field and playerView still get 0.
            if (value > 0) {
                // The animated setProgress(int, boolean) overload exists only from API 24.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    progressPeek.setProgress(value, true)
                } else {
                    progressPeek.progress = value
                }
            }
            playerView?.progress = value
        }

    var trackDuration: Long = 0
        set(value) {
            field = value
            // ProgressBar.min can only be set from API 26; below that the minimum is already 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                progressPeek.min = 0
            }
            // Long.toInt keeps only the low 32 bits, so max and progress share an Int scale.
            progressPeek.max = value.toInt()
            playerView?.trackDuration = value
        }


    init {
        // Inflating with this as root attaches the layout's children here, which the synthetic
        // accessors such as progressPeek rely on.
        inflate(context, R.layout.player_snap_shot_view, this)

        setBackgroundResource(R.color.balBgPrimary)

        playPauseContainer.setOnClickListener(this)

        // Registering here and unregistering on detach means onAttachedToWindow must check
        // isRegistered, because EventBus rejects a second registration of the same subscriber.
        EventBus.getDefault().register(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered again when attached after a detach.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.playPauseContainer -> {
                // In live and podcast mode the button state is switched at once before the
                // listener call; in song mode only the listener is told, and the button changes
                // when onPause is called later.
                if (isLiveStream) {
                    if (isPlaying) {
                        onPause(true)
                        listeners?.pausePlayer()
                    } else {
                        onPause(false)
                        listeners?.startPlayer()
                    }
                } else if (isPodcast) {
                    if (isPlaying) {
                        onPause(true)
                        listeners?.pausePodcastPlayer()
                    } else {
                        onPause(false)
                        listeners?.startPodcastPlayer()
                    }
                } else {
                    togglePlayPause()
                }
            }
        }
    }

    /**
     * Updates the visibility of the play/pause button based on the current playback state.
     *
     * Called whenever the player's playback state changes.
     */
    private fun setupPlayPauseBtnVisibility() {
        if (isPlaying) {
            playPauseContainer.play()
        } else {
            playPauseContainer.pause()
        }
    }

    /**
     * Runs on the main thread because it touches views; a left or no swipe mutes the skip icon,
     * and other directions leave it as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwipeDirectionEvent(event: SwipeDirectionEvent) {
        when (event.direction) {
            SwipeDirection.left, SwipeDirection.none -> {
                setupSkipForwardBtn(false)
            }

            else -> {}
        }
    }

    /**
     * Sets up the skip forward button visibility and color.
     * @param enabled Determines if the skip action is enabled or disabled.
     */
    fun setupSkipForwardBtn(enabled: Boolean = true) {


        // Skip-forward exists only in song mode, so live streams and podcasts hide it.
        if (!isPodcast && !isLiveStream) {
            skipForwardImg.visibility = VISIBLE
            // A fresh listener replaces the old one on every call, including when enabled is
            // false, so the muted state only changes the icon colour.
            skipForwardImg.setOnClickListener(object : OnClickListener {
                override fun onClick(view: View) {
                    playerView?.onSkipForwardClicked()
                }
            })
            if (enabled) {
                // Set available icon color
                skipForwardImg.setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.balIconPrimary
                    )
                )
            } else {
                // Set disable icon color
                skipForwardImg.setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.balIconMuted
                    )
                )
            }
        } else {
            skipForwardImg.visibility = GONE
        }

    }

    /**
     * If a song is playing, we pause it.
     * Else we resume the player.
     */
    fun togglePlayPause() {
        // Relies on isPlaying being kept current through onPause.
        if (isPlaying) {
            listeners?.pause()
        } else {
            listeners?.resume()
        }
    }


    /**
     * The flag is inverted, so onPause(true) leaves isPlaying false and onPause(false) leaves it
     * true.
     */
    fun onPause(isPaused: Boolean) {
        isPlaying = !isPaused
        setupPlayPauseBtnVisibility()
        playerView?.onPause(isPaused)
    }

    /**
     * Adds PlayerView to our MiniPlayer-View.
     */
    fun setPlayer(player: PlayerView) {
        playerView = player
    }

    fun setPlayerActionListeners(playerActions: MiniPlayerViewListeners) {
        listeners = playerActions
    }


    fun setLiveStream(liveChannelAlbum: Album) {
        // Only INVISIBLE is lifted; a GONE view stays GONE.
        if (visibility == View.INVISIBLE) {
            visibility = VISIBLE
        }
        isLiveStream = true
        isPodcast = false

        setupSkipForwardBtn()


        // The receiver only serves as a null guard; the text views and currentSongItemId belong to
        // this view.
        playerView?.run {
            this@PlayerSnapshotView.txtTitle.text = liveChannelAlbum.name_display
            this@PlayerSnapshotView.txtArtist.text = liveChannelAlbum.subtitle
            currentSongItemId = liveChannelAlbum.id
        }
    }

    fun setPodcast(podcastAlbum: Album) {
        if (visibility == View.INVISIBLE) {
            visibility = VISIBLE
        }
        isLiveStream = false
        isPodcast = true

        setupSkipForwardBtn()


        playerView?.run {


            if (podcastAlbum.podcastItems.isNotEmpty()) {

                // podcastIndex must be within podcastItems, or the lookup throws
                // IndexOutOfBoundsException.
                val entity = podcastAlbum.podcastItems[podcastAlbum.podcastIndex]

                this@PlayerSnapshotView.txtTitle.text = entity.title
                this@PlayerSnapshotView.txtArtist.text = entity.artist
                currentSongItemId =
                    podcastAlbum.podcastItems[podcastAlbum.podcastIndex].id
            }

        }
    }


    fun setSong(position: Int, radioPlaying: Boolean) {
        if (visibility == View.INVISIBLE) {
            visibility = VISIBLE
        }
        isLiveStream = false
        isPodcast = false

        // A song is assumed to be playing as soon as it is set, so the button shows the playing
        // state before any playback event arrives.
        onPause(false)
        setupSkipForwardBtn()
        playerView?.run {
            val song = getSong(position)
            // If getSong returns null, currentSongItemId becomes null while the previous title and
            // artist stay on screen.
            currentSongItemId = song?.id
            if (song != null) {

                this@PlayerSnapshotView.txtTitle.text = song.title
                this@PlayerSnapshotView.txtArtist.text = song.artist

                peek(position)
            }
        }
    }

    fun isCurrentSongPlaying(songID: Int?): Boolean {
        return isPlaying && isSameSong(songID)
    }

    fun isSameSong(songID: Int?): Boolean {
        return currentSongItemId == songID
    }


    fun onLiveStreamPlayPausedEvent(paused: Boolean) {
        // Acts only when the state differs: paused true with isPlaying true applies the pause,
        // while paused true with isPlaying false is already shown and is skipped.
        if (paused == isPlaying) {
            onPause(paused)
        }
    }

    fun onPodcastPlayPausedEvent(paused: Boolean) {
        if (paused == isPlaying) {

            onPause(paused)
        }
    }

    fun updatePodcastProgress(currentPosition: Long, duration: Long) {
        // The duration is set first so the maximum is in place before the position; for example,
        // 180000 and 60000 place the bar at one third.
        trackDuration = duration
        progress = currentPosition.toInt()
    }
}
