/*
 * Pairs an Android key code with a key name for a hotkey binding.
 */
package com.ralrorel.common.keyboard

import androidx.annotation.Keep

@Keep
data class HotkeyBindingKey(
    var androidKeyCode: Int = 0,
    var keyName: String = ""
)
