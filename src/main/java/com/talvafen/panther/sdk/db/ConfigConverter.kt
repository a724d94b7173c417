/*
 * Room type converters that turn a single Config object into JSON text with Moshi and back, using
 * a plain class adapter rather than a list type.
 */
package com.talvafen.panther.sdk.db

import androidx.room.TypeConverter
import com.talvafen.panther.sdk.api.pojo.response.timeline.Config
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

class ConfigConverter {

    companion object {
        @TypeConverter
        @JvmStatic
        fun toJson(value: Config): String {
            val moshi = Moshi.Builder().build()
            val adapter: JsonAdapter<Config> = moshi.adapter(Config::class.java)
            return adapter.toJson(value)
        }

        @TypeConverter
        @JvmStatic
        fun fromJson(value: String): Config? {
            val moshi = Moshi.Builder().build()
            val adapter: JsonAdapter<Config> = moshi.adapter(Config::class.java)
            return adapter.fromJson(value)
        }
    }
}
