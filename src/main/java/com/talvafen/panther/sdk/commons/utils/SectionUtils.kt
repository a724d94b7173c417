/*
 * Maps a section title string from the timeline to its SectionTypes value.
 */
package com.talvafen.panther.sdk.commons.utils

import com.talvafen.panther.sdk.api.pojo.response.timeline.SectionTypes

object SectionUtils {

    fun getType(title: String): SectionTypes {
        // Matching is exact and case-sensitive, and any other title, including an empty one, falls
        // back to NONE_TYPE, so a new title needs its own branch here.
        return when (title) {
            "sponsor" -> SectionTypes.SPONSOR_TYPE
            "horizontal-scrollable" -> SectionTypes.HORIZONTAL_SLIDER_TYPE
            "recently-played" -> SectionTypes.RECENTLY_PLAYED_TYPE
            "two-col" -> SectionTypes.TWO_COLUMNS_SLIDER_TYPE
            "social" -> SectionTypes.SOCIAL_TYPE
            "main-menu" -> SectionTypes.MENUS_TYPE
            "super-highlight" -> SectionTypes.SUPER_HIGHLIGHT_TYPE
            "one-row-scroll" -> SectionTypes.ONE_ROW_SLIDER_TYPE
            "legal-menu" -> SectionTypes.LEGAL_TYPE
            "one-col-slider" -> SectionTypes.ONE_COLUMN_SLIDER_TYPE
            else -> SectionTypes.NONE_TYPE
        }
    }
}
