package com.tb.fastsaver.ad

/**
 * One ad id of the remote config: type "i" is an interstitial and any other a native ad; src is
 * "admob" or "max".
 */
data class AdBean(
    val adLoadType: AdLoadType,
    val id: String,
    val priority: Int,
    val type: String,
    val src: String,
    val createTime: Long,
    val loadTime: Long
)
