/*
 * Builds the on-air and recently played track list for a playlist detail screen, then steps the
 * current song forward on a timer. addUnPlayedItems turns the response's schedule into a sorted
 * list of track copies and finds the track playing now. It walks backwards from that track to
 * collect the tracks still inside the replay window, and records the current index and the time
 * the current track has left. startOnAirPolling then uses that shared state: the runnable posts
 * each next track to the view model's onAirSong and reschedules itself.
 */
package com.talvafen.panther.sdk.ui.fragment.detailfragment

import android.os.Handler

import com.talvafen.panther.sdk.TrackTimeCalculator
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.DetailResponse
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem

import java.util.concurrent.TimeUnit

class PlayItemsHelper(
    private val vm: PlayListDetailVM
) {
    /**
     * Milliseconds left of the current track, worked out at the end of addUnPlayedItems;
     * startOnAirPolling waits this long before the first advance.
     */
    var firstDelayTime = 0L
    var sortedList: List<TrackListItem>? = null
    /**
     * Index of the track last marked as on air; addUnPlayedItems sets it to the current track, and
     * the runnable moves it on by one, wrapping to 0 after the last track.
     */
    var prevOnAirSong = -1
    var onAirSongHandler = Handler()
    /**
     * Each run marks the next track as playing from now and reschedules itself after that track's
     * duration minus all fades. A null or empty sortedList stops the chain, because nothing is
     * posted again.
     */
    val runnable = object : Runnable {
        override fun run() {
            if (!sortedList.isNullOrEmpty() && sortedList != null) {
                prevOnAirSong =
                    if (prevOnAirSong + 1 < sortedList?.size!!) prevOnAirSong + 1 else 0
                val trackListItem = sortedList?.get(index = prevOnAirSong)
                trackListItem?.currentSong = true
                trackListItem?.start_time_display = System.currentTimeMillis()
                vm.onAirSong.value = trackListItem
                onAirSongHandler.postDelayed(this, trackListItem?.duration_minus_all_fades()!!)
            }
        }
    }

    /**
     * Call this after addUnPlayedItems; before that, sortedList is null and firstDelayTime is 0,
     * so the runnable does nothing.
     */
    fun startOnAirPolling() {
        onAirSongHandler.postDelayed(runnable, firstDelayTime)
    }

    fun addUnPlayedItems(
        detailResponse: DetailResponse,
        isPlaylist: Boolean = true
    ): List<TrackListItem> {
        val resultList = arrayListOf<TrackListItem>()
        // The shared playlist duration is filled from the response only while it is still 0.
        if (TrackTimeCalculator.playlistDuration == 0)
            TrackTimeCalculator.playlistDuration = detailResponse.total_playtime!!
        val playStartTime = TrackTimeCalculator.offsetFromUnix
        //calculate time
        val timeLeft = TimeUnit.MINUTES.toMillis(detailResponse.available_replay_time!!.toLong())
        var timeCounter = 0L
        val currentUpcomingTracks = detailResponse.track_schedule
        // Each schedule entry gets its own copy of the matching track, so setting its fields does
        // not touch track_list. Entries whose track id matches no track are dropped.
        val tracksList = currentUpcomingTracks?.mapNotNull { scheduledTrack ->
            val track =
                detailResponse.track_list?.find { track -> track.id == scheduledTrack?.track }
                    ?.copy()

            track?.apply {
                scheduledTime = scheduledTrack?.start_time_offset ?: 0
                adjustedVolumeDb = scheduledTrack?.adjustedVolumeDb ?: 0.0
            }
        }?.sortedBy { it.scheduledTime }.orEmpty()
        sortedList = tracksList
        if (sortedList!!.isEmpty()) {
            return resultList
        }
        sortedList?.let { list ->
            var count = 0
            // Replaces the schedule offsets with running sums of duration minus fade-out;
            // durations 180000 and 200000 give start times 0, 180000 and 380000.
            for (item in list) {
                item.scheduledTime = count
                count += item.duration_minus_fadeout().toInt()
            }
            val currentTrackIndex = getCurrentPlayingTrackIndex(playStartTime, list)
            val totalPlaytime = detailResponse.total_playtime!!
            val startTimeDiff = TrackTimeCalculator.unixTime - playStartTime

            // Walk backwards from the current track, wrapping around the list
            for (index in list.indices) {
                // With 4 tracks and current index 1 this visits 1, 0, 3, 2, so older tracks come
                // after the current one.
                val correctedIndex = (list.size + currentTrackIndex - index) % list.size
                val track = list[correctedIndex]

                if (correctedIndex == currentTrackIndex)
                    track.currentSong = true
                val trackDuration = track.duration_minus_fadeout()

                if (isPlaylist) {
                    // The window is checked before the track is added, so the last track added may
                    // push timeCounter past timeLeft.
                    if (timeCounter <= timeLeft) {
                        timeCounter += trackDuration
                        var nowTime = startTimeDiff + track.scheduledTime
                        // A start time in the future belongs to the previous pass through the
                        // playlist, so one full playtime is taken off.
                        if (nowTime > TrackTimeCalculator.unixTime) {
                            nowTime -= totalPlaytime.toLong()
                        }
                        track.start_time_display = nowTime
                        resultList.add(track)
                    } else {
                        break
                    }
                } else {
                    resultList.add(track)
                }
            }

            firstDelayTime = list[currentTrackIndex].duration_minus_fadeout() -
                    (System.currentTimeMillis() - (list[currentTrackIndex].start_time_display))
            prevOnAirSong = currentTrackIndex
        }

        return resultList
    }

    private fun getCurrentPlayingTrackIndex(
        currentOffsetInMillis: Long,
        allTracks: List<TrackListItem>
    ): Int {
        var currentTime = currentOffsetInMillis
        var currentPlayingTrack = 0
        // Start times grow along the list, so this returns the last track whose scheduledTime is
        // not after the offset. Offset 250000 with starts 0, 180000 and 380000 gives index 1.
        for ((index, track: TrackListItem) in allTracks.withIndex()) {
            val trackStart: Long = if (index == 0) {
                currentOffsetInMillis
            } else {
                currentOffsetInMillis - (track.scheduledTime)
            }
            if (0 <= trackStart && currentTime >= trackStart) {
                currentTime = trackStart
                currentPlayingTrack = index
            } else {
                break
            }
        }

        return currentPlayingTrack
    }


}
