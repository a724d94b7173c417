/*
 * Supplies the Cast framework configuration: the default media receiver application, no Cast SDK
 * media notification, and stopping the receiver app when the session ends. No extra session
 * providers are added.
 */
package com.talvafen.panther.sdk.ui.playerView

import android.content.Context

import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions

class PantherCastOptions : OptionsProvider {
    override fun getCastOptions(context: Context): CastOptions {
        val castMediaOptions = CastMediaOptions.Builder()
            .setNotificationOptions(null)
            .build()
        val castOptionsBuilder = CastOptions.Builder()
            .setCastMediaOptions(castMediaOptions)
            .setReceiverApplicationId(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID)
            .setStopReceiverApplicationWhenEndingSession(true)
        return castOptionsBuilder.build()
    }

    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        // Null means only the default Cast session provider is used.
        return null
    }

}
