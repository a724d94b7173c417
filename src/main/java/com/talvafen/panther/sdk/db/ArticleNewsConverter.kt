/*
 * Room type converters that store a nullable List<ArticleListItem> as JSON text with Moshi and
 * parse it back, building a fresh Moshi instance and list adapter on every call.
 */
package com.talvafen.panther.sdk.db

import androidx.room.TypeConverter
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.ArticleListItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ArticleNewsConverter {

    companion object {
        @TypeConverter
        @JvmStatic
        fun toJson(value: List<ArticleListItem>?): String? {
            val moshi = Moshi.Builder().build()
            val type = Types.newParameterizedType(List::class.java, ArticleListItem::class.java)
            val adapter: JsonAdapter<List<ArticleListItem>> = moshi.adapter(type)
            return adapter.toJson(value)
        }

        @TypeConverter
        @JvmStatic
        fun fromJson(value: String): List<ArticleListItem>? {
            val moshi = Moshi.Builder().build()
            val type = Types.newParameterizedType(List::class.java, ArticleListItem::class.java)
            val adapter: JsonAdapter<List<ArticleListItem>> = moshi.adapter(type)
            return adapter.fromJson(value)
        }
    }
}
