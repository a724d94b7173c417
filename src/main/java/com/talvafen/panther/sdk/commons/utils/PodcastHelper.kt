package com.talvafen.panther.sdk.commons.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class PodcastHelper(context: Context) {

    private val PODCAST_DURATIONS = "PODCAST_DURATIONS"
    val pref: SharedPreferences
    var progressById: HashMap<Int, Long>

    init {
        pref = context.getSharedPreferences("PANTHER", Context.MODE_PRIVATE)
        val json = pref.getString(PODCAST_DURATIONS, "")
        progressById = if (json.isNullOrEmpty()) {
            HashMap()
        } else {
            val gson = Gson()
            val type = object : TypeToken<HashMap<Int, Long>>() {}.type
            gson.fromJson(json, type)
        }
    }

    fun saveProgress(id: Int, progress: Long) {
        progressById[id] = progress
        // The whole map is re-serialized on each save; apply() writes to disk asynchronously.
        pref.edit().putString(PODCAST_DURATIONS, Gson().toJson(progressById)).apply()
    }

    /**
     * Re-reads the map from preferences on every call and replaces progressById, so progress saved by
     * any instance on the same file is seen. Unknown ids give null.
     */
    fun getProgress(id: Int): Long? {
        val json = pref.getString(PODCAST_DURATIONS, "")
        progressById = if (json.isNullOrEmpty()) {
            HashMap()
        } else {
            val gson = Gson()
            val type = object : TypeToken<HashMap<Int, Long>>() {}.type
            gson.fromJson(json, type)
        }
        return progressById[id]
    }
}
