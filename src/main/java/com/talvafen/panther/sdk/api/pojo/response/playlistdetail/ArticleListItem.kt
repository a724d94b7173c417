package com.talvafen.panther.sdk.api.pojo.response.playlistdetail

import java.io.Serializable

/**
 * A news item of a playlist detail, shown in the detail screen's article pager.
 */
data class ArticleListItem(
    var title: String? = null,
    var image_url: String? = null,
    var content: String? = null
) : Serializable
