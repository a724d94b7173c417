package com.talvafen.panther.sdk.ui.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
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

    /**
     * One observer for the screen's life: observing again with it adds nothing, so an error is
     * shown once and not again on each start.
     */
    private val downloadErrorObserver = Observer<Pair<String, String>> {
        if (it != null && !wasErrorDialogShown) {
            DialogUtils.showErrorDialog(activity, it.first, it.second)
        }
    }

    fun onStart() {
        // Binding uses applicationContext, and unbindService in onDestroy must use that same
        // context. The binding stands from here until onDestroy, whether or not the service is
        // connected yet.
        if (activity.applicationContext.bindService(
            Intent(
                activity,
                PantherPlayerService::class.java
            ), connection, Context.BIND_AUTO_CREATE
        )) isBound.set(true)
        // Binding completes asynchronously; onServiceConnected attaches this observer on the first
        // start.
        pantherPlayerService?.downloadManager?.downloadError?.observe(activity, downloadErrorObserver)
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
            pantherPlayerService?.downloadManager?.downloadError?.observe(activity, downloadErrorObserver)
            isBound.set(true)
        }

        // A lost, dead or null binding is still a binding: onDestroy unbinds it.
        override fun onServiceDisconnected(name: ComponentName?) {
        }

        override fun onBindingDied(name: ComponentName?) {
        }

        override fun onNullBinding(name: ComponentName?) {
        }
    }

    abstract fun getServiceListener(): PlayerServiceEvents
}
