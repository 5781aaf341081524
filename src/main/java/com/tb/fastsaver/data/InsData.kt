package com.tb.fastsaver.data

/**
 * One media item that ParseIns found in a link: srcUrl is downloaded and saved as fileName.
 */
data class InsData(
    val userName: String,
    val fullName: String,
    val iconUrl: String,
    val type: String,
    val isVideo: Boolean,
    val previewUrl: String,
    val srcUrl: String,
    val fileName: String,
    /**
     * Written to MediaStore's DESCRIPTION column.
     */
    val description: String = ""
)
