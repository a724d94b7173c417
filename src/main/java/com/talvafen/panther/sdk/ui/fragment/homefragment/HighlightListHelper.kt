/*
 * Builds the list of displayable highlights by resolving each server highlight's target against
 * the lists in a timeline. Each target is looked up by type in the playlists, persons, articles or
 * live streams. A match is copied into a DisplayHighlight that records its position in that list,
 * which HighlightClickHelper later uses to index the same timeline. A target that is not found
 * still yields a placeholder with id and index -1, while an unrecognised type becomes an update
 * prompt carrying the store link.
 */
package com.talvafen.panther.sdk.ui.fragment.homefragment

import android.content.Context

import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.pojo.response.timeline.Article
import com.talvafen.panther.sdk.api.pojo.response.timeline.DisplayHighlight
import com.talvafen.panther.sdk.api.pojo.response.timeline.Highlight
import com.talvafen.panther.sdk.api.pojo.response.timeline.LiveStream
import com.talvafen.panther.sdk.api.pojo.response.timeline.Person
import com.talvafen.panther.sdk.api.pojo.response.timeline.PlayList
import com.talvafen.panther.sdk.db.TimeLine
import com.talvafen.panther.sdk.ui.fragment.detailfragment.HighlightItemTypes

import timber.log.Timber

object HighlightListHelper {

    /**
     * Despite the name, the output keeps the input order. Entries are dropped only when the lookup
     * returns null, which happens when the timeline's articles or live streams list is null.
     */
    fun sortHighlights(
        context: Context,
        highlights: List<Highlight>,
        timeLine: TimeLine
    ): ArrayList<DisplayHighlight> {
        val displayHighlights = arrayListOf<DisplayHighlight>()

        // A missing numeric target id becomes -1, which then matches only an item whose id is -1.
        // Persons are matched by target_string_id instead.
        highlights.forEach { highlight ->
            val highlightFound = findItem(
                context,
                timeLine,
                highlight.target_id ?: -1,
                highlight.target_string_id,
                highlight.type
            )

            highlightFound?.let {
                displayHighlights.add(it)
            }
        }
        return displayHighlights
    }

    private fun findItem(
        context: Context,
        timeLine: TimeLine,
        target_id: Int,
        target_string_id: String?,
        type: String?
    ): DisplayHighlight? {
        return when (type) {
            HighlightItemTypes.PLAYLIST.type -> {
                findPlayList(target_id, timeLine.playlists)
            }

            HighlightItemTypes.PERSON.type -> {
                val foundPerson = findPerson(target_string_id, timeLine.persons)
                // The person placeholder has id -1 while a found person gets id 0, so -1 means
                // retry in detailPersons. If both lookups miss, the placeholder from detailPersons
                // is returned.
                if (foundPerson.id == -1) {
                    findPerson(target_string_id, timeLine.detailPersons)
                } else {
                    foundPerson
                }
            }

            HighlightItemTypes.ARTICLE.type -> {
                timeLine.articles?.let {
                    findArticle(target_id, it)
                }
            }

            HighlightItemTypes.LIVE_STREAM.type -> {
                timeLine.live_streams?.let {
                    findLiveStream(target_id, it)
                }
            }

            else -> {
                // Any other type, including a null one, becomes an update item with the localised
                // unknown-item texts and the configured Android store link. If the config lacks a
                // link, the link is an empty string.
                DisplayHighlight(
                    -1,
                    -1,
                    HighlightItemTypes.UPDATE.type,
                    context.getString(R.string.unknown_highlight_item_title),
                    context.getString(R.string.unknown_highlight_item_subtitle),
                    "",
                    timeLine.config?.android?.app_store_link ?: ""
                )
            }
        }
    }

    /**
     * Playlists are scanned linearly by id. The stored type falls back to the playlist type only
     * when mode is null, so the click helper dispatches on the playlist's own mode.
     */
    private fun findPlayList(id: Int, playList: List<PlayList>): DisplayHighlight {
        // Sentinel returned when no id matches: id and index -1, empty texts and no URL.
        var found = DisplayHighlight(-1, -1, "", "", "", "", null)

        for (it in playList) {
            if (id == it.id) {
                // indexOf gives the position of the first element equal to the match. That is the
                // match's own position unless an earlier element compares equal.
                found = DisplayHighlight(
                    it.id,
                    playList.indexOf(it),
                    it.mode ?: HighlightItemTypes.PLAYLIST.type,
                    it.name_display,
                    it.subtitle,
                    it.cover_image_url,
                    null,
                    it.subtitle2,
                    ogImageUrl = it.og_image_url
                )
                // The scan stops at the first playlist with this id, so duplicate ids resolve to
                // the earliest one.
                break
            }
        }
        // A logged index of -1 means the target was not found.
        Timber.d("INDEX = %d", found.indexInParentList)
        return found
    }

    /**
     * Unlike the other finders, the loop does not stop at a match, so with duplicate ids the last
     * matching person wins. A null id matches a person whose id is null, and a null list returns
     * the placeholder.
     */
    private fun findPerson(id: String?, persons: List<Person>?): DisplayHighlight {
        var found = DisplayHighlight(-1, -1, "", "", "", "", null)

        persons?.forEach {
            if (id == it.id) {
                // The type is the literal "playlist". The subtitle prefers the entry's own role,
                // then the person's role, then an empty string.
                found = DisplayHighlight(
                    0,
                    persons.indexOf(it),
                    "playlist",
                    it.person?.name ?: "",
                    it.role ?: (it.person?.role ?: ""),
                    it.person?.picture,
                    null,
                    null,
                    it.person?.article
                )
            }
        }
        Timber.d("INDEX = %d", found.indexInParentList)

        return found
    }

    /**
     * Uses the same first-match scan as findPlayList, with a fixed "live_stream" type and an empty
     * string in place of a null subtitle.
     */
    private fun findLiveStream(id: Int, liveStreams: List<LiveStream>): DisplayHighlight {
        var found = DisplayHighlight(-1, -1, "", "", "", "", null)

        for (it in liveStreams) {
            if (id == it.id) {
                found = DisplayHighlight(
                    it.id,
                    liveStreams.indexOf(it),
                    "live_stream",
                    it.name_display,
                    it.subtitle ?: "",
                    it.cover_image_url,
                    null,
                    ogImageUrl = it.og_image_url
                )
                break
            }
        }
        Timber.d("INDEX = %d", found.indexInParentList)

        return found
    }

    /**
     * Uses the same first-match scan with a fixed "article" type, and also passes the article's
     * external link and second subtitle.
     */
    private fun findArticle(id: Int, articles: List<Article>): DisplayHighlight {
        var found = DisplayHighlight(-1, -1, "", "", "", "", null)

        for (it in articles) {
            if (id == it.id) {
                found = DisplayHighlight(
                    it.id,
                    articles.indexOf(it),
                    "article",
                    it.title,
                    it.subtitle ?: "",
                    it.image_url,
                    it.external_link,
                    it.subtitle2
                )
                break
            }
        }
        // As in the other finders, -1 here marks an article id that was absent from the list.
        Timber.d("INDEX = %d", found.indexInParentList)

        return found
    }
}
