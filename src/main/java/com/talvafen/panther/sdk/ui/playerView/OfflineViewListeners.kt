/*
 * Callback for when the offline-mode switch is toggled, receiving its new checked state.
 */
package com.talvafen.panther.sdk.ui.playerView

interface OfflineViewListeners {
    fun onOfflineSwitchCheckChanged(isChecked: Boolean)
}
