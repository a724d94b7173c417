/*
 * Serializable enum of eleven section kinds: slider and highlight layouts, recently played, legal,
 * social, sponsor, menus, and NONE_TYPE.
 */
package com.talvafen.panther.sdk.api.pojo.response.timeline

import java.io.Serializable

enum class SectionTypes : Serializable {
    ONE_COLUMN_SLIDER_TYPE,
    SUPER_HIGHLIGHT_TYPE,
    HORIZONTAL_SLIDER_TYPE,
    ONE_ROW_SLIDER_TYPE,
    TWO_COLUMNS_SLIDER_TYPE,
    RECENTLY_PLAYED_TYPE,
    LEGAL_TYPE,
    SOCIAL_TYPE,
    SPONSOR_TYPE,
    MENUS_TYPE,
    NONE_TYPE
}
