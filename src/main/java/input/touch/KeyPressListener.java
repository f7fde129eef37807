/*
 * Maps a key view's press and release onto the gamepad or input-controller state of the stream
 * controller singleton. onTouch calls dispatchKeyState with true on down and with false on up or
 * cancel. dispatchKeyState picks the target from the KeyBean type in the view's tag, or from the
 * view id when there is no tag. Button types set one flag each on the gamepad driver's state and
 * drop the change when no driver is present. The two trigger types share static values so both
 * triggers are sent together, while types 115-118 and the id path call input-controller setters
 * directly.
 */
package input.touch;

import android.view.MotionEvent;
import android.view.View;

import com.ralrorel.stream.StreamController;
import com.ralrorel.stream.ui.keyboard.model.KeyBean;

import app.stream.bridge.StreamManager;
import settings.SettingsCache;

/**
 * Forwards presses of on-screen gamepad keys to the stream's input controller.
 */
public class KeyPressListener implements View.OnTouchListener {

    /**
     * Shared by every instance and every view: 0xFF, which is -1 as a Java byte, while a trigger
     * is held and 0x00 otherwise. Each trigger event resends the other trigger's last value. For
     * example, type 103 down then 105 down sends (0xFF, 0xFF); a following 103 up sends (0x00,
     * 0xFF).
     */
    public static byte axisStateX = 0x00;
    public static byte axisStateY = 0x00;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true on ACTION_DOWN is what makes the view receive the later UP. Only DOWN and
        // UP (or CANCEL, which clicks nothing) change key state.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            SettingsCache.vibrateFeedback();
            dispatchKeyState(view, true);
            view.setPressed(true);
            return true;
        }

        // Both up and cancel release the key, but only up performs a click, which runs the view's
        // click listener.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            dispatchKeyState(view, false);
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) view.performClick();
            view.setPressed(false);
        }
        // Move and any other action return false, and so do up and cancel after they are handled.
        return false;
    }

    public static void dispatchKeyState(View view, boolean on) {
        // A direct cast, so the tag must be a KeyBean or null.
        KeyBean bean = (KeyBean) view.getTag();
        if (bean != null) {
            switch (bean.getType()) {
                case 101: {
                    // The driver is read afresh on each call. When it is null the change is
                    // dropped, and any exception from the setter is discarded so that touch
                    // handling carries on.
                    StreamManager captured = StreamController.getInstance().inputController.gamepadDriver;
                    if (captured != null) try { captured.gamepadState.setBack(on); } catch (Exception ignored) {}
                    break;
                }
                case 102: {
                    StreamManager captured = StreamController.getInstance().inputController.gamepadDriver;
                    if (captured != null) try { captured.gamepadState.setStart(on); } catch (Exception ignored) {}
                    break;
                }
                case 103: {
                    // The shared value is updated before sending, so the pair that goes out
                    // already includes this change.
                    axisStateX = (byte) (on ? 0xFF : 0x00);
                    StreamManager captured = StreamController.getInstance().inputController.gamepadDriver;
                    if (captured != null) try { captured.gamepadState.setTriggers(axisStateX, axisStateY); } catch (Exception ignored) {}
                    break;
                }
                case 104: {
                    StreamManager captured = StreamController.getInstance().inputController.gamepadDriver;
                    if (captured != null) try { captured.gamepadState.setLeftShoulder(on); } catch (Exception ignored) {}
                    break;
                }
                case 105: {
                    axisStateY = (byte) (on ? 0xFF : 0x00);
                    StreamManager captured = StreamController.getInstance().inputController.gamepadDriver;
                    if (captured != null) try { captured.gamepadState.setTriggers(axisStateX, axisStateY); } catch (Exception ignored) {}
                    break;
                }
                case 106: {
                    StreamManager captured = StreamController.getInstance().inputController.gamepadDriver;
                    if (captured != null) try { captured.gamepadState.setRightShoulder(on); } catch (Exception ignored) {}
                    break;
                }
                case 107: {
                    StreamManager captured = StreamController.getInstance().inputController.gamepadDriver;
                    if (captured != null) try { captured.gamepadState.setLeftThumb(on); } catch (Exception ignored) {}
                    break;
                }
                case 108: {
                    StreamManager captured = StreamController.getInstance().inputController.gamepadDriver;
                    if (captured != null) try { captured.gamepadState.setRightThumb(on); } catch (Exception ignored) {}
                    break;
                }
                case 111: {
                    StreamManager captured = StreamController.getInstance().inputController.gamepadDriver;
                    if (captured != null) try { captured.gamepadState.setButtonX(on); } catch (Exception ignored) {}
                    break;
                }
                case 112: {
                    StreamManager captured = StreamController.getInstance().inputController.gamepadDriver;
                    if (captured != null) try { captured.gamepadState.setButtonY(on); } catch (Exception ignored) {}
                    break;
                }
                case 113: {
                    StreamManager captured = StreamController.getInstance().inputController.gamepadDriver;
                    if (captured != null) try { captured.gamepadState.setButtonA(on); } catch (Exception ignored) {}
                    break;
                }
                case 114: {
                    StreamManager captured = StreamController.getInstance().inputController.gamepadDriver;
                    if (captured != null) try { captured.gamepadState.setButtonB(on); } catch (Exception ignored) {}
                    break;
                }
                    case 115: {
                        // Types 115-118 skip the gamepad driver and need no null check for it.
                        com.ralrorel.stream.StreamController.getInstance().inputController.setFlagOne(on);
                        break;
                    }
                    case 116: {
                        com.ralrorel.stream.StreamController.getInstance().inputController.setFlagFour(on);
                        break;
                    }
                    case 117: {
                        com.ralrorel.stream.StreamController.getInstance().inputController.setFlagTwo(on);
                        break;
                    }
                    case 118: {
                        com.ralrorel.stream.StreamController.getInstance().inputController.setFlagThree(on);
                        break;
                    }
                // Types not listed here do nothing.
                default:
            }
        } else {
            // Views without a KeyBean carry the D-pad key code as their id
            switch (view.getId()) {
                // Ids other than 19 to 22 do nothing.
                case 19:
                    com.ralrorel.stream.StreamController.getInstance().inputController.setFlagOne(on);
                    break;
                case 20:
                    com.ralrorel.stream.StreamController.getInstance().inputController.setFlagTwo(on);
                    break;
                case 21:
                    com.ralrorel.stream.StreamController.getInstance().inputController.setFlagThree(on);
                    break;
                case 22:
                    com.ralrorel.stream.StreamController.getInstance().inputController.setFlagFour(on);
                    break;
            }
        }
    }
}
