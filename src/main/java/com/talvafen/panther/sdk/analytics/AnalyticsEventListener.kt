/*
 * Receives every event name and its properties after Analytics tracks them.
 */
package com.talvafen.panther.sdk.analytics

interface AnalyticsEventListener {
    fun onEvent(event: String, vararg properties: Pair<String, String>?)
}
