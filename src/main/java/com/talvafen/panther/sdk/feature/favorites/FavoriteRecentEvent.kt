/*
 * Immutable event value holding a single boolean flag named recent.
 */
package com.talvafen.panther.sdk.feature.favorites

data class FavoriteRecentEvent(val recent: Boolean)
