/*
 * Mutable settings for handling keyboard input: control zone, pointer movement and sensitivity,
 * and on/off switches for touch, zoom, virtual keys and mouse.
 */
package com.ralrorel.common.keyboard

import androidx.annotation.Keep

/**
 * Every property has a default, so a no-argument constructor exists.
 */
@Keep
data class KeyboardInputBehavior(
    var controlZone: String = "full_screen",
    var pointerMoveMode: String = "follow",
    var pointerSensitivityX: Float = 1.0f,
    var pointerSensitivityY: Float = 1.0f,
    var blockGameTouch: Boolean = false,
    var disableZoom: Boolean = false,
    var autoHideVirtualKeys: Boolean = false,
    var disableMouseInput: Boolean = false,
)
