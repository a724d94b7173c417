package com.talvafen.panther.sdk.downloader

/**
 * Public top-level constant, visible across the package and to SDK users.
 */
const val DAYS_DIFFERENCE = 7
