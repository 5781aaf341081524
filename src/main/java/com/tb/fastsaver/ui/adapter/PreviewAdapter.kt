/*
 * Supplies ViewPager pages for previewing items, one fragment per item: a VideoFragment for videos
 * and an ImageFragment otherwise. The list is copied once in the secondary constructor, so a null
 * or empty list gives a pager with zero pages. FragmentStatePagerAdapter asks getItem for a page
 * only when it needs one.
 */
package com.tb.fastsaver.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.tb.fastsaver.data.dao.InsItem
import com.tb.fastsaver.ui.fragment.ImageFragment
import com.tb.fastsaver.ui.fragment.VideoFragment

class PreviewAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager) {

    constructor(fragmentManager: FragmentManager, list: List<InsItem>?) : this(fragmentManager) {
        if (!list.isNullOrEmpty()) {
            mPreviewDataList.addAll(list)
        }
    }

    override fun getItem(position: Int): Fragment {
        val previewData = mPreviewDataList[position]
        val videoItem = if (previewData.isVideo) previewData else null
        if (videoItem != null) {
            return VideoFragment.newInstance(videoItem)
        }
        val imageItem = if (previewData.isVideo.not()) previewData else null
        return if (imageItem != null) {
            ImageFragment.newInstance(imageItem)
        } else {
            Fragment()
        }
    }

    override fun getCount(): Int = mPreviewDataList.size

    /**
     * Although this is declared below the constructors, it is initialized by the primary
     * constructor, which runs before the secondary constructor's addAll.
     */
    private val mPreviewDataList: MutableList<InsItem> = ArrayList()
}
