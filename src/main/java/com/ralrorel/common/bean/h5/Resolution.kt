/*
 * Holds the integers w and h as one immutable value.
 */
package com.ralrorel.common.bean.h5

data class Resolution(
    val w: Int,
    val h: Int,
)
