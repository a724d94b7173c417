/*
 * Turns TimeLine's playlists column, a non-null List<PlayList>, into JSON text for storage and
 * back again. Each call builds its own Moshi instance and adapter, so no state is shared between
 * calls.
 */
package com.talvafen.panther.sdk.db

import androidx.room.TypeConverter
import com.talvafen.panther.sdk.api.pojo.response.timeline.PlayList
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class PlayListConverter {
    companion object {
        @TypeConverter
        @JvmStatic
        fun toJson(value : List<PlayList>) : String {
            val moshi = Moshi.Builder().build()
            val type = Types.newParameterizedType(List::class.java, PlayList::class.java)
            val adapter: JsonAdapter<List<PlayList>> = moshi.adapter(type)
            // An empty list becomes the string [] and reads back as an empty list.
            return adapter.toJson(value)
        }

        @TypeConverter
        @JvmStatic
        fun fromJson(value: String): List<PlayList>? {
            val moshi = Moshi.Builder().build()
            val type = Types.newParameterizedType(List::class.java, PlayList::class.java)
            val adapter: JsonAdapter<List<PlayList>> = moshi.adapter(type)
            return adapter.fromJson(value)
        }
    }
}
