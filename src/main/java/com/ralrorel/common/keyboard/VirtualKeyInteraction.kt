package com.ralrorel.common.keyboard

import androidx.annotation.Keep

/**
 * Interaction settings of a KeyItem.
 * @property pressMode       press mode, "click" by default
 * @property followAutoHide  whether it hides along with the virtual keyboard
 */
@Keep
data class VirtualKeyInteraction(
    var pressMode: String = "click",
    var followAutoHide: Boolean = true
)
