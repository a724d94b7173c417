/*
 * Room DAO over the panther_album table for adding, changing, removing and clearing album rows.
 */
package com.talvafen.panther.sdk.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface RecentAlbumsDao {
    /**
     * Returns the new row id; a duplicate primary key aborts with an exception by default.
     */
    @Insert
    fun insert(album: Album):Long

    @Update
    fun update(album: Album)

    @Delete
    fun delete(album: Album)

    /**
     * Returns at most 12 rows, the most recently added first.
     */
    @Query("Select * from panther_album ORDER BY last_date_added DESC Limit 12")
    fun getAllAlbums(): List<Album>

    @Query("DELETE FROM panther_album")
    fun deleteAllRecords()
}
