/*
 * Event carrying whether live stream playback is paused.
 */
package com.talvafen.panther.sdk.ui.playerView

data class LiveStreamPlayPausedEvent(val isPaused: Boolean)
