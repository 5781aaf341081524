/*
 * Shows a swipeable preview of the media items passed in through the launching intent, starting at
 * a chosen page, with a native ad above or beside it. The view pager is grabbed in initView, then
 * filled in initData, which also asks the ad loader for a native ad. Native ad refreshes are
 * throttled through a shared timestamp on AdLoader. Resuming preloads an interstitial, and going
 * back shows it when one is cached.
 */
package com.tb.fastsaver.ui.activity

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.tb.fastsaver.R
import com.tb.fastsaver.ad.AdInterstitial
import com.tb.fastsaver.ad.AdLoader
import com.tb.fastsaver.ad.NativeAd
import com.tb.fastsaver.base.BaseActivity
import com.tb.fastsaver.data.dao.InsItem
import com.tb.fastsaver.databinding.ActivityPreviewBinding
import com.tb.fastsaver.ui.adapter.PreviewAdapter
import com.tb.fastsaver.utils.FirebaseUtil
import kotlinx.coroutines.delay

class PreviewActivity : BaseActivity<ActivityPreviewBinding>() {

    /**
     * Lateinit, so initView must assign it before initData reads it, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mViewPager : ViewPager
    private lateinit var mAdapter : PreviewAdapter

    override fun initData() {
        intent?.let {
            val bundle = it.getBundleExtra("bundle")
            val list = bundle?.getParcelableArrayList<InsItem>("data")

            // Expects a Bundle extra "bundle" holding the "data" item list and an int "position";
            // without the bundle, the `!!` below throws.
            val position = bundle?.getInt("position")
            mAdapter = PreviewAdapter(supportFragmentManager,list)
            mViewPager.adapter = mAdapter
            mViewPager.currentItem = position!!
        }

        showPreViewAd()

    }

    private fun showPreViewAd() {
        AdLoader.loadAd(AdLoader.commonN, this) {
            // Throttle: if the last preview ad was shown 8000 ms ago, 8000 <= 10000, so the
            // current ad stays untouched.
            if(System.currentTimeMillis() - AdLoader.preViewAdShowTime <= 10000L){
            }else if (AdLoader.isLimit(AdLoader.commonN.type)){
                mBinding.nativeAdContainer.removeAllViews()
            }else{
                // When paused, the loaded ad is left in the cache for a later call instead of
                // being attached to a hidden screen.
                if(isPause){
                    return@loadAd
                }
                AdLoader.getAd(AdLoader.commonN,this)?.let {
                    if(it !is NativeAd){
                        return@loadAd
                    }
                    it.createView()?.let {
                        mBinding.nativeAdContainer.removeAllViews()
                        mBinding.nativeAdContainer.addView(it)
                        // Stamping the time starts a new 10 s window, and the extra loadAd call
                        // refills the cache after this ad was taken.
                        AdLoader.preViewAdShowTime = System.currentTimeMillis()
                        AdLoader.loadAd(AdLoader.commonN, this)
                    }
                }
            }
        }
    }

    override fun initView() {
        mViewPager = mBinding.vp
    }

    override fun getViewBinding(): ActivityPreviewBinding =
        DataBindingUtil.setContentView(
            this@PreviewActivity,
            R.layout.activity_preview
        )

    override fun onResume() {
        super.onResume()
        // Preloads the interstitial so onBackPressed can usually find one ready.
        if(!AdLoader.hasAd(AdLoader.commonI)){
            AdLoader.loadAd(AdLoader.commonI, this)
        }

        lifecycleScope.launchWhenResumed {
            delay(500)
            FirebaseUtil.logEvent("pic_show")
        }
    }

    override fun onBackPressed() {
        val adType = AdLoader.commonI
        // Assumes the commonI slot returns an AdInterstitial. When nothing is cached, every ad
        // type is preloaded for the next screen.
        val ad = AdLoader.getAd(adType, this)
        if (ad != null) {
            (ad as AdInterstitial).showAd(this)
        } else {
            AdLoader.preLoadAllAd(this)
        }
        FirebaseUtil.logEvent("cont_back")
        super.onBackPressed()

    }
}
