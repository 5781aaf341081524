/*
 * Converts between dp and pixels by scaling with the screen's display density.
 */
package com.tb.fastsaver.utils

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

class DimenUtils {
    /**
     * Multiplies by density, so 8 dp at density 2.0 gives 16 px; px2dp divides by the same density
     * to reverse this.
     */
    fun dp2px(context: Context, dp: Float): Float {
        return dp * context.resources.displayMetrics.density;
    }

    fun px2dp(context: Context, px: Float): Float {
        return px / context.resources.displayMetrics.density;
    }
}

/**
 * Treats the receiver as a dp value and reads the system display metrics, so it needs no Context.
 */
val Float.px: Float
    get() {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            this,
            Resources.getSystem().displayMetrics
        )
    }
