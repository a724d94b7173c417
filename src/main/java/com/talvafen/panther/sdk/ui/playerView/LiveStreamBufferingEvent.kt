/*
 * Event carrying whether a live stream is currently buffering.
 */
package com.talvafen.panther.sdk.ui.playerView

data class LiveStreamBufferingEvent(val isBuffering: Boolean)
