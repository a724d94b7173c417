/*
 * Lets Room store TimeLine's highlight_items list in one text column: toJson writes the list as a
 * JSON array when a row is saved, and fromJson parses that text back when the row is read.
 */
package com.talvafen.panther.sdk.db

import androidx.room.TypeConverter
import com.talvafen.panther.sdk.api.pojo.response.timeline.Highlight
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class HighLightConverter {
    companion object {
        @TypeConverter
        @JvmStatic
        fun toJson(value : List<Highlight>) : String {
            val moshi = Moshi.Builder().build()
            val type = Types.newParameterizedType(List::class.java, Highlight::class.java)
            val adapter: JsonAdapter<List<Highlight>> = moshi.adapter(type)
            return adapter.toJson(value)
        }

        @TypeConverter
        @JvmStatic
        fun fromJson(value: String): List<Highlight>? {
            val moshi = Moshi.Builder().build()
            val type = Types.newParameterizedType(List::class.java, Highlight::class.java)
            val adapter: JsonAdapter<List<Highlight>> = moshi.adapter(type)
            // Yields null only when the text is the JSON literal null; malformed JSON throws.
            return adapter.fromJson(value)
        }
    }
}
