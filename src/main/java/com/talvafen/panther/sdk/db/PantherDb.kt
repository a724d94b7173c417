/*
 * Room database over three entity tables that registers JSON converters for list-valued columns
 * and hands out one shared instance; callers use getDatabase, then the DAO properties, whose
 * bodies Room generates.
 */
package com.talvafen.panther.sdk.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.DetailResponse

/**
 * Raising this version without a migration makes Room drop and rebuild every table, erasing stored
 * rows, because of fallbackToDestructiveMigration.
 */
@Database(
    entities = [DetailResponse::class, Album::class, TimeLine::class],
    version = 4,
    exportSchema = false
)
@TypeConverters(
    Converters::class,
    TrackConverter::class,
    ScheduleConverter::class,
    HighLightConverter::class,
    SectionConverter::class,
    PlayListConverter::class,
    LiveStreamConverter::class,
    PersonConverter::class
)
abstract class PantherDb() : RoomDatabase() {
    abstract val songDao: SongDao
    abstract val albumDao: AlbumDao
    abstract val timeLineDao: TimeLineDao
    companion object {

        /**
         * Volatile so a thread on the unlocked fast path sees a fully built instance.
         */
        @Volatile
        private var INSTANCE: PantherDb? = null

        fun getDatabase(context: Context): PantherDb {
            val tempInstance = INSTANCE
            if (tempInstance != null) {
                return tempInstance
            }
            synchronized(this) {
                // Another thread may have built it while this one waited for the lock.
                INSTANCE?.let { return it }
                // The application context keeps the singleton from holding an Activity.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    PantherDb::class.java,
                    "PantherDb"
                ).fallbackToDestructiveMigration()
                    .build()
                INSTANCE = instance
                return instance
            }
        }
    }
}
