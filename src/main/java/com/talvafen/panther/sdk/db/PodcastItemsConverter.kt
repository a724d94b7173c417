package com.talvafen.panther.sdk.db

import androidx.room.TypeConverter
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem

/**
 * FavoritesDb's converter for Album.podcastItems: the episode list as one JSON text column, in
 * the same form TrackConverter writes (the DAOs read that column back through TrackConverter).
 */
class PodcastItemsConverter {
    companion object {
        @TypeConverter
        @JvmStatic
        fun toJson(value: List<TrackListItem>): String = TrackConverter.toJson(value)

        @TypeConverter
        @JvmStatic
        fun fromJson(value: String): List<TrackListItem>? = TrackConverter.fromJson(value)
    }
}
