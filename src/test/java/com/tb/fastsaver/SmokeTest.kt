package com.tb.fastsaver

import com.tb.fastsaver.ui.activity.LaunchActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun coldStart() {
        val c = Robolectric.buildActivity(LaunchActivity::class.java).setup()
        repeat(30) { ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS) }
        println("NEXT: " + Shadows.shadowOf(c.get()).nextStartedActivity)
    }
}
