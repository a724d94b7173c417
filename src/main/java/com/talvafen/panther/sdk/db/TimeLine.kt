/*
 * Room entity for the timeline table that Moshi also fills from JSON and that Java serialization
 * can carry. The caller supplies the id, which is never generated, so inserting a repeated id
 * conflicts. Constructor values and the body's list properties become columns, with list types
 * flattened to JSON by the registered converters, while transient and ignored lists are not
 * stored.
 */
package com.talvafen.panther.sdk.db

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.talvafen.panther.sdk.api.pojo.response.timeline.Article
import com.talvafen.panther.sdk.api.pojo.response.timeline.Config
import com.talvafen.panther.sdk.api.pojo.response.timeline.DisplayHighlight
import com.talvafen.panther.sdk.api.pojo.response.timeline.Highlight
import com.talvafen.panther.sdk.api.pojo.response.timeline.LiveStream
import com.talvafen.panther.sdk.api.pojo.response.timeline.Person
import com.talvafen.panther.sdk.api.pojo.response.timeline.PlayList
import com.talvafen.panther.sdk.api.pojo.response.timeline.Section
import com.squareup.moshi.Json
import java.io.Serializable

@Entity(tableName = "timeline")
data class TimeLine(
        @PrimaryKey(autoGenerate = false)
        @Json(name = "id")
        val id: Int,
        @Json(name = "name")
        val name: String,
        @Json(name = "playlists")
        val playlists: List<PlayList>,
        @Json(name = "config")
        val config : Config?
        ): Serializable {
        /**
         * Body properties are columns too; they are nullable so a JSON or column null can be held,
         * and they start empty until set.
         */
        @Json(name = "highlight_items")
        var highlight_items: List<Highlight>? = ArrayList()
        @Json(name = "articles")
        var articles: List<Article>? = ArrayList()
        @Json(name = "persons")
        var persons: List<Person>? = ArrayList()
        @Transient
        var detailPersons: List<Person>? = ArrayList()
        @Json(name = "sections")
        var sections : List<Section>? = ArrayList()
        @Json(name = "live_streams")
        var live_streams : List<LiveStream>? = ArrayList()

        @Transient
        var displayAlbums: ArrayList<Album> = ArrayList()
        @Ignore
        @Transient
        var displayHighlights: ArrayList<DisplayHighlight> = ArrayList()
        @Ignore
        @Transient
        var displayLegal: ArrayList<DisplayHighlight> = ArrayList()
        @Ignore
        @Transient
        var displayMain: ArrayList<DisplayHighlight> = ArrayList()
}
