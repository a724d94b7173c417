package com.talvafen.panther.sdk.db

import androidx.room.TypeConverter
import com.talvafen.panther.sdk.api.pojo.response.timeline.Config

/**
 * PantherDb's converter for TimeLine.config, the one column type none of its other converters
 * handle. A timeline may come without config, so null is stored as NULL and read back as null.
 */
class Converters {
    companion object {
        @TypeConverter
        @JvmStatic
        fun fromConfig(value: Config?): String? = value?.let { ConfigConverter.toJson(it) }

        @TypeConverter
        @JvmStatic
        fun toConfig(value: String?): Config? = value?.let { ConfigConverter.fromJson(it) }
    }
}
