/*
 * Room access to the Favorites table of TrackListItem rows, which serves both saved favorites and
 * a recently played list driven by flag columns.
 */
package com.talvafen.panther.sdk.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem

@Dao
interface FavoritesDao {

    @Query("SELECT * from Favorites")
    fun getAllFavorites(): List<TrackListItem>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(track: TrackListItem) : Long

    /**
     * Filters by album mode and returns the newest savedDate first.
     */
    @Query("SELECT * FROM Favorites WHERE albumMode in (:modes) ORDER BY savedDate DESC")
    fun getAllFavorites(modes: List<String>): List<TrackListItem>

    /**
     * Ordering by isPlaying desc puts the currently playing row first, then the rest by latest
     * playDate.
     */
    @Query("SELECT * from Favorites WHERE isRecentlyPlayed = 1 order by isPlaying desc, playDate desc")
    fun getRecentFavorites(): List<TrackListItem>

    @Delete
    fun delete(track: TrackListItem)

    @Query("DELETE from Favorites")
    fun deleteAllRecords()

    /**
     * Clears isPlaying and isPaused on every row in one statement, leaving isRecentlyPlayed
     * untouched.
     */
    @Query("UPDATE Favorites SET isPlaying = 0, isPaused = 0")
    fun updateRecent()

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(track: TrackListItem)
}
