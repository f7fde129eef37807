package com.ralrorel.common.keyboard

import androidx.annotation.Keep

/**
 * 每个虚拟键的布局信息（百分比坐标）。
 */
@Keep
data class VirtualKeyLayout (
    var xPercent : Float = 0f,   // 横向位置百分比
    var yPercent : Float = 0f,   // 纵向位置百分比
    var widthPercent : Float = 0f,   // 键宽百分比
    var heightPercent : Float = 0f,   // 键高百分比
    var sizeLevel : Int = 5      // 尺寸等级
)
