/*
 * Supplies the playback notification's title, artist text, launch intent, jingle flag and cover
 * art from the media list at currentPlayingIndex. Callers keep both public fields in step with the
 * player. Every lookup is bounds-checked, so an out-of-range index yields placeholder text, false
 * or no icon rather than an exception. Cover art is fetched asynchronously with Glide and
 * delivered through the BitmapCallback, never returned directly.
 */
package com.talvafen.panther.sdk.ui.playerView

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap

import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.ui.activity.BalPlayerActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class NotificationDescriptionAdapter(private val context: Context) :
    PantherNotificationManager.MediaDescriptionAdapter {
    /**
     * -1 means nothing is playing; any index outside 0 until media.size falls back to the defaults
     * below.
     */
    var currentPlayingIndex = -1
    var media = ArrayList<TrackListItem>()

    override fun getCurrentContentTitle(): String {
        return contentTitle()
    }

    override fun createCurrentContentIntent(): PendingIntent? {
        return pendingIntent()
    }

    override fun getCurrentContentText(): String {
        return contentDescription()
    }

    override fun isJingle(): Boolean {
        // A track with a null title counts as not a jingle, whatever its jingle flag says.
        return if (currentPlayingIndex >= 0 && currentPlayingIndex < media.size) {
            val title = media[currentPlayingIndex].title
            if (title != null) {
                media.get(currentPlayingIndex).jingle
            } else false
        } else {
            false
        }
    }

    /**
     * Always returns null; when a cover URL exists, the bitmap arrives later through
     * callback.onBitmap once Glide has loaded it.
     */
    override fun getCurrentLargeIcon(callback: PantherNotificationManager.BitmapCallback): Bitmap? {
        if (currentPlayingIndex >= 0 && currentPlayingIndex < media.size) {
            val url: String? = media[currentPlayingIndex].cover_image_url
            if (url != null) {
                Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .listener(object : RequestListener<Bitmap> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Bitmap>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false lets Glide continue its normal failure handling; the
                            // callback is never invoked on failure, so the notification gets no
                            // large icon.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Bitmap,
                            model: Any?,
                            target: Target<Bitmap>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            callback.onBitmap(resource)
                            return false
                        }

                    })
                    .submit()
            }
            return null
        }
        return null
    }

    private fun pendingIntent(): PendingIntent? {
        val launchIntent = Intent(context, BalPlayerActivity::class.java)
        // Request code 111 with FLAG_UPDATE_CURRENT reuses one PendingIntent for the player
        // activity and replaces any extras of an earlier matching one.
        return PendingIntent.getActivity(
            context, 111, launchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    private fun contentDescription(): String {
        return if (currentPlayingIndex >= 0 && currentPlayingIndex < media.size) {
            val artist = media[currentPlayingIndex].artist
            // For example, index 5 with three tracks gives "N/A @ 5", and a track with no artist
            // at index 2 gives "N/A @ 2".
            artist ?: "N/A @ $currentPlayingIndex"
        } else {
            "N/A @ $currentPlayingIndex"
        }
    }

    private fun contentTitle(): String {
        return if (currentPlayingIndex >= 0 && currentPlayingIndex < media.size) {
            val title = media[currentPlayingIndex].title
            title ?: "N/A @ $currentPlayingIndex"
        } else {
            "N/A @ $currentPlayingIndex"
        }
    }
}
