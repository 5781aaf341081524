/*
 * Screen where the user supplies a link by clipboard, share intent, paste button or download
 * button, and a download is started through DownloadViewModel while interstitial and native ads
 * are shown around it. Links from the clipboard and from share intents go through checkClipboard,
 * which accepts only instagram.com links not already in the input box, before the view model is
 * called. The view model's state and progress LiveData drive handleState and the progress dialog.
 * The shared hasShowAd flag makes the interstitial helpers show at most one ad until the flag is
 * reset by a new clipboard, share or button download. Login-required states open a prompt that
 * starts LoginWebActivity with request code 0, and an OK result there restarts the download from
 * the input box.
 */
package com.tb.fastsaver.ui.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.tb.fastsaver.APP
import com.tb.fastsaver.R
import com.tb.fastsaver.ad.AdInterstitial
import com.tb.fastsaver.ad.AdLoadType
import com.tb.fastsaver.ad.AdLoader
import com.tb.fastsaver.ad.NativeAd
import com.tb.fastsaver.base.BaseActivity
import com.tb.fastsaver.databinding.ActivityDownloadBinding
import com.tb.fastsaver.ui.view.CustomDialog
import com.tb.fastsaver.utils.homeNativeAdView
import com.tb.fastsaver.utils.CommonUtil
import com.tb.fastsaver.utils.FirebaseUtil
import com.tb.fastsaver.viewmodel.DownloadViewModel
import com.tb.fastsaver.utils.ParseConstant
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DownloadActivity : BaseActivity<ActivityDownloadBinding>(), View.OnClickListener,
    CoroutineScope {
    lateinit var mViewModel: DownloadViewModel
    private var isAdShowing = false
    lateinit var dialog: CustomDialog
    /**
     * Last progress value seen from the view model; the delayed task in initData reads it two
     * seconds later, not the value captured then.
     */
    var downloadProgress = 0
    var alertDialog: AlertDialog? = null
    /**
     * Gate shared by showLoginAd and showDownLoadingAd: once true, both skip the ad and run their
     * callback at once.
     */
    var hasShowAd = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shareIntent(intent)
    }

    override fun initView() {
        setSelector()
        mBinding.btnDownloaded.setOnClickListener(this)
        mBinding.btnPaste.setOnClickListener(this)
        mBinding.btnBack.setOnClickListener(this)
        mBinding.btnIns.setOnClickListener(this)
        mBinding.btnDownload.setOnClickListener(this)
        dialog = CustomDialog(this)
        // Built once and reused; backToMainAc checks whether it is showing to decide between
        // closing it and leaving the screen.
        alertDialog = AlertDialog.Builder(this).setMessage(R.string.need_login)
            .setPositiveButton(R.string.login) { _, _ ->
                startActivityForResult(Intent(this, LoginWebActivity::class.java), 0)
            }
            .setNegativeButton(R.string.cancel, null).create()
        mBinding.privacyButton.setOnClickListener {
            val intent = Intent(this, PrivacyActivity::class.java)
            startActivity(intent)
        }

    }

    override fun initData() {
        mViewModel = ViewModelProvider(this).get(DownloadViewModel::class.java)
        mViewModel.downloadState.observe(this) {
            handleState(it)
        }
        // Each progress update updates the dialog at once and also queues a task two seconds later
        // that may show an interstitial and, if progress is then 100 and the dialog is hidden,
        // pushes the final update with the extra true flag.
        mViewModel.downloadProgress.observe(this){
            downloadProgress = it

            mBinding.et.postDelayed({
                showDownLoadingAd {
                    if(downloadProgress == 100){
                        if(!dialog.isShowing) {
                            dialog.updateProgress(downloadProgress ,true)
                        }
                    }
                }
            } ,2000)
            // At 100 the input box is cleared, so the same link in the clipboard passes
            // checkClipboard again later.
            if(it == 100){
                mBinding.et.setText(null)
            }
            dialog.updateProgress(it)
        }
    }
    override fun onResume() {
        super.onResume()
        getMainAd()
    }

    /**
     * Shows a native ad under the screen, limiting fresh ads to one per 10 seconds across
     * activities through AdLoader.mainNativeDLTime and the shared homeNativeAdView.
     */
    private fun getMainAd() {
        AdLoader.loadAd(AdLoader.commonN, this) {
            val sinceLastShow = System.currentTimeMillis() - AdLoader.mainNativeDLTime
            // Example: 12000 ms since the last fresh native ad allows a new one; 4000 ms only
            // re-attaches the cached view in the else branch.
            if (sinceLastShow > 10000L) {
                if (AdLoader.isLimit(AdLoader.commonN.type)) {
                    mBinding.nativeAdContainer.removeAllViews()
                    return@loadAd
                }
                if (homeNativeAdView != null) {
                    (homeNativeAdView?.parent as? ViewGroup)?.let{
                        it.removeView(homeNativeAdView)
                    }
                    mBinding.nativeAdContainer.removeAllViews()
                    mBinding.nativeAdContainer.addView(homeNativeAdView)
                }
                // The cached view is still re-attached while paused; only taking a new ad from
                // AdLoader is skipped.
                if (isPause) {
                    return@loadAd
                }
                val ad = AdLoader.getAd(AdLoader.commonN, this)
                if (ad is NativeAd) {
                    val adView = ad.createView()
                    mBinding.nativeAdContainer.removeAllViews()
                    mBinding.nativeAdContainer.addView(adView)
                    AdLoader.mainNativeDLTime = System.currentTimeMillis()
                    homeNativeAdView = adView
                    // Requests another native ad so one is ready for the next call.
                    AdLoader.loadAd(AdLoader.commonN, this)
                }
            } else {
                if (AdLoader.isLimit(AdLoader.commonN.type)) {
                    mBinding.nativeAdContainer.removeAllViews()
                    return@loadAd
                }
                if (homeNativeAdView != null) {
                    (homeNativeAdView?.parent as? ViewGroup)?.let{
                        it.removeView(homeNativeAdView)
                    }
                    mBinding.nativeAdContainer.removeAllViews()
                    mBinding.nativeAdContainer.addView(homeNativeAdView)
                }

            }

        }

    }

    override fun onStart() {
        super.onStart()
        // Posted to the input view's queue so the clipboard is read after the start work already
        // queued; an accepted link resets hasShowAd so this download may show an ad.
        mBinding.et.post {
            CommonUtil.getUrlFromClipboard(APP.instance)?.let {
                if (it.isNotEmpty() && checkClipboard(it)) {
                    hasShowAd = false
                    mViewModel.startDownload(this, it,"at")
                }
            }
        }

        lifecycleScope.launchWhenStarted {
            delay(1000)
            if (!isPause) {
                FirebaseUtil.logEvent("homePage")
            }
        }
    }

    /**
     * Waits two seconds, closes the progress dialog and reacts to the parse result; PARSE_START
     * needs no action.
     */
    private fun handleState(it: Int?) {
        lifecycleScope.launch {
            delay(2000)
            dialog.dismiss()
            if (it == ParseConstant.PARSE_START) {

            } else {
                when (it) {
                    ParseConstant.NEED_LOGIN, ParseConstant.PRIVATE_URL_NEED_LOGIN -> {
                        // Taken right before the ad load, so the timeout below waits close to the
                        // full 10000 ms.
                        val startTime = System.currentTimeMillis()
                        // 本地缓存中有广告
                        if (AdLoader.hasAd(AdLoader.commonI)) {
                            showLoginAd { }
                        } else {
                            // 先载入广告，然后弹框
                            val hasShow = AtomicBoolean(false)
                            Log.d("_DEBUG_AD_LOAD", "Launch load ad")
                            var job1: Job? = null
                            launch(Dispatchers.Main) {
                                job1 = launch(Dispatchers.Main) {
                                    // 10 秒之后展示广告
                                    delay(10000 - (System.currentTimeMillis() - startTime))
                                    Log.d("_DEBUG_AD_LOAD", "onTimeout")
                                    // 当前 10s了，广告没有加载出来,
                                    if (hasShow.compareAndSet(false, true)) {
                                        showLoginAd {
                                            alertDialog?.show()
                                        }
                                    }
                                }
                                AdLoader.loadAd(AdLoader.commonI, this@DownloadActivity) {
                                    Log.d("_DEBUG_AD_LOAD", "onAdLoaded")
                                    // The ad arrived in time, so the pending timeout is cancelled.
                                    job1?.cancel()
                                    if (hasShow.compareAndSet(false, true)) {
                                        showLoginAd {
                                            alertDialog?.show()
                                        }
                                    }
                                }
                            }

                        }

                    }
                    else -> {
                        showDownLoadingAd {
                            if (it != null) {
                                dialog.updateTextAndImg(it)
                            }
                        }

                    }
                }
                // Runs after the when above, which may already have shown an ad and set hasShowAd.
                if (it == ParseConstant.NOT_INS_URL) {
                    if (AdLoader.hasAd(AdLoader.commonI)) {
                        showDownLoadingAd()
                    }
                }
            }


        }
    }
    /**
     * onShow is handed to the ad as its show callback; with no ad it runs at once and hasShowAd
     * stays false, so a later call may still show an ad.
     */
    fun showLoginAd( onShow:(()->Unit)? =null) {
        if (hasShowAd) {
            onShow?.invoke()
            return
        }
        val ad = AdLoader.getAd(AdLoader.commonI,this)
        if (ad != null) {
            ad as AdInterstitial
            ad.setCallback( onShow = { onShow?.invoke() })
            ad.showAd(this)
            hasShowAd = true
        } else {
            onShow?.invoke()
            hasShowAd = false
        }
    }

    /**
     * When hasShowAd is already true, no ad is shown and onClose runs at once, as in showLoginAd.
     */
    private fun showDownLoadingAd( onClose: (() -> Unit)? =null) {
        // Same gate as showLoginAd, but onClose is bound to the ad's dismissal, so the callback
        // waits until the ad is closed.
        if (hasShowAd) {
            onClose?.invoke()
            return
        }
        val ad = AdLoader.getAd(AdLoader.commonI, this)
        if (ad != null) {
            ad as AdInterstitial
            ad.setCallback(onDismissed = { onClose?.invoke() })
            ad.showAd(this)
            hasShowAd = true
        } else {
            hasShowAd = false
            onClose?.invoke()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let { shareIntent(it) }
    }

    /**
     * Only plain-text ACTION_SEND shares are handled; the link is processed once the screen is
     * resumed, after 1000 ms and then 800 ms more, and only if checkClipboard accepts it and the
     * screen is not paused.
     */
    private fun shareIntent(intent: Intent) {
        if (intent.action == Intent.ACTION_SEND && intent.type == "text/plain") {
            intent.getStringExtra(Intent.EXTRA_TEXT)?.let {
                lifecycleScope.launchWhenResumed {
                    delay(1000)
                    if (checkClipboard(it) && !isPause) {
                        launch(Dispatchers.Main) {
                            delay(800)
                            hasShowAd = false
                            mViewModel.startDownload(this@DownloadActivity, it,"share")
                            // The clipboard is cleared after the shared link starts downloading.
                            CommonUtil.clearClipboard()
                        }

                    }
                }
            }
        }
    }

    // 检查链接是否为 instagram 链接，且与输入框中的内容不同
    private fun checkClipboard(url: String): Boolean {
        if (url.contains("instagram.com")) {
            if (url == mBinding.et.text.toString()) {
                return false
            }
            mBinding.et.setText(url)
            return true
        }

        return false
    }

    override fun getViewBinding(): ActivityDownloadBinding {
        return DataBindingUtil.setContentView(this, R.layout.activity_download)
    }

    /**
     * Buttons are told apart by view identity, and each logs its own analytics event after acting.
     */
    override fun onClick(v: View) {
        if (v == mBinding.btnDownloaded) {
            showAd(AdLoader.commonI)
            FirebaseUtil.logEvent("homePage_switch")
        } else if (v == mBinding.btnBack) {
            backToMainAc()
            FirebaseUtil.logEvent("homePage_re")
        } else if (v == mBinding.btnIns) {
            jumpToIns()
            FirebaseUtil.logEvent("homePage_ig")
        } else if (v == mBinding.btnPaste) {
            // Paste only fills the input box; the download starts from the download button.
            CommonUtil.getUrlFromClipboard(this)?.let {
                if(!it.isNullOrEmpty()){
                    mBinding.et.setText(it)
                }
            }
            FirebaseUtil.logEvent("homePage_pas")
        } else if (v == mBinding.btnDownload) {
            startDownload()
            FirebaseUtil.logEvent("homePage_dow")
        }
    }

    // 如果有广告则展示广告
    private fun showAd(adLoadType: AdLoadType) {
        if (!AdLoader.hasAd(adLoadType)){
            // With no cached ad the load is only requested; this call still continues and
            // navigates without an ad.
            AdLoader.loadAd(adLoadType , this )
        }
        val intent = Intent(this, ShowDownloadActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        // Example: 4000 ms since the last switch ad is under 10000, so navigation happens with no
        // ad.
        if ((System.currentTimeMillis() - AdLoader.switchDLTime) < 10 * 1000) {
            startActivity(intent)
            overridePendingTransition(0, 0)
            return
        }
        val ad = AdLoader.getAd(adLoadType,this)
        if (ad != null) {
            ad as AdInterstitial
            ad.showAd(this)
            AdLoader.switchDLTime = System.currentTimeMillis()
            ad.setCallback(onDismissed = {
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    AdLoader.loadAd(adLoadType, this)
                    startActivity(intent)
                    overridePendingTransition(0, 0)
                }
            })
        } else {
            startActivity(intent)
            overridePendingTransition(0, 0)
        }
    }

    /**
     * url null means read the input box; otherwise the url is written into the box first. The
     * hasShowAd argument replaces the field, and its inverse is passed to the view model, so
     * onActivityResult (true) resumes without another ad.
     */
    private fun startDownload(url: String? = null, hasShowAd: Boolean = false) {
        val input = if (url == null) {
            mBinding.et.text.toString()
        } else {
            mBinding.et.setText(url)
            url
        }
        this.hasShowAd = hasShowAd
        mViewModel.startDownload(this, input, "at" , !hasShowAd)
    }

    private fun jumpToIns() {
        if (isAppInstalled(this, "com.instagram.android")) {
            val launchIntent = packageManager.getLaunchIntentForPackage("com.instagram.android")
            startActivity(launchIntent)
        }
    }

    private fun backToMainAc() {
        // A showing login prompt is closed together with the progress dialog and the screen stays;
        // otherwise the user goes to MainActivity and this screen finishes.
        alertDialog?.run {
            if (isShowing) {
                dismiss()
                dialog.dismiss()
                return
            }
        }

        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    private fun setSelector() {
        mBinding.tvHome.isSelected = true
        mBinding.tvDownload.isSelected = false
        mBinding.iconHome.isSelected = true
        mBinding.iconDownloaded.isSelected = false
    }


    override fun onBackPressed() {
        super.onBackPressed()
        backToMainAc()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 is the login screen started from the prompt; results other than RESULT_OK
        // are ignored.
        if (requestCode == 0) {
            when (resultCode) {
                RESULT_OK -> {
                    FirebaseUtil.logEvent("ig_success" , "fastA" , mViewModel.urlType)
                    startDownload(hasShowAd = true)
                }
            }
        }
    }

    override val coroutineContext: CoroutineContext
        get() = Job()
}
