/*
 * Saves a remote picture or video into the device's shared media storage and records each
 * successful download. The flow branches first on insData.isVideo and then on API level. Below Q,
 * the bytes are written to a file under the public Movies or Pictures folder, registered in
 * MediaStore by path and announced with a scan broadcast. From Q on, a pending MediaStore entry is
 * inserted, the stream is copied into it and the pending flag is then cleared. Every path returns
 * (true, null) on success or (false, message) on failure. The network read blocks, so callers must
 * stay off the main thread.
 */
package com.tb.fastsaver.core

import android.content.ContentValues
import android.content.Intent
import android.os.Environment
import android.os.FileUtils
import android.provider.MediaStore
import com.bumptech.glide.load.HttpException
import com.tb.fastsaver.APP
import com.tb.fastsaver.data.InsData
import com.tb.fastsaver.data.dao.DaoHelper
import com.tb.fastsaver.data.dao.InsItem
import java.io.File
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

object DownloadHelper {
    /**
     * Used both as the subfolder name under Movies or Pictures and as the BUCKET_ID value.
     */
    const val DIR_NAME="FastSaver"

    /**
     * url is the media to fetch. insData supplies the file name, description, user name and icon
     * URL that end up in MediaStore and in the stored InsItem.
     */
    fun download(url: String, insData: InsData): Pair<Boolean, String?> {
        return if (insData.isVideo) {
            downloadVideo(url, insData)
        } else {
            downloadPicture(url, insData)
        }
    }

    private fun downloadPicture(url: String, insData: InsData): Pair<Boolean, String?> {
        // Q is API 29. From there on, writes go through MediaStore RELATIVE_PATH instead of direct
        // file paths.
        return if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            downloadPictureLowSDK(url, insData)
        } else {
            downloadPictureHighSDK(url, insData)
        }
    }

    private fun downloadVideo(url: String, insData: InsData): Pair<Boolean, String?> {
        return if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            downloadVideoLowSDK(url, insData)
        } else {
            downloadVideoHighSDK(url, insData)
        }
    }


    private fun downloadVideoLowSDK(url: String, insData: InsData): Pair<Boolean, String?> {
        // The stream is opened before any folder or file is created, so a network failure leaves
        // nothing behind on disk.
        val (fileStream, err) = getFileStream(url)
        if (fileStream == null) {
            return false to err
        }
        // The result of mkdirs is ignored. If the folder cannot be made, createNewFile throws and
        // the catch below reports the message.
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), DIR_NAME)
        if (!file.exists()) {
            file.mkdirs()
        }
        try {
            // A file with the same name is overwritten, because writeBytes truncates it. readBytes
            // holds the whole video in memory before writing.
            val newFile = File(file, insData.fileName)
            if (!newFile.exists()) {
                newFile.createNewFile()
            }
            newFile.writeBytes(fileStream.use { it.readBytes() })
            val now = System.currentTimeMillis()
            val contentValues = ContentValues().apply {
                put(MediaStore.Video.Media.DISPLAY_NAME, insData.fileName)
                put(MediaStore.Video.Media.MIME_TYPE, "video/*")
                put(MediaStore.Video.Media.DATE_ADDED, now)
                put(MediaStore.Video.Media.DATE_MODIFIED, now)
                // Images.Media.DATA is the same path column shared by all media tables, so it
                // fills the video row here too.
                put(MediaStore.Images.Media.DATA, newFile.absolutePath)
                put(MediaStore.Video.Media.BUCKET_ID, DIR_NAME)
                put(MediaStore.Video.Media.DESCRIPTION, insData.description)
            }
            // Uses the external collection only while external storage is mounted.
            val collection = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            } else {
                MediaStore.Video.Media.INTERNAL_CONTENT_URI
            }
            // This local shadows the url parameter. insert may return null, and then the broadcast
            // is sent without a data URI.
            val url = APP.getInstance().contentResolver.insert(
                collection,
                contentValues
            )
            val intent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", url)
            APP.getInstance().sendBroadcast(intent)
            // Records from this path carry path, while the Q+ path stores uri instead.
            store(
                InsItem(
                    user = insData.userName,
                    icUrl = insData.iconUrl,
                    uri = null, path = newFile.absolutePath,
                    isVideo = true,
                    time = now
                )
            )
            return true to null
        } catch (e: Exception) {
            e.printStackTrace()
            return false to "[${e.message}]"
        }
    }

    /**
     * The order matters: insert a pending row, copy the bytes into it, then clear IS_PENDING.
     * Other apps do not see the item until the last step.
     */
    private fun downloadVideoHighSDK(url: String, insData: InsData): Pair<Boolean, String?> {
        val (fileStream, err) = getFileStream(url)
        if (fileStream == null) {
            return false to err
        }
        val now = System.currentTimeMillis()
        val contentValues = ContentValues().apply {
            put(
                MediaStore.Video.Media.RELATIVE_PATH,
                Environment.DIRECTORY_MOVIES + File.separator + DIR_NAME
            )
            put(MediaStore.Video.Media.DISPLAY_NAME, insData.fileName)
            put(MediaStore.Video.Media.MIME_TYPE, "video/*")
            put(MediaStore.Video.Media.DATE_ADDED, now)
            put(MediaStore.Video.Media.DATE_MODIFIED, now)
            put(MediaStore.Video.Media.BUCKET_ID, DIR_NAME)
            put(MediaStore.Video.Media.DESCRIPTION, insData.description)
            put(MediaStore.Video.Media.IS_PENDING, 1)
        }
        val resolver = APP.getInstance().contentResolver
        val collection = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        } else {
            MediaStore.Video.Media.INTERNAL_CONTENT_URI
        }
        // A null result means MediaStore refused the row, so nothing has been written yet.
        val uri = resolver.insert(collection, contentValues)
        if (uri == null) {
            return false to "contentResolver.insert failed"
        }
        try {
            val outputStream =
                resolver.openOutputStream(uri) ?: return false to "contentResolver.openOutputStream failed"
            // android.os.FileUtils.copy exists only from API 29, which matches this branch. Both
            // use blocks close their streams, even when the copy throws.
            fileStream.use { input -> outputStream.use { FileUtils.copy(input, it) } }
            contentValues.clear()
            contentValues.put(MediaStore.Video.Media.IS_PENDING, 0)
            // Setting IS_PENDING to 0 publishes the finished file.
            resolver.update(uri, contentValues, null, null)
            store(
                InsItem(
                    user = insData.userName,
                    icUrl = insData.iconUrl,
                    uri = uri.toString(), path = null,
                    isVideo = true,
                    time = now
                )
            )
            return true to null
        } catch (e: Exception) {
            e.printStackTrace()
            // Deletes the pending row so that a partly written entry does not stay in the
            // collection. The failure can come from the copy, the update or store().
            APP.getInstance().contentResolver.delete(uri, null, null)
            return false to "[${e.message}]"
        }
    }

    /**
     * Mirrors downloadVideoHighSDK, using Images columns, the Pictures folder and isVideo = false.
     */
    private fun downloadPictureHighSDK(url: String, insData: InsData): Pair<Boolean, String?> {
        val (fileStream, err) = getFileStream(url)
        if (fileStream == null) {
            return false to err
        }

        val now = System.currentTimeMillis()
        val contentValues = ContentValues().apply {
            put(
                MediaStore.Images.Media.RELATIVE_PATH,
                Environment.DIRECTORY_PICTURES + File.separator + DIR_NAME
            )
            put(MediaStore.Images.Media.DISPLAY_NAME, insData.fileName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/*")
            put(MediaStore.Images.Media.DATE_ADDED, now)
            put(MediaStore.Images.Media.DATE_MODIFIED, now)
            // MediaStore.Video.Media.DATE_MODIFIED names the same column as the line above, so the
            // same value is put again.
            put(MediaStore.Video.Media.DATE_MODIFIED, now)
            put(MediaStore.Images.Media.BUCKET_ID, DIR_NAME)
            put(MediaStore.Images.Media.DESCRIPTION, insData.description)
            put(MediaStore.Images.Media.IS_PENDING, 1)
        }

        val resolver = APP.getInstance().contentResolver
        val collection = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        } else {
            MediaStore.Images.Media.INTERNAL_CONTENT_URI
        }
        val uri = resolver.insert(collection, contentValues)
        if (uri == null) {
            return false to "contentResolver.insert failed"
        }
        try {
            val outputStream =
                resolver.openOutputStream(uri) ?: return false to "contentResolver.openOutputStream failed"
            fileStream.use { input -> outputStream.use { FileUtils.copy(input, it) } }
            contentValues.clear()
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
            resolver.update(uri, contentValues, null, null)
            store(
                InsItem(
                    user = insData.userName,
                    icUrl = insData.iconUrl,
                    uri = uri.toString(), path = null,
                    isVideo = false,
                    time = now
                )
            )
            return true to null
        } catch (e: Exception) {
            e.printStackTrace()
            APP.getInstance().contentResolver.delete(uri, null, null)
            return false to "[${e.message}]"
        }
    }

    /**
     * Mirrors downloadVideoLowSDK for pictures. The try is used as an expression, so its last
     * value is the result.
     */
    private fun downloadPictureLowSDK(url: String, insData: InsData): Pair<Boolean, String?> {
        val (fileStream, err) = getFileStream(url)

        if (fileStream == null) {
            return false to err
        }
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), DIR_NAME)
        if (!file.exists()) {
            file.mkdirs()
        }
        // Any exception from file writing, the MediaStore insert, the broadcast or store() becomes
        // (false, "[message]"). A file that was already written stays on disk.
        return try {
            val newFile = File(file, insData.fileName)
            if (!newFile.exists()) {
                newFile.createNewFile()
            }
            newFile.writeBytes(fileStream.use { it.readBytes() })
            val now = System.currentTimeMillis()
            val contentValues = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, insData.fileName)
                put(MediaStore.Images.Media.MIME_TYPE, "image/*")
                put(MediaStore.Images.Media.DATE_ADDED, now)
                put(MediaStore.Images.Media.DATE_MODIFIED, now)
                put(MediaStore.Images.Media.DATA, newFile.absolutePath)
                put(MediaStore.Images.Media.BUCKET_ID, DIR_NAME)
                put(MediaStore.Images.Media.DESCRIPTION, insData.description)
            }
            val collection = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            } else {
                MediaStore.Images.Media.INTERNAL_CONTENT_URI
            }
            val url = APP.getInstance().contentResolver.insert(
                collection,
                contentValues
            )

            val intent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", url)
            APP.getInstance().sendBroadcast(intent)
            store(
                InsItem(
                    user = insData.userName,
                    icUrl = insData.iconUrl,
                    uri = null, path = newFile.absolutePath,
                    isVideo = false,
                    time = now
                )
            )
            true to null
        } catch (e: Exception) {
            e.printStackTrace()
            false to "[${e.message}]"
        }
    }


    /**
     * The connect timeout is 10 s and the read timeout 65 s. Reading inputStream opens the
     * connection, so network failures and error statuses surface here as exceptions. Errors are
     * formatted as "[message]", or "[status, message]" for HttpException. The caller closes the
     * stream, which releases the connection.
     */
    private fun getFileStream(srUrl: String): Pair<InputStream?, String?> {
        return try {
            // A URL that does not use http or https fails this cast. The ClassCastException is
            // caught and returned as "[message]".
            val conn: HttpURLConnection = URL(srUrl).openConnection() as HttpURLConnection
            conn.connectTimeout = 10000
            conn.readTimeout = 65000
            // On success the error half of the pair is always null.
            conn.inputStream to null
        } catch (e: Exception) {
            e.printStackTrace()
            if (e is HttpException) {
                null to "[${e.statusCode}, ${e.message}]"
            } else {
                null to "[${e.message}]"
            }
        }
    }

    /**
     * Writes the record through the media DAO first, then passes the same item to
     * StoreHelper.addItem. Every caller runs this inside its try block. An exception here
     * therefore turns a finished download into a failure, and on Q and later the catch then
     * deletes the written media.
     */
    private fun store(ins: InsItem) {
        DaoHelper.getMediaDao().insert(ins)
        StoreHelper.addItem(ins)
    }

}
