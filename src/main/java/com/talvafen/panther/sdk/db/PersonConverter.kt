/*
 * Maps TimeLine's persons column between List<Person> and a JSON array string using Moshi; Room
 * calls toJson before writing a row and fromJson after reading one.
 */
package com.talvafen.panther.sdk.db

import androidx.room.TypeConverter
import com.talvafen.panther.sdk.api.pojo.response.timeline.Person
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class PersonConverter {
    companion object {
        @TypeConverter
        @JvmStatic
        fun toJson(value : List<Person>) : String {
            val moshi = Moshi.Builder().build()
            val type = Types.newParameterizedType(List::class.java, Person::class.java)
            val adapter: JsonAdapter<List<Person>> = moshi.adapter(type)
            return adapter.toJson(value)
        }

        @TypeConverter
        @JvmStatic
        fun fromJson(value: String): List<Person>? {
            val moshi = Moshi.Builder().build()
            val type = Types.newParameterizedType(List::class.java, Person::class.java)
            val adapter: JsonAdapter<List<Person>> = moshi.adapter(type)
            // Throws on text that is not valid JSON for this list, and returns null for a stored
            // JSON null.
            return adapter.fromJson(value)
        }
    }
}
