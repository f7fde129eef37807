package com.ralrorel.common.keyboard

import androidx.annotation.Keep

/**
 * Where each virtual key sits and how big it is, in percent of the screen.
 */
@Keep
data class VirtualKeyLayout (
    var xPercent : Float = 0f,   // horizontal position, percent
    var yPercent : Float = 0f,   // vertical position, percent
    var widthPercent : Float = 0f,   // key width, percent
    var heightPercent : Float = 0f,   // key height, percent
    var sizeLevel : Int = 5      // size level
)
