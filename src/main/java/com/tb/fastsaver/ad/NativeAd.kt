/*
 * Wraps one configured native ad slot, backed either by a Google native ad or by an AppLovin Max
 * banner view, depending on adBean.src. The loader fills nativeAd or maxAdView and attaches
 * adListener or maxAdListener, and those listeners pass load results to the public lambdas and
 * show, click and dismiss events to adCallback. createView then builds the view to insert: for
 * Google it inflates a layout, fills the asset views and registers them on the NativeAdView, and
 * for Max it resizes and returns the existing view. Show and click counters share their SPUtil
 * keys with OpenAd.
 */
package com.tb.fastsaver.ad

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import com.tb.fastsaver.APP
import com.tb.fastsaver.R
import com.tb.fastsaver.utils.SPUtil
import com.tb.fastsaver.utils.px

data class NativeAd(
    private val adBean: AdBean,
) : Ad() {
    /**
     * Read from the bean on every access, so ranking against other Ad instances follows the bean's
     * configured priority.
     */
    override val priority: Int
        get() = adBean.priority

    /**
     * Used by createView only when adBean.src is not "max"; otherwise maxAdView is used, so
     * normally only one of the two is set.
     */
    var nativeAd: com.google.android.gms.ads.nativead.NativeAd? = null

    var maxAdView: MaxAdView? = null

    var isLoaded: Boolean = false

    /**
     * Called from adListener when a Google load fails; a null value means the failure is ignored.
     */
    var onAdFailedToLoad: ((LoadAdError) -> Unit)? = null
    private var adCallback: AdInterstitial.AdCallback? = null

    var onMaxAdLoadFail: ((MaxError?) -> Unit)? = null

    /**
     * Filled by createView and the display helpers, then read by registerView to bind each asset
     * view to the NativeAdView.
     */
    private var iconView: ImageView? = null
    private var titleView: TextView? = null
    private var descView: TextView? = null
    private var mediaView: MediaView? = null
    private var ctaView: TextView? = null

    /**
     * Guards maxAdListener so that repeated Max displays, such as refreshes, count and report only
     * once per instance.
     */
    private var isShowed: Boolean = false


    val adListener = object : AdListener() {
        // Both listeners and OpenAd use the same "show_times" and "click_times" SPUtil keys, so
        // their increments go to one shared counter.
        private var showTimes: Int by SPUtil("show_times", 0)
        private var clickTimes: Int by SPUtil("click_times", 0)

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            onAdFailedToLoad?.invoke(loadAdError)
        }

        // Unlike the Max path, this has no isShowed guard, so every Google impression callback
        // increments the count and calls onShow.
        override fun onAdImpression() {
            Log.i(adBean.adLoadType.type,  "${adBean.adLoadType.type}  ad on showing")
            showTimes++
            adCallback?.onShow()
        }

        override fun onAdClicked() {
            Log.i(adBean.adLoadType.type, "${adBean.adLoadType.type} ad on Clicked")
            clickTimes++
            adCallback?.onClick()
        }

        override fun onAdClosed() {
            Log.i(adBean.adLoadType.type, "${adBean.adLoadType.type} ad on onDismissing")
            adCallback?.onDismissed()

        }

    }

    var onMaxAdLoaded: ((MaxAd?) -> Unit)? = null

    val maxAdListener = object : MaxAdViewAdListener {
        private var showTimes: Int by SPUtil("show_times", 0)
        private var clickTimes: Int by SPUtil("click_times", 0)

        // Forwards Max load results to the loader's lambda; with no lambda set, the result is
        // dropped.
        override fun onAdLoaded(ad: MaxAd?) {
            onMaxAdLoaded?.invoke(ad)
        }

        override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
            onMaxAdLoadFail?.invoke(error)
        }

        override fun onAdDisplayed(ad: MaxAd?) {
            // Only the first display is reported
            if (!isShowed){
                isShowed = true
                Log.i(adBean.adLoadType.type,  "${adBean.adLoadType.type}  ad on showing")
                showTimes++
                adCallback?.onShow()
            }
        }

        override fun onAdClicked(ad: MaxAd?) {
            Log.i(adBean.adLoadType.type, "${adBean.adLoadType.type} ad on Clicked")
            clickTimes++
            adCallback?.onClick()
        }

        override fun onAdHidden(ad: MaxAd?) {
            Log.i(adBean.adLoadType.type, "${adBean.adLoadType.type} ad on onDismissing")
            adCallback?.onDismissed()
        }

        // Expand, collapse and display-failure events are received but not forwarded to any
        // callback.
        override fun onAdExpanded(ad: MaxAd?) {

        }

        override fun onAdCollapsed(ad: MaxAd?) {

        }

        override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
        }

    }


    /**
     * Each display helper copies one asset from nativeAd into the view and keeps the view, so that
     * registerView can bind it afterward; a null nativeAd leaves the view empty.
     */
    private fun displayIcon(view: ImageView) {
        view.setImageDrawable(nativeAd?.icon?.drawable)
        iconView = view
    }

    private fun displayTitle(view: TextView) {
        view.text = nativeAd?.headline
        titleView = view
    }

    private fun displayDesc(view: TextView) {
        view.text = nativeAd?.body
        descView = view
    }

    private fun displayMedia(view: MediaView) {
        view.setMediaContent(nativeAd?.mediaContent)
        mediaView = view
    }

    private fun displayCta(view: TextView) {
        view.text = nativeAd?.callToAction
        ctaView = view
    }

    /**
     * Must run after the display helpers, because it reads the stored view fields; setNativeAd
     * comes last so the ad is attached once every asset view is assigned.
     */
    private fun registerView(view: NativeAdView) {
        view.iconView = iconView
        view.headlineView = titleView
        view.bodyView = descView
        view.mediaView = mediaView
        view.callToActionView = ctaView
        view.setNativeAd(nativeAd)

    }

    /**
     * Returns maxAdView when the source is "max", which may be null if it was never set; otherwise
     * it returns a freshly inflated Google layout.
     */
    fun createView(): View? {
        var adView: View? = null
        // "indexN" and "previewN" get the compact layout, 68 px-converted high with no media view;
        // every other type gets the 176-high layout with a media view.
        if (adBean.adLoadType.type == "indexN" || adBean.adLoadType.type == "previewN") {
            if (adBean.src == "max") {
                // A Max view gets the same 220 dp full-width size in both branches.
                maxAdView?.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    com.applovin.sdk.AppLovinSdkUtils.dpToPx(APP.instance, 220)
                )
                // Stops the Max view from reloading itself while it is shown; refreshes would also
                // hit onAdDisplayed again.
                maxAdView?.stopAutoRefresh()
                adView = maxAdView
            } else {
                // Inflated with no parent, so the layout's root params are dropped and have to be
                // set explicitly below.
                adView =
                    LayoutInflater.from(APP.instance).inflate(R.layout.native_ad_view_small, null)
                val nativeAdView = adView.findViewById<NativeAdView>(R.id.nativeAd)
                iconView = adView.findViewById(R.id.adIcon)
                titleView = adView.findViewById(R.id.adTitle)
                descView = adView.findViewById(R.id.adDesc)
                ctaView = adView.findViewById(R.id.installTextView)
                iconView?.let { displayIcon(it) }
                titleView?.let { displayTitle(it) }
                descView?.let { displayDesc(it) }
                ctaView?.let { displayCta(it) }
                registerView(nativeAdView)

                // Width matches the parent and height is fixed, for example 68 converted through
                // px.
                adView.layoutParams =
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 68f.px.toInt())
            }
        } else {
            if (adBean.src == "max") {
                maxAdView?.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    com.applovin.sdk.AppLovinSdkUtils.dpToPx(APP.instance, 220)
                )
                maxAdView?.stopAutoRefresh()
                adView = maxAdView
            } else {

                adView =
                    LayoutInflater.from(APP.instance).inflate(R.layout.native_ad_view_middle, null)
                val nativeAdView = adView.findViewById<NativeAdView>(R.id.nativeAd)
                iconView = adView.findViewById(R.id.adIcon)
                titleView = adView.findViewById(R.id.adTitle)
                descView = adView.findViewById(R.id.adDesc)
                ctaView = adView.findViewById(R.id.installTextView)
                // Only the middle layout has a media view; in the small layout mediaView keeps its
                // earlier value, which is null for a new instance.
                mediaView = adView.findViewById(R.id.mediaView)
                iconView?.let { displayIcon(it) }
                titleView?.let { displayTitle(it) }
                descView?.let { displayDesc(it) }
                ctaView?.let { displayCta(it) }
                mediaView?.let { displayMedia(it) }
                registerView(nativeAdView)
                adView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    176f.px.toInt()
                )
            }
        }
        return adView
    }
}
