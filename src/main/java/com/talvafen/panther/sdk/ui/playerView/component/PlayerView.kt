package com.talvafen.panther.sdk.ui.playerView.component

/**
 * Package-level limits shared by the player view components in this package.
 */
const val VISIBLE_SONGS_LIMIT = 8
const val SONGS_LIMIT = 6
const val MINUTES_DIFFERENCE = 60
