package com.talvafen.panther.sdk.api.pojo.response.timeline

import java.io.Serializable

/**
 * A news article. A non-empty external_link opens in the browser; otherwise content (markdown) is
 * shown in the app.
 */
data class Article(
    var id: Int = -1,
    var title: String = "",
    var subtitle: String? = null,
    var subtitle2: String? = null,
    var image_url: String? = null,
    var external_link: String? = null,
    var content: String = ""
) : Serializable
