/*
 * Event telling subscribers whether podcast playback is paused.
 */
package com.talvafen.panther.sdk.ui.fragment.podcastFragment

data class PodcastPlayPausedEvent(val isPaused: Boolean)
