/*
 * Room DAO for the playlist_detail table holding DetailResponse rows, looked up by id.
 */
package com.talvafen.panther.sdk.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.DetailResponse

@Dao
interface SongDao {
    @Insert
    fun insertSong(response: DetailResponse)

    @Query("DELETE FROM playlist_detail")
    fun refreshAllData()

    @Query("SELECT * FROM playlist_detail WHERE id=:id")
    fun getAllSongs(id: Int): DetailResponse

    /**
     * Returns how many rows matched the primary key, 0 if none.
     */
    @Update
    fun update(response: DetailResponse): Int
}
