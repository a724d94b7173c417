/*
 * Shares a track or album as a Branch short link through the system share sheet. Both public
 * overloads map their item's fields onto the private share method, which builds a
 * BranchUniversalObject with track, album and type metadata. It then asks Branch for a short URL.
 * The link is created asynchronously, and the chooser opens only from the callback, after a URL
 * has come back.
 */
package com.talvafen.panther.sdk.commons.utils

import android.content.Context
import android.content.Intent
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.db.Album
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.util.ContentMetadata
import io.branch.referral.util.LinkProperties

object BranchShareUtils {

    /**
     * The track's own id goes into track_id, and the albumId parameter goes into album_id.
     */
    fun share(context: Context, item: TrackListItem, albumId: Int?, type: String) {
        share(
            context,
            item.title,
            item.artist,
            item.description,
            item.cover_image_url,
            item.id,
            albumId,
            type)
    }

    /**
     * For albums, the subtitle is used as the title and name_display as the artist in the share
     * message.
     */
    fun share(context: Context, album: Album, albumId: Int?, type: String) {

        share(
            context,
            album.subtitle,
            album.name_display,
            album.description,
            album.og_image_url,
            album.id,
            albumId,
            type)

    }

    private fun share(context: Context, title: String?, artist: String?, description: String?, coverImageUrl: String?, id: Int?, albumId: Int?, type: String) {
        // Null title and image URL become empty strings, and null ids become empty metadata
        // values.
        val buo = BranchUniversalObject()
            .setTitle(title ?: "")
            .setContentDescription(description)
            .setContentImageUrl(coverImageUrl ?: "")
            .setContentMetadata(
                ContentMetadata()
                    .addCustomMetadata("track_id", id?.toString() ?: "")
                    .addCustomMetadata("album_id", albumId?.toString() ?: "")
                    .addCustomMetadata("type", type)
            )

        val lp = LinkProperties()

        buo?.generateShortUrl(context, lp) { url, error ->

            if (error == null) {
                if (!url.isNullOrEmpty()) {
                    val message = StringBuilder()
                    // The message puts the title, the artist and the app name on its first line,
                    // and the URL on the next line.
                    message.appendLine("I'm listening to \"$title\" from \"$artist\" on ${context.getString(R.string.app_name)}")
                    message.append(url)

                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "text/plain"
                    shareIntent.putExtra(Intent.EXTRA_TEXT, message.toString())
                    // The chooser title comes from the share_using string resource.
                    context.startActivity(Intent.createChooser(shareIntent, context.resources.getString(R.string.share_using)))
                }
            }
        }
    }
}
