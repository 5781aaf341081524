/*
 * Base activity that inflates a view binding and sets it as the content view. It then calls
 * initView and then initData, so both can use mBinding. It also tracks whether the activity is
 * paused and turns off the exit transition on finish.
 */
package com.tb.fastsaver.base

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity() {
    var isPause = false
        private set

    protected lateinit var mBinding: VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = getViewBinding()
        setContentView(mBinding.root)
        // Any orientation other than portrait, landscape for example, is reset to unspecified, so
        // only a portrait lock survives.
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        initView()
        initData()
    }

    private fun setStatusBarColor() {
        val window = window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = 0xFFFFFF
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }


    abstract fun getViewBinding(): VB
    abstract fun initView()
    open fun initData() {}

    /**
     * getPackageInfo throws when the package is not found, and that case is reported as false.
     */
    open fun isAppInstalled(context: Context, packageName: String): Boolean {
        try {
            val packageManager = context.packageManager
            packageManager.getPackageInfo(packageName, 0)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        isPause = false
    }

    override fun onPause() {
        super.onPause()
        isPause = true
    }

    override fun finish() {
        super.finish()
        // Passing zero for both resources means no exit animation. The call has to come right
        // after super.finish().
        overridePendingTransition(0, 0)
    }
}
