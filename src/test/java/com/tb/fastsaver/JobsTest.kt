/*
 * Drives each test through real Robolectric activities. A test builds a screen, clicks its views
 * or hands it intents, and lets runUntil turn the app in 50 ms steps until a condition holds. It
 * then checks what the screen shows, which activity next() reports as started, the rows the app
 * saved and the events it logged. Tests that need ads first wait for the interstitial placement's
 * remote config and for its loader to be idle.
 */
package com.tb.fastsaver

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.tb.fastsaver.ad.AdBean
import com.tb.fastsaver.ad.AdInterstitial
import com.tb.fastsaver.ad.AdLoader
import com.tb.fastsaver.ad.RemoteConfig
import com.tb.fastsaver.data.dao.InsItem
import com.tb.fastsaver.ui.activity.DownloadActivity
import com.tb.fastsaver.ui.activity.HowToUseActivity
import com.tb.fastsaver.ui.activity.LaunchActivity
import com.tb.fastsaver.ui.activity.LoginWebActivity
import com.tb.fastsaver.ui.activity.MainActivity
import com.tb.fastsaver.ui.activity.PreviewActivity
import com.tb.fastsaver.ui.activity.PrivacyActivity
import com.tb.fastsaver.ui.activity.ShowDownloadActivity
import com.tb.fastsaver.ui.fragment.ImageFragment
import com.tb.fastsaver.ui.fragment.VideoFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import start.AppStart
import java.io.File

/**
 * One test for each job that the app offers, through its screens as the app joins them.
 */
class JobsTest : AppHost() {
    /**
     * Builds a DownloadActivity and takes it through Robolectric's full setup, so its start-up
     * work, such as reading the clipboard, has begun.
     */
    private fun download() = Robolectric.buildActivity(DownloadActivity::class.java).setup().get()

    /**
     * Resolves the string resource and looks for it among the texts that AppStart.texts gathers
     * from the activity.
     */
    private fun shows(activity: Activity, text: Int) = activity.getString(text) in AppStart.texts(activity)

    @Test
    fun coldStartRunsBothPhasesThenOpensMain() {
        val splash = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        // The splash gets up to 12 s of app time in 50 ms steps. runUntil returns the activity
        // left in front once the splash finishes, and that activity must be MainActivity.
        val front = runUntil(splash, 12_000) { splash.isFinishing }
        assertTrue(front is MainActivity)
        // The bar is read on the finished splash, so it must have reached 10000 before the splash
        // handed over.
        assertEquals(10000, splash.findViewById<ProgressBar>(R.id.pb).progress)
        assertTrue(APP.getInstance().coldStartMain && APP.instance.isInFront())
        assertTrue("cold" in events())
    }

    @Test
    fun hotStartRunsTheSplashOverTheScreenLeft() {
        val cold = Robolectric.buildActivity(LaunchActivity::class.java).setup()
        // Main is built from the intent the splash started, as the app would open it.
        val main = Robolectric.buildActivity(MainActivity::class.java, next()).setup()
        cold.pause().stop()
        // A recreate must not count as a return from the background, so no activity is started.
        main.recreate()
        assertNull(next())
        main.pause().stop()
        assertFalse(APP.instance.isInFront())
        main.restart()
        // Restarting main starts the splash again, and AppStart.start builds that started
        // activity.
        val splash = AppStart.start(next())
        assertTrue(splash is LaunchActivity)
        assertTrue(splash.isFinishing)
        // The hot splash finishes without starting another screen, which leaves main on top.
        assertNull(next())
        assertTrue("hot" in events())
    }

    @Test
    fun mainButtonsOpenTheirScreensWhenNoInterstitialIsCached() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // next() hands back started intents one at a time, so each check reads the intent from the
        // click just made.
        mapOf(R.id.btn_start to DownloadActivity::class, R.id.btn_recent to ShowDownloadActivity::class, R.id.btn_how to HowToUseActivity::class)
            .forEach { (button, screen) ->
                main.findViewById<View>(button).performClick()
                assertEquals(screen.java.name, next().component!!.className)
            }
    }

    @Test
    fun pastedLinkDownloadsEveryItemOfACarousel() {
        val screen = download()
        // The clip is set only after the screen has run, so the link reaches the field through the
        // paste button.
        AppStart.run(screen, 500)
        clip(link("p/CAROUSEL1/?igsh=1"))
        screen.findViewById<View>(R.id.btn_paste).performClick()
        assertEquals(link("p/CAROUSEL1/?igsh=1"), screen.findViewById<EditText>(R.id.et).text.toString())
        screen.findViewById<View>(R.id.btn_download).performClick()
        runUntil(screen) { shows(screen, R.string.download_finish) }
        assertTrue(shows(screen, R.string.download_finish))
        // Three rows, one per carousel item, each credited to alice and holding a saved uri.
        assertEquals(listOf(true, true, true), rows().map { it.user == "alice" && it.uri != null })
        // Each saved media row is turned into its relative path and the byte length of its file,
        // in the order the rows are returned.
        val saved = app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!.use {
            generateSequence { if (it.moveToNext()) it.getString(it.getColumnIndexOrThrow("relative_path")) + " " + File(it.getString(it.getColumnIndexOrThrow("_data"))).length() else null }.toList()
        }
        val sizes = listOf("1.jpg", "2.mp4", "3.png").map { File(media, "alice/p/CAROUSEL1/$it").length() }
        assertEquals(listOf("Pictures/FastSaver ${sizes[0]}", "Movies/FastSaver ${sizes[1]}", "Pictures/FastSaver ${sizes[2]}"), saved)
    }

    @Test
    fun newClipboardLinkDownloadsWhenTheScreenStarts() {
        clip(link("p/PHOTO1/"))
        // Starting the screen alone, with a new link already on the clipboard, must start the
        // download.
        val screen = download()
        runUntil(screen) { shows(screen, R.string.download_finish) }
        assertEquals(listOf(false), rows().map { it.isVideo })
    }

    @Test
    fun sharedLinksDownloadOnLaunchAndOnNewIntent() {
        val share = { path: String ->
            Intent(Intent.ACTION_SEND).setClass(app, DownloadActivity::class.java).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link(path))
        }
        // The first share arrives with the launch intent, and the second through onNewIntent on
        // the same screen.
        val screen = Robolectric.buildActivity(DownloadActivity::class.java, share("p/VIDEO1/")).setup()
        runUntil(screen.get()) { rows().size == 1 }
        screen.newIntent(share("p/PHOTO1/"))
        runUntil(screen.get()) { rows().size == 2 }
        // The photo from the second share is listed before the first share's video, so rows()
        // returns the newest first.
        assertEquals(listOf(false, true), rows().map { it.isVideo })
    }

    @Test
    fun failuresAreShownInTheDialog() {
        val screen = download()
        // The first failure shows a cached interstitial while it runs, and its result still follows.
        runUntil(screen, 10_000) { RemoteConfig.getAdConfig(AdLoader.commonI) != null && !AdLoader.commonI.isLoading.get() }
        val bean = AdBean(AdLoader.commonI, "id", 1, "i", "admob", 0L, 0L)
        AdLoader.addAdCache(AdLoader.commonI.type, bean, AdInterstitial(bean))
        // The no-network case comes last because the network stays cut for the rest of the test.
        val failures = listOf(link("p/NOPE/?igsh=1") to R.string.parse_failed, "" to R.string.empty_link,
            "https://example.com/p/1/" to R.string.check_link, link("p/REFUSED1/?igsh=1") to R.string.parse_failed, link("p/PHOTO1/") to R.string.no_network)
        failures.forEach { (url, text) ->
            if (text == R.string.no_network) {
                shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
            }
            screen.findViewById<EditText>(R.id.et).setText(url)
            screen.findViewById<View>(R.id.btn_download).performClick()
            runUntil(screen) { shows(screen, text) }
            assertTrue(url, shows(screen, text))
            // The ad added above is gone after the first attempt and stays gone through every
            // later one.
            assertFalse(AdLoader.hasAd(AdLoader.commonI))
            AppStart.run(screen, 3000)
        }
    }

    @Test
    fun loginIsOfferedAndTheDownloadRetriedWithTheCookie() {
        val screen = download()
        screen.findViewById<EditText>(R.id.et).setText(link("reel/REEL1/?igsh=1"))
        screen.findViewById<View>(R.id.btn_download).performClick()
        // A reel with no stored session makes the screen offer a login in an alert dialog.
        runUntil(screen) { screen.alertDialog?.isShowing == true }
        screen.alertDialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper lets the click's work run, so the login intent has been started
        // before next() reads it.
        shadowOf(Looper.getMainLooper()).idle()
        val request = next()
        val login = Robolectric.buildActivity(LoginWebActivity::class.java, request).setup().get()
        CookieManager.getInstance().setCookie("https://www.instagram.com/", "ds_user_id=${instagram.userId("bob")}")
        CookieManager.getInstance().setCookie("https://www.instagram.com/", "sessionid=s1")
        val web = login.findViewById<ViewGroup>(R.id.root_view).getChildAt(0) as WebView
        // A resource load on the web view makes the login screen check the cookies, after which it
        // finishes with RESULT_OK.
        shadowOf(web).webViewClient.onLoadResource(web, "https://www.instagram.com/")
        runUntil(login, 2000) { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        // The login result is handed back to the download screen under the same request, which
        // retries the reel.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, null)
        runUntil(screen) { rows().isNotEmpty() }
        assertEquals(listOf(true), rows().map { it.isVideo })
    }

    @Test
    fun downloadedListShowsSavedItemsNewestFirstWithTabs() {
        val empty = Robolectric.buildActivity(ShowDownloadActivity::class.java).setup().get()
        AppStart.run(empty, 1000)
        // With no saved rows, the empty group shows.
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.group_empty).visibility)
        clip(link("p/CAROUSEL1/"))
        runUntil(download()) { rows().size == 3 }
        val list = Robolectric.buildActivity(ShowDownloadActivity::class.java).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.rv)
        // Newest first, the carousel's png is cell 0, the video is cell 1 and the jpg is cell 2,
        // so cells 0 and 2 hold photos.
        val photos = { listOf(0, 2).map { rv.getChildAt(it)?.findViewById<ImageView>(R.id.iv)?.drawable } }
        // Waits until all three cells exist and both photo cells have loaded drawables.
        runUntil(list, 5000) { rv.childCount == 3 && null !in photos() }
        assertEquals(View.GONE, list.findViewById<View>(R.id.group_empty).visibility)
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), (0..2).map { rv.getChildAt(it).findViewById<View>(R.id.img_play).visibility })
        assertFalse(null in photos())
        rv.getChildAt(2).findViewById<View>(R.id.iv).performClick()
        // Tapping cell 2 opens the preview on that item, so the pager's current item is 2.
        val preview = AppStart.start(next()) as PreviewActivity
        val page = preview.supportFragmentManager.fragments.filterIsInstance<ImageFragment>().single().requireView().findViewById<ImageView>(R.id.img)
        runUntil(preview, 5000) { page.drawable != null }
        assertEquals(2, preview.findViewById<ViewPager>(R.id.vp).currentItem)
        assertNotNull(page.drawable)
        // Home opens the download screen, and back opens main and finishes the list.
        list.findViewById<View>(R.id.btn_home).performClick()
        assertEquals(DownloadActivity::class.java.name, next().component!!.className)
        list.findViewById<View>(R.id.btn_back).performClick()
        assertEquals(MainActivity::class.java.name, next().component!!.className)
        assertTrue(list.isFinishing)
    }

    @Test
    fun previewPagesFromTheTappedItemAndPlaysVideos() {
        val items = arrayListOf(InsItem(1, "alice", "", "content://media/1", null, false, 1), InsItem(2, "alice", "", "content://media/2", null, true, 2))
        val intent = Intent(app, PreviewActivity::class.java)
            .putExtra("bundle", Bundle().apply { putParcelableArrayList("data", items); putInt("position", 1) })
        // Position 1 in the bundle opens the pager on the second item, the video.
        val preview = Robolectric.buildActivity(PreviewActivity::class.java, intent).setup().get()
        AppStart.run(preview, 500)
        assertEquals(1, preview.findViewById<ViewPager>(R.id.vp).currentItem)
        val video = preview.supportFragmentManager.fragments.filterIsInstance<VideoFragment>().single().requireView()
        val play = video.findViewById<View>(R.id.iv_play_img)
        play.performClick()
        AppStart.run(preview, 600)
        assertEquals(View.INVISIBLE, play.visibility)
        assertEquals("00:00", video.findViewById<TextView>(R.id.tv_progress).text.toString())
        play.performClick()
        assertEquals(View.VISIBLE, play.visibility)
        // The image page stays in the fragment manager while the pager shows its neighbour.
        assertTrue(preview.supportFragmentManager.fragments.any { it is ImageFragment })
        video.findViewById<View>(R.id.btn_back).performClick()
        assertTrue(preview.isFinishing)
    }

    @Test
    fun guideGoesBack() {
        val how = Robolectric.buildActivity(HowToUseActivity::class.java).setup().get()
        how.findViewById<View>(R.id.btn_back).performClick()
        assertTrue(how.isFinishing)
    }

    @Test
    fun privacyPolicyOpensFromTheDownloadScreenAndGoesBack() {
        download().findViewById<View>(R.id.privacy_button).performClick()
        val privacy = AppStart.start(next())
        assertTrue(privacy is PrivacyActivity && shows(privacy, R.string.privacy_policy))
        privacy.findViewById<View>(R.id.btn_back).performClick()
        assertTrue(privacy.isFinishing)
    }

    @Test
    fun instagramOpensFromBothScreensOnlyWhenInstalled() {
        val screens = listOf(download(), Robolectric.buildActivity(ShowDownloadActivity::class.java).setup().get())
        screens[0].findViewById<View>(R.id.btn_ins).performClick()
        assertNull(next())
        val ig = "com.instagram.android"
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = ig })
        // Installing the package and a launcher activity for it lets the launch intent resolve,
        // after which both screens start it.
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ig),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = ig; name = "$ig.Main" } })
        screens.forEach {
            it.findViewById<View>(R.id.btn_ins).performClick()
            assertEquals(ig, next().component!!.packageName)
        }
    }

    @Test
    fun interstitialFallsThroughEveryIdByPriority() {
        var loaded: Boolean? = null
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        runUntil(main, 10_000) { RemoteConfig.getAdConfig(AdLoader.commonI) != null && !AdLoader.commonI.isLoading.get() }
        // Logs are cleared after the app's own load, so only this load's attempts are read.
        ShadowLog.clear()
        AdLoader.loadAd(AdLoader.commonI, main) { loaded = it }
        runUntil(main, 20_000) { loaded != null }
        assertEquals(false, loaded)
        assertEquals(listOf(3, 2, 1), ShadowLog.getLogsForTag("commonI").mapNotNull { Regex("priority== (\\d)").find(it.msg)?.groupValues?.get(1)?.toInt() })
    }
}
