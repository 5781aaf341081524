/*
 * Home screen with three buttons that keeps a native ad in its container and routes two of the
 * buttons through an interstitial ad. loadIndexAd runs from both initView and onResume;
 * lastAdShowTime keeps a shown native ad from being replaced within ten seconds. showAd starts the
 * target screen at once when no interstitial is ready, or from the ad's callback otherwise.
 */
package com.tb.fastsaver.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import com.tb.fastsaver.APP
import com.tb.fastsaver.R
import com.tb.fastsaver.ad.AdInterstitial
import com.tb.fastsaver.ad.AdLoadType
import com.tb.fastsaver.ad.AdLoader
import com.tb.fastsaver.ad.NativeAd
import com.tb.fastsaver.base.BaseActivity
import com.tb.fastsaver.databinding.ActivityMainBinding
import com.tb.fastsaver.utils.FirebaseUtil

class MainActivity : BaseActivity<ActivityMainBinding>(), View.OnClickListener {
    /**
     * Time in milliseconds of the last native ad placed in the container; 0 means none yet.
     */
    var lastAdShowTime = 0L;
    override fun getViewBinding(): ActivityMainBinding {
        return DataBindingUtil.setContentView(this, R.layout.activity_main)
    }

    override fun initView() {
        APP.setColdLaunch(false)
        mBinding.btnStart.setOnClickListener(this)
        mBinding.btnRecent.setOnClickListener(this)
        mBinding.btnHow.setOnClickListener(this)
        loadIndexAd()
    }

    override fun onStart() {
        super.onStart()
        // Logs the event only when coldStartMain is already true; otherwise this call just sets
        // it, so the following onStart logs.
        if (APP.getInstance().coldStartMain) {
            FirebaseUtil.logEvent("guidePage")
        } else {
            APP.getInstance().coldStartMain = true
        }
    }

    override fun onResume() {
        super.onResume()
        loadIndexAd()
    }

    private fun loadIndexAd() {
        AdLoader.loadAd(AdLoader.commonN, this) { success ->
            if (System.currentTimeMillis() - lastAdShowTime <= 10 * 1000) {
                return@loadAd
            }
            // When the native type is limited, any ad already shown is removed rather than left in
            // place.
            if (AdLoader.isLimit(AdLoader.commonN.type)) {
                mBinding.nativeAdContainer.removeAllViews()
                return@loadAd
            }
            (AdLoader.getAd(AdLoader.commonN, this) as? NativeAd)?.let {
                if (isPause) return@loadAd
                it.createView()?.let { view ->
                    mBinding.nativeAdContainer.removeAllViews()
                    mBinding.nativeAdContainer.addView(view)
                    lastAdShowTime = System.currentTimeMillis()
                    //提前加载广告
                    AdLoader.loadAd(AdLoader.commonN, this)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        if (v == mBinding.btnStart) {
            showAd(AdLoader.commonI, DownloadActivity())
            FirebaseUtil.logEvent("guidePage_s")
        } else if (v == mBinding.btnRecent) {
            showAd(AdLoader.commonI, ShowDownloadActivity())
            FirebaseUtil.logEvent("guidePage_m")
        } else if (v == mBinding.btnHow) {
            startActivity(Intent(this, HowToUseActivity::class.java))
            FirebaseUtil.logEvent("guidePage_h")
        }

    }

    /**
     * toAc is used only for its class, to build the Intent; the instance itself is never shown.
     */
    private fun showAd(adLoadType: AdLoadType, toAc: Activity) {
        (AdLoader.getAd(adLoadType, this) as AdInterstitial?)?.let {
            it.showAd(this)
            it.setCallback {
                // Starts the target only if this activity is still at least STARTED when the ad
                // calls back.
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    AdLoader.loadAd(adLoadType, this)
                    startActivity(Intent(this, toAc::class.java))
                }
            }
        } ?: let {
            // With no interstitial ready, requests one for next time and opens the target
            // immediately.
            AdLoader.loadAd(adLoadType, this)
            startActivity(Intent(this, toAc::class.java))
        }
    }

}
