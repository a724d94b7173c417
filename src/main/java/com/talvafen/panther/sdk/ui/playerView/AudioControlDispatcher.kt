/*
 * Contract for playback commands, play by index, pause, resume, seek and stop, each given a
 * possibly null PlayerEventManager to act on.
 */
package com.talvafen.panther.sdk.ui.playerView

interface AudioControlDispatcher {

    fun play(playerManager: PlayerEventManager?, index: Int)

    fun pause(playerManager: PlayerEventManager?, isPaused: Boolean)

    fun resume(playerManager: PlayerEventManager?, pausedDuration: Long = 0)

    fun seekTo(playerManager: PlayerEventManager?, position: Long)

    fun stop(playerManager: PlayerEventManager?, reset: Boolean)
}
