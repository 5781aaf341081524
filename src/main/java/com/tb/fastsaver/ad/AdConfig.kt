package com.tb.fastsaver.ad

/**
 * The ids of one ad type, highest priority first, and the limits shared by every type.
 */
data class AdConfig(
    val type: String,
    val adMobs: MutableList<AdBean>,
    val showLimit: Int,
    val clickLimit: Int
)
