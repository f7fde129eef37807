/*
 * Top-level keyboard plan, nesting plan info, input behavior and a mutable list of virtual keys.
 */
package com.ralrorel.common.keyboard

import androidx.annotation.Keep

@Keep
data class KeyboardPlanDocument(
    var schemaVersion: Int = 1,
    var planInfo: KeyboardPlanInfo = KeyboardPlanInfo(),
    var inputBehavior: KeyboardInputBehavior = KeyboardInputBehavior(),
    var virtualKeys: MutableList<VirtualKeyItem> = mutableListOf(),
)
