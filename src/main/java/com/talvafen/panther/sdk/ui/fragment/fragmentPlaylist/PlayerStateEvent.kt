/*
 * Immutable event value holding only an album id, which its equality compares.
 */
package com.talvafen.panther.sdk.ui.fragment.fragmentPlaylist

data class PlayerStateEvent(
    val albumId: Int
)
