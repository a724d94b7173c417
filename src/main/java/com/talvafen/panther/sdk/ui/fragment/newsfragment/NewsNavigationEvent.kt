/*
 * Holds an optional image URL plus a news item's content and title.
 */
package com.talvafen.panther.sdk.ui.fragment.newsfragment

data class NewsNavigationEvent(val imageUrl: String?, val content: String, val title: String)
