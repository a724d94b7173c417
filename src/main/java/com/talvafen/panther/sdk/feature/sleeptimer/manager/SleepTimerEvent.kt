package com.talvafen.panther.sdk.feature.sleeptimer.manager

/**
 * Event to notify the sleep timer status
 */
data class SleepTimerEvent(val enabled: Boolean)
