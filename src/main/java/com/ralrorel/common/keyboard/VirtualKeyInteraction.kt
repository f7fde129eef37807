package com.ralrorel.common.keyboard

import androidx.annotation.Keep

/**
 * KeyItem 交互配置。
 * @property pressMode       按压模式，默认 "click"
 * @property followAutoHide  是否跟随虚拟键盘自动隐藏
 */
@Keep
data class VirtualKeyInteraction(
    var pressMode: String = "click",
    var followAutoHide: Boolean = true
)
