/*
 * Wraps one interstitial ad backed by either an AdMob InterstitialAd or an AppLovin
 * MaxInterstitialAd, with adBean.src choosing the backend at show time. For AdMob, init attaches a
 * full-screen callback; for MAX, maxAdListener handles events. Both paths log, increment the
 * "show_times" or "click_times" counter delegated to SPUtil, and forward to the single adCallback.
 * Call setCallback before showing, because events that arrive while adCallback is null are only
 * logged and counted. MAX load results go out through onMaxAdLoaded and onMaxAdLoadFailed.
 */
package com.tb.fastsaver.ad

import android.app.Activity
import android.util.Log
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.tb.fastsaver.utils.SPUtil

class AdInterstitial(private val adBean: AdBean) : Ad() {
    /**
     * Read from adBean on every access rather than stored here.
     */
    override val priority: Int
        get() = adBean.priority
    var maxInterstitialAd: MaxInterstitialAd? = null
    private var mInterstitialAd: InterstitialAd? = null
    private var adCallback: AdCallback? = null
    /**
     * For an "admob" bean this must run before showAd, otherwise mInterstitialAd stays null and
     * showAd does nothing.
     */
    fun init(ad: InterstitialAd) {
        mInterstitialAd = ad
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                Log.i(adBean.adLoadType.type, adBean.adLoadType.type + " ad on onDismissing")
                adCallback?.onDismissed()
            }

            override fun onAdShowedFullScreenContent() {
                Log.i(adBean.adLoadType.type, adBean.adLoadType.type + "  ad on showing")
                // The delegate reads the stored value and the increment writes it back, so each
                // display raises the count by one.
                var showTimes by SPUtil("show_times", 0)
                ++showTimes
                adCallback?.onShow()
            }
            override fun onAdClicked() {
                //Called when a click is recorded for an ad.
                Log.i(adBean.adLoadType.type, adBean.adLoadType.type + " ad on Clicked")
                var clickTimes by SPUtil("click_times", 0)
                clickTimes++
                adCallback?.onClick()
            }

        }
    }

    var onMaxAdLoaded: ((ad: MaxAd) -> Unit)? = null
    var onMaxAdLoadFailed: ((error: MaxError) -> Unit)? = null
    /**
     * The load lambdas are looked up when the event fires, so a load result that arrives before
     * they are assigned is dropped.
     */
    val maxAdListener = object : MaxAdListener {
        override fun onAdLoaded(ad: MaxAd) {
            onMaxAdLoaded?.invoke(ad)
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            onMaxAdLoadFailed?.invoke(error)
        }

        override fun onAdDisplayed(ad: MaxAd) {
            Log.i(adBean.adLoadType.type, adBean.adLoadType.type + "  ad on showing")
            var showTimes by SPUtil("show_times", 0)
            ++showTimes
            adCallback?.onShow()
        }

        override fun onAdHidden(ad: MaxAd) {
            Log.i(adBean.adLoadType.type, adBean.adLoadType.type + " ad on onDismissing")
            adCallback?.onDismissed()
        }

        override fun onAdClicked(ad: MaxAd) {
            Log.i(adBean.adLoadType.type, adBean.adLoadType.type + " ad on Clicked")
            var clickTimes by SPUtil("click_times", 0)
            clickTimes++
            adCallback?.onClick()
        }

        // A failed display reaches no adCallback method, so neither onShow nor onDismissed fires
        // for it.
        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
    }


    interface AdCallback {
        fun onShow()
        fun onClick()
        fun onDismissed()
    }

    fun showAd(ac: Activity) {
        // The comparison is exact, so any other value, for example "AdMob", takes the MAX branch.
        if (adBean.src == "admob") {
            mInterstitialAd?.show(ac)
        } else {
            maxInterstitialAd?.showAd()
        }
    }

    /**
     * Each call replaces the previous adCallback, and any lambda left null turns that event into a
     * no-op.
     */
    fun setCallback(
        onShow: (() -> Unit)? = null,
        onClick: (() -> Unit)? = null,
        onDismissed: (() -> Unit)? = null
    ) {
        adCallback = object : AdCallback {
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
