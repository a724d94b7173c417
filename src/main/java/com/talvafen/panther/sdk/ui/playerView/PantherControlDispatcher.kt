/*
 * Implements AudioControlDispatcher by first applying each command to the given
 * PlayerEventManager, if any, and then announcing it as an in-process broadcast whose action is
 * the matching PantherNotificationManager constant. Broadcasts go out even when the manager is
 * null.
 */
package com.talvafen.panther.sdk.ui.playerView

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

class PantherControlDispatcher(private val context: Context) : AudioControlDispatcher {

    override fun play(playerManager: PlayerEventManager?, index: Int) {
        playerManager?.changeSong(index)
        val extras = Bundle()
        // The index is keyed by the action constant itself and nested under the "extras" key by
        // createBroadCastIntent.
        extras.putInt(PantherNotificationManager.ACTION_PLAY, index)
        sendBroadCast(createBroadCastIntent(PantherNotificationManager.ACTION_PLAY, extras))
    }

    override fun pause(playerManager: PlayerEventManager?, isPaused: Boolean) {
        playerManager?.pause()
        sendBroadCast(createBroadCastIntent(PantherNotificationManager.ACTION_PAUSE, null))
    }

    override fun resume(playerManager: PlayerEventManager?, pausedDuration: Long) {
        playerManager?.resume()
        sendBroadCast(createBroadCastIntent(PantherNotificationManager.ACTION_RESUME, null))
    }

    override fun seekTo(playerManager: PlayerEventManager?, position: Long) {
        // The manager receives the position narrowed to Int, while the broadcast carries the full
        // Long.
        playerManager?.seekTo(position.toInt())
        val extras = Bundle()
        extras.putLong(PantherNotificationManager.ACTION_SEEK_TO, position)
        sendBroadCast(createBroadCastIntent(PantherNotificationManager.ACTION_SEEK_TO, extras))
    }

    override fun stop(playerManager: PlayerEventManager?, reset: Boolean) {
    }

    private fun createBroadCastIntent(intentId: String, extras: Bundle?): Intent {
        val intent = Intent()
        intent.action = intentId
        extras?.let {
            intent.putExtra("extras", it)
        }
        return intent
    }

    private fun sendBroadCast(intent: Intent) {
        // LocalBroadcastManager delivers only to receivers registered within this app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
}
