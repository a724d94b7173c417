package com.talvafen.panther.sdk.api.pojo.response.timeline

import java.io.Serializable

/**
 * One resolved entry of a section or highlight list, as the adapters show it. indexInParentList is
 * the target's position in its timeline list (playlists, live streams, articles or persons), -1
 * when the target was not found.
 */
data class DisplayHighlight(
    val id: Int = -1,
    val indexInParentList: Int = -1,
    val type: String = "",
    val title: String = "",
    val subTitle: String = "",
    val imageUrl: String? = null,
    val externalUrl: String? = null,
    val genre: String? = null,
    val articleId: Int? = null,
    val ogImageUrl: String? = null
) : Serializable
