/*
 * Room database holding the TrackListItem and Album entities at schema version 23, exposing three
 * DAOs and built once through getDatabase. Because destructive fallback is enabled, any version
 * change without a migration wipes all stored favorites and albums.
 */
package com.talvafen.panther.sdk.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem

@Database(entities = [TrackListItem::class, Album::class], version = 23, exportSchema = false)
@TypeConverters(PodcastItemsConverter::class)
abstract class FavoritesDb : RoomDatabase() {

    abstract fun getFavoritesDao(): FavoritesDao
    abstract fun getAlbumsDao(): AlbumsDao

    abstract val recentAlbumsDao: RecentAlbumsDao

    companion object {

        fun getDatabase(context: Context): FavoritesDb {
            // Double-checked locking: the volatile INSTANCE lets the fast path skip the lock once
            // the database is built, and using the application context keeps the singleton from
            // holding an activity.
            return INSTANCE ?: synchronized(this) {
                // Another thread may have built it while this one waited for the lock.
                INSTANCE?.let { return it }
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    FavoritesDb::class.java,
                    "FavoritesDb"
                ).fallbackToDestructiveMigration().build()
                INSTANCE = instance
                instance
            }
        }

        @Volatile
        private var INSTANCE: FavoritesDb? = null
    }
}
