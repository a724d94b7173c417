/*
 * Room DAO for inserting, updating, reading and clearing timeline rows.
 */
package com.talvafen.panther.sdk.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface TimeLineDao {
    @Insert
    fun insert(timeLine: TimeLine):Long

    @Update
    fun update(timeLine: TimeLine)


    /**
     * With no ORDER BY, which twelve rows come back is not fixed.
     */
    @get:Query("Select * from timeline Limit 12")
    val all: List<TimeLine>

    @Query("DELETE FROM timeline")
    fun deleteAllRecords()
}
