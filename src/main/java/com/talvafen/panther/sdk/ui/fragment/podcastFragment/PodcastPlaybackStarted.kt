/*
 * Event naming the id of the episode whose playback started.
 */
package com.talvafen.panther.sdk.ui.fragment.podcastFragment

data class PodcastPlaybackStarted(val episodeId : Int)
