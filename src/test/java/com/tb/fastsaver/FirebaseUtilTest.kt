package com.tb.fastsaver

import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import com.tb.fastsaver.utils.FirebaseUtil
import com.tb.fastsaver.utils.SPUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import start.AppStart
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * FirebaseUtil sets its user properties once, when it is first used; a sandbox of its own makes
 * this the first use.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tb.fastsaver.utils"])
class FirebaseUtilTest {
    @Test
    fun firstUseStoresTheCountryAndLogsTheFirstRunAndAccount() {
        AppStart.device()
        FirebaseUtil.logEvent("homePage")
        assertEquals(listOf("mob", "one", "account", "homePage"), ShadowLog.getLogsForTag("logEvent").map { it.msg.substringBefore(' ') })
        val country by SPUtil("county_code", "")
        val firstRun by SPUtil("first_in", true)
        assertEquals(Locale.getDefault().country to false, country to firstRun)
        // Firebase Analytics keeps the events in its local store while no Google Play services
        // takes them.
        val store = RuntimeEnvironment.getApplication().getDatabasePath("google_app_measurement_local.db")
        val stored = {
            runCatching { SQLiteDatabase.openDatabase(store.path, null, SQLiteDatabase.OPEN_READONLY).use { DatabaseUtils.queryNumEntries(it, "messages") } }.getOrDefault(0L)
        }
        var steps = 0
        while (stored() < 4 && steps++ < 200) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        assertTrue(stored() >= 4)
    }
}
