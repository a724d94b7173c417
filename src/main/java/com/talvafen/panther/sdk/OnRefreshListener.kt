/*
 * Callback interface with a single onRefresh method for refresh notifications.
 */
package com.talvafen.panther.sdk

interface OnRefreshListener {
    fun onRefresh()
}
