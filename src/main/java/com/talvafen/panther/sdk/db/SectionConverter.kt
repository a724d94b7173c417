/*
 * Stores TimeLine's sections list as JSON text and restores it when Room reads the timeline table,
 * via a Moshi adapter for List<Section> built on each call.
 */
package com.talvafen.panther.sdk.db

import androidx.room.TypeConverter
import com.talvafen.panther.sdk.api.pojo.response.timeline.Section
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class SectionConverter {
    companion object {
        /**
         * Room matches converters by type, not name, so the same toJson name in other converters
         * does not clash.
         */
        @TypeConverter
        @JvmStatic
        fun toJson(value : List<Section>) : String {
            val moshi = Moshi.Builder().build()
            val type = Types.newParameterizedType(List::class.java, Section::class.java)
            val adapter: JsonAdapter<List<Section>> = moshi.adapter(type)
            return adapter.toJson(value)
        }

        @TypeConverter
        @JvmStatic
        fun fromJson(value: String): List<Section>? {
            val moshi = Moshi.Builder().build()
            val type = Types.newParameterizedType(List::class.java, Section::class.java)
            val adapter: JsonAdapter<List<Section>> = moshi.adapter(type)
            return adapter.fromJson(value)
        }
    }
}
