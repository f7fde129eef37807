package com.ralrorel.common.keyboard

import androidx.annotation.Keep

/**
 * KeyItem 绑定信息。
 * @property androidKeyCode  Android KeyEvent code（如 KEYCODE_H = 36）
 * @property mouseButton     鼠标按键
 * @property switchTarget    切换目标布局 ID
 * @property wheelDirection  滚轮方向
 * @property gamepadButton   手柄按键
 * @property stickType  手柄摇杆类型
 * @property padMode    手柄方向键模式
 * @property regionMode 区域模式
 * @property hotkeySequence  连击热键序列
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
