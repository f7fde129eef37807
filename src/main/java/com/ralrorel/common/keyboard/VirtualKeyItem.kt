package com.ralrorel.common.keyboard

import androidx.annotation.Keep

/**
 * One KeyItem.
 * @property keyId       unique id
 * @property keyType     key type, "keyboard_key" by default
 * @property binding     binding
 * @property labels      labels shown
 * @property layout      layout coordinates
 * @property appearance  appearance
 * @property interaction interaction
 */
@Keep
data class VirtualKeyItem(
    var keyId: String = "",
    var keyType: String = "keyboard_key",
    var binding: VirtualKeyBinding = VirtualKeyBinding(),
    var labels: VirtualKeyLabels = VirtualKeyLabels(),
    var layout: VirtualKeyLayout = VirtualKeyLayout(),
    var appearance: VirtualKeyAppearance = VirtualKeyAppearance(),
    var interaction: VirtualKeyInteraction = VirtualKeyInteraction()
)
