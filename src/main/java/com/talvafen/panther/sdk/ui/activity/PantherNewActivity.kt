package com.talvafen.panther.sdk.ui.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.appcompat.app.AppCompatActivity
import com.talvafen.panther.sdk.commons.utils.DialogUtils
import com.talvafen.panther.sdk.options.BarButtonItem
import com.talvafen.panther.sdk.options.SocialLink
import com.talvafen.panther.sdk.ui.playerView.PantherPlayerService
import com.talvafen.panther.sdk.ui.playerView.PlayerServiceEvents
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds the player service binding and the launch options read from the intent.
 */
abstract class PantherNewActivity(open val activity:AppCompatActivity): PlayerServiceEvents {
    var connection: PlayerConnection = PlayerConnection()
    private val isBound = AtomicBoolean(false)
    var pantherPlayerService: PantherPlayerService? = null
    var socialLinks: List<SocialLink>? = null
    var leftActionItem: BarButtonItem? = null
    var rightActionItem: BarButtonItem? = null
    var showFavorites: Boolean = false
    var sponsorImage: Int? = null
    var sponsorUrl: String? = null

    var albumIdToOpen: Int? = null
    var trackIdToOpen: Int? = null
    var trackTypeToOpen: String? = null
    var wasErrorDialogShown = false

    /**
     * Clears with 0 and an empty string rather than null.
     */
    fun resetIdsToOpen() {
        albumIdToOpen = 0
        trackIdToOpen = 0
        trackTypeToOpen = ""
    }

    fun onStart() {
        // Binding uses applicationContext, and unbindService in onDestroy must use that same
        // context.
        activity.applicationContext.bindService(
            Intent(
                activity,
                PantherPlayerService::class.java
            ), connection, Context.BIND_AUTO_CREATE
        )
        // Binding completes asynchronously, so this observer is attached only when the service was
        // already connected before this start.
        pantherPlayerService?.downloadManager?.downloadError?.observe(activity) {
            if (it != null && !wasErrorDialogShown) {
                DialogUtils.showErrorDialog(activity, it.first, it.second)
            }
        }
    }

    open fun onDestroy() {
        // The event listener is removed before unbinding.
        pantherPlayerService?.removeServiceEventListener(this)
        if (isBound.get()) {
            isBound.set(false)
            activity.applicationContext.unbindService(connection)
        }
    }

    inner class PlayerConnection : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, binder: IBinder) {
            // The cast holds only for a binder from PantherPlayerService in this process.
            pantherPlayerService = ((binder) as PantherPlayerService.LocalBinder).getService()
            pantherPlayerService?.addServiceEventListener(this@PantherNewActivity)
            isBound.set(true)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            isBound.set(false)
        }

        override fun onBindingDied(name: ComponentName?) {
            isBound.set(false)
        }

        override fun onNullBinding(name: ComponentName?) {
            isBound.set(false)
        }
    }

    abstract fun getServiceListener(): PlayerServiceEvents
}
