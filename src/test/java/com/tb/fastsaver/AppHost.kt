package com.tb.fastsaver

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.tb.fastsaver.ad.AdLoader
import com.tb.fastsaver.data.dao.DaoHelper
import com.tb.fastsaver.data.dao.InsItem
import instagram.InstagramStandIn
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import start.AppStart
import java.io.File
import java.nio.file.Files
import kotlin.concurrent.thread

/**
 * What the tests share: the Instagram stand-in on a copy of stubs/media with four more posts (one
 * with no media, one whose video the stand-in refuses to serve, one of two photos, and one photo
 * whose embed page carries its JSON), and a clean app for each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppHost {
    companion object {
        val media: File by lazy {
            val root = Files.createTempDirectory("media").toFile()
            File("stubs/media").copyRecursively(root)
            File(root, "alice/p/EMPTY1").mkdirs()
            val refused = File(root, "alice/p/REFUSED1").apply { mkdirs() }
            File(root, "alice/p/PHOTO1/1.jpg").copyTo(File(refused, "1.jpg"))
            listOf("PAIR1/1.jpg", "PAIR1/2.jpg", "SCRIPT1/1.jpg").forEach { File(root, "alice/p/PHOTO1/1.jpg").copyTo(File(root, "alice/p/$it")) }
            File(root, "alice/p/SCRIPT1/script").writeText("")
            val outside = File.createTempFile("outside", ".mp4").apply { writeBytes(File(root, "alice/reel/REEL1/1.mp4").readBytes()) }
            Files.createSymbolicLink(File(refused, "2.mp4").toPath(), outside.toPath())
            root
        }
        val instagram by lazy { InstagramStandIn(media).apply { start() } }
    }

    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun cleanApp() {
        instagram
        AppStart.device()
        APP.coldLaunch = true
        // A test's end drops the main looper's messages, so an ad load still running then never
        // reports; a new process starts with none running.
        listOf(AdLoader.commonI, AdLoader.commonN).forEach { it.isLoading.set(false) }
        ShadowLog.clear()
        clearRows()
    }

    fun clearRows() =
        thread { DaoHelper.getMediaDao().getAllDownloads().forEach { DaoHelper.getMediaDao().delete(it) } }.join()

    fun link(path: String) = "https://www.instagram.com/$path"

    fun rows(): List<InsItem> {
        var rows = emptyList<InsItem>()
        thread { rows = DaoHelper.getMediaDao().getAllDownloads() }.join()
        return rows
    }

    fun events() = ShadowLog.getLogsForTag("logEvent").map { it.msg.substringBefore(' ') }

    fun clip(text: String) =
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("", text))

    /**
     * Runs the app, as AppStart.run does, for a step and then until done or until ms of its time
     * have passed.
     */
    fun runUntil(front: Activity, ms: Long = 30_000, done: () -> Boolean): Activity {
        var current = front
        var left = ms
        do {
            current = AppStart.run(current, 50)
            left -= 50
        } while (!done() && left > 0)
        return current
    }

    fun next() = shadowOf(app).nextStartedActivity
}
