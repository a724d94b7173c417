/*
 * Callback for a tap on a page, given that page's position.
 */
package com.talvafen.panther.sdk.ui.fragment.detailfragment.article

interface OnPageItemClickListener {
    fun onPageItemClick(position: Int)
}
