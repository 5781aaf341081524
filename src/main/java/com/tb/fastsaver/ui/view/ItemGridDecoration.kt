/*
 * Pads each RecyclerView cell by a fixed pixel gap on all four sides.
 */
package com.tb.fastsaver.ui.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tb.fastsaver.utils.DimenUtils

/**
 * The same gap around every cell of the downloaded grid.
 */
class ItemGridDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val space = DimenUtils().dp2px(context, 2f).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Offsets add up between neighbours, so two cells sit 2 × space apart while the outer edge
        // gets one space.
        outRect.set(space, space, space, space)
    }
}
