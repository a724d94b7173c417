package com.talvafen.panther.sdk.ui.playerView

/**
 * EventBus event posted when an album's skips are used up.
 */
class PlayerSkipEvent
