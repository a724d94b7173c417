/*
 * Holds one playlist's detail both as a Room row and as a Serializable object. A no-argument
 * constructor with mutable, defaulted properties lets Room and the JSON reader fill it field by
 * field. Every property not marked @Ignore becomes a column, so the list properties need type
 * converters registered on the database to be stored.
 */
package com.talvafen.panther.sdk.api.pojo.response.playlistdetail

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.talvafen.panther.sdk.api.pojo.response.timeline.Article
import com.talvafen.panther.sdk.api.pojo.response.timeline.DisplayHighlight
import com.talvafen.panther.sdk.api.pojo.response.timeline.Highlight
import com.talvafen.panther.sdk.api.pojo.response.timeline.Person
import com.talvafen.panther.sdk.api.pojo.response.timeline.Section
import java.io.Serializable

/**
 * A playlist's detail as the API sends it from playlist_url, cached in PantherDb's DetailResponse
 * table. refreshData 0 marks a cached row as current; SongDao.refreshAllData sets it to 1.
 */
@Entity
class DetailResponse : Serializable {
    var file_url: String? = null
    var cover_image_url: String? = null
    var og_image_url: String? = null
    var name_offline_display: String? = null
    var dash_manifest_uri: String? = null
    var description: String? = null
    var nameDisplayHtml: String? = null
    /**
     * Starts as an empty list, so a new object can be iterated without a null check, though the
     * property may still be set to null.
     */
    var track_list: List<TrackListItem>? = ArrayList()
    var offline_playlist_url: String? = null
    var hls_manifest_uri: String? = null
    var cover_image_preview_url: String? = null
    var name: String? = null
    var name_display: String? = null
    var playlist_url: String? = null
    var revision: String? = null
    var refreshData: Int? = 0
    var available_replay_time: Int? = null

    /**
     * The playlist id is the row key, so each playlist has at most one cached row.
     */
    @PrimaryKey
    var id: Int? = null
    var article_list: List<ArticleListItem> = ArrayList()
    var total_playtime: Int? = null
    var track_schedule: List<TrackScheduleItem>? = ArrayList()
    var updated: String? = null
    var promoted_logo: String? = null
    var promoted_link: String? = null
    var curator_name: String? = null
    var curator_thumb: String? = null
    var curator_article_id: Int? = null
    var articles: List<Article>? = ArrayList()
    var highlight_items: List<Highlight> = ArrayList()
    var share_url: String? = null
    var persons: List<Person>? = ArrayList()
    var sections: List<Section>? = ArrayList()

    /**
     * Copies of the tracks as received, before the schedule is applied to track_list.
     */
    @Ignore
    @Transient
    var allList: ArrayList<TrackListItem> = ArrayList()

    @Ignore
    @Transient
    var displayHighlights: ArrayList<DisplayHighlight> = ArrayList()
}
