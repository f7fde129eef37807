package com.ralrorel.common.keyboard

import androidx.annotation.Keep

/**
 * KeyItem 标签。
 * @property displayText 界面显示文本
 * @property bindingName 绑定描述文本
 */
@Keep
data class VirtualKeyLabels(
    var displayText: String = "",
    var bindingName: String = ""
)
