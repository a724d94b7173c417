package com.talvafen.panther.sdk

/**
 * The host app's build config, which the SDK reads by reflection (the app's package is the
 * SDK's under Robolectric).
 */
object BuildConfig {
    @JvmField val VERSION_NAME = "1.0.0"
}
