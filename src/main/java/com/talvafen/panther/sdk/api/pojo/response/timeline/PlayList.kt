/*
 * Holds one playlist's fields, each with a default value, and derives a single display line from
 * the names of its tags.
 */
package com.talvafen.panther.sdk.api.pojo.response.timeline

import java.io.Serializable

/**
 * Every parameter has a default, so an instance can be built with no arguments and then filled in
 * through the var properties.
 */
data class PlayList(
    var offline_playlist_url: String = "",
    var cover_image_url: String = "",
    var og_image_url: String = "",
    var cover_image_preview_url: String = "",
    var name: String = "",
    var name_display: String = "",
    var subtitle: String = "",
    var color_code: String = "",
    var playlist_url: String = "",
    var available_replay_time: Int = -1,

    // if false then not hidden so, show it
    var is_hidden_in_overview: Boolean = false,

    var description: String = "",
    var slug: String = "",
    var id: Int = -1,
    var name_display_html: String = "",
    var total_playtime: Int = -1,
    var updated: String = "",
    var revision: String? = null,
    var outdated: Boolean = false,
    var new: Boolean = false,
    var type: Int = 0,
    var mode: String? = null,
    var promoted_logo: String? = null,
    var promoted_link: String? = null,
    var tags: List<Tag>? = null
) : Serializable {

    /**
     * Recomputed from tags on each read. For example, tags named "Jazz" and "Live" give "Jazz •
     * Live", an empty list gives "", and null tags give null.
     */
    val subtitle2: String? get() {
        return tags?.let { tagList ->
            tagList.joinToString(" • ") { it.name }
        }
    }
}
