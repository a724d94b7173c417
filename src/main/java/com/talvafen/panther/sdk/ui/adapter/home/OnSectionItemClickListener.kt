/*
 * Declares the callback for a clicked DisplayHighlight, with autoPlay on and openDetail off by
 * default.
 */
package com.talvafen.panther.sdk.ui.adapter.home

import com.talvafen.panther.sdk.api.pojo.response.timeline.DisplayHighlight

interface OnSectionItemClickListener {
    fun onItemClick(item: DisplayHighlight, autoPlay: Boolean = true, openDetail: Boolean = false)
}
