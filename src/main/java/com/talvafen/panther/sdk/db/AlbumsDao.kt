/*
 * Room access to the same Albums_2 table as AlbumDao, adding lookups by a list of ids or names and
 * a single-row delete.
 */
package com.talvafen.panther.sdk.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface AlbumsDao {

    @Query("SELECT * from Albums_2")
    fun getAllAlbums(): List<Album>

    @Query("SELECT * FROM Albums_2 where id in (:albumIds)")
    fun getAlbumsById(albumIds: List<Int>): List<Album>

    /**
     * Names are not unique, so one name can return several albums.
     */
    @Query("SELECT * FROM Albums_2 where name in (:albumNames)")
    fun getAlbumsByName(albumNames: List<String>): List<Album>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(album: Album): Long

    /**
     * Deletes the row matching the primary key id of the passed album.
     */
    @Delete
    fun delete(album: Album)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(album: Album)

    @Query("DELETE from Albums_2")
    fun deleteAllRecords()

}
