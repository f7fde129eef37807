package com.ralrorel.common.keyboard

import androidx.annotation.Keep

/**
 * What a KeyItem is bound to.
 * @property androidKeyCode  Android KeyEvent code (e.g. KEYCODE_H = 36)
 * @property mouseButton     mouse button
 * @property switchTarget    id of the layout to switch to
 * @property wheelDirection  wheel direction
 * @property gamepadButton   gamepad button
 * @property stickType  gamepad stick type
 * @property padMode    direction pad mode
 * @property regionMode touch region mode
 * @property hotkeySequence  keys of the hotkey combination
 */
@Keep
data class VirtualKeyBinding(
    var androidKeyCode: Int? = null,
    var mouseButton: String? = null,
    var switchTarget: String? = null,
    var wheelDirection: String? = null,
    var gamepadButton: String? = null,
    var stickType: String? = null,
    var padMode: String? = null,
    var regionMode: String? = null,
    var hotkeySequence: List<HotkeyBindingKey> = mutableListOf()
)
