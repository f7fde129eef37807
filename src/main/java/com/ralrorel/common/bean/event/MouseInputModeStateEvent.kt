package com.ralrorel.common.bean.event

/**
 * Posted when the mouse input mode changes.
 * @property inputType the mouse input type.
 */
data class MouseInputModeStateEvent(val inputType: Int)
