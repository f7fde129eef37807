package com.ralrorel.common.bean.event

/**
 * 键盘显示状态变化事件。
 * @property visible 键盘是否可见。
 */
data class KeyboardVisibilityEvent(val visible: Boolean)
