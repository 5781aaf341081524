/*
 * Wraps one loaded Google app-open ad for a configured slot and exposes its priority from the
 * bean. init stores the ad and attaches a full-screen callback that logs events, increments the
 * shared SPUtil show and click counters, and forwards events to adCallback. setCallback can be
 * called before or after init, since adCallback is read when each event fires. showAd shows the
 * stored ad and does nothing before init.
 */
package com.tb.fastsaver.ad

import android.app.Activity
import android.util.Log
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.appopen.AppOpenAd
import com.tb.fastsaver.utils.SPUtil

class OpenAd(
    private val adBean: AdBean,
) : Ad() {

    override val priority: Int
        get() = adBean.priority

    interface AdCallback {
        fun onShow()
        fun onClick()
        fun onDismissed()
    }

    private var adCallback: AdCallback? = null
    var appOpenAd: AppOpenAd? = null

    fun init(ad: AppOpenAd) {
        appOpenAd = ad
        appOpenAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            // Uses the same keys as NativeAd's listeners, so these counts are shared across ad
            // types.
            private var showTimes: Int by SPUtil("show_times", 0)
            private var clickTimes: Int by SPUtil("click_times", 0)


            override fun onAdDismissedFullScreenContent() {
                Log.i(adBean.adLoadType.type, "${adBean.adLoadType.type} ad on onDismissing")
                adCallback?.onDismissed()
            }

            override fun onAdShowedFullScreenContent() {
                Log.i(
                    adBean.adLoadType.type,
                    "${adBean.adLoadType.type}  ad on showing"
                )
                ++showTimes
                adCallback?.onShow()

            }

            override fun onAdClicked() {
                Log.i(adBean.adLoadType.type, "${adBean.adLoadType.type} ad on Clicked")
                clickTimes++
                adCallback?.onClick()


            }
        }
    }

    /**
     * Safe-call on appOpenAd, so calling this before init shows nothing and raises nothing.
     */
    fun showAd(ac: Activity) {
        appOpenAd?.show(ac)
    }

    /**
     * Each lambda is optional; a null one makes that event a no-op. A second call replaces the
     * previous callback.
     */
    fun setCallback(
        onShow: (() -> Unit)? = null,
        onClick: (() -> Unit)? = null,
        onDismissed: (() -> Unit)? = null
    ) {
        this.adCallback = object : AdCallback {
            override fun onShow() {
                onShow?.invoke()
            }

            override fun onClick() {
                onClick?.invoke()
            }

            override fun onDismissed() {
                onDismissed?.invoke()
            }
        }
    }
}
