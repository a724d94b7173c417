package com.talvafen.panther.sdk.ui.playerView

/**
 * Which swipes the player's carousel takes: all, only left (back to earlier tracks), only right
 * (on to later tracks), or none.
 */
enum class SwipeDirection {
    all, left, right, none
}
