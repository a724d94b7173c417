/*
 * Declares the callback fired when an Album item is clicked.
 */
package com.talvafen.panther.sdk.ui.adapter.home

import com.talvafen.panther.sdk.db.Album

interface OnItemClickListener {
    fun onItemClick(item: Album)
}
