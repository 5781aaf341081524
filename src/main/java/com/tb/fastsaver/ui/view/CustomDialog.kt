/*
 * Shows a centered modal dialog for a download: an animated progress bar with a percentage, or a
 * message with an icon for a final outcome. updateProgress animates the bar toward each new
 * target; when an animation ends at 100 or more, downloadFinish shows the success state.
 * updateTextAndImg maps a ParseConstant state to a message and icon. Both outcome paths wait two
 * seconds, then clear the views and dismiss. All methods share the view binding and a single
 * animator, and each new update cancels the running animation.
 */
package com.tb.fastsaver.ui.view

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.core.animation.doOnEnd
import androidx.databinding.DataBindingUtil
import com.tb.fastsaver.R
import com.tb.fastsaver.databinding.LayoutDialogBinding
import com.tb.fastsaver.utils.ParseConstant

class CustomDialog(private val ctx: Context) : Dialog(ctx) {
    /**
     * Created in initView from onCreate, which the dialog runs on its first show(); the public
     * update methods call show() first when the dialog is hidden.
     */
    private lateinit var mBinding: LayoutDialogBinding
    private var animator: ValueAnimator ? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        // Swallow every key while the dialog is showing
        setOnKeyListener { _, _, _ ->
            isShowing
        }
    }

    private fun initView() {
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(ctx),R.layout.layout_dialog,null,false)
        addContentView(mBinding.root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT))
        setContentView(mBinding.root)
        // Touches outside the dialog do not cancel it.
        setCanceledOnTouchOutside(false)
        window?.setGravity(Gravity.CENTER)
    }

    fun updateTextAndImg(state : Int){
        // The start state is ignored, so the dialog does not open.
        if(state == ParseConstant.PARSE_START) return
        if(!isShowing){
            show()
        }
        mBinding.dialogPb.visibility = View.INVISIBLE
        when(state){
            ParseConstant.DOWNLOAD_FINISH -> setDialogTextAndImg(ctx.getString(R.string.download_finish),R.drawable.ic_download_ok)

            ParseConstant.DOWNLOAD_FAILED, ParseConstant.PRIVATE_URL, ParseConstant.PARSE_ERROR, ParseConstant.REQUEST_FAILED -> setDialogTextAndImg(ctx.getString(R.string.parse_failed),R.drawable.ic_download_failed)

            ParseConstant.EMPTY_LINK -> setDialogTextAndImg(ctx.getString(R.string.empty_link),R.drawable.ic_download_failed)
            ParseConstant.NOT_INS_URL -> setDialogTextAndImg(ctx.getString(R.string.check_link),R.drawable.ic_download_failed)
            ParseConstant.NO_NETWORK -> setDialogTextAndImg(ctx.getString(R.string.no_network),R.drawable.ic_download_failed)
            ParseConstant.OUT_TIME -> setDialogTextAndImg(ctx.getString(R.string.out_time),R.drawable.ic_download_failed)
            ParseConstant.PRIVATE_URL_NEED_LOGIN -> setDialogTextAndImg(ctx.getString(R.string.private_url),R.drawable.ic_download_failed)
        }
        // Ticks are unused; after 2000 ms the views are cleared and the dialog is dismissed.
        object : CountDownTimer(2000,1000){
            override fun onTick(p0: Long) {

            }

            override fun onFinish() {
                resetDialog()
                this@CustomDialog.dismiss()
            }
        }.start()
    }

    private fun setDialogTextAndImg(str : String,resId: Int){
        // Cancelling an Android ValueAnimator also runs its end listeners, so doOnEnd can still
        // call downloadFinish here if the bar is already at 100.
        animator?.cancel()
        mBinding.dialogTv.text = str
        mBinding.dialogIv.visibility = View.VISIBLE
        mBinding.dialogIv.setImageResource(resId)
    }



    fun updateProgress(progress : Int,adBack : Boolean = false){
        if(!isShowing){
            show()
        }
        // With adBack the bar jumps to 100, so any target below 100 then returns early, while a
        // target of 100 runs an empty 100→100 animation whose end shows the finished state.
        if (adBack) {
            mBinding.dialogPb.progress = 100
        }
        animator?.cancel()
        // The bar never moves backwards: at 40, a call with 30 returns, leaving the bar where the
        // cancelled animation stopped.
        if(progress < mBinding.dialogPb.progress){
            return
        }
        mBinding.dialogPb.visibility = View.VISIBLE
        mBinding.dialogIv.visibility = View.INVISIBLE
        // Runs from the current value to the target over 800 ms with deceleration, writing the
        // percentage into the text on each frame.
        animator = ValueAnimator.ofInt(mBinding.dialogPb.progress,progress).apply {
            duration = 800
            interpolator = DecelerateInterpolator(1.5f)
            addUpdateListener {
                mBinding.dialogPb.progress = it.animatedValue as Int
                mBinding.dialogTv.text = "Downloading now..." + it.animatedValue + "%"
            }
            doOnEnd {
                if (mBinding.dialogPb.progress >= 100) {
                    downloadFinish()
                }
            }
        }
        animator?.start()
    }

    private fun downloadFinish(){
        mBinding.dialogPb.visibility = View.INVISIBLE
        mBinding.dialogIv.visibility = View.VISIBLE
        mBinding.dialogIv.setImageResource(R.drawable.ic_download_ok)
        mBinding.dialogTv.text = ctx.getString(R.string.download_finish)
        object : CountDownTimer(2000,1000){
            override fun onTick(p0: Long) {

            }

            override fun onFinish() {
                resetDialog()
                this@CustomDialog.dismiss()
            }

        }.start()
    }

    fun resetPb(){
        // Only zeroes the value; visibility and text are left as they are.
        mBinding.dialogPb.progress = 0
    }


    /**
     * Returns the views to a blank state so the next show() starts empty.
     */
    private fun resetDialog(){
        mBinding.dialogIv.visibility = View.INVISIBLE
        mBinding.dialogPb.progress = 0
        mBinding.dialogPb.visibility = View.INVISIBLE
        mBinding.dialogTv.text = ""
    }

}
