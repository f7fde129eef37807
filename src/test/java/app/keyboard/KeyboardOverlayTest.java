/*
 * Robolectric tests on a 1280x720dp screen that start a stream with the built-in plans seeded,
 * press virtual keys, and check the exact lines added to log. Plans are applied through the
 * settings panel's storage dialog by openStorage and apply, which JoystickTest also calls. planKey
 * finds plan keys in configLayout by their KeyBean tags, and touch presses them with a synthetic
 * down followed by a lift or a cancel. Other tests drive the keycode keyboard held in the screen's
 * binding and the floating KeyboardInputDialog, including its Windows keyboard tab. Every check
 * notes the log size first and compares only the lines added after it.
 */
package app.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrorel.R;
import com.ralrorel.common.bean.StreamParamBean;
import com.ralrorel.common.bean.StreamSettings;
import com.ralrorel.stream.ui.keyboard.VirtualKeyboard;
import com.ralrorel.stream.ui.keyboard.WinComputerKeyboardView;
import com.ralrorel.stream.ui.keyboard.model.KeyBean;
import com.ralrorel.stream.ui.stream.StreamActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.function.Predicate;

import app.input3.KeyboardUtils;
import app.keyboard.dialog.KeyboardInputDialog;
import app.keyboard.editdialog.EditKeyboardDialog;
import app.keyboard.plan.KeyboardPlanRepository;
import app.keyboard.ui.SaveKeyboardDialog;
import keyboard.storage.KeyboardStorageDialog;
import keyboard.storage.KeyboardStorageTest;
import app.stream.StreamPresenter;
import app.stream.StreamScreen;
import app.stream.StreamSessionTest;
import settings.SettingsCache;
import testing.AppTestBase;
import testing.StandInLog;

/**
 * The keyboards over a streaming StreamActivity: the plan overlay, the keycode keyboard and the
 * floating text/Windows keyboard panel. The native library's stand-in (stream.stub.log) shows
 * what reached the stream; keys arrive as Windows key codes.
 */
@Config(qualifiers = "w1280dp-h720dp")
public class KeyboardOverlayTest extends AppTestBase {
    @Rule
    public StandInLog log = new StandInLog();
    private ActivityController<StreamActivity> controller;
    private StreamPresenter presenter;
    private StreamScreen screen;

    @Before
    public void stream() throws Exception {
        // Static state is reset because all tests run in one process: fresh settings, a zeroed
        // lastEventTime, and built-in plans seeded again.
        SettingsCache.settings = new StreamSettings();
        KeyboardUtils.lastEventTime = 0;
        // As at the app's first start (PlanIndexHolder seeds once per process).
        KeyboardPlanRepository.seedBuiltinPlans();

        // The stream opens for this bean, and the wait below lasts until it is streaming and the
        // loading layout is hidden, so the key views can be touched.
        controller = StreamSessionTest.open(new StreamParamBean("desk42", "cGFzcw==", "client7"));
        presenter = (StreamPresenter) controller.get().getPresenterHost();
        screen = presenter.getStreamScreen();
        StreamSessionTest.waitUntil(() -> screen.streamSessionModel.stateCode == screen.streamSessionModel.STATE_STREAMING
                && screen.getBinding().loadingLayout.getVisibility() == View.GONE);
    }

    @After
    public void endStream() {
        controller.pause().stop().destroy();
    }

    @Test
    public void plansAppliedFromTheSettingsPanelShowAtOnce() throws Exception {
        // The same storage dialog is used for both applies, and each plan takes effect without the
        // dialog being closed.
        KeyboardStorageDialog storage = openStorage(controller.get());
        apply(storage, "Virtual Gamepad");
        int from = log.lines().size();
        // Press and release each send one report, and the release report is all zeros; 4096 is 1
        // << 12.
        tap(planKey(bean -> bean.getType() == 113));
        // A is XInput bit 12.
        assertEquals(List.of("OnGamepadEvent 0 4096 0 0 0 0 0 0", "OnGamepadEvent 0 0 0 0 0 0 0 0"),
                log.lines().subList(from, log.lines().size()));

        apply(storage, "Keyboard and Mouse");
        from = log.lines().size();
        // Type 0 is paired with id 62, Android's KEYCODE_SPACE, to pick one keyboard key among
        // several, and it reaches the stream as 32 (0x20); type 1 is the left mouse button key.
        tap(planKey(bean -> bean.getType() == 0 && bean.getId() == 62));
        tap(planKey(bean -> bean.getType() == 1));
        // Space is VK 0x20; the left button presses 1 and releases 2.
        assertEquals(List.of("OnKeyEvent 32 1", "OnKeyEvent 32 0", "OnMouseEvent 0 0 0 1", "OnMouseEvent 0 0 0 2"),
                log.lines().subList(from, log.lines().size()));
    }

    @Test
    public void cancelledPlanKeysReleaseWhatTheyPressed() throws Exception {
        KeyboardStorageDialog storage = openStorage(controller.get());
        apply(storage, "Virtual Gamepad");
        int from = log.lines().size();
        // A cancelled touch must still send the release, so the expected lines are the same as for
        // a normal tap.
        touch(planKey(bean -> bean.getType() == 113), MotionEvent.ACTION_CANCEL);
        assertEquals(List.of("OnGamepadEvent 0 4096 0 0 0 0 0 0", "OnGamepadEvent 0 0 0 0 0 0 0 0"),
                log.lines().subList(from, log.lines().size()));

        apply(storage, "Keyboard and Mouse");
        from = log.lines().size();
        touch(planKey(bean -> bean.getType() == 0 && bean.getId() == 62), MotionEvent.ACTION_CANCEL);
        touch(planKey(bean -> bean.getType() == 1), MotionEvent.ACTION_CANCEL);
        assertEquals(List.of("OnKeyEvent 32 1", "OnKeyEvent 32 0", "OnMouseEvent 0 0 0 1", "OnMouseEvent 0 0 0 2"),
                log.lines().subList(from, log.lines().size()));
    }

    @Test
    public void aPlanSavedInTheEditorShowsAtOnce() throws Exception {
        KeyboardStorageDialog storage = openStorage(controller.get());
        // The editor is a child fragment of the storage dialog, while SaveKeyboardDialog is looked
        // up on the activity's own fragment manager.
        KeyboardStorageTest.card(storage.binding.recyclerView, "Touch and Arrows").findViewById(R.id.edit).performClick();
        idle();
        EditKeyboardDialog editor = (EditKeyboardDialog) storage.getChildFragmentManager().findFragmentByTag("EditKeyboardDialog");
        editor.rootView.findViewById(R.id.addMouse).performClick();
        editor.binding.mouseItemBinding.getRoot().findViewById(R.id.mouse_right).performClick();
        editor.rootView.findViewById(R.id.save).performClick();
        idle();
        SaveKeyboardDialog save = (SaveKeyboardDialog) controller.get().getSupportFragmentManager().findFragmentByTag("SaveKeyboardDialog");
        ((TextView) save.rootView.findViewById(R.id.dialog_content)).setText("Mine");
        save.rootView.findViewById(R.id.dialog_confirm).performClick();
        idle();

        // After the save the overlay must be showing, and must hold the new plan's keys, without
        // the plan being applied again.
        assertEquals(View.VISIBLE, screen.getBinding().configLayout.getVisibility());
        int from = log.lines().size();
        // Type 2 is the right mouse button key added with mouse_right.
        tap(planKey(bean -> bean.getType() == 2));
        // The right button presses 3 and releases 4.
        assertEquals(List.of("OnMouseEvent 0 0 0 3", "OnMouseEvent 0 0 0 4"), log.lines().subList(from, log.lines().size()));
    }

    @Test
    public void capsOnTheKeycodeKeyboardShiftsKeysWithoutCapsLock() throws Exception {
        VirtualKeyboard keyboard = screen.getBinding().virtualKeyboard;
        int from = log.lines().size();
        // VirtualKeyboard's views have ids equal to Android key codes: 115 is KEYCODE_CAPS_LOCK
        // and 29 is KEYCODE_A.
        keyboard.findViewById(115).performClick();
        keyboard.findViewById(29).performClick();
        // Shift (VK 0xA1) wraps the A key (0x41); the host's CapsLock (0x14) is left alone.
        assertEquals(List.of("OnKeyEvent 161 1", "OnKeyEvent 161 0",
                        "OnKeyEvent 161 1", "OnKeyEvent 65 1", "OnKeyEvent 65 0", "OnKeyEvent 161 0"),
                log.lines().subList(from, log.lines().size()));
        // The key's label turns upper case while caps is on.
        assertEquals("A", ((TextView) keyboard.findViewById(29)).getText().toString());
    }

    @Test
    public void floatingPanelTypesTextAsKeyCombinationsAndClosesWithItsButton() throws Exception {
        KeyboardInputDialog panel = openPanel();
        // A second press of the keyboard button finds the open panel and opens no other.
        screen.getBinding().keyboardButton.performClick();
        idle();
        // All fragments on the activity are counted, so a second panel anywhere would fail the
        // check.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof KeyboardInputDialog).count());

        int from = log.lines().size();
        // Text appended to the field is sent as key presses and then removed from it, as checked
        // below.
        panel.inputText.getText().append("Ab1!");
        idle();
        // Shift is VK 0xA0; A 0x41, B 0x42, 1 0x31.
        assertEquals(List.of("OnKeyEvent 160 1", "OnKeyEvent 65 1", "OnKeyEvent 65 0", "OnKeyEvent 160 0",
                        "OnKeyEvent 66 1", "OnKeyEvent 66 0",
                        "OnKeyEvent 49 1", "OnKeyEvent 49 0",
                        "OnKeyEvent 160 1", "OnKeyEvent 49 1", "OnKeyEvent 49 0", "OnKeyEvent 160 0"),
                log.lines().subList(from, log.lines().size()));
        assertEquals("", panel.inputText.getText().toString());

        from = log.lines().size();
        panel.inputText.getText().append("é");
        idle();
        // A character with no key combination goes out as one UpdateSettings line carrying the
        // text itself, with no key events.
        assertEquals(List.of("UpdateSettings 4111 é"), log.lines().subList(from, log.lines().size()));

        panel.rootView.findViewById(R.id.keyboard_close).performClick();
        pass(200);
        // The panel is looked for only after pass(200), so its removal need not happen at once.
        assertNull(KeyboardInputDialog.findFragment(controller.get()));
    }

    @Test
    public void winKeyboardLatchesCtrlForOneKeyInCombinationMode() throws Exception {
        KeyboardInputDialog panel = openPanel();
        panel.rootView.findViewById(R.id.tab_win_keyboard).performClick();
        idle();
        WinComputerKeyboardView keyboard = panel.winKeyboard;
        assertEquals(View.VISIBLE, keyboard.getVisibility());

        int from = log.lines().size();
        ((View) keyboard.combinationCheckBox.getParent()).performClick();
        // modifierViews is keyed by Android key code, and 113 is KEYCODE_CTRL_LEFT.
        keyboard.modifierViews.get(113).performClick();
        // keyWithLabel finds the C key by its visible text, as the views carry no key-code ids
        // here.
        keyWithLabel(keyboard, "C").performClick();
        idle();
        // Ctrl is VK 0xA2 and C 0x43; the C click releases the latched Ctrl.
        assertEquals(List.of("OnKeyEvent 162 1", "OnKeyEvent 67 1", "OnKeyEvent 67 0", "OnKeyEvent 162 0"),
                log.lines().subList(from, log.lines().size()));
    }

    /** Settings panel, then its selected keyboard: the storage dialog over the stream. */
    static KeyboardStorageDialog openStorage(StreamActivity activity) {
        // Each click is followed by idle() before the next view or fragment is looked up.
        activity.findViewById(R.id.settingsIv).performClick();
        idle();
        ((StreamPresenter) activity.getPresenterHost()).statsPanel.rootView.findViewById(R.id.selected_keyboard).performClick();
        idle();
        return (KeyboardStorageDialog) activity.getSupportFragmentManager().findFragmentByTag("KeyboardStorageDialog");
    }

    static void apply(KeyboardStorageDialog storage, String name) {
        // The named plan's card is found and its apply button pressed.
        KeyboardStorageTest.card(storage.binding.recyclerView, name).findViewById(R.id.applySelectedPlan).performClick();
        idle();
    }

    private View planKey(Predicate<KeyBean> which) {
        ViewGroup layout = screen.getBinding().configLayout;
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            // Children without a KeyBean tag are skipped, and the first match in child order wins.
            if (child.getTag() instanceof KeyBean && which.test((KeyBean) child.getTag())) {
                return child;
            }
        }
        // The failure message gives the child count, to show whether the layout was empty.
        throw new AssertionError("no such key among " + layout.getChildCount());
    }

    private KeyboardInputDialog openPanel() {
        screen.getBinding().keyboardButton.performClick();
        idle();
        KeyboardInputDialog panel = KeyboardInputDialog.findFragment(controller.get());
        // The test fails here if the keyboard button opened no panel.
        assertNotNull(panel);
        return panel;
    }

    private static View keyWithLabel(ViewGroup group, String label) {
        // Depth-first search of the view tree that returns the first TextView whose text equals
        // label exactly, or null if none does.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && label.contentEquals(((TextView) child).getText())) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = keyWithLabel((ViewGroup) child, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tap(View view) {
        // A tap is a touch ended by ACTION_UP.
        touch(view, MotionEvent.ACTION_UP);
    }

    /** A press on the view, ended by the given action (a lift or a cancel). */
    private static void touch(View view, int end) {
        long down = SystemClock.uptimeMillis();
        // Both events are at (4, 4), inside the view; the lift is stamped 50 ms after the press
        // but dispatched at once, so no real time passes between them.
        MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 4, 4, 0);
        view.dispatchTouchEvent(press);
        MotionEvent lift = MotionEvent.obtain(down, down + 50, end, 4, 4, 0);
        view.dispatchTouchEvent(lift);
        press.recycle();
        lift.recycle();
        idle();
    }
}
