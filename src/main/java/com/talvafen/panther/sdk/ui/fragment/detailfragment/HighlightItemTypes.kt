/*
 * Maps each highlight kind to the string stored in DisplayHighlight.type, and HighlightListHelper
 * sets only ARTICLE.
 */
package com.talvafen.panther.sdk.ui.fragment.detailfragment

enum class HighlightItemTypes(val type: String) {
    PLAYLIST("playlist"),
    PERSON("person"),
    PODCAST("podcast"),
    DJMIX("djmix"),
    ARTICLE("article"),
    LIVE_STREAM("live_stream"),
    UPDATE("update")
}
