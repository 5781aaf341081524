/*
 * Static how-to-use screen whose layout is set through data binding. Its back button logs an
 * analytics event and then performs the normal back navigation.
 */
package com.tb.fastsaver.ui.activity

import androidx.databinding.DataBindingUtil
import com.tb.fastsaver.R
import com.tb.fastsaver.base.BaseActivity
import com.tb.fastsaver.databinding.ActivityHowBinding
import com.tb.fastsaver.utils.FirebaseUtil

class HowToUseActivity : BaseActivity<ActivityHowBinding>() {
    override fun getViewBinding(): ActivityHowBinding {
        return DataBindingUtil.setContentView(this, R.layout.activity_how)
    }

    override fun initView() {
        mBinding.btnBack.setOnClickListener {
            FirebaseUtil.logEvent("h_re")
            onBackPressed()
        }
    }

    /**
     * Only delegates, so a system back press logs no event.
     */
    override fun onBackPressed() {
        super.onBackPressed()
    }
}
