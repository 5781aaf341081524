/*
 * Base fragment that builds its view binding in onCreateView, runs initViews and then initData
 * with the fragment arguments, and returns the binding root. The binding is private, so subclasses
 * keep their own reference to what getViewBinding returns.
 */
package com.tb.fastsaver.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

abstract class BaseFragment<VB : ViewBinding> : Fragment() {
    private lateinit var mBinding: VB

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = getViewBinding(inflater, container)
        initViews()
        initData(arguments)
        return mBinding.root
    }


    abstract fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    open fun initViews() {}

    open fun initData(arguments: Bundle?) {}

}
