package com.talvafen.panther.sdk.feature.sleeptimer.adapter

interface OnSleepTimerClicked {
    /**
     * The chosen time in minutes, or -1 when the choice was cleared.
     */
    fun onClickSleepTimer(time: Int)
}
