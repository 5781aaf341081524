package com.tb.fastsaver

import com.tb.fastsaver.utils.FirebaseUtil
import com.tb.fastsaver.utils.SPUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import java.util.Locale

/**
 * FirebaseUtil sets its user properties once, when it is first used; a sandbox of its own makes
 * this the first use.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tb.fastsaver.utils"])
class FirebaseUtilTest {
    @Test
    fun firstUseStoresTheCountryAndLogsTheFirstRunAndAccount() {
        FirebaseUtil.logEvent("homePage")
        assertEquals(listOf("mob", "one", "account", "homePage"), ShadowLog.getLogsForTag("logEvent").map { it.msg.substringBefore(' ') })
        val country by SPUtil("county_code", "")
        val firstRun by SPUtil("first_in", true)
        assertEquals(Locale.getDefault().country to false, country to firstRun)
    }
}
