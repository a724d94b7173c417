package com.talvafen.panther.sdk.commons.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.fragment.app.FragmentActivity
import com.talvafen.panther.sdk.BalPlayer

object BALDeviceUtils {

    /**
     * Whether the active network of the app that initialized the SDK reaches the internet.
     */
    fun isInternetAvailable(): Boolean {
        val connectivity = BalPlayer.application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = connectivity.getNetworkCapabilities(connectivity.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * Starts the activity afresh with its own intent, so that a screen restored without its data is
     * built again from the start.
     */
    fun restart(activity: FragmentActivity) {
        val intent = activity.intent
        activity.finish()
        activity.startActivity(intent)
    }
}
