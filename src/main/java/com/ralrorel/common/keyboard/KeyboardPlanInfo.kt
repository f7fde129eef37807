/*
 * Identifies a keyboard plan; source type defaults to user and category to keyboard.
 */
package com.ralrorel.common.keyboard

import androidx.annotation.Keep

@Keep
data class KeyboardPlanInfo(
    var planId: String = "",
    var planName: String = "",
    var sourceType: String = "user",
    var planCategory: String = "keyboard",
)
