package com.ralrorel.common.keyboard

import androidx.annotation.Keep

/**
 * Appearance of a KeyItem.
 * @property styleId      style template id
 * @property opacityPercent opacity (percent)
 */
@Keep
data class VirtualKeyAppearance(
    var styleId: String = "",
    var opacityPercent: Int = 100
)
