/*
 * Holds two integer fields, setting and keyboard, as one immutable value.
 */
package com.ralrorel.common.bean.h5

data class Button(
    val setting: Int,
    val keyboard: Int
)
