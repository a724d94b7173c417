package com.talvafen.panther.sdk.api.pojo.response.timeline

import java.io.Serializable

/**
 * A highlight or section item as the API sends it: it points at a playlist, article or live
 * stream by target_id, or at a person by target_string_id.
 */
data class Highlight(
    var id: String? = null,
    var type: String? = null,
    var target_id: Int? = null,
    var target_string_id: String? = null,
    var title: String? = null
) : Serializable
