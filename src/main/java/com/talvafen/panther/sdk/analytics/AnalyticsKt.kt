/*
 * Name of the Amplitude client instance that Analytics fetches on each use.
 */
@file:JvmName("AnalyticsKt")

package com.talvafen.panther.sdk.analytics

const val TRACKER_INSTANCE = "BALPlayer"
