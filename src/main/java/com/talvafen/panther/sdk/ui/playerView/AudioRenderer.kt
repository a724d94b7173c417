/*
 * Drives all audio playback through four ExoPlayer instances: queued songs, short samples, live
 * streams and podcasts. Songs can instead go through the AudioManager decoder engine or a Google
 * Cast player when a cast session is available. The nullable podcastAlbum and currentLiveStream
 * fields act as the mode switch: playPodcast and playLiveStream each set one and clear the other,
 * play clears both, and every state callback branches on them to choose which EventBus events to
 * post and which notification to update. Song states reach TrackListener, while podcast progress
 * is posted from a Handler loop every 250 ms. The init block, and clear, must run initMediaSession
 * before initPlayerNotification, because the notification manager is given the session.
 */
package com.talvafen.panther.sdk.ui.playerView

import androidx.core.content.ContextCompat
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.widget.Toast
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.audioengine.AudioDecoder
import com.talvafen.panther.sdk.audioengine.AudioManager
import com.talvafen.panther.sdk.commons.utils.BALDeviceUtils
import com.talvafen.panther.sdk.commons.utils.PodcastHelper
import com.talvafen.panther.sdk.db.Album
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.PodcastPlayPausedEvent
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.PodcastPlaybackEnded
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.PodcastPlaybackStarted
import com.talvafen.panther.sdk.ui.playerView.livestream.LiveStreamNotificationManager
import com.talvafen.panther.sdk.ui.playerView.podcast.PodcastNotificationManager
import com.google.android.exoplayer2.BasePlayer
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.common.images.WebImage
import java.io.File
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import kotlin.coroutines.CoroutineContext
import kotlin.math.pow
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * Exoplayer
 * Audio player driver.
 */
class AudioRenderer(
    private val context: Context,
    private val listener: TrackListener,
    private val playerEventManager: PlayerEventManager
) :
    Player.EventListener, BALCastPlayerManager.OnBALCastPlayerListener {

    /**
     * Player currently used for song playback, either the local exo player or the cast player.
     */
    private var player: Player? = null

    /**
     * Main song player; this renderer is added as its only listener, so the class-level
     * onPlayerStateChanged and onPlayerError react to its events.
     */
    private lateinit var simpleExoPlayer: SimpleExoPlayer
    /**
     * Builds all four players on one shared track selector and attaches their listeners. Each
     * starts with playWhenReady true, so preparing a source starts playback once it is buffered.
     * clear calls this again after releasing the old players, which replaces every lateinit player
     * reference.
     */
    private fun initExoPlayers() {
        // 1. Create a default TrackSelector
        val trackSelectionFactory = AdaptiveTrackSelection.Factory()
        val trackSelector = DefaultTrackSelector(trackSelectionFactory)
        // 2. Create the player
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector)
        simpleExoPlayer.playWhenReady = true
        simpleExoPlayer.addListener(this)

        // 3. Create sample player
        sampleExoPlayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector)
        // The true flag has ExoPlayer handle audio focus for the sample player with music
        // attributes; the song player gets no attributes in this method.
        sampleExoPlayer.setAudioAttributes(getAudioAttributes(), true)
        sampleExoPlayer.playWhenReady = true


        // 4. live stream player
        liveStreamExoPlayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector)
        liveStreamExoPlayer.setAudioAttributes(getAudioAttributes(), true)
        liveStreamExoPlayer.playWhenReady = true
        liveStreamExoPlayer.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // Maps player state to three UI states. Ready while playWhenReady is true means
                // audible. Wanting to play in any other state, including idle or ended, is
                // reported as buffering. Not wanting to play is reported as paused whatever the
                // state.
                if (playWhenReady && playbackState == Player.STATE_READY) {
                    // Active playback.
                    EventBus.getDefault().post(LiveStreamBufferingEvent(false))
                    EventBus.getDefault().post(LiveStreamPlayPausedEvent(false))
                    // The live stream notification is marked ongoing only during active playback;
                    // the paused branch clears it again.
                    liveStreamNotificationManager?.setOngoing(true)
                } else if (playWhenReady) {
                    EventBus.getDefault().post(LiveStreamBufferingEvent(true))
                } else {
                    // Not playing because playback is paused.
                    EventBus.getDefault().post(LiveStreamBufferingEvent(false))
                    EventBus.getDefault().post(LiveStreamPlayPausedEvent(true))
                    liveStreamNotificationManager?.setOngoing(false)
                }
            }

            override fun onPlayerError(error: ExoPlaybackException) {
                // Only source errors depend on connectivity: with internet available the stream is
                // blamed, without it the offline message is shown. Renderer and unexpected errors
                // share the connect message, and any other error type shows no toast.
                when (error.type) {
                    ExoPlaybackException.TYPE_SOURCE -> {
                        if (BALDeviceUtils.isInternetAvailable()) {
                            Toast.makeText(
                                context,
                                "Unable to connect to the live stream.",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                context,
                                "Live stream is not available offline.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    ExoPlaybackException.TYPE_RENDERER -> {
                        Toast.makeText(
                            context,
                            "Unable to connect to the live stream.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    ExoPlaybackException.TYPE_UNEXPECTED -> {
                        Toast.makeText(
                            context,
                            "Unable to connect to the live stream.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                // Clears the buffering indicator for every error type, including those that show
                // no toast.
                EventBus.getDefault().post(LiveStreamBufferingEvent(false))
                // After any error, the live stream player is stopped, so the next live stream
                // prepares it again.
                liveStreamExoPlayer.stop()
            }
        })

        // 5. podcast player
        podcastExoPlayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector)
        podcastExoPlayer.setAudioAttributes(getAudioAttributes(), true)
        podcastExoPlayer.playWhenReady = true
        podcastExoPlayer.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // Each transition into active playback posts the 250 ms progress runnable and a
                // started event carrying currentPodcastId, which playPodcast set before preparing.
                // Buffering with playWhenReady true posts nothing in this if/else.
                if (playWhenReady && playbackState == Player.STATE_READY) {
                    // Active playback.
                    progressHandler.post(runnable)
                    EventBus.getDefault().post(PodcastPlaybackStarted(currentPodcastId))
                    EventBus.getDefault().post(PodcastPlayPausedEvent(false))
                    podcastNotificationManager?.setOngoing(true)
                } else if (!playWhenReady) {
                    // Not playing because playback is paused.
                    EventBus.getDefault().post(PodcastPlayPausedEvent(true))
                    podcastNotificationManager?.setOngoing(false)
                }
                // Checked apart from the branches above, so the end event is posted whatever
                // playWhenReady is.
                if (playbackState == Player.STATE_ENDED) {
                    EventBus.getDefault().post(PodcastPlaybackEnded(currentPodcastId))
                }
            }

            override fun onPlayerError(error: ExoPlaybackException) {
                // A failed podcast only stops its player and the progress loop; no event or toast
                // is posted from this listener.
                podcastExoPlayer.stop()
                progressHandler.removeCallbacks(runnable)
            }

        })

    }

    /**
     * Switches to live stream mode. Setting currentLiveStream and clearing podcastAlbum makes
     * getMediaDesc and the cast callbacks treat later states as live stream. The stream URL is
     * prepared and started on the live player, a new notification manager is built on the shared
     * media session, and when a cast session exists the stream is also loaded on the cast device.
     */
    fun playLiveStream(liveStream: Album) {
        this.currentLiveStream = liveStream
        this.podcastAlbum = null

        // The song player and the audio engine stop, so that only the live stream plays.
        simpleExoPlayer.stop()
        if (audioManager.inUse()) audioManager.pause()
        progressHandler.removeCallbacks(runnable)
        val liveStreamUri = Uri.parse(liveStream.livechannel_url)
        // prepare replaces any source already on the live player, so calling this again switches
        // to the new stream.
        liveStreamExoPlayer.prepare(simpleMediaSource(dataSourceFactory, liveStreamUri))
        startLiveStreamPlayer()
        // Built for each stream so its title, subtitle and image come from this album;
        // getMediaDesc reads them back through this field.
        this.liveStreamNotificationManager = LiveStreamNotificationManager(
            context, liveStream, mediaSession.sessionToken,
            notificationListener
        )
        // Must come after the assignment above, because it binds the player through ?. calls that
        // do nothing while the field is null.
        updateLiveStreamNotification()
        if (castPlayerManager.isCastPlayerAvailable()) {
            setupLiveStreamStreaming(liveStream)
        }
    }

    /**
     * Loads the live channel URL on the cast device as a live stream from position 0 and sets its
     * metadata. It then clears playWhenReady on the local live player, so the stream is heard only
     * from the cast device.
     */
    private fun setupLiveStreamStreaming(liveStream: Album) {
        castPlayerManager.loadItem(
            liveStream.name_display, liveStream.subtitle,
            liveStream.cover_image_url, liveStream.livechannel_url, MediaInfo.STREAM_TYPE_LIVE,
            0
        )
        castPlayerManager.updateMetadata(
            liveStream.name_display, liveStream.subtitle,
            liveStream.cover_image_url, liveStream.name_display
        )
        liveStreamExoPlayer.playWhenReady = false
        liveStreamExoPlayer.playbackState
    }

    /**
     * Both live stream helpers act on the player that is heard: the cast player while a session is
     * available, otherwise the local live player. The listener of the chosen player then posts the
     * paused or playing events.
     */
    fun pauseLiveStreamPlayer() {
        if (castPlayerManager.isCastPlayerAvailable()) {
            castPlayerManager.getCastPlayer().playWhenReady = false
            castPlayerManager.getCastPlayer().playbackState
        } else {
            liveStreamExoPlayer.playWhenReady = false
            liveStreamExoPlayer.playbackState
        }
    }

    fun startLiveStreamPlayer() {
        if (castPlayerManager.isCastPlayerAvailable()) {
            castPlayerManager.getCastPlayer().playWhenReady = true
            castPlayerManager.getCastPlayer().playbackState
        } else {
            liveStreamExoPlayer.playWhenReady = true
            liveStreamExoPlayer.playbackState
        }
    }

    private fun updateLiveStreamNotification() {
        // Points the live stream notification and the media session connector at the same player,
        // so both kinds of controls act on the device that plays.
        if (castPlayerManager.isCastPlayerAvailable()) {
            liveStreamNotificationManager?.setPlayer(castPlayerManager.getCastPlayer())
            mediaSessionConnector.setPlayer(castPlayerManager.getCastPlayer(), null)
        } else {
            liveStreamNotificationManager?.setPlayer(liveStreamExoPlayer)
            mediaSessionConnector.setPlayer(liveStreamExoPlayer, null)
        }
    }

    /**
     * Switches to podcast mode for the item at podcastIndex, which must be a valid index of
     * podcastItems. Every other player and the audio engine are stopped, the item is prepared from
     * local_file when it is non-empty or from file_url otherwise, and playback starts at the
     * progress PodcastHelper stored for its id, or 0 when none is stored.
     */
    fun playPodcast(podcast: Album) {
        this.podcastAlbum = podcast
        this.currentLiveStream = null
        val podcastItem = podcast.podcastItems.get(podcast.podcastIndex)
        // Stops every other player, and the audio engine, so that only the podcast plays.
        simpleExoPlayer.stop()
        sampleExoPlayer.stop()
        liveStreamExoPlayer.stop()
        if (audioManager.inUse()) audioManager.pause()
        progressHandler.removeCallbacks(runnable)

        // A null item id becomes 0, so such items share progress and events under id 0.
        currentPodcastId = podcastItem.id ?: 0
        val podcastUri =
            Uri.parse(if (!podcastItem.local_file.isNullOrEmpty()) podcastItem.local_file else podcastItem.file_url)
        podcastExoPlayer.prepare(simpleMediaSource(dataSourceFactory, podcastUri))
        // ExoPlayer accepts a seek right after prepare and applies it once the source is loaded.
        // Example: a stored progress of 90000 starts the episode 90000 ms in.
        podcastExoPlayer.seekTo(podcastHelper.getProgress(currentPodcastId) ?: 0L)
        startPodcastPlayer()

        this.podcastNotificationManager = PodcastNotificationManager(
            context, podcast, mediaSession.sessionToken,
            notificationListener
        )
        updatePodcastNotification()
        // On cast the episode is loaded remotely at the same stored position and the cast player
        // is sought there too. setupPodCastStreaming also clears playWhenReady on the local
        // podcast player.
        if (castPlayerManager.isCastPlayerAvailable()) {
            setupPodCastStreaming(podcastHelper.getProgress(currentPodcastId) ?: 0L)
            seekToPodcast(podcastHelper.getProgress(currentPodcastId) ?: 0L)
        }
    }

    /**
     * Loads the current episode on the cast device as a buffered stream starting at
     * currentPosition. It does nothing when no podcast is selected, and file_url must be non-null.
     */
    private fun setupPodCastStreaming(currentPosition: Long) {
        if (podcastAlbum != null) {
            val podcastItem =
                podcastAlbum!!.podcastItems.get(podcastAlbum!!.podcastIndex)
            castPlayerManager.loadItem(
                podcastItem.title, podcastItem.artist, podcastItem.cover_image_url,
                podcastItem.file_url!!, MediaInfo.STREAM_TYPE_BUFFERED, currentPosition
            )
            castPlayerManager.updateMetadata(
                podcastItem.title,
                podcastItem.artist,
                podcastItem.cover_image_url,
                podcastItem.albumName
            )
            podcastExoPlayer.playWhenReady = false
            podcastExoPlayer.playbackState
        }
    }

    fun pausePodcastPlayer() {
        // Same routing as the live stream helpers: the cast player while a session is available,
        // otherwise the local podcast player, whose listener posts the paused and ongoing changes.
        if (castPlayerManager.isCastPlayerAvailable()) {
            castPlayerManager.getCastPlayer().playWhenReady = false
            castPlayerManager.getCastPlayer().playbackState
        } else {
            podcastExoPlayer.playWhenReady = false
            podcastExoPlayer.playbackState
        }

    }

    fun startPodcastPlayer() {
        if (castPlayerManager.isCastPlayerAvailable()) {
            castPlayerManager.getCastPlayer().playWhenReady = true
            castPlayerManager.getCastPlayer().playbackState
        } else {
            podcastExoPlayer.playWhenReady = true
            podcastExoPlayer.playbackState
        }
    }

    private fun updatePodcastNotification() {
        // Like updateLiveStreamNotification, binds the podcast notification and the media session
        // controls to the device that plays.
        if (castPlayerManager.isCastPlayerAvailable()) {
            podcastNotificationManager?.setPlayer(castPlayerManager.getCastPlayer())
            mediaSessionConnector.setPlayer(castPlayerManager.getCastPlayer(), null)
        } else {
            podcastNotificationManager?.setPlayer(podcastExoPlayer)
            mediaSessionConnector.setPlayer(podcastExoPlayer, null)
        }
    }

    fun startPlayer() {
        // Resumes the cast player or the song player without touching audioManager; resume is the
        // method that also covers the audio engine.
        if (castPlayerManager.isCastPlayerAvailable()) {
            castPlayerManager.getCastPlayer().playWhenReady = true
            castPlayerManager.getCastPlayer().playbackState
        } else {
            simpleExoPlayer.playWhenReady = true
            simpleExoPlayer.playbackState
        }
    }

    /**
     * Plays the item at the given position of the queue on the cast player if available, else locally.
     */
    fun play(position: Int, seekTo: Long = 0) {
        // Clearing podcastAlbum and currentLiveStream makes the cast callbacks, the media session
        // and the engine's track end treat further states as music.
        podcastAlbum = null
        currentLiveStream = null
        // The other three players are stopped so only songs sound; their sources are dropped and
        // must be prepared again by playSample, playLiveStream or playPodcast.
        sampleExoPlayer.stop()
        liveStreamExoPlayer.stop()
        podcastExoPlayer.stop()
        progressHandler.removeCallbacks(runnable)
        // The adapter gets the raw position before currentPlayingIndex is set in setCurrentPlayer,
        // where the setter may wrap an out-of-range position to 0.
        notificationDescriptionAdapter.currentPlayingIndex = position
        // The cast player is chosen whenever a session is available; setCurrentPlayer then picks
        // between the audio engine path and direct playback.
        val currentPlayer: BasePlayer = if (castPlayerManager.isCastPlayerAvailable()) {
            castPlayerManager.getCastPlayer()
        } else {
            simpleExoPlayer
        }
        setCurrentPlayer(currentPlayer, position, seekTo)
    }

    fun pause() {
        // With the audio engine in use, the output player and the engine are both paused and the
        // song notification is refreshed. On cast, the live cast stream is reloaded for the
        // current song before the pause. Without the engine, only the current player's
        // playWhenReady is cleared.
        if (audioManager.inUse()) {
            if (castPlayerManager.isCastPlayerAvailable()) {
                setupLiveCastStreaming()
                castPlayerManager.getCastPlayer().playWhenReady = false
                castPlayerManager.getCastPlayer().playbackState
            } else {
                simpleExoPlayer.playWhenReady = false
                simpleExoPlayer.playbackState
            }
            audioManager.pause()
            playerNotificationManager.startOrUpdateNotification()
        } else {
            player?.playWhenReady = false
        }
    }

    fun resume(seekTo: Long = 0) {
        // Makes the cast player or song player current again after stopping the sample, live and
        // podcast players.
        sampleExoPlayer.stop()
        liveStreamExoPlayer.stop()
        podcastExoPlayer.stop()
        player = if (castPlayerManager.isCastPlayerAvailable()) {
            castPlayerManager.getCastPlayer()
        } else {
            simpleExoPlayer
        }
        // With the engine in use, it resumes from seekTo and the method returns here, so the seek
        // below applies only to direct playback.
        if (audioManager.inUse()) {
            if (castPlayerManager.isCastPlayerAvailable()) {
                player?.playWhenReady = true
            }
            audioManager.resume(seekTo)
            playerNotificationManager.startOrUpdateNotification()
            return
        }
        // A seekTo of 0 or less keeps the current position.
        if (seekTo > 0) {
            player?.seekTo(seekTo)
        }
        // An idle player has nothing prepared, so the current item is played again.
        if (player?.playbackState == Player.STATE_IDLE) {
            // Example: if the idle song player reports 42000 ms on item 3, play(3, 42000) prepares
            // item 3 again and setCurrentItem seeks to 42000.
            play(currentPlayingIndex, getCurrentTimePlayed())
        } else {
            player?.playWhenReady = true
        }
    }

    /**
     * Releases all players and notifications and sets them up again.
     */
    fun clear() {
        podcastAlbum = null
        currentLiveStream = null
        notificationBitmap = null
        mediaSession.release()
        mediaSessionConnector.setPlayer(null, null)
        playerNotificationManager.invalidate()
        playerNotificationManager.setPlayer(null, null)
        liveStreamNotificationManager?.onDestroy()
        liveStreamNotificationManager = null
        podcastNotificationManager?.onDestroy()
        podcastNotificationManager = null
        simpleExoPlayer.release()
        sampleExoPlayer.release()
        liveStreamExoPlayer.release()
        podcastExoPlayer.release()
        progressHandler.removeCallbacks(runnable)
        // Re-creates everything in the same order as the init block. audioList,
        // currentPlayingIndex and the audio engine are left as they are, so play can start again
        // straight away.
        initMediaSession()
        initPlayerNotification()
        initExoPlayers()
        initAudioManager()
    }

    private lateinit var downloadCache: Cache
    private lateinit var sampleExoPlayer: SimpleExoPlayer
    private lateinit var liveStreamExoPlayer: SimpleExoPlayer
    private lateinit var podcastExoPlayer: SimpleExoPlayer

    /**
     * Both come from shared instance accessors rather than being created here, and clear does not
     * replace them.
     */
    private var audioManager: AudioManager = AudioManager.instance()
    private var castPlayerManager: BALCastPlayerManager = BALCastPlayerManager.instance

    /**
     * Queue of [TrackListItem]s to play.
     */
    var audioList: List<TrackListItem>? = null
        set(value) {
            field = value
            // The notification adapter is handed the same list, so the song notification reads its
            // titles from the queue set here.
            notificationDescriptionAdapter.media = value as ArrayList<TrackListItem>
        }

    /**
     * position of current playing [TrackListItem] in the queue.
     */
    var currentPlayingIndex = -1
        set(value) {
            // Out-of-range indexes wrap to 0 instead of failing. Example: with 5 items, 7 becomes
            // 0 and 4 stays 4. With no list every non-negative value becomes 0, while negatives
            // such as the initial -1 pass through unchanged.
            field = if (value < (audioList?.size ?: 0))
                value
            else
                0
            notificationDescriptionAdapter.currentPlayingIndex = field
        }

    private var playListStartTime: Long = 0

    /**
     * Holds stored podcast progress keyed by podcast id; playPodcast reads it when an episode
     * starts.
     */
    private val podcastHelper = PodcastHelper(context)

    /**
     * Media session is used for resuming playback from the notification/external devices.
     */
    private lateinit var mediaSession: MediaSessionCompat
    /**
     * Forwards media session commands to the Player set on it. Each mode switch calls setPlayer,
     * and clear and releasePlayer set it to null.
     */
    private lateinit var mediaSessionConnector: MediaSessionConnector


    /**
     * Notification Manager helps us creating the notification for the player service
     */
    private lateinit var playerNotificationManager: PantherNotificationManager
    private lateinit var notificationDescriptionAdapter: NotificationDescriptionAdapter
    /**
     * Null until setNotificationListener runs; the live stream and podcast notification managers
     * built in their play methods receive whatever value it holds then.
     */
    private var notificationListener: PlayerNotificationManager.NotificationListener? = null
    private var notificationBitmap: Bitmap? = null
    private var liveStreamNotificationManager: LiveStreamNotificationManager? = null
    private var podcastNotificationManager: PodcastNotificationManager? = null
    /**
     * After playLiveStream, playPodcast or play, at most one of currentLiveStream and podcastAlbum
     * is set; both null means song mode.
     */
    private var currentLiveStream: Album? = null

    private var podcastAlbum: Album? = null
    /**
     * Id of the episode loaded by playPodcast, 0 when the item has none; it is attached to the
     * started, ended and duration events.
     */
    private var currentPodcastId = 0

    /**
     * Initiate [MediaSessionCompat] and [MediaSessionConnector]
     */
    private fun initMediaSession() {
        val sessionName = context.getString(R.string.bal_session_media_name)
        mediaSession = MediaSessionCompat(context, sessionName)
        mediaSession.isActive = true
        mediaSessionConnector = MediaSessionConnector(mediaSession)
        mediaSessionConnector.setQueueNavigator(object : TimelineQueueNavigator(mediaSession) {
            override fun getMediaDescription(
                player: Player,
                windowIndex: Int
            ): MediaDescriptionCompat {
                return getMediaDesc()
            }
        })
    }

    /**
     * Creates a new description adapter and song notification manager on the playback_channel
     * channel, attached to mediaSession, which must already exist. The stop action is removed,
     * navigation actions are enabled and the notification is colorized with the primary background
     * color.
     */
    private fun initPlayerNotification() {
        notificationDescriptionAdapter = NotificationDescriptionAdapter(context)
        playerNotificationManager =
            PantherNotificationManager.createWithNotificationChannel(
                context,
                "playback_channel",
                R.string.bal_player_channel_name,
                1911,
                notificationDescriptionAdapter
            )
        playerNotificationManager.setMediaSession(mediaSession)
        playerNotificationManager.setStopAction(null)
        playerNotificationManager.setUseNavigationActions(true)
        playerNotificationManager.setColorized(true)
        playerNotificationManager.setColor(ContextCompat.getColor(context, R.color.balBgPrimary))
    }

    /**
     * Bound to the main looper, so delayed cast play commands run on the main thread whatever
     * thread schedules them.
     */
    private val mainHandler = Handler(context.mainLooper)

    /**
     * Set by setCurrentPlayer when direct playback moves to the cast player. The next
     * setCurrentItem consumes it and loads the item into the cast queue instead of seeking.
     */
    private var castMediaQueueCreationPending = false

    /**
     * Computed once on first use and shared by every HTTP data source factory built here.
     */
    private val userAgent by lazy {
        Util.getUserAgent(context, "PantherPlayer")
    }

    private var downloadDirectory: File? = null

    /**
     * Built lazily once and used for song, sample, live stream and podcast sources.
     * DefaultDataSourceFactory serves both local file URIs and HTTP URLs, the latter through the
     * wrapped HTTP factory.
     */
    private val dataSourceFactory: DataSource.Factory by lazy {
        buildDataSourceFactory()
    }

    var isAvailableOffline = false

    var isRadioOn = false

    private fun initAudioManager() {
        // Bridges decoder callbacks to TrackListener. A decoder error reports the current index as
        // idle and shows a toast. A ready decoder reports ready and refreshes the song
        // notification.
        audioManager.setTrackListener(object : AudioDecoder.Listener {
            override fun onPlayerError(decoder: AudioDecoder) {
                listener.onPlayerIdle(currentPlayingIndex)
                Toast.makeText(context, "Unable to connect to song.", Toast.LENGTH_SHORT).show()
            }

            override fun onPlayBackEnded(decoder: AudioDecoder) {
                // An end that was on its way when a podcast or live stream took over is not heard.
                if (podcastAlbum == null && currentLiveStream == null) listener.onPlayBackEnded(currentPlayingIndex)
            }

            override fun onPlayerReady(decoder: AudioDecoder) {
                listener.onPlayerReady()
                playerNotificationManager.startOrUpdateNotification()
            }
        })
    }

    private fun updateDuration() {
        // Posts one PodcastDurationEvent for currentPodcastId with position and duration read from
        // the cast player while a session is available, else from the local podcast player.
        EventBus.getDefault().post(
            if (castPlayerManager.isCastPlayerAvailable()) {
                PodcastDurationEvent(
                    currentPodcastId,
                    castPlayerManager.getCastPlayer().currentPosition,
                    castPlayerManager.getCastPlayer().duration
                )
            } else {
                PodcastDurationEvent(
                    currentPodcastId,
                    podcastExoPlayer.currentPosition,
                    podcastExoPlayer.duration
                )
            }
        )
    }

    /**
     * Self-rescheduling progress tick: each run posts an update and queues itself again 250 ms
     * later, until removeCallbacks drops the pending posting. A post while a chain is already
     * pending starts a second chain, and one removeCallbacks removes both.
     */
    private val runnable = object : Runnable {
        override fun run() {
            updateDuration()
            progressHandler.postDelayed(this, 250)
        }
    }

    private fun getAudioAttributes(): AudioAttributes {
        // Media usage with music content; given to the sample, live stream and podcast players
        // with audio focus handling enabled.
        return AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.CONTENT_TYPE_MUSIC)
            .build()
    }


    private fun getMediaDesc(): MediaDescriptionCompat {
        // Podcast mode takes precedence over live stream mode, and each also needs its
        // notification manager to exist; otherwise the extras stay empty. Only the extras bundle
        // is set on the description.
        val bundle = Bundle()
        val podcastNotifyManager = podcastNotificationManager
        if (podcastAlbum != null && podcastNotifyManager != null) {
            bundle.putString(MediaMetadataCompat.METADATA_KEY_TITLE, podcastNotifyManager.podcastNotificationTitle())
            bundle.putString(
                MediaMetadataCompat.METADATA_KEY_ARTIST,
                podcastNotifyManager.podcastNotificationArtist()
            )
            bundle.putParcelable(
                MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                podcastNotifyManager.podcastNotificationImage()
            )
        } else {
            currentLiveStream?.let {
                val notifyManager = liveStreamNotificationManager
                if (notifyManager != null) {
                    bundle.putString(
                        MediaMetadataCompat.METADATA_KEY_TITLE,
                        notifyManager.liveStreamNotificationTitle()
                    )
                    bundle.putString(
                        MediaMetadataCompat.METADATA_KEY_ARTIST,
                        notifyManager.liveStreamNotificationSubtitle()
                    )
                    bundle.putParcelable(
                        MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                        notifyManager.liveStreamNotificationImage()
                    )
                }
            }

        }

        return MediaDescriptionCompat.Builder().apply {
            setExtras(bundle)
        }.build()
    }

    private fun buildDataSourceFactory(): DataSource.Factory {
        return DefaultDataSourceFactory(context, buildHttpDataSourceFactory())
    }

    /**
     * Progressive source with ExoPlayer's default extractors, used for HTTP URLs and local URIs
     * alike.
     */
    private fun simpleMediaSource(
        mediaDataSourceFactory: DataSource.Factory,
        uri: Uri
    ): MediaSource {
        return ExtractorMediaSource.Factory(mediaDataSourceFactory)
            .createMediaSource(uri)
    }

    /**
     * A path without a scheme is parsed into a Uri that DefaultDataSource reads as a local file.
     */
    private fun offlineMediaSource(localURL: String): ExtractorMediaSource {
        return ExtractorMediaSource.Factory(dataSourceFactory)
            .setExtractorsFactory(DefaultExtractorsFactory())
            .createMediaSource(Uri.parse(localURL))
    }


    fun buildHttpDataSourceFactory(): HttpDataSource.Factory {
        return DefaultHttpDataSourceFactory(userAgent)
    }

    /**
     * Resolved once and cached: app-specific external storage when available, otherwise the
     * internal files directory.
     */
    private fun getDownloadDirectory(): File {
        if (downloadDirectory == null) {
            downloadDirectory = context.getExternalFilesDir(null)
            if (downloadDirectory == null) {
                downloadDirectory = context.filesDir
            }
        }
        return downloadDirectory!!
    }

    /**
     * Returns the fade out time for the given item
     */
    private fun getSongCrossFadeTime(song: TrackListItem?): Long {
        // Fade length at the end of a song: its duration minus next_time, clamped at 0. Example:
        // duration 200000 and next_time 195000 give 5000, a next_time past the duration gives 0,
        // and a missing song or next_time gives 0.
        if (song != null && song.next_time != null) {
            val nextTime = song.next_time?.toInt()
            // We don't want a negative value
            return maxOf(song.duration - nextTime!!, 0)
        }
        return 0
    }

    private fun getCurrentSongCrossFadeTime(): Long {
        // A fade length applies only when the engine reports that the current song's play has
        // ended; otherwise the switch is immediate.
        return when {
            audioManager.playEnded() -> getSongCrossFadeTime(audioManager.getCurrentSong())
            else -> 0
        }
    }

    /**
     * Type of transition this item will apply to the end of it.
     */
    private fun getCurrentSongCrossFadeType(): AudioManager.CrossFade {
        // Agrees with getCurrentSongCrossFadeTime on direct cuts: a song that has not ended, or no
        // song at all, switches at once. An ended song fades NonLinear when needsFadeout is set,
        // else Linear.
        val currentSong = audioManager.getCurrentSong()
        return when {
            !audioManager.playEnded() || currentSong == null -> {
                AudioManager.CrossFade.DirectCut
            }
            currentSong.needsFadeout -> {
                AudioManager.CrossFade.NonLinear
            }
            else -> {
                AudioManager.CrossFade.Linear
            }
        }
    }

    /**
     * Sets the current player in the notification manager and exo player.
     */
    private fun setCurrentPlayer(
        currentPlayer: Player,
        newPosition: Int = -1,
        seekTo: Long = 0
    ) {
        // Engine path: the decoder plays the song, and this method picks the next item and routes
        // the output. Example: the current song has ended with duration minus next_time at 5000
        // and needsFadeout false, so the next item starts at its cue_in_time under a 5000 ms
        // Linear fade. Without a valid newPosition, as from the cast session callbacks, only the
        // player is switched.
        if (audioManager.inUse()) {
            // we move to next index here to get next item properties.
            if (newPosition >= 0 && newPosition < (audioList?.size ?: 0)) {
                val nextItem = audioList?.get(newPosition)
                if (nextItem != null) {
                    // Start the next item with the transition of the current one.
                    val hasPlayEnded = audioManager.playEnded()
                    val crossFadeType = getCurrentSongCrossFadeType()
                    val crossFadeTime = getCurrentSongCrossFadeTime()
                    // A direct cut starts the next item at 0; only a fade starts it at its cue-in
                    // time.
                    val cueInMs =
                        if (crossFadeType == AudioManager.CrossFade.DirectCut) 0L else nextItem.cue_in_time.toLong()
                    val nextCrossFadeTime = getSongCrossFadeTime(nextItem)
                    // Converts the item's decibel adjustment to a linear gain, 10^(dB/20).
                    // Example: -6 dB gives about 0.50, 0 dB gives 1.0 and +6 dB about 2.0.
                    val multiplier = 10.0.pow(nextItem.adjustedVolumeDb / 20.0)
                    // Launched on the IO dispatcher, so the engine call may still be running when
                    // the code below executes.
                    scope.launch(Dispatchers.IO) {
                        audioManager.play(
                            nextItem,
                            cueInMs,
                            seekTo,
                            nextItem.duration,
                            multiplier.toFloat(),
                            crossFadeType,
                            crossFadeTime,
                            nextCrossFadeTime
                        )
                    }
                    // Goes through the wrapping setter, which also updates the notification
                    // adapter.
                    currentPlayingIndex = newPosition

                    if (currentPlayer == castPlayerManager.getCastPlayer() && castPlayerManager.isCastPlayerAvailable()) {
                        if (!hasPlayEnded && crossFadeType == AudioManager.CrossFade.DirectCut) {
                            // the player is already streaming through google cast player just switching the song
                            setupLiveCastStreaming(nextItem)
                        } else {
                            // we streamed the transition with crossfading so when the crossfde has
                            // completed we just need to update the data on the cast player.
                            castPlayerManager.updateMetadata(
                                nextItem.title,
                                nextItem.artist,
                                nextItem.cover_image_url,
                                nextItem.albumName
                            )
                        }
                    }
                }
            }

            // Get the current player.
            val isPlayerChanged = this.player != currentPlayer
            // Only a real switch stops the old player; calling again with the same player keeps it
            // running.
            if (isPlayerChanged) {
                this.player?.stop()
            }
            this.player = currentPlayer

            // A newly chosen cast player is given the engine's live cast stream for its current
            // song.
            if (isPlayerChanged && this.player == castPlayerManager.getCastPlayer()) {
                setupLiveCastStreaming(null)
            }

            // Output locally only when the new player is the local exo player.
            audioManager.setOutputLocal(currentPlayer == simpleExoPlayer)
            // The notification manager is given this renderer and the event manager rather than a
            // raw player.
            playerNotificationManager.setPlayer(this, playerEventManager)
            playerNotificationManager.startOrUpdateNotification()
            mediaSessionConnector.setPlayer(this.player, null)
        } else {

            // Prepare state with current player.
            var mediaQueueItemIndex = C.INDEX_UNSET
            // Direct playback path: index and position are carried over from the previous player,
            // which is then fully reset, and the item is loaded again on the new one. Example:
            // moving from item 2 at 30000 ms to the cast player with no new position and seekTo 0
            // keeps index 2 and 30000 ms.
            var playbackPositionMs = C.TIME_UNSET

            val previousPlayer = player
            if (previousPlayer != null) {
                // Save state from the previous player
                val playbackState = previousPlayer.playbackState
                // An ended player passes nothing on: index and position stay unset, so without a
                // newPosition no item is started.
                if (playbackState != Player.STATE_ENDED) {
                    var localPositionMs = previousPlayer.currentPosition
                    mediaQueueItemIndex = currentPlayingIndex
                    if (newPosition != C.INDEX_UNSET) {
                        if (mediaQueueItemIndex == newPosition) {
                            localPositionMs = 0
                        }
                        currentPlayingIndex = newPosition
                    }
                    if (mediaQueueItemIndex != currentPlayingIndex) {
                        mediaQueueItemIndex = currentPlayingIndex
                    } else {
                        playbackPositionMs = localPositionMs
                    }
                }

                // Stop the previous player.
                previousPlayer.stop(true)
            }
            // Runs even when there was no previous player. When the setter keeps newPosition, the
            // position resets to 0, so a chosen item starts from its beginning unless seekTo is
            // positive.
            if (newPosition != C.INDEX_UNSET) {
                if (currentPlayingIndex == newPosition) {
                    playbackPositionMs = 0
                }
                currentPlayingIndex = newPosition
                mediaQueueItemIndex = currentPlayingIndex
            }

            this.player = currentPlayer

            // Media queue is lost by the player when we switch to another player. Media queue synchronization is
            // therefore required.
            castMediaQueueCreationPending = currentPlayer == castPlayerManager.getCastPlayer()

            // The item at the final index is prepared here only for the local player; for the cast
            // player setCurrentItem builds the queue from the same index.
            val item = audioList?.get(currentPlayingIndex)
            // Player state management.
            if (currentPlayer === simpleExoPlayer) {
                // A downloaded copy is used whenever local_file is non-empty; otherwise file_url
                // is streamed.
                if (!item?.local_file.isNullOrEmpty()) {
                    val mediaSource = offlineMediaSource(item?.local_file!!)
                    simpleExoPlayer.prepare(mediaSource)
                } else {
                    val trackUri = Uri.parse(item?.file_url)
                    simpleExoPlayer.prepare(
                        simpleMediaSource(
                            dataSourceFactory,
                            trackUri
                        )
                    )
                }

                // On this path the notification and the media session are bound only for the local
                // player.
                playerNotificationManager.setPlayer(this, playerEventManager)
                playerNotificationManager.startOrUpdateNotification()
                mediaSessionConnector.setPlayer(player, null)
            }

            // Start playback if the item wasn't just removed
            if (mediaQueueItemIndex != C.INDEX_UNSET) {
                // A positive seekTo overrides the carried-over position, and playback always
                // starts with playWhenReady true.
                setCurrentItem(
                    mediaQueueItemIndex,
                    if (seekTo > 0) seekTo else playbackPositionMs,
                    true
                )
            }

        }
    }

    /**
     * Loads the engine's Wi-Fi stream URL on the cast device as a live stream, labelled with
     * nextItem or, when none is given, the engine's current song. With neither, nothing is loaded.
     */
    private fun setupLiveCastStreaming(nextItem: TrackListItem? = null) {
        var mediaItem = nextItem
        if (mediaItem == null) {
            mediaItem = audioManager.getCurrentSong()
        }
        if (mediaItem != null) {
            castPlayerManager.loadItem(
                mediaItem.title,
                mediaItem.artist,
                mediaItem.cover_image_url,
                audioManager.getWifiStreamUrl(),
                MediaInfo.STREAM_TYPE_LIVE,
                0
            )
            castPlayerManager.updateMetadata(
                mediaItem.title,
                mediaItem.artist,
                mediaItem.cover_image_url,
                mediaItem.albumName
            )
        }
    }

    /**
     * Plays the given track on the sample player, from the local file if it exists.
     */
    fun playSample(track: TrackListItem) {
        // The local file is used only if it exists on disk; otherwise the sample streams from
        // file_url. It starts as soon as it is buffered, because stopSample leaves the sample
        // player's playWhenReady true.
        if (!track.local_file.isNullOrEmpty() && File(track.local_file!!).exists()) {
            val mediaSource = offlineMediaSource(track.local_file!!)
            sampleExoPlayer.prepare(mediaSource)
        } else {
            val trackUri = Uri.parse(track.file_url)
            sampleExoPlayer.prepare(simpleMediaSource(dataSourceFactory, trackUri))
        }

    }

    /**
     * Stops the sample player from downloading/playing any audio.
     */
    fun stopSample() {
        sampleExoPlayer.stop()
    }

    /**
     * Builds one cast queue entry for a track, typed as a music track with title, artist and cover
     * image.
     */
    private fun buildMediaQueueItem(track: TrackListItem): MediaQueueItem {
        val metadata =
            MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK)
        metadata.putString(MediaMetadata.KEY_TITLE, track.title)
        metadata.putString(MediaMetadata.KEY_ARTIST, track.artist)
        metadata.addImage(WebImage(Uri.parse(track.cover_image_url)))

        // The cast device loads file_url: a downloaded local_file is a path on this phone only.
        val mediaInfo =
            MediaInfo.Builder(track.file_url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("audio")
                .setMetadata(metadata)
                .build()
        return MediaQueueItem.Builder(mediaInfo).build()
    }

    /**
     * Sets the current item for player; when a cast queue is pending, the item is loaded into the cast player.
     */
    private fun setCurrentItem(itemIndex: Int, positionMs: Long, playWhenReady: Boolean) {
        // Stored first, so the idle end checks compare the item duration against the position this
        // item started from.
        currentPosition = positionMs
        if (castMediaQueueCreationPending) {
            val item = audioList?.get(itemIndex)
            // Only this item is sent to the cast device, as a one-element queue starting at the
            // given position; the flag is cleared so later calls seek instead.
            val mediaQueueItems = arrayOf(buildMediaQueueItem(item!!))
            castMediaQueueCreationPending = false
            castPlayerManager.getCastPlayer().loadItems(mediaQueueItems, 0, positionMs, 0)
        } else {
            // Without a pending queue, the current player already holds the source, so it only
            // seeks and applies playWhenReady.
            player?.let {
                it.seekTo(positionMs)
                it.playWhenReady = playWhenReady
            }
        }
    }

    /**
     * Generation counter for the delayed cast play: a scheduled run fires only if no later
     * schedule or cancel has raised it.
     */
    private var castScheduleId = 0

    private fun scheduleLiveCastPlay() {
        // Example: buffering schedules id 3, and READY within 10 ms raises it to 4, so the delayed
        // run still holding 3 does nothing. If nothing changes, play is forced 10 ms after
        // buffering began.
        var scheduleId = ++castScheduleId
        mainHandler.postDelayed({
            if (scheduleId == castScheduleId) {
                Timber.d("forcing play")
                castPlayerManager.getCastPlayer().playWhenReady = true
            }
        }, 10)
    }

    private fun unscheduledLiveCastPlay() {
        // Cancels by invalidating the pending run rather than removing it from mainHandler.
        ++castScheduleId
    }

    override fun onPlayerError(error: ExoPlaybackException?) {
        // Only source errors are shown to the user and reported to TrackListener as idle at the
        // current index; every error is logged.
        if (error?.type == ExoPlaybackException.TYPE_SOURCE) {
            Toast.makeText(context, "Unable to connect to song.", Toast.LENGTH_SHORT).show()
            listener.onPlayerIdle(currentPlayingIndex)
        }
        Timber.d("onPlayerError${error?.sourceException?.message}:${error?.message}")

    }


    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        Timber.d("onPlayerStateChanged ${playWhenReady} ${playbackState}")
        // READY reports ready and ENDED reports the end of currentPlayingIndex; the IDLE branch
        // acts only while the cast player is current.
        when (playbackState) {
            Player.STATE_IDLE -> {
                if (player == castPlayerManager.getCastPlayer()) {
                    // The index must lie inside the queue before it is read. Example for the 300
                    // ms rule: duration 215000 and currentPosition 214800 leave 200, so the end is
                    // reported; at 214000 the 1000 ms gap is ignored.
                    if (currentPlayingIndex >= 0 && currentPlayingIndex < (audioList?.size ?: 0)) {
                        // Treat the item as ended when the cast player stopped within 300 ms of its end.
                        if (audioList != null && (audioList!![currentPlayingIndex].duration - currentPosition.toInt()) <= 300) {
                            listener.onPlayBackEnded(currentPlayingIndex)
                        }
                    }
                }
            }
            Player.STATE_READY -> {
                listener.onPlayerReady()
            }
            Player.STATE_ENDED -> {
                listener.onPlayBackEnded(currentPlayingIndex)
            }
        }
    }

    override fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) {
    }

    /**
     * Logs the reason of a position discontinuity.
     */
    override fun onPositionDiscontinuity(reason: Int) {
        val reasonName = when (reason) {
            Player.DISCONTINUITY_REASON_PERIOD_TRANSITION -> "DISCONTINUITY_REASON_PERIOD_TRANSITION"
            Player.DISCONTINUITY_REASON_SEEK -> "DISCONTINUITY_REASON_SEEK"
            Player.DISCONTINUITY_REASON_SEEK_ADJUSTMENT -> "DISCONTINUITY_REASON_SEEK_ADJUSTMENT"
            Player.DISCONTINUITY_REASON_AD_INSERTION -> "DISCONTINUITY_REASON_ADS"
            Player.DISCONTINUITY_REASON_INTERNAL -> "DISCONTINUITY_REASON_INTERNAL "
            else -> "unknown"
        }
        Timber.d("onPositionDiscontinuity $reasonName")
    }

    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
    }

    override fun onLoadingChanged(isLoading: Boolean) {
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
    }


    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {
    }


    override fun onSeekProcessed() {
    }

    fun releasePlayer() {
        // Unlike clear, nothing is re-created afterwards, so the players and the session stay
        // released. podcastAlbum is cleared here but currentLiveStream is not.
        podcastAlbum = null
        player?.release()
        mediaSession.release()
        mediaSessionConnector.setPlayer(null, null)
        playerNotificationManager.setPlayer(null, null)
        simpleExoPlayer.release()
        sampleExoPlayer.release()
        liveStreamExoPlayer.release()
        podcastExoPlayer.release()
        progressHandler.removeCallbacks(runnable)
        liveStreamNotificationManager?.onDestroy()
        liveStreamNotificationManager = null
        podcastNotificationManager?.onDestroy()
        podcastNotificationManager = null
    }

    /**
     * This method returns the playing state of audio player.
     */
    fun isPlaying(): Boolean {
        // Delegates to audioManager whenever it is in use. Otherwise only a ready player that is
        // not paused counts.
        return if (audioManager.inUse()) {
            audioManager.isPlaying()
        } else {
            player?.playbackState == Player.STATE_READY && player?.playWhenReady == true
        }
    }

    fun isPlayingAd(): Boolean {
        // False while the audio engine is in use; otherwise the current player decides, and false
        // when there is none.
        if (audioManager.inUse()) {
            return false
        }
        return player?.isPlayingAd ?: false
    }

    fun isCurrentWindowDynamic(): Boolean {
        // Same rule as isPlayingAd: false with the engine in use or with no player.
        if (audioManager.inUse()) {
            return false
        }
        return player?.isCurrentWindowDynamic ?: false
    }

    /**
     * Returns the current time position of audio track.
     */
    fun getCurrentTimePlayed(): Long {
        // Also stores the result in currentPosition, which the cast idle checks compare with the
        // item duration; with neither engine nor player it is 0.
        if (audioManager.inUse()) {
            currentPosition = audioManager.getCurrentTimePlayed()
            return currentPosition
        }
        currentPosition = player?.currentPosition ?: 0L
        return currentPosition
    }

    /**
     * Returns the duration of track in millis.
     */
    fun getTrackDuration(): Long {
        // Engine duration while it is in use; otherwise the current player's duration, which needs
        // a player to be set.
        if (audioManager.inUse()) {
            return audioManager.getTrackDuration()
        }
        return player?.duration!!
    }

    fun seekToPodcast(position: Long) {
        // On cast the progress loop is posted again so the events follow the remote position;
        // locally no loop is posted here.
        if (castPlayerManager.isCastPlayerAvailable()) {
            castPlayerManager.getCastPlayer().seekTo(position)
            progressHandler.post(runnable)
        } else {
            podcastExoPlayer.seekTo(position)
        }
    }

    fun seekToDecline() {
        // Stops only the progress loop; seekToPodcast posts it again on cast.
        progressHandler.removeCallbacks(runnable)
    }

    /**
     * Seeks the audio player to specified time duration.
     */
    fun seekTo(position: Long) {
        // Songs seek through the engine or the current player; podcasts use seekToPodcast instead.
        if (audioManager.inUse()) {
            audioManager.seekTo(position)
        } else {
            player?.seekTo(position)
        }
    }

    fun setNotificationListener(notificationListener: PlayerNotificationManager.NotificationListener) {
        // Also applied at once to the song notification manager.
        this.notificationListener = notificationListener
        playerNotificationManager.setNotificationListener(notificationListener)
    }

    /**
     * Stores the time at which the playlist started playing.
     */
    fun setPlayListStartedAt(startedTime: Long) {
        playListStartTime = startedTime
    }

    /**
     * Handler() binds to the Looper of the thread constructing the renderer, so that thread needs
     * a Looper and the progress loop runs on it.
     */
    private var progressHandler = Handler()

    fun setOnGoing(ongoing: Boolean) {
        playerNotificationManager.setOngoing(ongoing)
    }

    override fun onCastSessionAvailable() {
        // Route the audio output to the cast device.
        if (audioManager.inUse()) {
            audioManager.setOutputLocal(false)
        }
        // Moves the current mode to the cast device: the podcast continues from the local player's
        // position, the live stream is loaded again, and songs move only when the engine has a
        // current song, at its current time.
        if (podcastAlbum != null) {
            startPodcastPlayer()
            updatePodcastNotification()
            setupPodCastStreaming(podcastExoPlayer.currentPosition)
        } else if (currentLiveStream != null) {
            startLiveStreamPlayer()
            updateLiveStreamNotification()
            setupLiveStreamStreaming(currentLiveStream!!)

        } else {
            if (audioManager.getCurrentSong() != null) {
                setCurrentPlayer(castPlayerManager.getCastPlayer(), seekTo = getCurrentTimePlayed())
            }
        }
    }

    override fun onCastSessionUnavailable() {
        if (audioManager.inUse()) {
            audioManager.setOutputLocal(true)
        }
        // Moves playback back to this phone: the local podcast player seeks to the cast player's
        // last position, the live stream restarts through playLiveStream, and songs return to the
        // song player with no new position, so setCurrentPlayer keeps the index.
        if (podcastAlbum != null) {
            podcastExoPlayer.seekTo(castPlayerManager.getCastPlayer().currentPosition)
            startPodcastPlayer()
            updatePodcastNotification()
        } else if (currentLiveStream != null) {
            playLiveStream(currentLiveStream!!)
        } else {
            setCurrentPlayer(simpleExoPlayer)
        }

    }

    override fun onCastPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {

        // Mirrors, for the cast player, the per-mode events that the local live stream and podcast
        // listeners post, and the song notification's ongoing state.
        if (playWhenReady && playbackState == Player.STATE_READY) {
            // Active playback.
            if (podcastAlbum != null) {
                progressHandler.post(runnable)
                EventBus.getDefault().post(PodcastPlayPausedEvent(false))
                podcastNotificationManager?.setOngoing(true)
            } else if (currentLiveStream != null) {
                EventBus.getDefault().post(LiveStreamBufferingEvent(false))
                EventBus.getDefault().post(LiveStreamPlayPausedEvent(false))
                liveStreamNotificationManager?.setOngoing(true)
            } else {
                playerNotificationManager.setOngoing(true)
                playerNotificationManager.startOrUpdateNotification()
            }
        } else if (playWhenReady) {
            // Not playing yet because the player is buffering.
            if (currentLiveStream != null) {
                EventBus.getDefault().post(LiveStreamBufferingEvent(true))
            }
        } else {
            // Not playing because playback is paused.
            if (podcastAlbum != null) {
                EventBus.getDefault().post(PodcastPlayPausedEvent(true))
                podcastNotificationManager?.setOngoing(false)
            } else if (currentLiveStream != null) {
                EventBus.getDefault().post(LiveStreamBufferingEvent(false))
                EventBus.getDefault().post(LiveStreamPlayPausedEvent(true))
                liveStreamNotificationManager?.setOngoing(false)
            } else {
                playerNotificationManager.setOngoing(false)
                playerNotificationManager.startOrUpdateNotification()
            }
        }

        // Live streams need nothing beyond the events above. While the engine streams songs to the
        // cast device, states only drive the delayed forced play. Every other non-live case,
        // podcasts and direct song playback, turns IDLE, READY and ENDED into end and ready
        // reports.
        if (currentLiveStream == null) {
            if (audioManager.inUse() && podcastAlbum == null) {
                // While the audio is streamed to the cast device, play is forced shortly after it starts buffering.
                if (!audioManager.isOutputLocal()) {
                    Timber.d("onPlayerStateChanged $playWhenReady $playbackState")
                    when (playbackState) {
                        Player.STATE_IDLE -> {
                            unscheduledLiveCastPlay()
                        }

                        Player.STATE_BUFFERING -> {
                            scheduleLiveCastPlay()
                        }

                        Player.STATE_READY -> {
                            unscheduledLiveCastPlay()
                        }

                        Player.STATE_ENDED -> {
                            unscheduledLiveCastPlay()
                        }
                    }
                }
            } else {
                when (playbackState) {
                    Player.STATE_IDLE -> {
                        if (podcastAlbum != null) {
                            // For a podcast, IDLE counts as the end only when the cast manager
                            // reports that its media client has finished.
                            if (castPlayerManager.mediaClientFinished()) {
                                EventBus.getDefault().post(PodcastPlaybackEnded(currentPodcastId))

                            }
                        } else {
                            if (player == castPlayerManager.getCastPlayer()) {
                                if (currentPlayingIndex >= 0 && currentPlayingIndex < (audioList?.size
                                        ?: 0)
                                ) {
                                    // Treat the item as ended when the cast player stopped within 300 ms of its end.
                                    if (audioList != null && (audioList!![currentPlayingIndex].duration - currentPosition.toInt()) <= 300) {
                                        listener.onPlayBackEnded(currentPlayingIndex)
                                    }
                                }
                            }
                        }
                    }

                    Player.STATE_READY -> {
                        // READY reaches TrackListener only for songs.
                        if (podcastAlbum == null) {
                            listener.onPlayerReady()
                        }
                    }
                    Player.STATE_ENDED -> {
                        if (podcastAlbum != null) {
                            EventBus.getDefault().post(PodcastPlaybackEnded(currentPodcastId))
                        } else {
                            listener.onPlayBackEnded(currentPlayingIndex)
                        }
                    }
                }
            }
        }
    }

    /**
     * Last known playback position in ms, written by setCurrentItem and getCurrentTimePlayed and
     * read by the cast idle end checks.
     */
    private var currentPosition: Long = 0

    /**
     * Kotlin runs this block in declaration order, after every property above it and before
     * parentJob and scope below.
     */
    init {
        // initialising cookie manager.
        val cookieManager = CookieManager()
        // Installs a process-wide CookieManager that accepts cookies only from the original
        // server; HttpURLConnection, which DefaultHttpDataSource uses, reads the default
        // CookieHandler.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager)
        }

        castPlayerManager.init(this, context)
        initMediaSession()
        initPlayerNotification()
        initExoPlayers()
        initAudioManager()
    }

    private var parentJob: CompletableJob = Job()

    /**
     * A getter, so each read builds a new context from parentJob and the main dispatcher; scope
     * reads it once when it is created.
     */
    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main

    /**
     * Coroutines launched here are children of parentJob; the engine play call switches to the IO
     * dispatcher.
     */
    internal val scope = CoroutineScope(coroutineContext)

    /**
     * Song-level callbacks: ready when a player or the decoder becomes ready, ended with the index
     * that finished, and idle with the index whose source failed.
     */
    interface TrackListener {
        fun onPlayerReady()
        fun onPlayBackEnded(position: Int)
        fun onPlayerIdle(position: Int)
    }
}
