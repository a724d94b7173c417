package com.talvafen.panther.sdk.ui.playerView

/**
 * Carries one SwipeDirection; PlayerSnapshotView receives it through EventBus.
 */
data class SwipeDirectionEvent(val direction: SwipeDirection)
