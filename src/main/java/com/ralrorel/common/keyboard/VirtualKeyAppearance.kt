package com.ralrorel.common.keyboard

import androidx.annotation.Keep

/**
 * KeyItem 外观。
 * @property styleId      风格模板 ID
 * @property opacityPercent 不透明度（百分比）
 */
@Keep
data class VirtualKeyAppearance(
    var styleId: String = "",
    var opacityPercent: Int = 100
)
