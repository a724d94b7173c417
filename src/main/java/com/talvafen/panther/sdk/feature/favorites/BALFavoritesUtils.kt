/*
 * Keeps the favorites table in step with user actions and announces changes over EventBus. Each
 * public call does its database work on the IO dispatcher in GlobalScope, then posts events from
 * the main thread. addFavorite posts the added track and a recent flag of true, removeFavorite
 * posts the removal and posts false only when no recent favorites remain, and updateRecent posts
 * false after the DAO update.
 */
package com.talvafen.panther.sdk.feature.favorites

import android.content.Context

import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.db.FavoritesDb

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

public object BALFavoritesUtils {
    public fun addFavorite(context: Context, track: TrackListItem) {
        GlobalScope.launch(Dispatchers.IO) {
            FavoritesDb.getDatabase(context).getFavoritesDao().insert(track)

            GlobalScope.launch(Dispatchers.Main) {
                EventBus.getDefault().post(FavoriteAddedEvent(track))
                notifyRecent(true)
            }
        }
    }

    public fun removeFavorite(context: Context, track: TrackListItem) {
        GlobalScope.launch(Dispatchers.IO) {
            FavoritesDb.getDatabase(context).getFavoritesDao().apply {
                delete(track)
                // check if there are recent favorites left
                val list = this.getRecentFavorites()
                GlobalScope.launch(Dispatchers.Main) {
                    EventBus.getDefault().post(FavoriteRemovedEvent(track))
                    if (list.isEmpty()) {
                        notifyRecent(false)
                    }
                }
            }
        }
    }

    public fun updateRecent(context: Context) {
        GlobalScope.launch(Dispatchers.IO) {
            FavoritesDb.getDatabase(context).getFavoritesDao().updateRecent()
            notifyRecent(false)
        }
    }

    /**
     * Posts the recent flag on the main thread, whichever thread calls it.
     */
    private fun notifyRecent(recent: Boolean) {
        GlobalScope.launch(Dispatchers.Main) {
            EventBus.getDefault().post(FavoriteRecentEvent(recent))
        }
    }
}
