package com.tb.fastsaver.ad

abstract class Ad {
    abstract val priority: Int

    /**
     * When the ad was loaded; AdLoader stamps it again when it caches the ad.
     */
    var createTime: Long = 0L

    /**
     * An ad expires an hour after it was cached, the time AdMob gives a loaded ad.
     */
    fun isOutOfTime(): Boolean = System.currentTimeMillis() - createTime > 60 * 60 * 1000L
}
