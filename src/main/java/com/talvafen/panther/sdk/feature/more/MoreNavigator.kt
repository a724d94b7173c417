package com.talvafen.panther.sdk.feature.more

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.db.Album

object MoreNavigator {

    /**
     * Resource ids of 0 or less mean "no text" and are sent as null, so MoreActivity shows its
     * default label. If activity is null, nothing starts.
     */
    fun showMoreFragment(
        activity: FragmentActivity?,
        item: TrackListItem?,
        album: Album?,
        albumId: Int?,
        type: String?,
        showFavorites: Boolean = false,
        showDownload: Boolean = false,
        shareString: Int = 0,
        favoritesText: Int = 0,
        favoritesRemoveText: Int = 0
    ) {
        val mIntent = Intent(activity ?: return, MoreActivity::class.java)

        val bundle = Bundle()
        bundle.putSerializable("item", item)
        bundle.putSerializable("album", album)
        // A missing album id is sent as 0.
        bundle.putInt("albumId", albumId ?: 0)
        bundle.putString("type", type)
        bundle.putBoolean("showFavorites", showFavorites)
        bundle.putBoolean("showDownload", showDownload)
        // A string is looked up only for a positive resource id.
        bundle.putString("shareString", if (shareString > 0) activity?.getString(shareString) else null)
        bundle.putString("favoritesText", if (favoritesText > 0) activity?.getString(favoritesText) else null)
        bundle.putString("favoritesRemoveText", if (favoritesRemoveText > 0) activity?.getString(favoritesRemoveText) else null)

        mIntent.putExtras(bundle)
        activity?.startActivity(mIntent)
    }
}
