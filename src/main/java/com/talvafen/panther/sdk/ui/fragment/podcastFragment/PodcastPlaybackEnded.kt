/*
 * Event naming the id of the episode whose playback ended.
 */
package com.talvafen.panther.sdk.ui.fragment.podcastFragment

data class PodcastPlaybackEnded(val episodeId : Int)
