package com.talvafen.panther.sdk.ui.fragment.homefragment

/**
 * EventBus event posted when Home is shown again.
 */
class HomeShown
