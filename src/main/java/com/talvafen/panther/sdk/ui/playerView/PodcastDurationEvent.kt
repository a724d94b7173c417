package com.talvafen.panther.sdk.ui.playerView

/**
 * Holds a podcast id with its playback position and duration.
 */
data class PodcastDurationEvent(
    val currentPodcastId: Int,
    val currentPosition: Long,
    val duration: Long
)
