package com.talvafen.panther.sdk.analytics

/**
 * Posted on the EventBus when the session timeout timer elapses.
 * @see [Analytics.rescheduleSessionTimeoutTimer]
 */
class AnalyticsSessionWakeUpEvent
