/*
 * Room entity for the Albums_2 table that is also Serializable, and its companion builds one from
 * a timeline PlayList or LiveStream by copying the matching fields. The columns hold album
 * metadata, image and playlist URLs and a stored list of TrackListItem. The four @Ignore flags
 * live only on the in-memory object and come back as their defaults when a row is read from the
 * database.
 */
package com.talvafen.panther.sdk.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.api.pojo.response.timeline.LiveStream
import com.talvafen.panther.sdk.api.pojo.response.timeline.PlayList
import java.io.Serializable
import java.util.ArrayList

@Entity(tableName = "Albums_2", indices = [Index(value = ["id"], unique = true)])
class Album : Serializable {

    companion object {
        /**
         * Copies the playlist's fields onto a fresh Album; fields it does not set, such as
         * color_code, type, podcastItems, podcastIndex, typeString and last_date_added, keep their
         * declared defaults.
         */
        fun convertFromPlaylist(item: PlayList): Album {
            val album = Album()
            album.apply {
                available_replay_time = item.available_replay_time
                updated = item.updated
                cover_image_preview_url = item.cover_image_preview_url
                cover_image_url = item.cover_image_url
                og_image_url = item.og_image_url
                description = item.description
                id = item.id
                name = item.name
                this.mode = item.mode
                promoted_logo = item.promoted_logo
                promoted_link = item.promoted_link
                name_display = item.name_display
                name_display_html = item.name_display_html
                subtitle = item.subtitle
                // A null subtitle2 becomes an empty string because the property is non-null.
                subtitle2 = item.subtitle2 ?: ""
                offline_playlist_url = item.offline_playlist_url
                playlist_url = item.playlist_url
                total_playtime = item.total_playtime
                outdated = item.outdated
                new = item.new
                hidden_in_overview = item.is_hidden_in_overview
                revision = item.revision
            }

            return album
        }

        /**
         * Fills only the display fields, the id and livechannel_url, so playlist URLs,
         * total_playtime and available_replay_time stay at their defaults of empty string or -1.
         */
        fun convertFromLiveStream(item: LiveStream): Album {
            val album = Album()
            album.apply {
                cover_image_preview_url = item.cover_image_preview_url
                cover_image_url = item.og_image_url
                og_image_url = item.og_image_url
                description = item.description
                id = item.id
                name = item.name
                name_display = item.name_display
                subtitle = item.subtitle
                livechannel_url = item.live_channel_url
                hidden_in_overview = item.is_hidden_in_overview
            }

            return album
        }
    }

    /**
     * The id comes from the source item and stays -1 unless set; the extra unique index on id
     * repeats the uniqueness the primary key already gives.
     */
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "id")
    var id = -1

    @ColumnInfo(name = "offline_playlist_url")
    var offline_playlist_url: String = ""

    @ColumnInfo(name = "cover_image_url")
    var cover_image_url: String = ""

    @ColumnInfo(name = "cover_image_preview_url")
    var cover_image_preview_url: String = ""

    @ColumnInfo(name = "og_image_url")
    var og_image_url: String = ""

    @ColumnInfo(name = "name")
    var name: String = ""

    @ColumnInfo(name = "name_display")
    var name_display: String = ""

    @ColumnInfo(name = "subtitle")
    var subtitle: String = ""

    @ColumnInfo(name = "subtitle2")
    var subtitle2: String = ""

    @ColumnInfo(name = "color_code")
    var color_code: String = ""

    @ColumnInfo(name = "playlist_url")
    var playlist_url: String = ""

    @ColumnInfo(name = "livechannel_url")
    var livechannel_url: String = ""

    /**
     * Stays -1 until a PlayList conversion copies a value, as total_playtime does.
     */
    @ColumnInfo(name = "available_replay_time")
    var available_replay_time: Int = -1

    @ColumnInfo(name = "description", defaultValue = "")
    var description: String = ""

    @ColumnInfo(name = "name_display_html")
    var name_display_html: String = ""

    @ColumnInfo(name = "total_playtime")
    var total_playtime: Int = -1

    @ColumnInfo(name = "last_date_added")
    var last_date_added: Long = 0

    @ColumnInfo(name = "updated")
    var updated: String = ""

    @ColumnInfo(name = "mode")
    var mode: String? = null

    @ColumnInfo(name = "promoted_logo")
    var promoted_logo: String? = null

    @ColumnInfo(name = "promoted_link")
    var promoted_link: String? = null

    @ColumnInfo(name = "type")
    var type: Int = 0

    /**
     * Room cannot store a List in a column directly, so this column depends on a type converter
     * registered on the database.
     */
    @ColumnInfo(name = "podcastItems")
    var podcastItems: List<TrackListItem> = ArrayList()

    @ColumnInfo(name = "podcastIndex")
    var podcastIndex: Int = 0

    @ColumnInfo(name = "typeString")
    var typeString: String = ""

    @Ignore
    var outdated: Boolean = false

    @Ignore
    var new: Boolean = false

    @Ignore
    var hidden_in_overview: Boolean = false

    @Ignore
    var revision: String? = null
}
