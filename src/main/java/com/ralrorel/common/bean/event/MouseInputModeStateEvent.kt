package com.ralrorel.common.bean.event

/**
 * 鼠标输入模式的状态变化事件。
 * @property inputType 鼠标输入类型。
 */
data class MouseInputModeStateEvent(val inputType: Int)
