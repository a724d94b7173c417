/*
 * Serializes TimeLine's live_streams list to a JSON string for its database column and parses it
 * back on load, both through a Moshi adapter for List<LiveStream>. Room chooses these functions by
 * type, so the write and read formats must stay symmetric.
 */
package com.talvafen.panther.sdk.db

import androidx.room.TypeConverter
import com.talvafen.panther.sdk.api.pojo.response.timeline.LiveStream
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class LiveStreamConverter {
    companion object {
        @TypeConverter
        @JvmStatic
        fun toJson(value : List<LiveStream>) : String {
            val moshi = Moshi.Builder().build()
            // A parameterized type keeps the element class that erasure would drop.
            val type = Types.newParameterizedType(List::class.java, LiveStream::class.java)
            val adapter: JsonAdapter<List<LiveStream>> = moshi.adapter(type)
            return adapter.toJson(value)
        }

        @TypeConverter
        @JvmStatic
        fun fromJson(value: String): List<LiveStream>? {
            val moshi = Moshi.Builder().build()
            val type = Types.newParameterizedType(List::class.java, LiveStream::class.java)
            val adapter: JsonAdapter<List<LiveStream>> = moshi.adapter(type)
            return adapter.fromJson(value)
        }
    }
}
