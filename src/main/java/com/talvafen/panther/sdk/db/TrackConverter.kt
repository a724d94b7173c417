/*
 * Converts a List<TrackListItem> to a JSON array string for a single Room column and parses it
 * back when a row loads. The write and read sides must agree on one adapter type, which both build
 * identically.
 */
package com.talvafen.panther.sdk.db

import androidx.room.TypeConverter
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class TrackConverter {
    companion object {
        @TypeConverter
        @JvmStatic
        fun toJson(value : List<TrackListItem>) : String {
            val moshi = Moshi.Builder().build()
            val type = Types.newParameterizedType(List::class.java, TrackListItem::class.java)
            val adapter: JsonAdapter<List<TrackListItem>> = moshi.adapter(type)
            return adapter.toJson(value)
        }

        @TypeConverter
        @JvmStatic
        fun fromJson(value: String): List<TrackListItem>? {
            val moshi = Moshi.Builder().build()
            val type = Types.newParameterizedType(List::class.java, TrackListItem::class.java)
            val adapter: JsonAdapter<List<TrackListItem>> = moshi.adapter(type)
            // A JSON null yields null; invalid text throws rather than returning an empty list.
            return adapter.fromJson(value)
        }
    }
}
