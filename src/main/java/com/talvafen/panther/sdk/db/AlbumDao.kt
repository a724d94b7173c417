/*
 * Room access to the Albums_2 table that can insert or overwrite a row by id, read every row,
 * update one row or clear the table.
 */
package com.talvafen.panther.sdk.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface AlbumDao {
    /**
     * A duplicate id replaces the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(album: Album): Long

    @Query("SELECT * from Albums_2")
    fun getAllAlbums(): List<Album>

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(album: Album)

    @Query("DELETE from Albums_2")
    fun deleteAllRecords()
}
