/*
 * Works out how far a track's playback position is from where a looping playlist clock says it
 * should be.
 */
package com.talvafen.panther.sdk.commons.utils

import com.talvafen.panther.sdk.TrackTimeCalculator
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import kotlin.math.abs

object BALTrackUtils {

    fun calculateTrackTimeOffset(
        progress: Int,
        track: TrackListItem): Long {
        // The clock wraps every playlistDuration, so wall time becomes a position in the looping
        // playlist.
        val calculatedPlaylistTime =
            System.currentTimeMillis() % TrackTimeCalculator.playlistDuration
        val diff = abs(calculatedPlaylistTime - track.scheduledTime)
        var adjustedProgress = progress
        // Progress beyond the track's duration is capped at the duration.
        if (adjustedProgress > track.duration) {
            adjustedProgress = track.duration.toInt()
        }
        // With scheduledTime 10000 and progress 3000, a clock of 20000 gives 10000 - 3000 = 7000,
        // and a clock of 12000 gives 2000 + 3000 = 5000.
        if (calculatedPlaylistTime > (track.scheduledTime + adjustedProgress)) {
            return (diff - adjustedProgress)
        }
        return (diff + adjustedProgress)
    }

}
