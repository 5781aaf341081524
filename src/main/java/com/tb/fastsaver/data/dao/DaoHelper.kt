/*
 * Holds one Room database, built when DaoHelper is first accessed, and hands out its DAO.
 */
package com.tb.fastsaver.data.dao

import androidx.room.Room
import com.tb.fastsaver.APP

object DaoHelper {

    private val dbBuilder = Room.databaseBuilder(
        APP.instance,
        InsDatabase::class.java,
        "ins_database"
    )
        .build()

    fun getMediaDao() = dbBuilder.insDao()
}
