package com.talvafen.panther.sdk.options

import android.os.Parcelable

/**
 * What the app does when its bar button is tapped; parcelled with the BarButtonItem.
 */
interface BarButtonItemActionHandler : Parcelable {
    fun action()
}
