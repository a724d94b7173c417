package com.talvafen.panther.sdk.api.pojo.response.playlistdetail

import java.io.Serializable

/**
 * One slot of a radio playlist's schedule: the track id, its start offset in the loop, and the
 * volume correction for it.
 */
data class TrackScheduleItem(
    var track: Int? = null,
    var start_time_offset: Int? = null,
    var adjustedVolumeDb: Double? = null
) : Serializable
