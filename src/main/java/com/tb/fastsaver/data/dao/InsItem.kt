/*
 * Room row describing one saved download, also Parcelable so it can travel through Android bundles
 * and intents. The Parcel constructor must read the fields in exactly the order that writeToParcel
 * writes them, or values shift into the wrong properties.
 */
package com.tb.fastsaver.data.dao

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * id defaults to 0 so that Room's autoGenerate assigns a new key on insert.
 */
@Entity(tableName = "ins_database")
data class InsItem(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    val user: String,
    val icUrl: String,
    val uri: String?,
    val path: String?,
    val isVideo: Boolean,
    val time: Long
) : Parcelable {
    /**
     * Mirrors writeToParcel field by field, and isVideo comes back true for any nonzero byte.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readLong()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(user)
        parcel.writeString(icUrl)
        parcel.writeString(uri)
        parcel.writeString(path)
        // isVideo is written as the byte 1 or 0.
        parcel.writeByte(if (isVideo) 1 else 0)
        parcel.writeLong(time)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InsItem> {
        override fun createFromParcel(parcel: Parcel): InsItem {
            return InsItem(parcel)
        }

        override fun newArray(size: Int): Array<InsItem?> {
            return arrayOfNulls(size)
        }
    }
}
