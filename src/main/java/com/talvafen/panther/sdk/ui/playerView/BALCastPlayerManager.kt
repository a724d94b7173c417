/*
 * A process-wide singleton that connects an ExoPlayer CastPlayer to a Cast session and reports
 * back through one OnBALCastPlayerListener. init must run first: it stores the callback, creates
 * the CastPlayer from the shared CastContext and registers this object for both player events and
 * session availability. The session availability callbacks cache or clear the current CastSession,
 * which isCastPlayerAvailable, mediaClientFinished and updateMetadata all read. loadItem hands a
 * queue item to the CastPlayer, while updateMetadata bypasses the player and sends a JSON message
 * straight to the receiver over a custom namespace.
 */
package com.talvafen.panther.sdk.ui.playerView

import android.content.Context
import android.net.Uri

import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.CastMessageItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.cast.CastPlayer
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.common.images.WebImage
import com.google.gson.Gson

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BALCastPlayerManager : Player.EventListener, CastPlayer.SessionAvailabilityListener {

    /**
     * Both lateinit fields are assigned only in init, so calling getCastPlayer, onDestroy,
     * addListener, removeListener, isCastPlayerAvailable or loadItem before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var callback: OnBALCastPlayerListener
    /**
     * Set by onCastSessionAvailable and cleared by onCastSessionUnavailable; null means there is
     * no session to message or query.
     */
    private var castPlayerSession: CastSession? = null
    var castContext: CastContext? = null
    private lateinit var castPlayer: CastPlayer
    fun getCastPlayer() = castPlayer

    companion object {
        val instance = BALCastPlayerManager()
    }

    fun init(callback: OnBALCastPlayerListener, context: Context) {
        this.callback = callback
        castContext = CastContext.getSharedInstance(context)
        castPlayer = CastPlayer(castContext)
        castPlayer.addListener(this)
        castPlayer.setSessionAvailabilityListener(this)
    }

    fun onDestroy() {
        castPlayer.release()
    }

    fun addListener() {
        castPlayer.addListener(this)
    }

    fun removeListener() {
        castPlayer.removeListener(this)
    }

    fun isCastPlayerAvailable(): Boolean {
        // Requires both the player's own availability flag and the cached session, so this stays
        // false until onCastSessionAvailable has run.
        return castPlayer.isCastSessionAvailable && castPlayerSession != null
    }

    fun mediaClientFinished(): Boolean {
        if (castPlayerSession != null) {
            // True only when the remote client is idle because playback finished; having no
            // session or no remote media client gives false.
            castPlayerSession!!.remoteMediaClient?.let {
                return it.idleReason == MediaStatus.IDLE_REASON_FINISHED
            }
        }
        return false
    }

    fun loadItem(
        title: String?, artist: String?, coverImageUrl: String?, fileUrl: String,
        streamType: Int, currentPosition: Long
    ) {
        val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK)
        title?.let { metadata.putString(MediaMetadata.KEY_TITLE, it) }
        artist?.let { metadata.putString(MediaMetadata.KEY_ARTIST, it) }
        coverImageUrl?.let { metadata.addImage(WebImage(Uri.parse(it))) }

        val mediaInfo: MediaInfo = MediaInfo.Builder(fileUrl)
            .setStreamType(streamType)
            .setContentType("audio/wav")
            .setMetadata(metadata).build()
        val mediaQueueItem = MediaQueueItem.Builder(mediaInfo).build()

        // currentPosition is the start position in milliseconds handed to CastPlayer.loadItem.
        castPlayer.loadItem(mediaQueueItem, currentPosition)
    }

    fun updateMetadata(title: String?, artist: String?, coverImageUrl: String?, albumName: String?) {

        val castMessageItem = CastMessageItem()
        // Null fields become empty strings, so Gson, which drops null fields by default, still
        // writes every key.
        castMessageItem.title = title ?: ""
        castMessageItem.artist = artist ?: ""
        castMessageItem.cover = coverImageUrl ?: ""
        castMessageItem.album = albumName ?: ""

        val jsonMsg: String =
            Gson().toJson(castMessageItem, CastMessageItem::class.java)
        val namespace = "urn:x-cast:com.talvafen.panther.sdk"

        // Main.immediate runs the send inline when already on the main thread and posts it
        // otherwise; with no cached session the message is silently dropped.
        GlobalScope.launch(Dispatchers.Main.immediate) {
            castPlayerSession?.sendMessage(namespace, jsonMsg)
        }
    }

    interface OnBALCastPlayerListener {
        fun onCastSessionAvailable()
        fun onCastSessionUnavailable()
        fun onCastPlayerStateChanged(playWhenReady: Boolean, playbackState: Int)
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        super.onPlayerStateChanged(playWhenReady, playbackState)
        callback.onCastPlayerStateChanged(playWhenReady, playbackState)
    }

    override fun onCastSessionAvailable() {
        castPlayerSession = castContext?.sessionManager?.currentCastSession
        callback.onCastSessionAvailable()
    }

    override fun onCastSessionUnavailable() {
        castPlayerSession = null
        callback.onCastSessionUnavailable()
    }
}
