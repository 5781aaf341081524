package com.tb.fastsaver

import android.content.Context
import android.net.ConnectivityManager
import android.os.SystemClock
import android.widget.TextView
import com.tb.fastsaver.ad.AdBean
import com.tb.fastsaver.ad.AdInterstitial
import com.tb.fastsaver.ad.AdLoader
import com.tb.fastsaver.ad.RemoteConfig
import com.tb.fastsaver.core.DownloadHelper
import com.tb.fastsaver.core.ParseIns
import com.tb.fastsaver.core.StoreHelper
import com.tb.fastsaver.data.InsData
import com.tb.fastsaver.data.dao.DaoHelper
import com.tb.fastsaver.data.dao.InsItem
import com.tb.fastsaver.ui.activity.MainActivity
import com.tb.fastsaver.ui.adapter.PreviewAdapter
import com.tb.fastsaver.ui.fragment.ImageFragment
import com.tb.fastsaver.ui.fragment.VideoFragment
import com.tb.fastsaver.ui.view.CustomDialog
import com.tb.fastsaver.utils.SPUtil
import com.tb.fastsaver.viewmodel.DownloadViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import start.AppStart
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * The rules that the jobs rest on, grouped by the part that holds them.
 */
class RulesTest : AppHost() {
    private val main by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    /**
     * Parses the link as the download screen does: a list of items, or the failure code.
     */
    private fun parse(url: String, cookie: String = ""): Any {
        // Each parse first overwrites the stored cookie, so a call without one cannot inherit an
        // earlier call's session.
        var stored by SPUtil("cookie", "")
        stored = cookie
        var result: Any? = null
        ParseIns(object : ParseIns.OnInsParseListener {
            override fun onStart() {}
            override fun onFinish(type: String, list: ArrayList<InsData>) { result = list }
            override fun onFailed(url: String, type: String, code: Int) { result = code }
        }).startParse(url)
        runUntil(main) { result != null }
        return result!!
    }

    @Suppress("UNCHECKED_CAST")
    private fun items(url: String, cookie: String = "") = parse(url, cookie) as List<InsData>

    private fun session(user: String) = "ds_user_id=${instagram.userId(user)}; sessionid=s1"

    @Test
    fun parseTellsTheLinkType() {
        // A tv link is igtv, both stories and the s/ short link are story, and a profile link has
        // no type.
        assertEquals(listOf("post", "igtv", "story", "story", "reel", ""),
            listOf("p/A/", "tv/A/", "stories/alice/1/", "s/1", "reel/A/", "alice/").map { ParseIns.getUrlType(link(it)) })
    }

    @Test
    fun parseReportsEachFailureCode() {
        // -1 for another host and for an instagram link with no path; -2 for a reel without a
        // session; -5 for a private post without one and -6 with a session of a user who cannot
        // see it; -3 for a missing post; -4 for a post with no media.
        assertEquals(-1, parse("https://example.com/p/A/"))
        assertEquals(-1, parse("https://instagram.com"))
        assertEquals(-2, parse(link("reel/REEL1/?igsh=1")))
        assertEquals(-5, parse(link("p/PRIVATE1/?igsh=1")))
        assertEquals(-6, parse(link("p/PRIVATE1/?igsh=1"), session("carol")))
        assertEquals(-3, parse(link("p/NOPE/?igsh=1")))
        assertEquals(-4, parse(link("p/EMPTY1/?igsh=1")))
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        // Checked last because the network stays off for the rest of the test.
        assertEquals(-9, parse(link("p/PHOTO1/")))
    }

    @Test
    fun parseTakesTheLargestPhotoAndTheFileSuffix() {
        val full = link("media/alice/p/PHOTO1/1.jpg")
        // With or without a session, the photo resolves to the same single largest file.
        listOf(items(link("p/PHOTO1/?igsh=1")), items(link("p/PHOTO1/"), session("bob"))).forEach {
            assertEquals(listOf(full), it.map { item -> item.srcUrl })
            // Names are ig_, then digits, then the source's suffix.
            assertTrue(it[0].fileName.matches(Regex("ig_\\d+\\.jpg")))
        }
        // bob's session opens the private post that gave -5 and -6 above.
        assertEquals("alice", items(link("p/PRIVATE1/"), session("bob")).single().userName)
        // SCRIPT1's media is found through the JSON on its embed page.
        assertEquals(listOf(link("media/alice/p/SCRIPT1/1.jpg")), items(link("p/SCRIPT1/?igsh=1")).map { it.srcUrl })
    }

    @Test
    fun parseFindsEveryItemOfCarouselsReelsAndIgtv() {
        listOf("", session("bob")).forEach { cookie ->
            val carousel = items(link("p/CAROUSEL1/?igsh=1"), cookie)
            // Items keep carousel order, and each takes its own file's suffix.
            assertEquals(listOf(false, true, false), carousel.map { it.isVideo })
            assertEquals(listOf("jpg", "mp4", "png"), carousel.map { it.fileName.substringAfter('.') })
            // PAIR1's two photos come from one source file, yet they must get two distinct names.
            assertEquals(2, items(link("p/PAIR1/?igsh=1"), cookie).map { it.fileName }.distinct().size)
        }
        assertEquals(listOf(true), items(link("p/VIDEO1/?igsh=1")).map { it.isVideo })
        assertEquals(listOf(link("media/alice/reel/REEL1/1.mp4")), items(link("reel/REEL1/?igsh=1"), session("bob")).map { it.srcUrl })
        assertEquals(listOf(link("media/alice/tv/TV1/1.mp4")), items(link("tv/TV1/"), session("bob")).map { it.srcUrl })
    }

    @Test
    fun parseFindsStoriesAndHighlights() {
        // A story link resolves to its items, photo then video, credited to the story's owner.
        val stories = items(link("stories/alice/2900000000000000000?igsh=1"), session("bob"))
        assertEquals(listOf(false, true), stories.map { it.isVideo })
        assertEquals("alice", stories[0].userName)
        // A highlight shared as an s/ short link on the bare domain resolves to that highlight's
        // media.
        val highlight = items("https://instagram.com/s/17900000000000001?story_media_id=1&utm_medium=copy_link", session("bob"))
        assertEquals(listOf(link("media/alice/highlights/17900000000000001/1.jpg")), highlight.map { it.srcUrl })
    }

    @Test
    fun remoteConfigSortsIdsByPriorityAndSavesTheLimits() {
        runUntil(main, 10_000) { RemoteConfig.getAdConfig(AdLoader.commonN) != null }
        val config = RemoteConfig.getAdConfig(AdLoader.commonI)!!
        // The ids come back sorted by priority, highest first, each with its source.
        assertEquals(listOf(3 to "admob", 2 to "max", 1 to "admob"), config.adMobs.map { it.priority to it.src })
        assertNull(RemoteConfig.getAdConfig(AdLoader.launch))
        val clickLimit by SPUtil("allCLimit", 0)
        val showLimit by SPUtil("allSLimit", 0)
        // The click and show limits are saved to preferences with the config's values.
        assertEquals(config.clickLimit to config.showLimit, clickLimit to showLimit)
        assertTrue(clickLimit > 0 && showLimit > 0)
    }

    @Test
    fun adCacheGivesTheBestAdDropsExpiredOnesAndStopsAtTheLimit() {
        runUntil(main, 10_000) { RemoteConfig.getAdConfig(AdLoader.commonN) != null && !AdLoader.commonN.isLoading.get() }
        // Priorities 1, 3 and 2, so ads[1] has the highest and ads[0] the lowest.
        val beans = listOf(1, 3, 2).map { AdBean(AdLoader.commonN, "id$it", it, "i", "admob", 0L, 0L) }
        val ads = beans.map { AdInterstitial(it).also { ad -> AdLoader.addAdCache(AdLoader.commonN.type, it, ad) } }
        // getAd gives the highest-priority ad and takes it out of the cache.
        assertSame(ads[1], AdLoader.getAd(AdLoader.commonN, main))
        // Ageing ads[2] by 61 minutes makes it expire. hasAd still holds because ads[0] is fresh,
        // and getAd skips the expired ad to give ads[0].
        ads[2].createTime -= 61 * 60 * 1000L
        assertTrue(AdLoader.hasAd(AdLoader.commonN))
        assertSame(ads[0], AdLoader.getAd(AdLoader.commonN, main))
        AdLoader.addAdCache(AdLoader.commonN.type, beans[2], ads[2])
        var shows by SPUtil("show_times", 0)
        shows = RemoteConfig.getAdConfig(AdLoader.commonN)!!.showLimit
        // With show_times equal to the config's showLimit, the placement is at its limit and getAd
        // gives nothing.
        assertTrue(AdLoader.isLimit(AdLoader.commonN.type))
        assertNull(AdLoader.getAd(AdLoader.commonN, main))
    }

    @Test
    fun downloadViewModelReportsEmptyAndWrongLinks() {
        // An empty link ends in -7, and a link to another host ends in -1.
        listOf("" to -7, "https://example.com/x" to -1).forEach { (url, code) ->
            val model = DownloadViewModel()
            val states = mutableListOf<Int>()
            model.downloadState.observeForever { states.add(it) }
            model.startDownload(main, url, "at")
            // The condition is never met, so the full second runs before the last state is read.
            runUntil(main, 1000) { false }
            assertEquals(code, states.last())
        }
    }

    @Test
    fun downloadViewModelRunsProgressTo100OrStopsAtTheFirstFailedItem() {
        val model = DownloadViewModel()
        val states = mutableListOf<Int>()
        val progress = mutableListOf<Int>()
        model.downloadState.observeForever { states.add(it) }
        model.downloadProgress.observeForever { progress.add(it) }
        val first = SystemClock.uptimeMillis()
        // CAROUSEL1 saves all three items. REFUSED1 saves its photo, then fails on the video and
        // ends in -8.
        listOf("CAROUSEL1" to 3, "REFUSED1" to 1).forEach { (post, saved) ->
            clearRows()
            // The second run starts just before the first one's 65 s timeout would have fired.
            if (saved == 1) ShadowLooper.idleMainLooper(first + 64_950 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS)
            states.clear()
            progress.clear()
            model.startDownload(main, link("p/$post/?igsh=1"), "at")
            runUntil(main) { progress.lastOrNull() == 100 || states.lastOrNull() == -8 }
            assertEquals(saved, rows().size)
            if (saved == 3) assertEquals(listOf(0, 100), listOf(progress.first(), progress.last())) else assertEquals(-8, states.last())
            assertEquals(progress, progress.sorted())
        }
        // A failed run is not reported as timed out later.
        ShadowLooper.idleMainLooper(66, TimeUnit.SECONDS)
        assertEquals(-8, states.last())
    }

    @Test
    fun downloadHelperGivesTheErrorWhenTheServerRefusesAFile() {
        val url = link("media/alice/p/REFUSED1/2.mp4")
        // The helper returns false, with the refused URL in brackets as its error text.
        assertEquals(false to "[$url]", DownloadHelper.download(url, InsData("alice", "alice", "", "post", true, url, url, "a.mp4")))
        assertTrue(rows().isEmpty())
    }

    @Test
    fun dialogShowsEachStatesText() {
        val dialog = CustomDialog(main)
        dialog.show()
        // -8, -6, -4 and -3 share the parse failure text, while -5 has its own private-link text.
        mapOf(1 to R.string.download_finish, -8 to R.string.parse_failed, -6 to R.string.parse_failed, -4 to R.string.parse_failed,
            -3 to R.string.parse_failed, -7 to R.string.empty_link, -1 to R.string.check_link, -9 to R.string.no_network,
            -10 to R.string.out_time, -5 to R.string.private_url).forEach { (state, text) ->
            dialog.updateTextAndImg(state)
            assertEquals(main.getString(text), dialog.findViewById<TextView>(R.id.dialog_tv).text.toString())
        }
    }

    @Test
    fun storeHelperKeepsTheNewestFirst() {
        val item = { time: Long -> InsItem(0, "alice", "", "content://media/$time", null, false, time) }
        // Rows are written on a worker thread, as rows() and clearRows() read and delete them.
        thread { listOf(1L, 2L).forEach { DaoHelper.getMediaDao().insert(item(it)) } }.join()
        StoreHelper.init()
        runUntil(main, 2000) { StoreHelper.allList?.value?.size == 2 }
        // An item added after init goes to the front, so the times read 3, 2, 1.
        StoreHelper.addItem(item(3))
        AppStart.run(main, 100)
        assertEquals(listOf(3L, 2L, 1L), StoreHelper.allList!!.value!!.map { it.time })
    }

    @Test
    fun previewAdapterPicksThePageByMediaType() {
        val items = listOf(InsItem(1, "a", "", "u1", null, false, 1), InsItem(2, "a", "", "u2", null, true, 2))
        val adapter = PreviewAdapter(main.supportFragmentManager, items)
        // Each page is chosen by isVideo: the photo item gets an ImageFragment and the video item
        // a VideoFragment.
        assertTrue(adapter.getItem(0) is ImageFragment && adapter.getItem(1) is VideoFragment)
        assertEquals(0, PreviewAdapter(main.supportFragmentManager, null).count)
    }
}
