/*
 * A live stream entry of a timeline, kept as JSON in TimeLine's live_streams column through
 * LiveStreamConverter; each field has a non-null default.
 */
package com.talvafen.panther.sdk.api.pojo.response.timeline

import java.io.Serializable

data class LiveStream(
    var id: Int = -1,
    var name: String = "",
    var name_display: String = "",
    var subtitle: String = "",
    var description: String = "",
    var cover_image_url: String = "",
    var cover_image_preview_url: String = "",
    var og_image_url: String = "",
    var live_channel_url: String = "",
    var is_hidden_in_overview: Boolean = false
) : Serializable
