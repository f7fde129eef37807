package com.ralrorel.common.bean.event

/**
 * Posted when the keyboard is shown or hidden.
 * @property visible whether the keyboard is visible.
 */
data class KeyboardVisibilityEvent(val visible: Boolean)
