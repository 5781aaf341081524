/*
 * Splash screen that fills a progress bar in two timed stages while an interstitial ad loads, then
 * shows the ad if one is available and moves on. onCreate and onRestart start the first stage. Its
 * end starts the second stage only if the screen is not paused and the app is in front. The second
 * stage ends by showing the ad or calling startToMain. onResume requests ads, and onStop cancels
 * both animators, so returning after a stop begins again from the first stage.
 */
package com.tb.fastsaver.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.animation.LinearInterpolator
import androidx.databinding.DataBindingUtil
import com.tb.fastsaver.APP
import com.tb.fastsaver.R
import com.tb.fastsaver.ad.AdInterstitial
import com.tb.fastsaver.ad.AdLoader
import com.tb.fastsaver.base.BaseActivity
import com.tb.fastsaver.databinding.ActivityLaunchBinding
import com.tb.fastsaver.utils.FirebaseUtil
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class LaunchActivity : BaseActivity<ActivityLaunchBinding>(), CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = Job()

    /**
     * First stage runs from 0 to 4500 of the 10000 maximum set in onCreate over 2000 ms, so the
     * bar reaches 45% before any waiting on ads.
     */
    private val preLaunchAnimation = ObjectAnimator.ofInt(0, 4500)
        .apply {
            interpolator = LinearInterpolator()
            duration = 2000L
            addUpdateListener {
                mBinding.pb.progress = it.animatedValue as Int
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    if (!isPause && APP.instance.isInFront()) {
                        launchAnimation.start()
                    }
                }
            })
        }

    /**
     * Second stage runs from 4500 to 10000 over 8000 ms, giving the ad up to eight seconds to
     * load.
     */
    private val launchAnimation = ObjectAnimator.ofInt(4500, 10000)
        .apply {
            interpolator = LinearInterpolator()
            duration = 8000L
            addUpdateListener {
                mBinding.pb.progress = it.animatedValue as Int
                //广告已就绪、未在加载或已受限时无需等待，直接快进
                if (AdLoader.hasAd(AdLoader.commonI) ||
                    !AdLoader.commonI.isLoading.get() ||
                    AdLoader.isLimit(AdLoader.commonI.type, false)
                ) {
                    //快进到的值
                    val stopValue = 7500L
                    // At 7500 ms the linear value is 4500 + 5500 × 7500 / 8000 ≈ 9656, so the skip
                    // leaves 500 ms of animation; the check stops later frames from jumping
                    // backwards.
                    if (currentPlayTime < stopValue) {
                        it.currentPlayTime = stopValue
                    }
                }
            }

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    if (!isPause && APP.instance.isInFront()) {
                        // A null or non-interstitial result goes straight on, while an
                        // interstitial moves on only when it is dismissed with the app in front.
                        AdLoader.getAd(AdLoader.commonI, this@LaunchActivity).let {
                            if (it is AdInterstitial) {
                                it.showAd(this@LaunchActivity)
                                it.setCallback(onDismissed = {
                                    if (APP.instance.isInFront()) {
                                        startToMain()
                                    }
                                })
                            } else {
                                if (APP.instance.isInFront()) {
                                    startToMain()
                                }
                            }
                        }
                    }
                }
            })
        }

    /**
     * Opens MainActivity only on a cold launch; otherwise it just finishes this activity.
     */
    fun startToMain() {
        if (APP.coldLaunch) startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set before the animators run so their values map onto the 0–10000 scale.
        mBinding.pb.max = 10000
        preLaunchAnimation.start()
        log()
    }

    private fun log() {
        if (APP.coldLaunch) {
            FirebaseUtil.logEvent("cold")
        } else {
            FirebaseUtil.logEvent("hot")
        }
    }

    override fun onResume() {
        super.onResume()
        // Requested on every resume so returning retries loading; commonN is only preloaded and is
        // not shown by this screen.
        AdLoader.loadAd(AdLoader.commonI, this)
        AdLoader.loadAd(AdLoader.commonN, this)
    }

    override fun onRestart() {
        super.onRestart()
        // onStop cancelled both animators, so the bar restarts its first stage from zero.
        preLaunchAnimation.start()
    }

    override fun onStop() {
        super.onStop()
        preLaunchAnimation.cancel()
        launchAnimation.cancel()
    }

    override fun initView() {
    }

    override fun getViewBinding(): ActivityLaunchBinding {
        return DataBindingUtil.setContentView(this, R.layout.activity_launch)
    }

    /**
     * Left empty so back presses cannot leave the splash screen.
     */
    override fun onBackPressed() {//禁止返回
    }
}
