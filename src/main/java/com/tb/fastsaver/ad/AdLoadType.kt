/*
 * Holds an ad slot's type label, loading flag, preload flag and load-result callback.
 */
package com.tb.fastsaver.ad

import java.util.concurrent.atomic.AtomicBoolean

data class AdLoadType(
    val type: String,
    val isLoading: AtomicBoolean,
    val preLoad: Boolean,
    var callback: ((success: Boolean) -> Unit)? = null
)
