/*
 * Sits between an AudioRenderer and a list of PlayerServiceEvents listeners, turning playback
 * commands and renderer callbacks into listener notifications that carry the current album id.
 * Most play and pause methods call the renderer first, then update isPaused and report the new
 * pause state. Playing a track by position also starts a silent download, and falls back to the
 * download listener when the download manager declines. A Handler loop reports progress every 250
 * ms; onPlayerReady starts it, and seekTo, clear and onDestroy stop it. setPlayList must run
 * first, because the position-based calls index the renderer's list with non-null assertions.
 */
package com.talvafen.panther.sdk.ui.playerView

import android.content.Context
import android.os.Handler
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.commons.managers.BALPlayerSkipManager
import com.talvafen.panther.sdk.db.Album
import com.talvafen.panther.sdk.downloader.CacheDownloadListener
import com.talvafen.panther.sdk.downloader.DownloadManager
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PlayerEventManager(
    private val context: Context,
    private val downloadManager: DownloadManager
) : AudioRenderer.TrackListener {
    var peek = 0
    var shouldHide = false
    private var currentIndex = -1
    private var cacheDownloadListener: CacheDownloadListener? = null

    //holds the id of album that is playing currently
    var id = -1

    var albumName = ""
    var isPlaying = false
    var isPaused = false

    /**
     * Only assignments run this setter, not the initializer, so every later change is mirrored
     * into the renderer's isRadioOn.
     */
    var isRadioPlaying = false
        set(value) {
            field = value
            audioRenderer.isRadioOn = value
        }

    //save the current playing song
    private var currentSong: TrackListItem? = null

    var duration = 0L //max

    var progress = 0 // current

    /**
     * This manager is passed as both constructor arguments, so the renderer's TrackListener
     * callbacks land in this class.
     */
    private var audioRenderer = AudioRenderer(
        context.applicationContext,
        this,
        this
    )
    /**
     * The no-argument Handler binds to the looper of the constructing thread, which is where the
     * progress runnable runs.
     */
    private var progressHandler = Handler()

    // reports the playback position to the listeners every 250 ms
    private val runnable = object : Runnable {
        override fun run() {
            listener.forEach { it.onTrackProgress(audioRenderer.getCurrentTimePlayed().toInt()) }
            // The runnable reposts itself, so reporting continues until removeCallbacks is called.
            progressHandler.postDelayed(this, 250)
        }
    }

    var listener: ArrayList<PlayerServiceEvents> = arrayListOf()

    /**
     * Reports the duration first, then (re)starts the 250 ms progress loop.
     */
    override fun onPlayerReady() {
        listener.forEach {
            it.onTrackDuration(audioRenderer.getTrackDuration())
        }
        updateProgress()
    }

    override fun onPlayerIdle(currentIndex: Int) {
        pause()
    }

    override fun onPlayBackEnded(currentIndex: Int) {
        if (currentIndex >= 0)
            // The list is walked toward index 0. With five items (lastIndex 4), an end at index 3
            // plays index 2, and any other end goes through nextTrack. A negative index does
            // nothing, and a null list throws.
            if (currentIndex == audioRenderer.audioList?.lastIndex!! - 1) changeSong(currentIndex - 1)
            else nextTrack()

    }

    fun getCurrentIndex(): Int {
        return audioRenderer.currentPlayingIndex
    }

    fun setCurrentIndex(currentIndex: Int) {
        this.currentIndex = currentIndex
    }

    fun setCurrentSong(currentSong: TrackListItem?) {
        this.currentSong = currentSong
    }

    fun getCurrentSong(): TrackListItem? {
        // Reads from the renderer's list at its playing index rather than returning the
        // currentSong field; an index of -1 yields null.
        return (if (getCurrentIndex() != -1) audioRenderer.audioList?.get(getCurrentIndex()) else null)
    }

    fun playLiveStream(liveStream: Album) {
        audioRenderer.playLiveStream(liveStream)
        isPaused = false
        // Starting a live stream or podcast also switches radio mode off in the renderer through
        // the property setter.
        isRadioPlaying = false
        listener.forEach {
            it.onPauseStatusChanged(id, isPaused)
        }
    }

    fun playPodcast(podcast: Album) {
        audioRenderer.playPodcast(podcast)
        isPaused = false
        isRadioPlaying = false
        listener.forEach {
            it.onPauseStatusChanged(id, isPaused)
        }
    }

    fun startPlayer() {
        audioRenderer.startLiveStreamPlayer()
        isPaused = false
        listener.forEach {
            it.onPauseStatusChanged(id, isPaused)
        }
    }

    fun pausePlayer() {
        audioRenderer.pauseLiveStreamPlayer()
        isPaused = true
        listener.forEach {
            it.onPauseStatusChanged(id, isPaused)
        }
    }

    fun startPodcastPlayer() {
        audioRenderer.startPodcastPlayer()
        isPaused = false
        listener.forEach {
            it.onPauseStatusChanged(id, isPaused)
        }
    }

    fun pausePodcastPlayer() {
        audioRenderer.pausePodcastPlayer()
        isPaused = true
        listener.forEach {
            it.onPauseStatusChanged(id, isPaused)
        }
    }

    fun changeSong(position: Int) {

        // The pause notification is sent only when the player had been paused, so a plain track
        // change leaves the pause state unreported.
        if (!isPlaying) isPlaying = true
        play(position, isRadioPlaying)
        if (isPaused) {
            isPaused = false
            listener.forEach {
                it.onPauseStatusChanged(id, isPaused)
            }
        }
    }

    fun nextTrack() {
        play(
            if (audioRenderer.currentPlayingIndex == 0) {
                0
            } else {
                audioRenderer.currentPlayingIndex - 1
            },
            false
        )
    }

    fun prevTrack() {
        // peek is decremented before use, so a peek of 2 plays index 1 and leaves peek at 1. No
        // listener is notified and no download starts.
        audioRenderer.play(--peek)
    }

    /**
     * The order is renderer playback, then the onNewTrackPlayed callbacks, then the download
     * attempt.
     */
    private fun play(position: Int, isRadio: Boolean) {
        audioRenderer.play(position)
        listener.forEach {
            it.onNewTrackPlayed(id, position, isRadio)
        }
        saveToDownloads(position)
    }

    fun playRadio(position: Int) {
        isPlaying = true
        isRadioPlaying = true
        val currentTime = System.currentTimeMillis()

        // Joins the track at its wall-clock offset. With a current time of 1,000,500 and a
        // start_time_display of 1,000,000, playback seeks to 500; a future start gives 0. A null
        // list, item or start time throws.
        val seekValue = currentTime -
                audioRenderer.audioList?.get(position)?.start_time_display!!

        audioRenderer.play(position, if (seekValue > 0) seekValue else 0)

        listener.forEach {
            it.onNewTrackPlayed(id, position, true)
        }
        saveToDownloads(position)
    }

    fun playSample(track: TrackListItem) {
        audioRenderer.playSample(track)
    }

    fun stopSample() {
        audioRenderer.stopSample()
    }

    fun pause() {
        audioRenderer.pause()
        isPaused = true
        listener.forEach {
            it.onPauseStatusChanged(id, isPaused)
        }
    }

    fun resume() {
        audioRenderer.resume()
        isPaused = false
        listener.forEach {
            it.onPauseStatusChanged(id, isPaused)
        }
    }

    fun hide() {
        // A negative peek leaves the flag unchanged.
        if (peek >= 0) {
            shouldHide = true
        }
    }

    fun show() {
        if (shouldHide) {
            shouldHide = false
        }
    }

    fun seekTo(position: Int) {
        val currentPos = audioRenderer.getCurrentTimePlayed()
        val totalDuration = audioRenderer.getTrackDuration()
        // The skip check receives the pre-seek position, the target position, the duration and the
        // album id before anything moves.
        BALPlayerSkipManager.instance.checkSkipOnSeek(currentPos, position, totalDuration, id)
        // The progress loop stays stopped after a seek until the renderer calls onPlayerReady
        // again.
        progressHandler.removeCallbacks(runnable)
        GlobalScope.launch(Dispatchers.Main) {
            audioRenderer.seekTo(position.toLong())
        }
    }

    fun seekToPodcast(position: Int) {
        audioRenderer.seekToPodcast(position.toLong())
    }

    fun seekToDecline() {
        audioRenderer.seekToDecline()
    }

    fun setPlayList(
        playList: List<TrackListItem>,
        albumId: Int,
        albumName: String,
        isAvailableOffline: Boolean
    ) {
        // This id is the one every later listener callback reports.
        this.id = albumId
        audioRenderer.audioList = playList
        this.albumName = albumName
        audioRenderer.isAvailableOffline = isAvailableOffline
    }

    fun playListLastIndex() = audioRenderer.audioList?.lastIndex

    fun notifyRadioPlaying(isPlaying: Boolean) {
        isRadioPlaying = isPlaying
    }

    fun onAirSongAdded(onAirSong: TrackListItem, removedIndex: Int) {
        if (isPlaying) {
            // The playing index is shifted up by one only while isPlaying is set (for example, 2
            // becomes 3); otherwise it is left unchanged.
            audioRenderer.currentPlayingIndex = audioRenderer.currentPlayingIndex + 1
        }
        listener.forEach {
            it.onTrackAdded(id, onAirSong, removedIndex)
        }
    }

    private fun updateProgress() {
        // A ready player after a track change restarts the one progress loop rather than adding another.
        progressHandler.removeCallbacks(runnable)
        progressHandler.post(runnable)
    }

    private fun saveToDownloads(index: Int) {
        // When startDownloadSilently returns false, the listener set by setDownloadListener is
        // told, if there is one.
        if (!downloadManager.startDownloadSilently(index, albumName, audioRenderer.audioList!!)) {
            cacheDownloadListener?.onFutureDownload()
        }
    }

    fun clear() {
        progressHandler.removeCallbacks(runnable)
        listener.clear()
        // Unlike onDestroy, this clears the renderer instead of releasing it and keeps the
        // download manager alive.
        audioRenderer.clear()
        currentIndex = -1
        downloadManager.saveInfo()
    }

    fun onDestroy(saveDownloadManager: Boolean = false) {
        progressHandler.removeCallbacks(runnable)
        listener.clear()
        audioRenderer.releasePlayer()
        currentIndex = -1
        downloadManager.saveInfo()
        // Download state is saved first, and the manager is destroyed unless the caller asks to
        // keep it.
        if (!saveDownloadManager) downloadManager.onDestroy()
    }

    fun setNotificationOnGoing(isOnGoing: Boolean) {
        audioRenderer.setOnGoing(isOnGoing)
    }

    fun setNotificationListener(notificationListener: PlayerNotificationManager.NotificationListener) {
        audioRenderer.setNotificationListener(notificationListener)
    }

    fun setPlayListStartedAt(startTime: Long){
        audioRenderer.setPlayListStartedAt(startTime)
    }

    fun setDownloadListener(listener: CacheDownloadListener) {
        cacheDownloadListener = listener
    }
}
