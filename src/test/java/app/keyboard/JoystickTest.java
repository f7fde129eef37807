/*
 * Robolectric tests on a 1280x720dp screen that start a stream, import a JSON plan of three
 * joysticks, apply it through the settings panel, and then send synthetic touches straight to each
 * joystick view. Setup resets the static SettingsCache.settings and KeyboardUtils.lastEventTime,
 * so values left by earlier tests in the same process do not carry over. Each test notes the size
 * of log.lines() before touching and compares only the lines added after that point. pass(ms) is
 * used where a check depends on elapsed time: the knob going back to rest, and the rocker's
 * repeated moves.
 */
package app.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralrorel.common.bean.StreamParamBean;
import com.ralrorel.common.bean.StreamSettings;
import com.ralrorel.stream.ui.keyboard.model.KeyBean;
import com.ralrorel.stream.ui.keyboard.widget.TouchView;
import com.ralrorel.stream.ui.stream.StreamActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.stream.Collectors;

import app.input3.KeyboardUtils;
import app.keyboard.plan.KeyboardPlanRepository;
import app.stream.StreamPresenter;
import app.stream.StreamScreen;
import app.stream.StreamSessionTest;
import settings.SettingsCache;
import testing.AppTestBase;
import testing.StandInLog;

/**
 * Joysticks of an imported plan over a streaming StreamActivity: the left stick drives the
 * gamepad's left stick, the WASD wheel presses W, A, S and D, the mouse rocker moves the pointer.
 * The native library's stand-in (stream.stub.log) shows what reached the stream.
 */
@Config(qualifiers = "w1280dp-h720dp")
public class JoystickTest extends AppTestBase {
    /**
     * Three keys are built by stick(): a gamepad_stick at x 5% and two touch regions, in
     * tap_region and pointer_region modes, at 35% and 65%. All sit at y 40% and are 20% by 20%, so
     * the views do not overlap; joystick() later finds them by KeyBean type, not by position.
     */
    private static final String PLAN = "{\"planInfo\":{\"planId\":\"sticks-1\",\"planName\":\"Sticks\"},\"virtualKeys\":["
            + stick("gamepad_stick", "stickType", "left_stick", 5)
            + "," + stick("touch_region", "regionMode", "tap_region", 35)
            + "," + stick("touch_region", "regionMode", "pointer_region", 65) + "]}";

    @Rule
    public StandInLog log = new StandInLog();
    private ActivityController<StreamActivity> controller;
    private ViewGroup layout;

    @Before
    public void streamWithThePlan() throws Exception {
        SettingsCache.settings = new StreamSettings();
        KeyboardUtils.lastEventTime = 0;

        controller = StreamSessionTest.open(new StreamParamBean("desk42", "cGFzcw==", "client7"));
        StreamPresenter presenter = (StreamPresenter) controller.get().getPresenterHost();
        StreamScreen screen = presenter.getStreamScreen();
        // waitUntil holds until the session reports streaming and the loading layout is gone,
        // which is the state in which the plan is applied below.
        StreamSessionTest.waitUntil(() -> screen.streamSessionModel.stateCode == screen.streamSessionModel.STATE_STREAMING
                && screen.getBinding().loadingLayout.getVisibility() == View.GONE);
        // Imported, then applied from the settings panel's storage dialog.
        KeyboardPlanRepository.importCloudPlans(PLAN);
        KeyboardOverlayTest.apply(KeyboardOverlayTest.openStorage(controller.get()), "Sticks");
        // configLayout holds the applied keys' views, each tagged with its KeyBean.
        layout = screen.getBinding().configLayout;
    }

    @After
    public void endStream() {
        controller.pause().stop().destroy();
    }

    @Test
    public void leftStickSendsItsAxesAndACentredReportOnRelease() throws Exception {
        TouchView stick = joystick(122);
        // from marks where this test's lines begin, since log.lines() also holds everything sent
        // while the stream started.
        int from = log.lines().size();
        touch(stick, MotionEvent.ACTION_DOWN, stick.centerX, stick.centerY);
        // A move 1000 px right of centre goes well past the stick's radius, so the x axis should
        // reach its maximum.
        touch(stick, MotionEvent.ACTION_MOVE, stick.centerX + 1000, stick.centerY);
        touch(stick, MotionEvent.ACTION_UP, stick.centerX + 1000, stick.centerY);

        List<String> sent = gamepad(from);
        // Exactly two gamepad reports are expected, one for the push and one for the release; the
        // press at the centre adds none.
        assertEquals(sent.toString(), 2, sent.size());
        // Full right: lx near 32767; buttons, triggers, ly and the right stick stay 0.
        String[] right = sent.get(0).split(" ");
        // After the split, index 0 is the command name and index 5 holds lx; index 1 is not
        // checked here.
        assertTrue(sent.toString(), Integer.parseInt(right[5]) > 32000);
        assertEquals(sent.toString(), "0 0 0 0 0 0", String.join(" ", right[2], right[3], right[4], right[6], right[7], right[8]));
        assertEquals("OnGamepadEvent 0 0 0 0 0 0 0 0", sent.get(1));
        // The thumb is back at rest 200 ms later.
        pass(200);
        // restX and restY are the knob's resting point, and the 0.01 tolerance allows for float
        // end values.
        assertEquals(stick.restX, stick.knobX, 0.01f);
        assertEquals(stick.restY, stick.knobY, 0.01f);
    }

    @Test
    public void wasdWheelPushedUpHoldsWUntilReleased() throws Exception {
        // W is VK 0x57.
        assertEquals(List.of("OnKeyEvent 87 1", "OnKeyEvent 87 0"), pushWheelUp(joystick(13), MotionEvent.ACTION_UP));
    }

    @Test
    public void aCancelledWheelReleasesItsKeyAndRecentres() throws Exception {
        TouchView wheel = joystick(13);
        assertEquals(List.of("OnKeyEvent 87 1", "OnKeyEvent 87 0"), pushWheelUp(wheel, MotionEvent.ACTION_CANCEL));
        pass(200);
        // Only restY is checked because the push was purely vertical.
        assertEquals(wheel.restY, wheel.knobY, 0.01f);
    }

    /** Pushes the wheel all the way up, ends the touch with the given action and returns what was sent. */
    private List<String> pushWheelUp(TouchView wheel, int end) throws Exception {
        int from = log.lines().size();
        touch(wheel, MotionEvent.ACTION_DOWN, wheel.centerX, wheel.centerY);
        touch(wheel, MotionEvent.ACTION_MOVE, wheel.centerX, wheel.centerY - 1000);
        touch(wheel, end, wheel.centerX, wheel.centerY - 1000);
        // The lines are taken after the final touch, so the release is included.
        return log.lines().subList(from, log.lines().size());
    }

    @Test
    public void mouseRockerMovesThePointerWhileHeld() throws Exception {
        TouchView rocker = joystick(15);
        int from = log.lines().size();
        touch(rocker, MotionEvent.ACTION_DOWN, rocker.centerX, rocker.centerY);
        touch(rocker, MotionEvent.ACTION_MOVE, rocker.centerX + 1000, rocker.centerY);
        // The rocker is held for 100 ms before release so that it can send repeated moves.
        pass(100);
        touch(rocker, MotionEvent.ACTION_UP, rocker.centerX + 1000, rocker.centerY);
        // moves counts the lines up to the release; after the second pass(100), sent must still be
        // that size, which shows that nothing more arrives once released.
        int moves = log.lines().size() - from;
        pass(100);

        List<String> sent = log.lines().subList(from, log.lines().size());
        // Held full right, the pointer keeps moving right (10 px every 16 ms), and stops on release.
        assertTrue(sent.toString(), moves >= 5);
        assertEquals(moves, sent.size());
        assertTrue(sent.toString(), sent.stream().allMatch(l -> l.equals("OnMouseEvent 10 0 0 0")));
    }

    private TouchView joystick(int type) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            // A TouchView child must carry a KeyBean tag, or the cast throws.
            if (child instanceof TouchView && ((KeyBean) child.getTag()).getType() == type) {
                return (TouchView) child;
            }
        }
        // The test fails here, naming the missing type, rather than going on with null.
        throw new AssertionError("no joystick of type " + type);
    }

    private List<String> gamepad(int from) throws Exception {
        // Only gamepad reports are kept, so key or mouse lines from the same span are ignored.
        return log.lines().subList(from, log.lines().size()).stream()
                .filter(l -> l.startsWith("OnGamepadEvent ")).collect(Collectors.toList());
    }

    /**
     * Builds one key as JSON: the binding's field name comes from modeName and its value from
     * mode, and mode is reused as the label. For example, stick("gamepad_stick", "stickType",
     * "left_stick", 5) yields a binding of {"stickType":"left_stick"} and xPercent 5, with y fixed
     * at 40 and the size at 20 by 20.
     */
    private static String stick(String keyType, String modeName, String mode, int xPercent) {
        return "{\"keyType\":\"" + keyType + "\",\"binding\":{\"" + modeName + "\":\"" + mode + "\"},"
                + "\"labels\":{\"displayText\":\"" + mode + "\"},"
                + "\"layout\":{\"xPercent\":" + xPercent + ",\"yPercent\":40,\"widthPercent\":20,\"heightPercent\":20}}";
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event is a single pointer with the same down time and event time and no meta state;
        // because it is dispatched straight to the view, x and y are in the view's own
        // coordinates.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool after dispatch and must not be used again.
        event.recycle();
        idle();
    }
}
