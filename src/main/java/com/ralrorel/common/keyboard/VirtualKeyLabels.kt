package com.ralrorel.common.keyboard

import androidx.annotation.Keep

/**
 * Labels of a KeyItem.
 * @property displayText text shown on screen
 * @property bindingName text describing the binding
 */
@Keep
data class VirtualKeyLabels(
    var displayText: String = "",
    var bindingName: String = ""
)
