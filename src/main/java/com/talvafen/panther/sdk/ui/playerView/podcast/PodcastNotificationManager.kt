/*
 * Builds and owns the system media notification for one podcast episode through ExoPlayer's
 * PlayerNotificationManager. The title and text come from the episode picked out of the album at
 * construction, and the cover comes from the album's og_image_url via Glide. The init block wires
 * that adapter, creates the manager, and removes the seek, skip and stop controls. Callers attach
 * a player with setPlayer and call onDestroy to detach it. The accessors give the same episode
 * fields and the last loaded cover to other code.
 */
package com.talvafen.panther.sdk.ui.playerView.podcast

import androidx.core.content.ContextCompat
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.support.v4.media.session.MediaSessionCompat
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.commons.extensions.memoryTreatment
import com.talvafen.panther.sdk.db.Album
import com.talvafen.panther.sdk.ui.activity.BalPlayerActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager

class PodcastNotificationManager(
    context: Context,
    podcastAlbum: Album,
    token: MediaSessionCompat.Token,
    notificationListener: PlayerNotificationManager.NotificationListener?
) {
    private val playerNotificationManager: PlayerNotificationManager
    /**
     * The live-stream manager uses the same id, 1911, so a notification posted by one replaces the
     * other's.
     */
    private val podcastNotificationId = 1911
    /**
     * Evaluated once at construction, so an index outside podcastItems throws there. Nothing in
     * this class reassigns it, so title and text stay on that episode.
     */
    private var currentPodcast: TrackListItem =
        podcastAlbum.podcastItems[podcastAlbum.podcastIndex]
    /**
     * Starts as the decoded circle_transparent drawable and is overwritten only when a cover load
     * succeeds, so podcastNotificationImage returns that placeholder until then.
     */
    private var notificationBitmap: Bitmap? =
        BitmapFactory.decodeResource(context.resources, R.drawable.circle_transparent)

    init {
        val mediaDescriptionAdapter = object : PlayerNotificationManager.MediaDescriptionAdapter {
            override fun getCurrentContentTitle(player: Player?): String? {
                return currentPodcast.title
            }

            override fun createCurrentContentIntent(player: Player?): PendingIntent? {
                val intent = Intent(context, BalPlayerActivity::class.java)
                // Request code 111 with FLAG_UPDATE_CURRENT makes repeated calls reuse one
                // PendingIntent, which opens BalPlayerActivity when tapped.
                return PendingIntent.getActivity(
                    context,
                    111,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }

            override fun getCurrentContentText(player: Player?): String? {
                // The notification text is the episode's album field, while
                // podcastNotificationArtist returns its artist field instead.
                return currentPodcast.album
            }

            // The cover is loaded asynchronously and handed over through the callback.
            override fun getCurrentLargeIcon(
                player: Player?,
                callback: PlayerNotificationManager.BitmapCallback?
            ): Bitmap? {
                // The image comes from the album, not the episode. Every call starts a new
                // request, and the future from submit() is not kept, so the listener is the only
                // route for the result.
                Glide.with(context).asBitmap()
                    .memoryTreatment()
                    .load(podcastAlbum.og_image_url)
                    .listener(object : RequestListener<Bitmap> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Bitmap>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // On failure the callback is not called, so the notification gets no
                            // cover from this request and notificationBitmap keeps its earlier
                            // value.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Bitmap,
                            model: Any?,
                            target: Target<Bitmap>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Keeping the cover here lets podcastNotificationImage return it
                            // without a second load.
                            notificationBitmap = resource
                            callback?.onBitmap(resource)
                            // Returning false lets Glide go on delivering the resource to its
                            // future.
                            return false
                        }

                    }).submit()
                // Null makes the notification post without a large icon until callback.onBitmap
                // supplies one.
                return null
            }
        }

        // Creates the "playback_channel" channel, named by bal_player_channel_name, and posts
        // under podcastNotificationId.
        this.playerNotificationManager =
            PlayerNotificationManager.createWithNotificationChannel(
                context,
                "playback_channel",
                R.string.bal_player_channel_name,
                podcastNotificationId,
                mediaDescriptionAdapter
            )
        this.playerNotificationManager.setMediaSessionToken(token)
        this.playerNotificationManager.setOngoing(true)
        // Together with the zero rewind and fast-forward increments and the null stop action, this
        // leaves play and pause as the only default controls.
        this.playerNotificationManager.setUseNavigationActions(false)
        this.playerNotificationManager.setRewindIncrementMs(0)
        this.playerNotificationManager.setFastForwardIncrementMs(0)
        this.playerNotificationManager.setStopAction(null)
        this.playerNotificationManager.setColorized(true)
        this.playerNotificationManager.setColor(ContextCompat.getColor(context, R.color.balBgPrimary))

        // May be null; it is passed straight through to receive the library's posted and cancelled
        // notification events.
        this.playerNotificationManager.setNotificationListener(notificationListener)
    }

    fun setPlayer(player: Player) {
        playerNotificationManager.setPlayer(player)
    }

    fun setOngoing(ongoing: Boolean) {
        // Overrides the ongoing flag set in init; with false the user can dismiss the
        // notification.
        playerNotificationManager.setOngoing(ongoing)
    }

    fun podcastNotificationTitle(): String? {
        return currentPodcast.title
    }

    fun podcastNotificationArtist(): String? {
        return currentPodcast.artist
    }

    fun podcastNotificationImage(): Bitmap? {
        return notificationBitmap
    }

    fun onDestroy() {
        // invalidate() requests a rebuild, and setPlayer(null) then detaches the player, after
        // which the library cancels the notification.
        playerNotificationManager.invalidate()
        playerNotificationManager.setPlayer(null)
    }
}
