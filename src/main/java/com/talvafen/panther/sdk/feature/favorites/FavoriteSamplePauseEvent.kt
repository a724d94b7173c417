package com.talvafen.panther.sdk.feature.favorites

/**
 * EventBus event posted by the player service when a favorite's sample stops playing.
 */
class FavoriteSamplePauseEvent
