/*
 * Room type converters that store a List<Article> as a JSON string with Moshi and read it back.
 * Each call builds a new Moshi instance and a parameterized List<Article> adapter, so both
 * directions use the same type description.
 */
package com.talvafen.panther.sdk.db

import androidx.room.TypeConverter
import com.talvafen.panther.sdk.api.pojo.response.timeline.Article
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ArticleConverter {

    companion object {
        @TypeConverter
        @JvmStatic
        fun toJson(value: List<Article>): String {
            val moshi = Moshi.Builder().build()
            val type = Types.newParameterizedType(List::class.java, Article::class.java)
            val adapter: JsonAdapter<List<Article>> = moshi.adapter(type)
            return adapter.toJson(value)
        }

        @TypeConverter
        @JvmStatic
        fun fromJson(value: String): List<Article>? {
            val moshi = Moshi.Builder().build()
            val type = Types.newParameterizedType(List::class.java, Article::class.java)
            val adapter: JsonAdapter<List<Article>> = moshi.adapter(type)
            // May return null when the stored text is the JSON literal null.
            return adapter.fromJson(value)
        }
    }
}
