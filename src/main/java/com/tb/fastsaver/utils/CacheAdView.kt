/*
 * Two process-wide slots for native ad views; each stays null until something assigns it.
 */
package com.tb.fastsaver.utils

import android.view.View

var downloadNativeAdView: View? = null
var homeNativeAdView: View? = null
