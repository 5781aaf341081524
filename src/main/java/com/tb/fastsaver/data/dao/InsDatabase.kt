/*
 * Room database, version 1, with only the InsItem table.
 */
package com.tb.fastsaver.data.dao

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [InsItem::class], version = 1)
abstract class InsDatabase : RoomDatabase() {

    abstract fun insDao(): InsDao
}
