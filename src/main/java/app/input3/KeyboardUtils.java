/*
 * Sends key, relative mouse and absolute pointer input to the stream through the StreamManager
 * held by the StreamController singleton's input controller; each send returns quietly when that
 * manager is null and drops any exception. It also turns a keyboard plan document, loaded through
 * KeyboardPlanRepository, into a KeyboardBean whose keys carry integer type codes, and keyTypeName
 * maps those codes back to the plan's key type strings. The other helpers sort a KeyBean by its
 * type code to decide whether it is actionable, a mouse key or a primary button, and which press
 * mode it uses. The last helpers set the active or pressed state on views.
 */
package app.input3;

import android.view.View;

import com.ralrorel.common.bean.KeyboardPlanIndex;
import com.ralrorel.common.keyboard.HotkeyBindingKey;
import com.ralrorel.common.keyboard.KeyboardPlanDocument;
import com.ralrorel.common.keyboard.VirtualKeyItem;
import com.ralrorel.stream.MouseClientForwarder;
import com.ralrorel.stream.StreamClientImpl;
import com.ralrorel.stream.StreamController;
import com.ralrorel.stream.ui.keyboard.model.KeyBean;
import com.ralrorel.stream.ui.keyboard.model.KeyboardBean;

import java.util.ArrayList;
import java.util.List;

import app.keyboard.layout.KeyCodeSelector;
import app.keyboard.layout.KeyNameSelector;
import app.keyboard.plan.KeyboardPlanRepository;
import app.keyboard.view.KeyTextView;
import app.keyboard.view.StackedKeyView;
import app.stream.bridge.StreamManager;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import input.MouseSender.MouseListener;

/**
 * Static helpers that send input to the stream, map keyboard plan entries to KeyBean objects and
 * name key types.
 */
public class KeyboardUtils {

    public static long lastEventTime;

    /**
     * Shared instance; every method here is static, so the instance holds no state of its own.
     */
    public static final KeyboardUtils INSTANCE = new KeyboardUtils();

    public KeyboardUtils() {}

    /**
     * The int argument is ignored; both constructors do nothing.
     */
    public KeyboardUtils(int ignored) {}

    /**
     * keyCode and action go unchanged to the manager's key sender; the caller cannot tell whether
     * a key was delivered, because a null manager and a failing sender both end silently.
     */
    public static void sendKey(int keyCode, int action) {
        StreamController ctrl = StreamController.getInstance();
        StreamManager mgr = ctrl.inputController.gamepadDriver;
        if (mgr == null) return;
        try {
            mgr.keySender.sendKey(keyCode, action);
        } catch (Exception ignored) {}
    }
    // Same as sendKey; the input dialog sends its delete key through this one.
    public static void sendKeyEvent(int keyCode, int action) {
        StreamController ctrl = StreamController.getInstance();
        StreamManager mgr = ctrl.inputController.gamepadDriver;
        if (mgr == null) return;
        try {
            mgr.keySender.sendKey(keyCode, action);
        } catch (Exception ignored) {}
    }

    /**
     * Forwards a relative move with wheel and button values to the StreamClientImpl behind the
     * mouse listener; nothing is sent when the manager or listener is null.
     */
    public static void sendMouseEvent(int dx, int dy, int wheel, int button) {
        StreamController ctrl = StreamController.getInstance();
        StreamManager mgr = ctrl.inputController.gamepadDriver;

        if (mgr == null) return;
        try {
            MouseListener listener = mgr.listenerHolder.listener;
            if (listener != null) {
                StreamClientImpl client = ((MouseClientForwarder) listener).impl;
                StreamClientImpl.dispatchMouseEvent(client, dx, dy, wheel, button);
            }
        } catch (Exception ignored) {}
    }
    /**
     * The listener must be a MouseClientForwarder; any other type throws ClassCastException, which is
     * swallowed here.
     */
    public static void sendMousePosition(float x, float y) {
        StreamController ctrl = StreamController.getInstance();
        StreamManager mgr = ctrl.inputController.gamepadDriver;

        if (mgr == null) return;
        try {
            MouseListener listener = mgr.listenerHolder.listener;
            if (listener != null) {
                StreamClientImpl client = ((MouseClientForwarder) listener).impl;
                // A position counts as set when either coordinate exceeds 1e-07: (0.5, 0) sends an
                // absolute position, while (0, 0) or (-0.2, -0.3) send an all-zero relative event
                // instead, with no move, wheel or button.
                if (x > 1e-07 || y > 1e-07) {
                    StreamClientImpl.dispatchAbsMouseEvent(client, x, y);
                } else {
                    StreamClientImpl.dispatchMouseEvent(client, 0, 0, 0, 0);
                }
            }
        } catch (Exception ignored) {}
    }

    // Angle in degrees (0..360) of (tx, ty) seen from (cx, cy), counter-clockwise with the y axis pointing down.
    public static double angleBetween(double cx, double cy, double tx, double ty) {
        // asin of |dy| over the distance gives the angle to the horizontal axis, 0..90 degrees,
        // whatever the quadrant; the branches below move it into the right quadrant. When the two
        // points coincide the ratio is 0/0, so the result is NaN.
        double a = Math.asin( Math.abs( (ty - cy) / Math.sqrt( Math.pow((tx - cx), 2) + Math.pow((ty - cy), 2))) ) * 180.0D / Math.PI;
        // Example with centre (0, 0): target (1, -1) matches no branch and stays 45; (-1, -1)
        // becomes 180 - 45 = 135; (-1, 1) becomes 225; (1, 1) becomes 360 - 45 = 315.
        if (tx < cx && ty < cy) {
            a = 180.0D - a;
        } else if (tx < cx && ty >= cy) {
            a += 180.0D;
        } else if (tx >= cx && ty >= cy) {
            a = 360.0D - a;
        }
        return a;
    }

    // Keyboard keys (type 0 with a key code), mouse keys and hotkeys (type 130).
    public static boolean isActionable(KeyBean key) {
        // Only keyboard keys need an id above 0, so a keyboard key whose plan has no Android key
        // code, stored as 0 by toKeyBean, is not actionable.
        return (key != null && key.getId() > 0 && key.getType() == 0)
                || isMouseType(key)
                || (key != null && key.getType() == 130);
    }

    public static boolean isMouseType(KeyBean key) {
        if (key == null) {
            return false;
        } else {
            int type = key.getType();
            // These are the codes toKeyBean gives mouse_button (1 to 3), mouse_switch (4) and
            // mouse_wheel (5 and 6).
            return (type == 1
                    || type == 2
                    || type == 3
                    || type == 4
                    || type == 5
                    || type == 6);
        }
    }

    public static boolean isPrimaryButton(KeyBean key) {
        if (key == null) {
            return false;
        }
        int type = key.getType();
        // In toKeyBean, 2 is the right button and 1 is any mouse_button binding that is neither
        // right nor middle.
        return type == 1 || type == 2;
    }

    public static String resolvePressMode(KeyBean key) {
        if (key == null || !isActionable(key)) {
            return "click";
        }
        String pressMode = key.getPressMode();
        // "movable" is kept only for types 1 and 2; any other actionable key set to movable falls
        // back to click. A null press mode on an actionable key is returned as it is.
        if ("movable".equals(pressMode) && !isPrimaryButton(key)) {
            return "click";
        }
        return pressMode;
    }



    /**
     * The two key view types get their own runtime active flag; any other view uses its selected
     * state, and a null view is ignored.
     */
    public static void setViewActive(View view, boolean active) {
        if (view instanceof KeyTextView) {
            ((KeyTextView) view).setRuntimeActive(active);
        } else if (view instanceof StackedKeyView) {
            ((StackedKeyView) view).setRuntimeActive(active);
        } else if (view != null) {
            view.setSelected(active);
        }
    }

    public static void setViewPressed(View view, boolean pressed) {
        if (view != null) {
            view.setPressed(pressed);
        }
    }

    public static final KeyboardBean buildKeyboardBean(KeyboardPlanIndex keyboard) {
        KeyboardPlanDocument planDocument = KeyboardPlanRepository.loadDocument(keyboard);
        // No document for this index gives null, so callers must handle a missing plan.
        if (planDocument == null) {
            return null;
        }
        KeyboardBean keyboardBean = new KeyboardBean();
        keyboardBean.setTitle(planDocument.getPlanInfo().getPlanName());
        // A plan that disables mouse input gives keyboard type 1, otherwise 0.
        keyboardBean.setType(planDocument.getInputBehavior().getDisableMouseInput() ? 1 : 0);
        keyboardBean.setMouseRockerXSensitivity(planDocument.getInputBehavior().getPointerSensitivityX());
        keyboardBean.setMouseRockerYSensitivity(planDocument.getInputBehavior().getPointerSensitivityY());
        // Only the exact string "right_half" gives 1; any other value, including null, gives 0,
        // since equals is called on the literal.
        keyboardBean.setMouseRockerControlArea("right_half"
                .equals(planDocument.getInputBehavior().getControlZone()) ? 1 : 0);
        String pointerMoveMode = planDocument.getInputBehavior().getPointerMoveMode();
        // "left_button_drag" gives 1, "right_button_drag" gives 2, and any other value or null
        // gives 0.
        keyboardBean.setMouseMoveMode("left_button_drag".equals(pointerMoveMode) ? 1
                : "right_button_drag".equals(pointerMoveMode) ? 2 : 0);
        keyboardBean.setDisableGameClick(planDocument.getInputBehavior().getBlockGameTouch());
        keyboardBean.setDisableZoom(planDocument.getInputBehavior().getDisableZoom());
        keyboardBean.setAutoHideVirtualKeys(planDocument.getInputBehavior().getAutoHideVirtualKeys());
        ArrayList<KeyBean> keys = new ArrayList<>();
        // Virtual keys whose type toKeyBean does not know are skipped, so the key list can be
        // shorter than the plan's, with the order of the rest kept.
        for (VirtualKeyItem virtualKey : planDocument.getVirtualKeys()) {
            KeyBean keyBean = toKeyBean(virtualKey);
            if (keyBean != null) {
                keys.add(keyBean);
            }
        }
        keyboardBean.setKeys(CollectionsKt.toList(keys));
        return keyboardBean;
    }

    // Returns null for key types that are not known.
    private static KeyBean toKeyBean(VirtualKeyItem virtualKey) {
        KeyBean keyBean = new KeyBean();
        keyBean.setTitle(virtualKey.getLabels().getDisplayText());
        keyBean.setName(virtualKey.getLabels().getBindingName());
        // Layout percentages become fractions, so an xPercent of 25 becomes 0.25; opacity is
        // stored as a percent without this division.
        keyBean.setX(virtualKey.getLayout().getXPercent() / 100.0f);
        keyBean.setY(virtualKey.getLayout().getYPercent() / 100.0f);
        keyBean.setW(virtualKey.getLayout().getWidthPercent() / 100.0f);
        keyBean.setH(virtualKey.getLayout().getHeightPercent() / 100.0f);
        keyBean.setSize(virtualKey.getLayout().getSizeLevel());
        keyBean.setAlpha(virtualKey.getAppearance().getOpacityPercent());
        keyBean.setBgName(virtualKey.getAppearance().getStyleId());
        keyBean.setPressMode(virtualKey.getInteraction().getPressMode());
        keyBean.setFollowAutoHide(virtualKey.getInteraction().getFollowAutoHide());

        // The type string picks the numeric type code; a null key type throws NullPointerException
        // from the string switch instead of returning null.
        switch (virtualKey.getKeyType()) {
            case "keyboard_key":
                keyBean.setType(0);
                Integer androidKeyCode = virtualKey.getBinding().getAndroidKeyCode();
                // A missing Android key code is stored as 0, which isActionable treats as not
                // actionable.
                keyBean.setId(androidKeyCode == null ? 0 : androidKeyCode);
                return keyBean;
            case "hotkey":
                keyBean.setType(130);
                List<HotkeyBindingKey> hotkeys = virtualKey.getBinding().getHotkeySequence();
                // For a sequence of two keys, hotKey holds their codes joined by "," and name
                // holds their names joined by "+", both from the selectors, with a limit of -1 so
                // nothing is cut off. The title takes that joined name only when the plan's
                // display text is null or blank. An empty sequence keeps the name and title from
                // the labels.
                if (!hotkeys.isEmpty()) {
                    keyBean.setHotKey(CollectionsKt.joinToString(hotkeys, ",", "", "", -1, "...", KeyCodeSelector.INSTANCE));
                    keyBean.setName(CollectionsKt.joinToString(hotkeys, "+", "", "", -1, "...", KeyNameSelector.INSTANCE));
                    String title = keyBean.getTitle();
                    if (title == null || StringsKt.isBlank(title)) {
                        keyBean.setTitle(keyBean.getName());
                    }
                }
                return keyBean;
            case "mouse_button":
                String mouseButton = virtualKey.getBinding().getMouseButton();
                // "right" gives 2, "middle" gives 3, and anything else, null included, gives 1.
                keyBean.setType("right".equals(mouseButton) ? 2
                        : "middle".equals(mouseButton) ? 3 : 1);
                return keyBean;
            case "mouse_wheel":
                // "down" gives 6; any other direction, null included, gives 5.
                keyBean.setType("down".equals(virtualKey.getBinding().getWheelDirection())
                        ? 6 : 5);
                return keyBean;
            case "mouse_switch":
                keyBean.setType(4);
                return keyBean;
            case "direction_pad":
                // "eight_way" gives 12; any other pad mode gives 11.
                keyBean.setType("eight_way".equals(virtualKey.getBinding().getPadMode())
                        ? 12 : 11);
                return keyBean;
            case "touch_region":
                String regionMode = virtualKey.getBinding().getRegionMode();
                // "drag_region" gives 14, "pointer_region" gives 15, and any other mode gives 13.
                keyBean.setType("drag_region".equals(regionMode)
                        ? 14 : "pointer_region".equals(regionMode)
                        ? 15 : 13);
                return keyBean;
            case "gamepad_stick":
                String stickType = virtualKey.getBinding().getStickType();
                // "right_stick" gives 121, "dpad_stick" gives 123, and any other stick type gives
                // 122.
                keyBean.setType("right_stick".equals(stickType)
                        ? 121
                        : "dpad_stick".equals(stickType)
                        ? 123 : 122);
                return keyBean;
            case "gamepad_button":
                String gamepadButton = virtualKey.getBinding().getGamepadButton();
                // 113 when the button is missing or not listed
                int buttonType = 113;
                // The null check is needed because a switch on a null string throws
                // NullPointerException.
                if (gamepadButton != null) {
                    switch (gamepadButton) {
                        case "dpad_right":
                            buttonType = 116;
                            break;
                        case "b":
                            buttonType = 114;
                            break;
                        case "x":
                            buttonType = 111;
                            break;
                        case "y":
                            buttonType = 112;
                            break;
                        case "lb":
                            buttonType = 104;
                            break;
                        case "ls":
                            buttonType = 107;
                            break;
                        case "lt":
                            buttonType = 103;
                            break;
                        case "rb":
                            buttonType = 106;
                            break;
                        case "rs":
                            buttonType = 108;
                            break;
                        case "rt":
                            buttonType = 105;
                            break;
                        case "back":
                            buttonType = 101;
                            break;
                        case "start":
                            buttonType = 102;
                            break;
                        case "dpad_down":
                            buttonType = 117;
                            break;
                        case "dpad_left":
                            buttonType = 118;
                            break;
                        case "dpad_up":
                            buttonType = 115;
                            break;
                        default:
                            break;
                    }
                }
                keyBean.setType(buttonType);
                return keyBean;
            default:
                // The caller, buildKeyboardBean, drops keys for which this returns null.
                return null;
        }
    }

    // Name of the virtual key type stored in keyboard plans for the given key type.
    public static String keyTypeName(KeyBean key) {
        // Maps type codes back to the plan strings that toKeyBean reads, so 14 gives
        // "touch_region" and 122 gives "gamepad_stick". Any code not listed, including 0 and
        // unknown values such as 999, gives "keyboard_key". A null key throws
        // NullPointerException.
        int type = key.getType();
        if (type == 130) {
            return "hotkey";
        }
        switch (type) {
            case 1:
            case 2:
            case 3:
                return "mouse_button";
            case 4:
                return "mouse_switch";
            case 5:
            case 6:
                return "mouse_wheel";
            case 11:
            case 12:
                return "direction_pad";
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                return "touch_region";
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
            case 118:
                return "gamepad_button";
            case 121:
            case 122:
            case 123:
                return "gamepad_stick";
            default:
                return "keyboard_key";
        }
    }
}
