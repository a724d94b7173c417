/*
 * Runs the player as a bound Android service and keeps one player session across the app. onCreate
 * builds the DownloadManager and PlayerEventManager. Public calls are forwarded to the
 * PlayerEventManager according to which of three modes is active: playlist, live stream or
 * podcast. PlayerServiceEvents are relayed to registered listeners, and the service registers
 * itself as one of them. In playlist mode a one-thread scheduled executor runs a runnable that
 * copies upcoming songs from the full sorted list to the front of the play queue, posting the list
 * edits to the main looper. Audio focus changes and the becoming-noisy broadcast pause and resume
 * playback, and the service stops itself once every client has unbound.
 */
package com.talvafen.panther.sdk.ui.playerView

import android.app.Notification
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.talvafen.panther.sdk.BalPlayer
import com.talvafen.panther.sdk.analytics.Analytics
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.DetailResponse
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.db.Album
import com.talvafen.panther.sdk.db.FavoritesDb
import com.talvafen.panther.sdk.downloader.CacheDownloadListener
import com.talvafen.panther.sdk.downloader.DownloadManager
import com.talvafen.panther.sdk.feature.favorites.FavoriteSamplePauseEvent
import com.google.android.exoplayer2.ui.PlayerNotificationManager

import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

/**
 * Implements PlayerServiceEvents so that it can add itself as a listener in onCreate and react to
 * onNewTrackPlayed and onPauseStatusChanged like any other client.
 */
class PantherPlayerService : Service(),
    PlayerNotificationManager.NotificationListener,
    CacheDownloadListener, PlayerServiceEvents, AudioManager.OnAudioFocusChangeListener {

    /**
     * Mirrors playerEventManager.listener so the listeners can be added back after
     * playerEventManager.clear() in setPlayLists, playLiveStream and playPodcast.
     */
    private val serviceEventListeners = arrayListOf<PlayerServiceEvents>()
    private lateinit var playerEventManager: PlayerEventManager
    /**
     * The queue handed to the player: the detail response's tracks with positive duration, later
     * grown at index 0 by the on-air runnable.
     */
    var currentSongs: MutableList<TrackListItem>? = null
    /**
     * Full ordered source list from setPlayLists; indices into it wrap modulo its size when
     * successors are computed.
     */
    private var allSortedSongs: List<TrackListItem>? = null
    private var detailResponse: DetailResponse? = null
    var podcastAlbum: Album? = null
    var liveChannelAlbum: Album? = null
    lateinit var downloadManager: DownloadManager
    private var isLiveStream: Boolean = false
    private var isPodcast: Boolean = false
    private var populateWithFutureItems: Boolean = false
    /**
     * Set only when a focus loss paused audio that was playing, so a later focus gain resumes only
     * that pause and never undoes a pause the user made.
     */
    private var pausedFromOutside = false
    /**
     * The initializer writes the backing field directly, so the lateinit playerEventManager is not
     * touched at construction; assigned values of -1 or below are stored but not forwarded.
     */
    var listStartedAt: Long = -1
        set(value) {
            field = value
            if (value >= 0) {
                playerEventManager.setPlayListStartedAt(value)
            }
        }

    /**
     * The getter ignores the backing field and throws when no detail response or id is set;
     * currentAlbumId() is the variant that returns -1 instead.
     */
    var albumId: Int = -1
        get() = detailResponse?.id!!

    /**
     * Returns an empty string when no playlist is set, but throws if a response is set whose name
     * is null.
     */
    var albumName: String = ""
        get() = if (detailResponse == null) "" else detailResponse?.name!!

    /**
     * Time left on the song that was on air when setPlayLists ran, computed there.
     */
    private var firstDelayTime: Long = 0
    /**
     * Set by addTrack, read once by the runnable and then cleared.
     */
    private var addFutureItem: TrackListItem? = null
    private var parentJob: CompletableJob = Job()

    /**
     * Evaluated once when scope is built below; parentJob is declared earlier, so it is already
     * initialized at that point.
     */
    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.IO

    private val scope = CoroutineScope(coroutineContext)

    /**
     * Looked up on every access rather than cached.
     */
    private val localBroadCastManager
        get() = LocalBroadcastManager.getInstance(this)

    private val binder = LocalBinder()
    /**
     * Hands the service instance itself to binding clients, which works only for clients in the
     * same process.
     */
    inner class LocalBinder : Binder() {
        fun getService() : PantherPlayerService = this@PantherPlayerService
    }

    /**
     * Index in allSortedSongs of the song on air at setPlayLists; the runnable and
     * onFutureDownload count forward from it.
     */
    private var prevOnAirSong = -1
    /**
     * Index in currentSongs last passed to playTrack or playRadio.
     */
    private var currentPlayingSong = -1

    override fun onCreate() {
        super.onCreate()
        com.talvafen.panther.sdk.audioengine.AudioManager.create(application)
        downloadManager = DownloadManager(application)
        downloadManager.resumeDownloading()
        playerEventManager = PlayerEventManager(this, downloadManager)
        playerEventManager.setNotificationListener(this)
        playerEventManager.setDownloadListener(this)
        addServiceEventListener(this)
        Timber.d("service created")

        // requestFocus and dropFocus use a safe call, so they do nothing until this assignment has
        // run.
        androidAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        initReceivers()
    }

    /**
     * Asks for lasting focus on the music stream with this service as the callback. Only
     * playTrack, playRadio and the playlist branch of resume call it.
     */
    private fun requestFocus() {
        androidAudioManager?.requestAudioFocus(
            this,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )
    }

    private fun dropFocus() {
        androidAudioManager?.abandonAudioFocus(this)
    }

    private var androidAudioManager: AudioManager? = null
    private var noisyReceiver: BroadcastReceiver? = null

    /**
     * Headset plug events are only logged: state 0 means unplugged and 1 means plugged, and other
     * values are ignored. The becoming-noisy broadcast pauses playback in whichever mode is
     * active.
     */
    private fun initReceivers() {
        noisyReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                if (intent != null) {
                    if (intent.action.equals(AudioManager.ACTION_HEADSET_PLUG)) {
                        val headsetState = intent.getIntExtra("state", -1)
                        when (headsetState) {
                            0 -> {
                                Timber.i("Headset is unplugged")
                            }
                            1 -> {
                                Timber.i("Headset is plugged")
                            }
                        }
                    } else if (intent.action.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                        pause()
                    }
                }
            }
        }

        val intF = IntentFilter()
        intF.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
        intF.addAction(AudioManager.ACTION_HEADSET_PLUG)
        // Unregistered in onDestroy, which also nulls the field so that a second onDestroy does
        // not unregister it twice.
        registerReceiver(noisyReceiver, intF)
    }

    /**
     * Loss and transient loss pause only when something is playing. Gain and can-duck both resume,
     * but only when this listener made the pause.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS -> {
                if (!isPaused()) {
                    pause()
                    pausedFromOutside = true
                }
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, AudioManager.AUDIOFOCUS_GAIN -> {
                if (pausedFromOutside) {
                    resume()
                    pausedFromOutside = false
                }
            }
        }
    }

    /**
     * Counts onBind and onRebind calls; the count is only logged.
     */
    private var startCount = 0
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Timber.d("service started")
        if (intent != null) {
            Timber.d("service started intent not null")
        }
        Timber.d("count $startCount")
        // Tells the system not to recreate the service after it is killed.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        Timber.d("service onBindCalled")
        startCount++
        return binder
    }

    override fun onRebind(intent: Intent?) {
        super.onRebind(intent)
        Timber.d("service onRebind")
        startCount++
    }

    /**
     * Returning true makes the system call onRebind for later binds; the service stops as soon as
     * the last client unbinds.
     */
    override fun onUnbind(intent: Intent?): Boolean {
        Timber.d("All binds are gone")
        stopSelf()
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the global reference first, so callers going through BalPlayer stop reaching this
        // instance before it is torn down.
        BalPlayer.pantherPlayerService = null
        playerEventManager.onDestroy()
        serviceEventListeners.clear()
        BALCastPlayerManager.instance.onDestroy()
        com.talvafen.panther.sdk.audioengine.AudioManager.destroy()
        stopForeground(true)

        noisyReceiver?.let {
            unregisterReceiver(it)
            noisyReceiver = null
        }
    }

    /**
     * Clears only the album and response fields; currentSongs and allSortedSongs keep their
     * values.
     */
    fun resetResponse() {
        detailResponse = null
        podcastAlbum = null
        liveChannelAlbum = null
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // Runs the full teardown when the task is removed; the system may still call onDestroy
        // afterwards, which the receiver guard in onDestroy allows.
        onDestroy()
    }

    /**
     * Adds to both lists without checking for duplicates, so a listener added twice gets every
     * event twice.
     */
    fun addServiceEventListener(listener: PlayerServiceEvents) {
        serviceEventListeners.add(listener)
        playerEventManager.listener.add(listener)
    }

    /**
     * Removes from the manager only listeners that were registered through this service.
     */
    fun removeServiceEventListener(listener: PlayerServiceEvents) {
        if (serviceEventListeners.contains(listener)) {
            serviceEventListeners.remove(listener)
            playerEventManager.listener.remove(listener)
        }
    }

    val playerManager get() = playerEventManager

    /**
     * Needs a detail response with non-null id, name and track_list, a non-null allSongs, and a
     * prevSelectedIndex inside allSongs; otherwise the !! and get calls throw.
     */
    fun setPlayLists(
        allSongs: List<TrackListItem>?, detailResponse: DetailResponse, isAvailableOffline: Boolean,
        initialDelay: Long,
        prevSelectedIndex: Int,
        reset: Boolean = false
    ) {
        // Any earlier live stream, podcast or playlist leaves state in the manager, so it is
        // cleared and the listeners are added back before the new list is set.
        if (isLiveStream || isPodcast || this.detailResponse != null) {
            playerEventManager.clear()
            playerEventManager.setDownloadListener(this@PantherPlayerService)
            serviceEventListeners.forEach {
                playerEventManager.listener.add(it)
            }
        }
        isLiveStream = false
        isPodcast = false
        stopOnAirPolling()
        podcastAlbum = null
        liveChannelAlbum = null
        this.detailResponse = detailResponse
        // Keeps tracks with duration above zero in their original order; a null track_list makes
        // this null and the !! on the next call throws.
        this.currentSongs = detailResponse.track_list?.filter { it.duration > 0 }?.toMutableList()
        this.allSortedSongs = allSongs
        playerEventManager.setPlayList(
            this.currentSongs!!,
            this.detailResponse!!.id!!,
            this.detailResponse!!.name!!,
            isAvailableOffline
        )
        // Goes through the setter above, so the value reaches the manager only when it is 0 or
        // more.
        listStartedAt = initialDelay
        // Song duration less fade-out, minus the time since its display start; for example, a
        // duration of 200000 with 50000 ms elapsed gives 150000.
        firstDelayTime =
            allSortedSongs?.get(prevSelectedIndex)!!.duration_minus_fadeout() - (System.currentTimeMillis() - (allSortedSongs?.get(
                prevSelectedIndex
            )!!.start_time_display))

        prevOnAirSong = prevSelectedIndex
        // stopOnAirPolling above cleared both flags, so this run has work only if playRadio or
        // addTrack sets one before it fires a second later.
        startOnAirPolling()
        serviceEventListeners.forEach {
            // Listeners, this service included, get the unfiltered track_list, not currentSongs.
            it.onPlayListSelected(
                detailResponse.id!!,
                detailResponse.name!!,
                detailResponse.track_list!!,
                detailResponse
            )
        }
    }

    /**
     * Keeps at most three recent albums. A new id with exactly three stored deletes the oldest
     * first; for example, stored A, B, C with newest first plus new D deletes C and inserts D. An
     * album already stored is inserted again without any deletion.
     */
    fun addRecentAlbum(album: Album, type: String) {
        scope.launch(Dispatchers.IO) {
            val recentAlbumsDatabase = FavoritesDb.getDatabase(this@PantherPlayerService)
            val recentAlbumsDao = recentAlbumsDatabase.recentAlbumsDao

            val sorted = recentAlbumsDao.getAllAlbums()
                .sortedByDescending {
                    it.last_date_added
                }
            if (sorted.indexOfFirst {
                    it.id == album.id
                } == -1) {
                if (sorted.size == 3) {
                    recentAlbumsDao.delete(sorted[2])
                }
            }
            // Writes to the caller's album object itself before inserting it.
            album.typeString = type
            album.last_date_added = System.currentTimeMillis()
            recentAlbumsDao.insert(album)
        }
    }

    /**
     * Always clears the manager, unlike playPodcast, which clears it only when switching from
     * another mode.
     */
    fun playLiveStream(liveStream: Album) {
        dropFocus()
        EventBus.getDefault().post(FavoriteSamplePauseEvent())
        addRecentAlbum(liveStream, "live_stream")

        podcastAlbum = null
        playerEventManager.clear()
        playerEventManager.setDownloadListener(this@PantherPlayerService)
        serviceEventListeners.forEach {
            playerEventManager.listener.add(it)
        }
        isLiveStream = true
        isPodcast = false
        Analytics.instance.track(
            "startPlayingSong",
            "title" to (liveStream.name_display ?: "-"),
            "artist" to (liveStream.subtitle ?: "-"),
            "playlistMode" to "livestream",
            "playlistId" to liveStream.id.toString()
        )
        playerEventManager.playLiveStream(liveStream)
    }

    fun playPodcast(podcast: Album) {
        dropFocus()
        EventBus.getDefault().post(FavoriteSamplePauseEvent())
        addRecentAlbum(podcast, "playlist")

        liveChannelAlbum = null
        if (!isPodcast) {
            playerEventManager.clear()
            playerEventManager.setDownloadListener(this@PantherPlayerService)
            serviceEventListeners.forEach {
                playerEventManager.listener.add(it)
            }
        }
        isPodcast = true
        isLiveStream = false

        // podcastIndex must lie inside podcastItems or this throws.
        val item = podcast.podcastItems[podcast.podcastIndex]
        Analytics.instance.track(
            "startPlayingSong",
            "title" to (item.title ?: "-"),
            "artist" to (item.artist ?: "-"),
            "trackId" to item.id.toString(),
            "playlistMode" to item.mode,
            "playlistId" to item.albumId.toString()
        )
        playerEventManager.playPodcast(podcast)
    }

    fun startPlayer() {
        dropFocus()
        EventBus.getDefault().post(FavoriteSamplePauseEvent())
        playerEventManager.startPlayer()
    }

    fun pausePlayer() {
        playerEventManager.pausePlayer()
    }

    fun startPodcastPlayer() {
        dropFocus()
        EventBus.getDefault().post(FavoriteSamplePauseEvent())
        playerEventManager.startPodcastPlayer()
    }

    fun pausePodcastPlayer() {
        playerEventManager.pausePodcastPlayer()
    }

    fun playTrack(index: Int, id: Int) {
        // Focus is requested before the song changes, so focus callbacks apply to the new track.
        requestFocus()
        EventBus.getDefault().post(FavoriteSamplePauseEvent())
        playerEventManager.changeSong(index)
        currentPlayingSong = index
        // get throws when index is outside currentSongs; the safe call guards only a null list.
        currentSongs?.get(index)?.let {
            Analytics.instance.track(
                "startPlayingSong",
                "title" to (it.title ?: "-"),
                "artist" to (it.artist ?: "-"),
                "trackId" to it.id.toString(),
                "playlistMode" to it.mode,
                "playlistId" to id.toString()
            )
        }
    }

    fun playRadio(index: Int, id: Int) {
        requestFocus()
        EventBus.getDefault().post(FavoriteSamplePauseEvent())
        // The flag makes the next run of the runnable seed eight future songs. playRadio does not
        // schedule that run; setPlayLists or addTrack does.
        populateWithFutureItems = true
        playerEventManager.playRadio(index)
        currentPlayingSong = index
        currentSongs?.get(index)?.let {
            Analytics.instance.track(
                "startPlayingSong",
                "title" to (it.title ?: "-"),
                "artist" to (it.artist ?: "-"),
                "trackId" to it.id.toString(),
                "playlistMode" to it.mode,
                "playlistId" to id.toString()
            )
        }
    }

    fun setRadioStatus(isRadioPlaying: Boolean) {
        playerEventManager.notifyRadioPlaying(isRadioPlaying)
    }

    fun playSample(track: TrackListItem) {
        // Samples drop focus before they play.
        dropFocus()
        playerEventManager.playSample(track)
    }

    fun stopSample() {
        playerEventManager.stopSample()
    }

    fun seekTo(position: Int) {
        // A live stream takes the playlist seek path.
        if (isPodcast) {
            playerEventManager.seekToPodcast(position)
        } else {
            playerEventManager.seekTo(position)
        }
    }

    fun seekToDecline() {
        // Has no effect outside podcast mode.
        if (isPodcast) {
            playerEventManager.seekToDecline()
        }
    }

    override fun onNotificationStarted(notificationId: Int, notification: Notification) {
        // startForegroundService must be followed by startForeground soon after, which the next
        // line does with the manager's notification.
        ContextCompat.startForegroundService(
            application,
            Intent(applicationContext, this::class.java)
        )
        startForeground(notificationId, notification)
    }

    override fun onNotificationCancelled(notificationId: Int) {
    }

    /**
     * Replaced with a new executor on each startOnAirPolling.
     */
    private var scheduleThreadPool: ScheduledThreadPoolExecutor? = null

    /* @Start On-Air Song APIs*/
    private var onAirSongHandler: Handler = Handler()

    /**
     * Runs once on the executor thread, 1 s after startOnAirPolling. It does nothing during a live
     * stream or podcast. After playRadio it seeds 8 upcoming songs. After addTrack it inserts the
     * one successor of addFutureItem. The list itself is changed on the main thread.
     */
    private val runnable = Runnable {
        if (!isLiveStream && !isPodcast) {
            if (populateWithFutureItems) {
                populateWithFutureItems = false

                allSortedSongs?.let { songs ->
                    for (index in 1..8) {
                        // Adding size keeps the index non-negative when prevOnAirSong is -1. With
                        // 10 songs and prevOnAirSong 7 this gives 8, 9, 0, 1 … 5. Posts run in
                        // order and each inserts at index 0, so the farthest song, songs[5], ends
                        // first. With 3 songs the indices wrap and repeat songs.
                        val newIndex = (songs.size + prevOnAirSong + index) % songs.size
                        val onAirSong = songs[newIndex]

                        currentSongs?.let {
                            // The runnable is not on the main thread, which reads the list, so the
                            // song is put in and the player manager notified through the main
                            // looper.
                            Handler(Looper.getMainLooper()).post {
                                it.add(0, onAirSong)
                                // -1 tells the manager that nothing was removed.
                                playerEventManager.onAirSongAdded(onAirSong, -1)
                            }
                        }
                    }
                }

            } else {
                if (addFutureItem != null) {
                    addFutureItem?.let { item ->
                        allSortedSongs?.let { songs ->
                            val index = songs.indexOf(item)
                            // Successor with wrap-around: with 10 songs, item 9 yields 0. An item
                            // that is not found gives index -1 and so yields song 0.
                            val newIndex = (songs.size + index + 1) % songs.size

                            songs[newIndex]?.let { onAirSong ->
                                currentSongs?.let {
                                    // The list is changed on the main thread, which reads it.
                                    Handler(Looper.getMainLooper()).post {
                                        it.add(0, onAirSong)
                                        // After the insert, the second-to-last entry is removed,
                                        // keeping the queue length unchanged; for example, 5 songs
                                        // grow to 6 and then the song at index 4 is removed.
                                        val removedIndex = it.lastIndex - 1
                                        it.removeAt(removedIndex)
                                        playerEventManager.onAirSongAdded(
                                            onAirSong,
                                            removedIndex
                                        )
                                    }
                                }
                            }
                        }
                    }
                    // Cleared on the executor thread as soon as the work is posted, whether or not
                    // a successor was found.
                    addFutureItem = null
                }
            }


        }
    }

    /**
     * Matches by id and wraps from the last song to the first; an id that is not found also yields
     * the first song, and the result is null only when no sorted list is set.
     */
    fun getNextSong(currentSong: TrackListItem): TrackListItem? {
        var nextSong: TrackListItem? = null
        allSortedSongs?.let { songs ->
            val currentIndex = songs.indexOfFirst { it.id == currentSong.id }
            nextSong = songs[if (currentIndex + 1 < songs.size) currentIndex + 1 else 0]
        }
        return nextSong;
    }

    private fun startOnAirPolling() {
        scheduleThreadPool?.let {
            // shutdownNow cancels a run still pending from an earlier call, so only the newest
            // schedule fires; each schedule runs once and does not repeat.
            it.shutdownNow()
            scheduleThreadPool = null
        }
        scheduleThreadPool = ScheduledThreadPoolExecutor(1)
        scheduleThreadPool?.schedule(
            runnable, 1000L, TimeUnit.MILLISECONDS
        )
    }

    private fun stopOnAirPolling() {
        // Clearing both flags leaves any run still pending on the executor with nothing to do.
        populateWithFutureItems = false
        addFutureItem = null
        onAirSongHandler.removeCallbacks(runnable)
    }

    fun currentAlbumId(): Int {
        return if (detailResponse != null) {
            detailResponse?.id ?: -1
        } else -1
    }

    fun getDetailResponse(): DetailResponse? {
        // Writes the live queue, on-air additions included, into the stored response, so callers
        // see what the player holds.
        detailResponse?.track_list = currentSongs
        return detailResponse
    }

    fun getCurrentPlayingIndex(): Int {
        return playerEventManager.getCurrentIndex()
    }

    fun isPaused(): Boolean {
        return playerEventManager.isPaused
    }

    fun resume() {
        EventBus.getDefault().post(FavoriteSamplePauseEvent())
        if (isPodcast) {
            playerEventManager.startPodcastPlayer()
        } else if (isLiveStream) {
            playerEventManager.startPlayer()
        } else {
            // Only the playlist branch asks for focus before resuming.
            requestFocus()
            playerEventManager.resume()
        }
    }

    fun pause() {
        if (isPodcast) {
            playerEventManager.pausePodcastPlayer()
        } else if (isLiveStream) {
            playerEventManager.pausePlayer()
        } else {
            playerEventManager.pause()
        }
    }

    fun isRadioPlaying(): Boolean {
        return playerEventManager.isRadioPlaying
    }

    override fun onFutureDownload(): TrackListItem? {
        // Successor of prevOnAirSong with wrap-around: with 10 songs and prevOnAirSong 9 this
        // returns song 0. It throws when no sorted list is set.
        val nextSongIndex = if (prevOnAirSong + 1 < allSortedSongs?.size!!) {
            prevOnAirSong + 1
        } else 0

        return allSortedSongs?.get(nextSongIndex)
    }

    override fun onNewTrackPlayed(id: Int, position: Int, isRadioPlaying: Boolean) {
        currentSongs?.let {
            // The runnable inserts at index 0, so first() is the latest future song; handing it to
            // addTrack makes the next run add its successor.
            if (position == 1) {
                addTrack(it.first())
            }
        }
    }

    override fun onPauseStatusChanged(id: Int, isPaused: Boolean) {
        if (isPaused) {
            // Leaves the foreground state while paused but keeps the notification shown.
            this.stopForeground(false)
        }
    }

    /**
     * This and the three callbacks below need no handling in this class.
     */
    override fun onPlayListSelected(
        id: Int,
        albumName: String,
        songs: List<TrackListItem>,
        detailResponse: DetailResponse?
    ) {
    }

    override fun onTrackAdded(id: Int, song: TrackListItem, removedIndex: Int) {

    }

    override fun onTrackProgress(progress: Int) {

    }

    override fun onTrackDuration(duration: Long) {

    }

    /**
     * Records the song whose successor should be added and schedules a run one second later.
     */
    fun addTrack(last: TrackListItem) {
        addFutureItem = last
        startOnAirPolling()
    }

    companion object {
        const val ACTION_ON_AIR_SONG = "com.talvafen.panther.sdk.ui.on.air.song"
        const val ACTION_SET_PLAY_LIST = "com.talvafen.panther.sdk.ui.set.play.list"
    }
}
