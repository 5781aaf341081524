package com.tb.fastsaver.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import com.tb.fastsaver.APP

object CommonUtil {

    fun hasNetWork(): Boolean {
        val manager = APP.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    /**
     * The host of the link, or "" when the text has none.
     */
    fun getDomain(url: String): String = Uri.parse(url).host ?: ""

    /**
     * The text of the primary clip, or null when the clipboard holds none.
     */
    fun getUrlFromClipboard(context: Context): String? {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = manager.primaryClip ?: return null
        return if (clip.itemCount > 0) clip.getItemAt(0).text?.toString() else null
    }

    /**
     * Replaces the clip with empty text, so a link that was downloaded does not start again.
     */
    fun clearClipboard() {
        val manager = APP.instance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        manager.setPrimaryClip(ClipData.newPlainText("", ""))
    }

    /**
     * Milliseconds as mm:ss, e.g. 90500 is 01:30.
     */
    fun formatLong2MS(ms: Long): String = String.format("%02d:%02d", ms / 60000, ms / 1000 % 60)
}
