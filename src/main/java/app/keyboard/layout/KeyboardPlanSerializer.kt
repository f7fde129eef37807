/*
 * Turns a KeyboardBean into key views on a RelativeLayout, and turns an edited layout back into a
 * JSON plan. populateKeys clears the layout, stores the bean as its tag, and picks a view class
 * and touch listener for each key from its numeric type. serializePlan reads each child view's
 * tag, position, size and alpha back into KeyBeans. It then maps them to plan info, input behavior
 * and VirtualKeyItems with unique ids, and writes the document with the shared Gson instance.
 * Plan-wide settings come from the layout's tag when that tag is a KeyboardBean.
 */
package app.keyboard.layout

import android.text.TextUtils
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.input3.KeyboardUtils
import app.json.JsonSupport
import app.keyboard.view.DefaultKeyTouchListener
import app.keyboard.view.KeyTextView
import app.keyboard.view.MouseSwitchKeyView
import app.keyboard.view.SpecialKeyTouchListener
import app.keyboard.view.StackedKeyView
import app.screen.ScreenMetrics
import com.ralrorel.common.bean.KeyboardPlanIndex
import com.ralrorel.common.keyboard.HotkeyBindingKey
import com.ralrorel.common.keyboard.KeyboardInputBehavior
import com.ralrorel.common.keyboard.KeyboardPlanDocument
import com.ralrorel.common.keyboard.KeyboardPlanInfo
import com.ralrorel.common.keyboard.VirtualKeyAppearance
import com.ralrorel.common.keyboard.VirtualKeyBinding
import com.ralrorel.common.keyboard.VirtualKeyInteraction
import com.ralrorel.common.keyboard.VirtualKeyItem
import com.ralrorel.common.keyboard.VirtualKeyLabels
import com.ralrorel.common.keyboard.VirtualKeyLayout
import com.ralrorel.stream.ui.keyboard.model.KeyBean
import com.ralrorel.stream.ui.keyboard.model.KeyboardBean
import com.ralrorel.stream.ui.keyboard.widget.DirectionView
import com.ralrorel.stream.ui.keyboard.widget.EditKeyboardConfigLayout
import com.ralrorel.stream.ui.keyboard.widget.TouchView
import input.touch.HotKeyTouchListener
import input.touch.KeyTouchListener
import input.touch.PointerTouchListener
import input.touch.RockerTouchListener
import input.touch.StickTouchListener
import java.util.LinkedHashMap

object KeyboardPlanSerializer {
    @JvmStatic
    fun populateKeys(layout: RelativeLayout, data: KeyboardBean?) {
        layout.removeAllViews()
        layout.tag = data
        // A null bean or a null key list leaves the layout empty, but the tag is still set to
        // data.
        if (data == null) {
            return
        }
        val keys = data.keys ?: return
        for (key in keys) {
            val type = key.type
            // Type 4 becomes a mouse switch view.
            if (type == 4) {
                val switchView = MouseSwitchKeyView(layout.context)
                switchView.bindToLayout(layout, key)
                switchView.resetTouchListener()
                continue
            }
            if (type == 130) {
                // For type 130, touch and runtime flags start off. The size level is derived from
                // the title view's current layout width.
                val hotKeyView = StackedKeyView(layout.context)
                hotKeyView.bindToLayout(layout, key)
                hotKeyView.touchEnabled = false
                hotKeyView.runtimeActive = false
                hotKeyView.setOnTouchListener(HotKeyTouchListener())
                hotKeyView.applySizeLevel(hotKeyView.tag as KeyBean, hotKeyView.resolveSizeLevel(hotKeyView.tag as KeyBean, hotKeyView.titleView.layoutParams.width))
                continue
            }
            // Types 11, 12 and 123 become a direction view. Every child of that view gets its own
            // listener.
            if (type == 11 || type == 12 || type == 123) {
                val direction = DirectionView.inflate(layout.context)
                direction.bindKey(layout, key)
                val data2 = direction.tag as KeyBean
                for (i in 0 until direction.childCount) {
                    val child = direction.getChildAt(i)
                    // The type is read back from the tag that bindKey set. Types 11 and 12 get the
                    // default listener and 123 the special one; any other tag type leaves the
                    // child without a listener.
                    val listener: android.view.View.OnTouchListener = if (data2.type != 11 && data2.type != 12) {
                        if (data2.type != 123) {
                            continue
                        }
                        SpecialKeyTouchListener()
                    } else {
                        DefaultKeyTouchListener()
                    }
                    child.setOnTouchListener(listener)
                }
                continue
            }
            // These seven types become a TouchView, and the listener is chosen from the type found
            // on its tag.
            if (type == 13 || type == 14 || type == 15 || type == 16 || type == 17 || type == 121 || type == 122) {
                val touchView = TouchView(layout.context)
                touchView.addJoystick(layout, key)
                val keyType = (touchView.tag as KeyBean).type
                when (keyType) {
                    13 -> touchView.setListener(KeyTouchListener(keyType))
                    14 -> touchView.setListener(KeyTouchListener(keyType))
                    15, 16, 17 -> {
                        // Rocker types take their sensitivities from the parent's KeyboardBean
                        // tag. Both fall back to 1f when the parent is not a ViewGroup tagged that
                        // way.
                        val parentData = (touchView.parent as? ViewGroup)?.tag
                        val xSensitivity = if (parentData is KeyboardBean) parentData.mouseRockerXSensitivity else 1f
                        val ySensitivity = if (parentData is KeyboardBean) parentData.mouseRockerYSensitivity else 1f
                        touchView.setListener(RockerTouchListener(xSensitivity, ySensitivity, keyType))
                    }
                    121 -> touchView.setListener(StickTouchListener())
                    122 -> touchView.setListener(PointerTouchListener())
                }
                continue
            }
            // Every type not matched above becomes a plain text key.
            val textView = KeyTextView(layout.context)
            textView.bindToLayout(layout, key)
            textView.resetTouchListener()
        }
    }

    @JvmStatic
    fun serializePlan(layout: EditKeyboardConfigLayout, title: String?, originIndex: KeyboardPlanIndex?): String {
        val screenWidth = ScreenMetrics.getScreenWidth(layout.context)
        val screenHeight = ScreenMetrics.getScreenHeight(layout.context)
        val childCount = layout.childCount
        val existing = layout.tag as? KeyboardBean
        // Plan-wide settings come from the tag bean when there is one, otherwise from a new
        // KeyboardBean.
        val data = existing?.copy() ?: KeyboardBean()
        if (!data.hasMouseMoveMode()) {
            // Zero maps to "follow" in the input behavior below.
            data.mouseMoveMode = 0
        }
        data.keys = KeyboardLayoutHelper.copyWithoutModeKeys(data.keys)
        val keys = mutableListOf<KeyBean>()
        // Child order sets the key order in the plan. A tagged KeyBean is updated in place, so the
        // views' tags change as well; an untagged child gets a fresh KeyBean.
        for (i in 0 until childCount) {
            val child = layout.getChildAt(i)
            val key = (child.tag as KeyBean?) ?: KeyBean()
            // The view id becomes key.id, and keyboard_key items later write this same value as
            // androidKeyCode.
            key.id = child.id
            key.setW(child, screenWidth)
            key.setH(child)
            // Stacked keys keep their persisted title and name. Text keys fall back to the name
            // when the title is empty, and other views derive the title from the view itself.
            if (child is StackedKeyView) {
                key.title = child.persistedTitle
                key.name = child.persistedKeyName
            } else if (child is KeyTextView) {
                if (TextUtils.isEmpty(key.title) && !TextUtils.isEmpty(key.name)) {
                    key.title = key.name
                }
            } else {
                key.setTitle(child)
            }
            key.setXAndY(child, screenWidth, screenHeight)
            // Alpha is stored as a whole percent, so a view alpha of 0.75 is saved as 75.
            key.alpha = Math.round(child.alpha * 100f)
            keys.add(key)
        }
        data.title = title
        data.keys = keys
        val planKeys = data.keys.orEmpty()
        // Counts how often each base id was used, so repeated ids get a numeric suffix.
        val typeCounters = LinkedHashMap<String, Int>()
        // Without an originIndex, the plan id is empty and the source type is "user".
        val planInfo = KeyboardPlanInfo(
            originIndex?.planId ?: "",
            title ?: "",
            originIndex?.sourceType ?: "user",
            originIndex?.planCategory?.takeIf { it.isNotBlank() } ?: run {
                // Without a stored category, derive it from the kinds of keys in the plan.
                var hasGamepad = false
                var hasOther = false
                // Example: two gamepad_button keys and one keyboard_key give "mixed". A plan with
                // no keys gives "keyboard".
                for (planKey in planKeys) {
                    val keyType = KeyboardUtils.keyTypeName(planKey)
                    if (keyType == "gamepad_button" || keyType == "gamepad_stick") {
                        hasGamepad = true
                        continue
                    }
                    hasOther = true
                }
                if (hasGamepad && hasOther) "mixed" else if (hasGamepad) "gamepad" else "keyboard"
            }
        )
        // A control area of 1 means the right half of the screen; any other value means full
        // screen. The last argument is true only when the bean type is 1.
        val inputBehavior = KeyboardInputBehavior(
            if (data.mouseRockerControlArea == 1) {
                "right_half"
            } else {
                "full_screen"
            },
            when (data.mouseMoveMode) {
                1 -> "left_button_drag"
                2 -> "right_button_drag"
                else -> "follow"
            },
            data.mouseRockerXSensitivity,
            data.mouseRockerYSensitivity,
            data.isDisableGameClick,
            data.isDisableZoom,
            data.isAutoHideVirtualKeys,
            data.type == 1
        )
        val virtualKeys = planKeys.map { key ->
            val itemType = KeyboardUtils.keyTypeName(key)
            // The binding is chosen by the type name from KeyboardUtils. Names not listed get an
            // empty VirtualKeyBinding.
            val binding = when (itemType) {
                "touch_region" -> VirtualKeyBinding(
                    regionMode = when (key.type) {
                        14 -> "drag_region"
                        15,
                        16,
                        17 -> "pointer_region"
                        else -> "tap_region"
                    }
                )
                "hotkey" -> {
                    // Codes are comma-separated, and entries that are not integers are dropped.
                    // Names split on "+" are paired by index with the codes that remain, and a
                    // missing name becomes "". For example, hotKey "29,31" with name "Ctrl" gives
                    // (29, "Ctrl") and (31, "").
                    val codeParts = key.hotKey?.split(",").orEmpty()
                    val codes = codeParts.mapNotNull { it.trim().toIntOrNull() }
                    val rawNames = key.name?.split("+").orEmpty()
                    VirtualKeyBinding(
                        hotkeySequence = codes.mapIndexed { index, code ->
                            HotkeyBindingKey(code, rawNames.getOrElse(index) { "" })
                        }.toMutableList()
                    )
                }
                "direction_pad" -> VirtualKeyBinding(
                    padMode = if (key.type == 12) "eight_way" else "four_way"
                )
                "keyboard_key" -> VirtualKeyBinding(androidKeyCode = key.id)
                "gamepad_stick" -> VirtualKeyBinding(
                    stickType = when (key.type) {
                        121 -> "right_stick"
                        123 -> "dpad_stick"
                        else -> "left_stick"
                    }
                )
                "gamepad_button" -> VirtualKeyBinding(
                    gamepadButton = when (key.type) {
                        114 -> "b"
                        111 -> "x"
                        112 -> "y"
                        104 -> "lb"
                        106 -> "rb"
                        103 -> "lt"
                        105 -> "rt"
                        102 -> "start"
                        101 -> "back"
                        115 -> "dpad_up"
                        116 -> "dpad_right"
                        117 -> "dpad_down"
                        118 -> "dpad_left"
                        107 -> "ls"
                        108 -> "rs"
                        else -> "a"
                    }
                )
                "mouse_wheel" -> VirtualKeyBinding(
                    wheelDirection = if (key.type == 6) {
                        "down"
                    } else {
                        "up"
                    }
                )
                "mouse_button" -> VirtualKeyBinding(
                    mouseButton = when (key.type) {
                        3 -> "middle"
                        2 -> "right"
                        else -> "left"
                    }
                )
                "mouse_switch" -> VirtualKeyBinding(switchTarget = key.name ?: "toggle")
                else -> VirtualKeyBinding()
            }
            // The base id combines the item type with its binding detail, for example
            // vk_gamepad_lb or vk_keyboard_29.
            val baseKey = when (itemType) {
                "touch_region" -> "vk_region_${binding.regionMode ?: "tap"}"
                "hotkey" -> "vk_hotkey"
                "direction_pad" -> "vk_direction_${binding.padMode ?: "four"}"
                "keyboard_key" -> "vk_keyboard_${binding.androidKeyCode ?: 0}"
                "gamepad_stick" -> "vk_stick_${binding.stickType ?: "left"}"
                "gamepad_button" -> "vk_gamepad_${binding.gamepadButton ?: "a"}"
                "mouse_wheel" -> "vk_wheel_${binding.wheelDirection ?: "up"}"
                "mouse_button" -> "vk_mouse_${binding.mouseButton ?: "left"}"
                "mouse_switch" -> "vk_mouse_switch"
                else -> "vk_item"
            }
            // The first use of a base id keeps it unchanged, and later uses add a suffix: three
            // hotkeys become vk_hotkey, vk_hotkey_2 and vk_hotkey_3.
            val duplicateIndex = (typeCounters[baseKey] ?: 0) + 1
            typeCounters[baseKey] = duplicateIndex
            VirtualKeyItem(
                if (duplicateIndex == 1) baseKey else "${baseKey}_$duplicateIndex",
                itemType,
                binding,
                VirtualKeyLabels(key.title ?: "", key.name ?: ""),
                VirtualKeyLayout(
                    key.getX() * 100f,
                    key.getY() * 100f,
                    key.getW() * 100f,
                    key.getH() * 100f,
                    key.size
                ),
                VirtualKeyAppearance(key.bgName ?: "", key.alpha),
                VirtualKeyInteraction(
                    key.pressMode,
                    key.isFollowAutoHide
                )
            )
        }
        // The document has version 1 and wraps the plan info, the input behavior and the list of
        // virtual keys.
        val plan = KeyboardPlanDocument(
            1,
            planInfo,
            inputBehavior,
            virtualKeys.toMutableList()
        )
        return JsonSupport.gson.toJson(plan)
    }
}
