/*
 * Serializable timeline section: id, title, type string, nullable highlight and display lists
 * defaulting to empty, and optional config.
 */
package com.talvafen.panther.sdk.api.pojo.response.timeline

import java.io.Serializable

data class Section(
    var id: String = "",
    var title: String = "",
    var type: String = "",
    var items: List<Highlight>? = mutableListOf(),
    var displayItems: List<DisplayHighlight>? = mutableListOf(),
    var config: SectionConfig? = null
) : Serializable
