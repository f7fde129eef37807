package com.ralrorel.common.keyboard

import androidx.annotation.Keep

/**
 * 单个 KeyItem。
 * @property keyId       唯一标识
 * @property keyType     按键类型，默认 "keyboard_key"
 * @property binding     绑定信息
 * @property labels      显示标签
 * @property layout      布局坐标
 * @property appearance  外观配置
 * @property interaction 交互配置
 */
@Keep
data class VirtualKeyItem(
    var keyId: String = "",
    var keyType: String = "keyboard_key",
    var binding: VirtualKeyBinding = VirtualKeyBinding(),
    var labels: VirtualKeyLabels = VirtualKeyLabels(),
    var layout: VirtualKeyLayout = VirtualKeyLayout(),
    var appearance: VirtualKeyAppearance = VirtualKeyAppearance(),
    var interaction: VirtualKeyInteraction = VirtualKeyInteraction()
)
