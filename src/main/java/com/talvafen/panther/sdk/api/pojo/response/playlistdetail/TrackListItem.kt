/*
 * Holds one track entry from a playlist detail response, decoded by Moshi through the @Json names,
 * together with client-side playback, scheduling and download state kept on the same object.
 * Properties marked @Transient are left out of Moshi conversion. duration_minus_fadeout derives a
 * playable length from next_time or duration, and duration_minus_all_fades subtracts cue_in_time
 * from that value.
 */
package com.talvafen.panther.sdk.api.pojo.response.playlistdetail

import com.talvafen.panther.sdk.api.pojo.response.timeline.Person
import com.talvafen.panther.sdk.api.pojo.response.timeline.Section
import com.squareup.moshi.Json

/**
 * Every property is a mutable var with a default, so keys absent from the JSON keep their defaults
 * and callers can update state in place. The JvmName annotation exposes the currentSong getter to
 * Java code as isCurrentSong.
 */
data class TrackListItem(
    @Json(name = "is_fadeout") var needsFadeout: Boolean = false,
    @Json(name = "cue_in_time") var cue_in_time: Int  = 0,
    @Json(name = "duration") var duration: Long = 0,
    @Json(name = "file_export_url") var file_export_url: String? = null,
    @Json(name = "file_url") var file_url: String? = null,
    @Json(name = "artist") var artist: String? = null,
    @Json(name = "updated") var updated: String? = null,
    @Json(name = "total_playtime") var total_playtime: Long? = null,
    @Json(name ="release_date") var release_date: String? = null,
    @Json(name = "hls_manifest_uri") var hls_manifest_uri: String? = null,
    @Json(name = "album") var album: String? = null,
    @Json(name = "cover_image_url") var cover_image_url: String? = null,
    @Json(name = "dash_manifest_uri") var dash_manifest_uri: String? = null,
    @Json(name = "id") var id: Int? = null,
    @Json(name = "article") var article: Int? = null,
    @Json(name = "title") var title: String? = null,
    @Json(name = "description") var description: String? = null,
    @Json(name = "is_explicit") var isExplicit: Boolean = false,
    @Json(name = "next_time") var next_time: Int? = null,
    @Json(name = "revision") var revision: String? = null,
    @Json(name = "persons") var persons: List<Person>? = ArrayList<Person>(),
    @Json(name = "sections") var sections: List<Section>? = ArrayList<Section>(),

    //custom key
    var isPlaying: Boolean = false,
    @get:JvmName("isCurrentSong") var currentSong: Boolean = false,
    var isPaused: Boolean = false,
    var scheduledTime: Int = 0,
    var adjustedVolumeDb: Double = 0.0,
    var local_file: String? = "",
    var start_time_display: Long = 0,
    @Transient var type: Int = 0,
    var downloadProgress: Int = 0,
    var progress: Long = 0,
    @Transient var isCurrentPodcastItem: Boolean = false,
    var downloadId: Int = 0,
    var mode: String = "playlist",
    var albumId: Int = 0,
    var albumName: String = "",
    var isDownloading: Boolean = false,
    var offline_playback_allowed: Boolean = false,
    var last_date_added: Long = 0,
    var recent: Int = 1,
    var jingle: Boolean = false,
) : TrackListParentItem() {

    /**
     * Playable length: next_time minus 360, falling back to the duration
     * when next_time is missing or the result is not positive.
     */
    fun duration_minus_fadeout(): Long {
        // With next_time 5000 this gives 4640. With next_time null it takes duration narrowed to
        // Int, so a duration of 180000 gives 180000.
        val dur = next_time?.minus(360) ?: duration.toInt()
        // With next_time 300, dur is -60, so the result is the duration instead.
        // duration_minus_all_fades builds on this value.
        return if (dur <= 0) duration.toInt().toLong() else dur.toLong()
    }

    /**
     * Playable length without the cue-in part.
     */
    fun duration_minus_all_fades(): Long {
        // Nothing clamps the result, so a cue_in_time longer than the fadeout length gives a
        // negative value, e.g. 4640 - 5000 = -360.
        return duration_minus_fadeout() - this.cue_in_time
    }

}
