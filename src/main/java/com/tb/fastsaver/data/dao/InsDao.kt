/*
 * Room queries for the ins_database table of saved downloads.
 */
package com.tb.fastsaver.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface InsDao {

    /**
     * Largest id comes first, so the most recently inserted rows lead.
     */
    @Query("SELECT * FROM ins_database ORDER BY id DESC")
    fun getAllDownloads(): List<InsItem>

    /**
     * An item whose id already exists overwrites that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(item: InsItem)

    @Delete
    fun delete(item: InsItem)
}
