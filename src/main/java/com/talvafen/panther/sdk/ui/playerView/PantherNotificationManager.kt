/*
 * Builds and posts a media-style notification for an AudioRenderer and turns taps on its buttons
 * into calls on an AudioControlDispatcher. The constructor creates one broadcast PendingIntent per
 * action, each tagged with a per-instance id. setPlayer and then startOrUpdateNotification post
 * the notification and register the receiver, and stopNotification cancels it and unregisters the
 * receiver. Each setter stores its value and calls invalidate, which rebuilds only while the
 * notification is started and a player is set. Each build asks getActions for the buttons,
 * refreshes the media session metadata and asks the adapter for texts and the large icon; an icon
 * that loads later arrives through BitmapCallback.
 */
package com.talvafen.panther.sdk.ui.playerView

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import androidx.annotation.IntDef
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.media.app.NotificationCompat.MediaStyle
import com.talvafen.panther.sdk.commons.managers.BALPlayerSkipManager
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.ui.R
import com.google.android.exoplayer2.util.Assertions
import com.google.android.exoplayer2.util.Util
import java.util.Arrays
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.MustBeDocumented

/**
 * Open so that subclasses can override getActions. On API 26 and above, channelId must name an
 * existing channel; createWithNotificationChannel creates one before constructing.
 */
open class PantherNotificationManager(
    context: Context,
    private val channelId: String,
    private val notificationId: Int,
    private val mediaDescriptionAdapter: MediaDescriptionAdapter,
) {
    /**
     * Set to the application context in init, so registering the receiver and loading resources do
     * not keep the passed-in context.
     */
    private val context: Context
    private var playerManager: PlayerEventManager? = null
    /**
     * Per-album skip state: canGoBack and canGoForward read it, and the next and previous taps add
     * to it.
     */
    private val skipManager = BALPlayerSkipManager.instance
    /**
     * Replaced by setControlDispatcher; a null argument there falls back to a new
     * PantherControlDispatcher.
     */
    private var controlDispatcher: AudioControlDispatcher
    /**
     * Unique per instance within the process. It is both the request code of every PendingIntent
     * and the extra that the receiver compares, so a broadcast carrying another manager's id is
     * ignored.
     */
    private val instanceId: Int
    private val mainHandler: Handler
    private val notificationManager: NotificationManagerCompat
    private val notificationBroadcastReceiver: NotificationBroadcastReceiver
    private val intentFilter: IntentFilter
    private var useNavigationActions: Boolean
    private var usePlayPauseActions: Boolean
    /**
     * Applies only while not paused: createNotification passes false whenever playerManager
     * reports isPaused as true.
     */
    private var ongoing: Boolean
    private var colorized: Boolean
    private var useChronometer: Boolean
    private  var color = 0
    private var smallIconResourceId: Int
    /**
     * Passed to setDefaults; 0 requests no default sound, vibration or lights.
     */
    private var defaults = 0
    @Priority
    private var priority = 0
    private var fastForwardMs: Long
    private var rewindMs: Long
    /**
     * Only ACTION_STOP adds a stop button and wires stopPendingIntent; null hides the cancel
     * button.
     */
    private var stopAction: String?
    private var notificationListener: PlayerNotificationManager.NotificationListener? = null
    private var mediaSession: MediaSessionCompat? = null
    private var badgeIconType = 0
    private var visibility = 0
    private var player: AudioRenderer? = null
    /**
     * Wall-clock milliseconds of the last pause tap, handed to resume on the next play tap; 0
     * until the first pause.
     */
    private var pausedDuration: Long = 0
    /**
     * Built once in init and keyed by action string. Its keys also fill intentFilter, so the
     * receiver gets exactly these seven actions.
     */
    private val playbackActions: Map<String, NotificationCompat.Action>
    /**
     * Non-null only while stopAction equals ACTION_STOP.
     */
    private var stopPendingIntent: PendingIntent?


    init {
        this.context = context.applicationContext
        controlDispatcher = PantherControlDispatcher(context)
        // Post-increment: the first instance gets 0 and the second gets 1.
        instanceId = instanceIdCounter++
        mainHandler = Handler(Looper.getMainLooper())
        notificationManager = NotificationManagerCompat.from(context)
        notificationBroadcastReceiver = NotificationBroadcastReceiver()
        intentFilter = IntentFilter()
        useNavigationActions = true
        usePlayPauseActions = true
        ongoing = true
        colorized = true
        useChronometer = true
        smallIconResourceId = R.drawable.exo_notification_small_icon
        priority = NotificationCompat.PRIORITY_LOW
        fastForwardMs = DEFAULT_FAST_FORWARD_MS.toLong()
        rewindMs = DEFAULT_REWIND_MS.toLong()
        stopAction = ACTION_STOP
        badgeIconType = NotificationCompat.BADGE_ICON_SMALL
        visibility = NotificationCompat.VISIBILITY_PUBLIC
        playbackActions = createPlaybackActions(context, instanceId)
        for (action in playbackActions.keys) {
            intentFilter.addAction(action)
        }
        // checkNotNull cannot fail here, because createPlaybackActions always stores ACTION_STOP.
        stopPendingIntent =
            Assertions.checkNotNull(playbackActions[ACTION_STOP]).actionIntent

    }

    /**
     * Sets the player to be connected to the notification.
     *
     * @param player The player to be connected to the notification.
     */
    fun setPlayer(
        player: AudioRenderer?,
        eventManager: PlayerEventManager?,
    ) {
        // checkState throws IllegalStateException when this is called off the main thread.
        Assertions.checkState(Looper.myLooper() == Looper.getMainLooper())
        this.playerManager = eventManager
        this.player = player
        // A null player cancels the notification and unregisters the receiver. A non-null player
        // posts nothing until startOrUpdateNotification is called.
        if (player == null) {
            stopNotification()
        }
    }


    fun setControlDispatcher(
        controlDispatcher: AudioControlDispatcher?,
    ) {
        // A null argument restores a fresh default dispatcher rather than leaving the field empty.
        this.controlDispatcher =
            controlDispatcher ?: PantherControlDispatcher(context)
    }


    /**
     * Sets the [PlayerNotificationManager.NotificationListener] to listen to notification events.
     *
     * @param notificationListener The listener to be notified about notification events.
     */
    fun setNotificationListener(notificationListener: PlayerNotificationManager.NotificationListener) {
        this.notificationListener = notificationListener
    }


    /**
     * Like every setter here, an equal value returns early. A value of 0 or less removes the fast
     * forward button, because getActions requires a value above 0.
     */
    fun setFastForwardIncrementMs(fastForwardMs: Long) {
        if (this.fastForwardMs == fastForwardMs) {
            return
        }
        this.fastForwardMs = fastForwardMs
        invalidate()
    }


    /**
     * A value of 0 or less removes the rewind button.
     */
    fun setRewindIncrementMs(rewindMs: Long) {
        if (this.rewindMs == rewindMs) {
            return
        }
        this.rewindMs = rewindMs
        invalidate()
    }


    /**
     * Controls both the previous and the next buttons in getActions.
     */
    fun setUseNavigationActions(useNavigationActions: Boolean) {
        if (this.useNavigationActions == useNavigationActions) {
            return
        }
        this.useNavigationActions = useNavigationActions
        invalidate()
    }


    fun setUsePlayPauseActions(usePlayPauseActions: Boolean) {
        if (this.usePlayPauseActions == usePlayPauseActions) {
            return
        }
        this.usePlayPauseActions = usePlayPauseActions
        invalidate()
    }


    /**
     * Sets the name of the stop action, or null to hide the cancel button.
     *
     * @param stopAction The stop action, e.g. [ACTION_STOP].
     */
    fun setStopAction(stopAction: String?) {
        // Util.areEqual also matches two nulls, so setting null twice does not invalidate.
        if (Util.areEqual(stopAction, this.stopAction)) {
            return
        }
        this.stopAction = stopAction
        // A non-null name other than ACTION_STOP leaves stopPendingIntent null. createNotification
        // then sets no delete or cancel-button intent, and getActions adds no stop button.
        stopPendingIntent = if (ACTION_STOP == stopAction) {
            Assertions.checkNotNull(
                playbackActions[ACTION_STOP]
            ).actionIntent
        } else {
            null
        }
        invalidate()
    }


    /** Sets which [MediaSessionCompat] is linked to the notification.  */
    fun setMediaSession(mediaSession: MediaSessionCompat) {
        if (!Util.areEqual(this.mediaSession, mediaSession)) {
            this.mediaSession = mediaSession
            invalidate()
        }
    }


    fun setBadgeIconType(badgeIconType: Int) {
        if (this.badgeIconType == badgeIconType) {
            return
        }
        // Only the three NotificationCompat badge types are accepted; any other value throws and
        // leaves the field unchanged.
        when (badgeIconType) {
            NotificationCompat.BADGE_ICON_NONE, NotificationCompat.BADGE_ICON_LARGE, NotificationCompat.BADGE_ICON_SMALL -> {
                this.badgeIconType = badgeIconType
                invalidate()
            }
            else -> {
                throw IllegalArgumentException()
            }
        }
    }


    fun setColorized(colorized: Boolean) {
        if (this.colorized != colorized) {
            this.colorized = colorized
            invalidate()
        }
    }


    fun setDefaults(defaults: Int) {
        if (this.defaults != defaults) {
            this.defaults = defaults
            invalidate()
        }
    }


    fun setColor(color: Int) {
        if (this.color != color) {
            this.color = color
            invalidate()
        }
    }


    fun setOngoing(ongoing: Boolean) {
        if (this.ongoing != ongoing) {
            this.ongoing = ongoing
            invalidate()
        }
    }

    fun setPriority(priority: Int) {
        if (this.priority == priority) {
            return
        }
        // Only the five NotificationCompat priority constants are accepted; any other value throws
        // IllegalArgumentException.
        when (priority) {
            NotificationCompat.PRIORITY_DEFAULT, NotificationCompat.PRIORITY_HIGH, NotificationCompat.PRIORITY_LOW, NotificationCompat.PRIORITY_MAX, NotificationCompat.PRIORITY_MIN -> {
                this.priority = priority
                invalidate()
            }
            else -> {
                throw IllegalArgumentException()
            }
        }
    }


    fun setSmallIcon(smallIconResourceId: Int) {
        if (this.smallIconResourceId != smallIconResourceId) {
            this.smallIconResourceId = smallIconResourceId
            invalidate()
        }
    }


    fun setUseChronometer(useChronometer: Boolean) {
        if (this.useChronometer != useChronometer) {
            this.useChronometer = useChronometer
            invalidate()
        }
    }


    fun setVisibility(visibility: Int) {
        if (this.visibility == visibility) {
            return
        }
        // Any value other than the three visibility constants throws IllegalStateException and
        // leaves the field unchanged.
        when (visibility) {
            NotificationCompat.VISIBILITY_SECRET, NotificationCompat.VISIBILITY_PUBLIC, NotificationCompat.VISIBILITY_PRIVATE -> {
                this.visibility = visibility
                invalidate()
            }
            else -> {
                throw IllegalStateException()
            }
        }
    }


    /**
     * Incremented on each build that asks the adapter for an icon. A BitmapCallback keeps the
     * value it was created with and is honored only while that value is still current.
     */
    private var currentNotificationTag: Int = 0

    /** Invalidates the notification and updates its content.  */
    fun invalidate() {
        // Before the first start, setters only store their values; the next
        // startOrUpdateNotification picks them up.
        if (!isNotificationStarted || player == null) {
            return
        }
        updateNotification(null)
    }

    /**
     * Set by startOrUpdateNotification and cleared by stopNotification. It gates invalidate, the
     * receiver and late bitmaps.
     */
    private var isNotificationStarted = false
    /**
     * Always posts under notificationId, so notify replaces the earlier notification instead of
     * adding another. A null bitmap makes createNotification ask the adapter for the icon.
     */
    private fun updateNotification(bitmap: Bitmap?): Notification {
        val notification = createNotification(player, bitmap)
        notificationManager.notify(notificationId, notification)
        return notification
    }

    /**
     * Posts or updates the notification for the current player, registers the receiver for its
     * actions and calls [PlayerNotificationManager.NotificationListener.onNotificationStarted].
     */
    fun startOrUpdateNotification() {
        if (player != null) {
            // The flag is set before the receiver is registered, so broadcasts delivered right
            // after registration pass the started check. The receiver is registered on the first
            // start only: registered again, it would get each action once more.
            val wasStarted = isNotificationStarted
            isNotificationStarted = true
            val notification = updateNotification(null)
            if (!wasStarted) context.registerReceiver(notificationBroadcastReceiver, intentFilter)
            notificationListener?.onNotificationStarted(notificationId, notification)
        }
    }

    /**
     * May run when nothing was started, for example from setPlayer(null). unregisterReceiver then
     * throws, and the exception is swallowed. onNotificationCancelled is still called every time.
     */
    fun stopNotification() {
        notificationManager.cancel(notificationId)
        isNotificationStarted = false
        try {
            context.unregisterReceiver(notificationBroadcastReceiver)
        } catch (ignore: Exception) { }
        notificationListener?.onNotificationCancelled(notificationId)
    }

    private fun createNotification(
        player: AudioRenderer?,
        largeIcon: Bitmap?,
    ): Notification {
        val notificationBuilder = NotificationCompat.Builder(
            context, channelId
        )
        // The order of actionNames is the button order. Names with no entry in playbackActions add
        // no button.
        val actionNames = getActions(player)
        for (i in actionNames.indices) {
            val actionName = actionNames[i]
            val action =
                if (playbackActions.containsKey(actionName)) playbackActions[actionName] else null
            if (action != null) {
                notificationBuilder.addAction(action)
            }
        }
        // The session token is attached only when a session was set and it returns a token.
        val mediaStyle = MediaStyle()
        if (mediaSession != null) {
            val sessionToken = mediaSession!!.sessionToken
            if (sessionToken != null) {
                mediaStyle.setMediaSession(sessionToken)
            }
        }
        // The indices point into actionNames; MediaStyle shows those buttons in the collapsed
        // view.
        val actionIndices = getActionIndicesForCompactView(actionNames)
        mediaStyle.setShowActionsInCompactView(
            *Arrays.copyOf(
                actionIndices,
                actionIndices.size
            )
        )
        // Refreshed on every build. Without a large icon, the metadata gets the transparent
        // default drawable.
        updateMediaSessionMetadata(player, largeIcon)
        mediaStyle.setShowCancelButton(stopAction != null)
        if (stopAction != null && stopPendingIntent != null) {
            notificationBuilder.setDeleteIntent(stopPendingIntent)
            mediaStyle.setCancelButtonIntent(stopPendingIntent)
        }
        // If playerManager is null, isPaused != true holds, so the configured ongoing flag
        // applies. When paused, the notification is non-ongoing and can be swiped away.
        notificationBuilder
            .setStyle(mediaStyle)
            .setBadgeIconType(badgeIconType)
            .setOngoing(if (playerManager?.isPaused != true) ongoing else false)
            .setColor(color)
            .setColorized(colorized)
            .setSmallIcon(smallIconResourceId)
            .setVisibility(visibility)
            .setPriority(priority)
            .setDefaults(defaults)
        // createNotification assumes a non-null player; invalidate, startOrUpdateNotification and
        // BitmapCallback check for this first. The chronometer appears only for live non-ad
        // playback.
        if (useChronometer && !player!!.isPlayingAd() && !player.isCurrentWindowDynamic() && player.isPlaying()) {
            // when is set to now minus the time played, so the chronometer starts at the current
            // position. For example, 30000 played at clock time T gives when T-30000, and it shows
            // 0:30 and counts up.
            notificationBuilder
                .setWhen(System.currentTimeMillis() - player.getCurrentTimePlayed())
                .setShowWhen(true)
                .setUsesChronometer(true)
        } else {
            notificationBuilder
                .setShowWhen(false)
                .setUsesChronometer(false)
        }
        notificationBuilder.setContentTitle(mediaDescriptionAdapter.getCurrentContentTitle())
        notificationBuilder.setContentText(mediaDescriptionAdapter.getCurrentContentText())
        notificationBuilder.setSubText(mediaDescriptionAdapter.getCurrentSubText())
        // The pre-increment gives each build's callback a new tag, which makes older pending
        // callbacks stale. When a bitmap is passed in, the adapter is not asked and the tag stays
        // the same.
        val mLargeIcon =
            largeIcon ?: mediaDescriptionAdapter.getCurrentLargeIcon(BitmapCallback(++currentNotificationTag))
        if (mLargeIcon != null) {
            notificationBuilder.setLargeIcon(mLargeIcon)
        }
        val contentIntent = mediaDescriptionAdapter.createCurrentContentIntent()
        if (contentIntent != null) {
            notificationBuilder.setContentIntent(contentIntent)
        }
        return notificationBuilder.build()
    }

    /**
     * The compact view gets at most two buttons: pause, or else play, and then next. For example,
     * [previous, rewind, pause, fast forward, next, stop] gives [2, 4]; a list with only play and
     * stop gives [0].
     */
    private fun getActionIndicesForCompactView(actionNames: List<String>): IntArray {
        val pauseIndex = actionNames.indexOf(ACTION_PAUSE)
        val playIndex = actionNames.indexOf(ACTION_PLAY)
        val nextIndex = actionNames.indexOf(ACTION_NEXT)
        val indices = ArrayList<Int>()
        if (pauseIndex != -1) {
            indices.add(pauseIndex)
        } else if (playIndex != -1) {
            indices.add(playIndex)
        }
        if (nextIndex != -1) {
            indices.add(nextIndex)
        }
        return indices.toIntArray()
    }

    /**
     * Needs a non-null player and, when no ad is playing, a non-null playerManager; its index, id
     * and isRadioPlaying are read with !!, and a null throws NullPointerException. The resulting
     * order is previous, rewind, play or pause, fast forward, next, stop; during an ad, only play
     * or pause and stop remain.
     */
    protected open fun getActions(player: AudioRenderer?): List<String> {
        val playingAd = player!!.isPlayingAd()
        val stringActions = ArrayList<String>()
        if (!playingAd) {
            val currentPlayingIndex = playerManager?.getCurrentIndex()!!
            val nextIndex = currentPlayingIndex + 1
            val albumId = playerManager?.id
            // Checks canGoBack with the current index plus one. For example, index 3 checks 4 < 16
            // and whether the album has skips.
            if (useNavigationActions && canGoBack(albumId!!, nextIndex)) {
                stringActions.add(ACTION_PREVIOUS)
            }
            // Hidden while radio is playing, or when rewindMs is 0 or less.
            if (rewindMs > 0 && !playerManager?.isRadioPlaying!!) {
                stringActions.add(ACTION_REWIND)
            }
        }
        if (usePlayPauseActions) {
            if (player.isPlaying()) {
                stringActions.add(ACTION_PAUSE)
            } else {
                stringActions.add(ACTION_PLAY)
            }
        }

        if (!playingAd) {
            if (fastForwardMs > 0 && !playerManager?.isRadioPlaying!!) {
                stringActions.add(ACTION_FAST_FORWARD)
            }
            val currentPlayingIndex = playerManager?.getCurrentIndex()!!
            val previousIndex = currentPlayingIndex - 1
            val albumId = playerManager?.id
            // Needs current index minus one to be 0 or more, so at index 0 there is no next
            // button. Index 4, for example, passes 3 to canGoForward.
            if (useNavigationActions && playerManager?.getCurrentIndex()!! - 1 >= 0 && canGoForward(
                    albumId!!,
                    previousIndex
                )
            ) {
                stringActions.add(ACTION_NEXT)
            }
        }
        // Only the exact ACTION_STOP name adds a stop button.
        if (ACTION_STOP == stopAction) {
            stringActions.add(stopAction!!)
        }
        return stringActions
    }

    private fun canGoBack(albumId: Int, previousPosition: Int): Boolean {
        // True only when skipManager reports skips for the album and the position is below 16.
        return skipManager.hasSkips(albumId) && previousPosition < 16
    }

    private fun canGoForward(albumId: Int, nextPosition: Int): Boolean {
        // Adds a third condition: no forward button while the adapter reports the current item as
        // a jingle.
        return skipManager.hasSkips(albumId) && !mediaDescriptionAdapter.isJingle() && nextPosition < 16
    }

    /** Provides the media description shown in the notification. */
    interface MediaDescriptionAdapter {
        /**
         * Gets the content title to be displayed in the notification.
         *
         * @return The content title.
         */
        fun getCurrentContentTitle(): String


        /**
         * Gets the [PendingIntent] to send when the notification is clicked.
         */
        fun createCurrentContentIntent(): PendingIntent?


        /**
         * Gets the content text to be displayed in the notification.
         *
         * @return The content text.
         */
        fun getCurrentContentText(): String


        /**
         * Get the sub text to be displayed in the notification.
         *
         * @return The sub text.
         */
        fun getCurrentSubText(): String? {
            // No sub text unless an implementation overrides this.
            return null
        }

        /**
         * Gets the notification's large icon.
         *
         * @param callback A [BitmapCallback] that will be invoked if the largeIcon is being loaded
         * asynchronously.
         * @return The large icon, or null if no icon should appear in the notification.
         */
        fun getCurrentLargeIcon(callback: BitmapCallback): Bitmap?

        fun isJingle(): Boolean
    }

    /** Receives a notification's large icon bitmap.  */
    inner class BitmapCallback(private val notificationTag: Int) {

        /** Sets the bitmap.  */
        fun onBitmap(bitmap: Bitmap?) {
            // A null bitmap is ignored, and the shown icon stays. The update is posted to the main
            // looper, and its checks run there, so a callback made stale by a newer build, a stop
            // or a cleared player is dropped.
            if (bitmap != null) {
                mainHandler.post(Runnable {
                    if (player != null
                        && notificationTag == currentNotificationTag
                        && isNotificationStarted
                    ) {
                        // Passing the bitmap makes createNotification use it directly, without
                        // asking the adapter or bumping the tag.
                        updateNotification(bitmap)
                    }
                })
            }
        }
    }

    @MustBeDocumented
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        NotificationCompat.PRIORITY_DEFAULT,
        NotificationCompat.PRIORITY_HIGH,
        NotificationCompat.PRIORITY_LOW,
        NotificationCompat.PRIORITY_MAX,
        NotificationCompat.PRIORITY_MIN
    )
    /**
     * Source-only IntDef that lint uses to check the priority field.
     */
    annotation class Priority

    @MustBeDocumented
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        NotificationCompat.VISIBILITY_PRIVATE,
        NotificationCompat.VISIBILITY_PUBLIC,
        NotificationCompat.VISIBILITY_SECRET
    )
    /**
     * Source-only IntDef listing the three values that setVisibility accepts.
     */
    annotation class Visibility

    /**
     * Registered only on the first start and unregistered in stopNotification.
     */
    private inner class NotificationBroadcastReceiver : BroadcastReceiver() {
        private val window: Timeline.Window

        override fun onReceive(context: Context, intent: Intent) {
            val player = player
            // An intent without the extra defaults to this instance's own id and is accepted. An
            // intent carrying another id, such as 1 arriving at instance 0, is ignored.
            if (player == null || !isNotificationStarted
                || intent.getIntExtra(EXTRA_INSTANCE_ID,
                    instanceId) != instanceId) {
                return
            }
            val action = intent.action
            if (ACTION_PLAY == action) {
                // Hands the dispatcher the wall-clock time recorded at the last pause.
                controlDispatcher.resume(playerManager, pausedDuration)
            } else if (ACTION_PAUSE == action) {
                pausedDuration = System.currentTimeMillis()
                controlDispatcher.pause(playerManager, true)
            } else if (ACTION_FAST_FORWARD == action || ACTION_REWIND == action) {
                // The offset is added to the played time. At 40000 played, fast forward with 15000
                // seeks to 55000 and rewind with 5000 seeks to 35000; at 3000 played, rewind
                // passes -2000 unchanged.
                val positionOffsetMs = if (ACTION_FAST_FORWARD == action) fastForwardMs else -rewindMs
                controlDispatcher.seekTo(playerManager, player.getCurrentTimePlayed() + positionOffsetMs)
            } else if (ACTION_NEXT == action) {
                // The skip is recorded before the index check, so it counts even when index minus
                // one is negative and nothing plays. Next plays the current index minus one.
                playerManager?.id?.let { skipManager.addSkip(it) }
                val nextSongIndex = playerManager?.getCurrentIndex()!!.minus(1)
                if (nextSongIndex >= 0) {
                    controlDispatcher.play(playerManager,
                        nextSongIndex)
                }
            } else if (ACTION_PREVIOUS == action) {
                // Previous targets the current index plus one. A skip is recorded unless the
                // current song is a jingle.
                val previousSongIndex = playerManager?.getCurrentIndex()!!.plus(1)
                val id = playerManager?.id!!
                if (canGoBack(id, previousSongIndex)) {
                    if (playerManager?.getCurrentSong()?.jingle != true) {
                        skipManager.addSkip(playerManager?.id!!)
                    }
                    // Index plus one is played only while it is below playListLastIndex and at
                    // most 10000 played. Otherwise the current index plays again. For example,
                    // index 2 with a last index of 5 plays 3 at 4000 and replays 2 at 12000.
                    if (previousSongIndex < playerManager?.playListLastIndex()!! && player.getCurrentTimePlayed() <= MAX_POSITION_FOR_SEEK_TO_PREVIOUS
                    ) {
                        controlDispatcher.play(playerManager,
                            previousSongIndex)
                    } else {
                        controlDispatcher.play(playerManager,
                            playerManager?.getCurrentIndex()!!)
                    }
                }
            } else if (ACTION_STOP == action) {
                controlDispatcher.stop(playerManager, true)
                // stopNotification also unregisters this receiver, so later taps on the dismissed
                // notification are not received.
                stopNotification()
            }
        }

        init {
            window = Timeline.Window()
        }
    }

    companion object {
        /** The action which triggers a play command.  */
        val ACTION_PLAY = "com.google.android.exoplayer.play"

        /** The action which triggers a resume command.  */
        val ACTION_RESUME = "com.google.android.exoplayer.resume"

        /** The action which triggers a seek to command.  */
        val ACTION_SEEK_TO = "com.google.android.exoplayer.seek"

        /** The action which triggers a pause command.  */
        val ACTION_PAUSE = "com.google.android.exoplayer.pause"

        /** The action which triggers a seek to previous command.  */
        val ACTION_PREVIOUS = "com.google.android.exoplayer.prev"

        /** The action which triggers a seek to next command.  */
        val ACTION_NEXT = "com.google.android.exoplayer.next"

        /** The action which triggers a fast forward command.  */
        val ACTION_FAST_FORWARD = "com.google.android.exoplayer.ffwd"

        /** The action which triggers a rewind command.  */
        val ACTION_REWIND = "com.google.android.exoplayer.rewind"

        /** The action which triggers a stop command.  */
        val ACTION_STOP = "com.google.android.exoplayer.stop"
        /**
         * Extra key carrying instanceId in every action intent.
         */
        val EXTRA_INSTANCE_ID = "INSTANCE_ID"

        /** The default fast forward increment, in milliseconds.  */
        val DEFAULT_FAST_FORWARD_MS = 15000

        /** The default rewind increment, in milliseconds.  */
        val DEFAULT_REWIND_MS = 5000

        private var instanceIdCounter = 0
        /**
         * Ten seconds, in the same unit as getCurrentTimePlayed, beyond which previous replays the
         * current song.
         */
        private val MAX_POSITION_FOR_SEEK_TO_PREVIOUS: Long = 10000


        /**
         * On API 26 and above, creates a low-importance, badge-free channel from the string
         * resource channelName before constructing. Older versions have no channels, so this step
         * is skipped there.
         */
        fun createWithNotificationChannel(
            context: Context, channelId: String, channelName: Int,
            notificationId: Int, mediaDescriptionAdapter: MediaDescriptionAdapter,
        ): PantherNotificationManager {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager = context
                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val notificationChannel =
                    NotificationChannel(channelId,
                        context.getString(channelName),
                        NotificationManager.IMPORTANCE_LOW)
                notificationChannel.setShowBadge(false)
                notificationManager.createNotificationChannel(notificationChannel)
            }
            return PantherNotificationManager(context, channelId, notificationId, mediaDescriptionAdapter)
        }

        /**
         * Each action's PendingIntent is built with this instance's id, so the receiver can match
         * it.
         */
        private fun createPlaybackActions(
            context: Context,
            instanceId: Int,
        ): Map<String, NotificationCompat.Action> {
            val actions: MutableMap<String, NotificationCompat.Action> =
                HashMap()
            actions[ACTION_PLAY] = NotificationCompat.Action(
                R.drawable.exo_notification_play,
                context.getString(R.string.exo_controls_play_description),
                createBroadcastIntent(ACTION_PLAY, context, instanceId)
            )
            actions[ACTION_PAUSE] = NotificationCompat.Action(
                R.drawable.exo_notification_pause,
                context.getString(R.string.exo_controls_pause_description),
                createBroadcastIntent(ACTION_PAUSE, context, instanceId)
            )
            actions[ACTION_STOP] = NotificationCompat.Action(
                R.drawable.exo_notification_stop,
                context.getString(R.string.exo_controls_stop_description),
                createBroadcastIntent(ACTION_STOP, context, instanceId)
            )
            actions[ACTION_REWIND] = NotificationCompat.Action(
                R.drawable.exo_notification_rewind,
                context.getString(R.string.exo_controls_rewind_description),
                createBroadcastIntent(ACTION_REWIND, context, instanceId)
            )
            actions[ACTION_FAST_FORWARD] = NotificationCompat.Action(
                R.drawable.exo_notification_fastforward,
                context.getString(R.string.exo_controls_fastforward_description),
                createBroadcastIntent(ACTION_FAST_FORWARD, context, instanceId)
            )
            actions[ACTION_PREVIOUS] = NotificationCompat.Action(
                R.drawable.exo_notification_previous,
                context.getString(R.string.exo_controls_previous_description),
                createBroadcastIntent(ACTION_PREVIOUS, context, instanceId)
            )
            actions[ACTION_NEXT] = NotificationCompat.Action(
                R.drawable.exo_notification_next,
                context.getString(R.string.exo_controls_next_description),
                createBroadcastIntent(ACTION_NEXT, context, instanceId)
            )
            return actions
        }

        private fun createBroadcastIntent(
            action: String,
            context: Context,
            instanceId: Int,
        ): PendingIntent {
            // setPackage limits delivery to this app's package. FLAG_CANCEL_CURRENT replaces any
            // earlier PendingIntent with the same action and request code.
            val intent = Intent(action).setPackage(context.packageName)
            intent.putExtra(EXTRA_INSTANCE_ID, instanceId)
            return PendingIntent.getBroadcast(
                context, instanceId, intent, PendingIntent.FLAG_CANCEL_CURRENT)
        }
    }

    /**
     * Does nothing for a null player. A null audioList throws at the !!, and the current item's
     * title, artist, album and duration fill the metadata.
     */
    private fun updateMediaSessionMetadata(player: AudioRenderer?, largeIcon: Bitmap?) {
        player?.let {
            val audioList = player.audioList
            val currentPlayingItem = audioList?.get(player.currentPlayingIndex)!!
            val builder = MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, currentPlayingItem.title)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST,  currentPlayingItem.artist)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM,  currentPlayingItem.album)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, currentPlayingItem.duration)

            if (largeIcon != null) {
                builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, largeIcon)
            } else {
                // The default art is decoded from resources on every build that has no large icon.
                builder.putBitmap(
                    MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                    BitmapFactory.decodeResource(context.resources, com.talvafen.panther.sdk.R.drawable.circle_transparent)
                )
            }
            mediaSession?.setMetadata(builder.build())
        }
    }
}
