/*
 * Lists the user's downloaded items in a three-column grid, showing an empty-state group when the
 * stored list is empty, and hosts a native ad plus tab buttons. StoreHelper's LiveData drives the
 * grid: each emission toggles the empty view and hands the list to the adapter that initView
 * created. A cached native ad view shared across screens is reattached on every resume and
 * replaced with a fresh ad at most once per 10 s. Switching to the home tab may show an
 * interstitial first, and leaving always routes back to MainActivity.
 */
package com.tb.fastsaver.ui.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.tb.fastsaver.R
import com.tb.fastsaver.ad.AdInterstitial
import com.tb.fastsaver.ad.AdLoadType
import com.tb.fastsaver.ad.AdLoader
import com.tb.fastsaver.ad.NativeAd
import com.tb.fastsaver.base.BaseActivity
import com.tb.fastsaver.core.StoreHelper
import com.tb.fastsaver.data.dao.InsItem
import com.tb.fastsaver.databinding.AcivityShowDownloadBinding
import com.tb.fastsaver.ui.adapter.DownloadedRVAdapter
import com.tb.fastsaver.ui.view.ItemGridDecoration
import com.tb.fastsaver.utils.FirebaseUtil
import com.tb.fastsaver.utils.downloadNativeAdView

class ShowDownloadActivity : BaseActivity<AcivityShowDownloadBinding>(), View.OnClickListener {

    private var adapter: DownloadedRVAdapter? = null

    private var data = arrayListOf<InsItem>()



    override fun initData() {
        StoreHelper.init()
        // Uses the safe call on adapter because the observer relies on initView having created it.
        // A null or empty list shows the empty group.
        StoreHelper.allList?.observe(this){
            if(it == null || it.isEmpty() || it.size <= 0){
                mBinding.groupEmpty.visibility = View.VISIBLE
            }else{
                mBinding.groupEmpty.visibility = View.GONE
            }
            adapter?.setData(it)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Registers the same observer again when the activity is reused with a new intent, so the
        // grid and empty state follow the current list.
        StoreHelper.allList?.observe(this){
            if(it == null || it.isEmpty() || it.size <= 0){
                mBinding.groupEmpty.visibility = View.VISIBLE
            }else{
                mBinding.groupEmpty.visibility = View.GONE
            }
            adapter?.setData(it)
        }
    }



    override fun initView() {
        setSelector()
        mBinding.btnHome.setOnClickListener(this)
        mBinding.btnBack.setOnClickListener(this)
        mBinding.btnIns.setOnClickListener(this)
        mBinding.rv.layoutManager = GridLayoutManager(this, 3)
        mBinding.rv.addItemDecoration(ItemGridDecoration(this))
        // The adapter receives the grid layout manager so it can work with the three-column
        // layout.
        adapter = DownloadedRVAdapter(this, (mBinding.rv.layoutManager as GridLayoutManager))
        mBinding.rv.adapter = adapter


    }

    private fun getDownloadNAdView() {
        AdLoader.loadAd(AdLoader.commonN, this) {
            val updateTime = System.currentTimeMillis() - AdLoader.downloadNativeDLTime
            // Example: 12000 ms since the last refresh is over 10000, so a fresh ad is tried. At
            // 5000 ms, the else-branches below only reattach the cached view.
            if(updateTime > 10000L){
                if (AdLoader.isLimit(AdLoader.commonN.type)){
                    mBinding.nativeAdContainer.removeAllViews()
                    return@loadAd
                }else{
                    //复用缓存的广告视图
                    downloadNativeAdView?.let {
                        // A View can have only one parent, so the shared cached view is detached
                        // from whichever container held it before. Otherwise addView throws
                        // IllegalStateException.
                        val parentView = it.parent
                        if(parentView is ViewGroup){
                            parentView.removeView(it)
                        }
                        mBinding.nativeAdContainer.removeAllViews()
                        mBinding.nativeAdContainer.addView(it)
                    }

                    // Returning while paused also skips the preload below. The cached view stays
                    // shown and the ad stays in the loader.
                    if(isPause){
                        return@loadAd
                    }
                    //更新广告
                    AdLoader.getAd(AdLoader.commonN,this)?.let {
                        if(it is NativeAd){
                            val view = it.createView()
                            mBinding.nativeAdContainer.removeAllViews()
                            mBinding.nativeAdContainer.addView(view)
                            // Remembers the new view for other screens and for resumes within the
                            // 10 s window.
                            downloadNativeAdView = view
                            AdLoader.downloadNativeDLTime = System.currentTimeMillis()
                        }
                    }
                }

                // Reached only when neither the limit nor the pause returned early; it requests
                // another native ad to refill the cache.
                AdLoader.loadAd(AdLoader.commonN, this)
            }else if (AdLoader.isLimit(AdLoader.commonN.type)){
                mBinding.nativeAdContainer.removeAllViews()
            }else {
                downloadNativeAdView?.let {
                    val parentView = it.parent
                    if (parentView is ViewGroup) {
                        parentView.removeView(it)
                    }
                    mBinding.nativeAdContainer.removeAllViews()
                    mBinding.nativeAdContainer.addView(it)
                }
            }
        }

    }

    override fun getViewBinding(): AcivityShowDownloadBinding =
        DataBindingUtil.setContentView(
            this@ShowDownloadActivity,
            R.layout.acivity_show_download
        )


    private fun jumpToIns() {
        // Starts Instagram's launch intent only when the installed check passes. Otherwise the tap
        // does nothing.
        if (isAppInstalled(this,"com.instagram.android")) {
            // 指定包名，启动应用程序
            packageManager.getLaunchIntentForPackage("com.instagram.android").let {
                startActivity(it)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this screen reattaches or refreshes the ad.
        getDownloadNAdView()
        FirebaseUtil.logEvent("myPage")
    }


    private fun setSelector() {
        mBinding.tvHome.isSelected = false
        mBinding.tvDownload.isSelected = true
        mBinding.iconHome.isSelected = false
        mBinding.iconDownloaded.isSelected = true


    }

    override fun onClick(v: View) {

        if (v == mBinding.btnHome) {
            showAd(AdLoader.commonI)
            FirebaseUtil.logEvent("myPage_switch")
        } else if (v == mBinding.btnBack) {
            backToMainAc()
        } else if (v == mBinding.btnIns) {
            jumpToIns()
            FirebaseUtil.logEvent("myPage_ig")
        }
    }
    private fun showAd(adLoadType : AdLoadType) {
        if(!AdLoader.hasAd(adLoadType)){
            AdLoader.loadAd(adLoadType, this)
        }
        val intent = Intent(this, DownloadActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        // Limits interstitials to one per 10 s across switches: within that window the user goes
        // straight to DownloadActivity. CLEAR_TOP reuses an existing DownloadActivity instance,
        // and overridePendingTransition(0,0) removes the animation.
        if(System.currentTimeMillis() - AdLoader.switchDLTime < 10000L){
            startActivity(intent)
            overridePendingTransition(0,0)
        }else{
            val ad = AdLoader.getAd(adLoadType,this)
            if (ad != null) {
                val interstitial = ad as AdInterstitial
                interstitial.showAd(this)
                AdLoader.switchDLTime = System.currentTimeMillis()
                // Navigation waits for the ad to close, and happens only if this screen is still
                // at least STARTED, so nothing launches from the background.
                interstitial.setCallback(onDismissed = {
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                        AdLoader.loadAd(adLoadType, this)
                        startActivity(intent)
                        overridePendingTransition(0,0)
                    }
                })
            } else {
                startActivity(intent)
                overridePendingTransition(0,0)
            }
        }
    }

    private fun backToMainAc() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onBackPressed() {
         // Runs the default back handling, then still opens MainActivity and finishes, so back
         // always lands on the main screen.
         super.onBackPressed()
        backToMainAc()
    }


}
