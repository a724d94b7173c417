/*
 * Gives Room a way to keep a List<TrackScheduleItem> as a JSON string in one column and rebuild it
 * on read. Both directions use the same parameterized Moshi adapter, so whatever toJson writes,
 * fromJson can parse.
 */
package com.talvafen.panther.sdk.db

import androidx.room.TypeConverter
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackScheduleItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ScheduleConverter {
    companion object {
        @TypeConverter
        @JvmStatic
        fun toJson(value : List<TrackScheduleItem>) : String {
            val moshi = Moshi.Builder().build()
            val type = Types.newParameterizedType(List::class.java, TrackScheduleItem::class.java)
            val adapter: JsonAdapter<List<TrackScheduleItem>> = moshi.adapter(type)
            return adapter.toJson(value)
        }

        @TypeConverter
        @JvmStatic
        fun fromJson(value: String): List<TrackScheduleItem>? {
            val moshi = Moshi.Builder().build()
            val type = Types.newParameterizedType(List::class.java, TrackScheduleItem::class.java)
            val adapter: JsonAdapter<List<TrackScheduleItem>> = moshi.adapter(type)
            // Returns null for a stored JSON null; a row with malformed text fails the read with
            // an exception.
            return adapter.fromJson(value)
        }
    }
}
