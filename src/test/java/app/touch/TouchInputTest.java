/*
 * Checks how finger touches on the stream video become mouse input. Each test first starts a
 * streaming session in pointer mode (input mode 1002) with the virtual mouse off. It then sends
 * synthetic MotionEvents through touch and reads only the log lines added after a marked position.
 * Taps become an absolute move followed by a left press and release, and two-finger taps become a
 * right click. Pinches set a zoom factor, a held finger drags, and a cancel releases a press or
 * suppresses a click. The last test switches to touch mode through the settings panel and uses the
 * mouse ball and panel buttons.
 */
package app.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ralrorel.R;
import com.ralrorel.common.bean.StreamParamBean;
import com.ralrorel.common.bean.StreamSettings;
import com.ralrorel.stream.StreamController;
import com.ralrorel.stream.ui.stream.StreamActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import app.input3.KeyboardUtils;
import app.stream.StreamPresenter;
import app.stream.StreamScreen;
import app.stream.StreamSessionTest;
import app.ui.binding.StreamLayoutBinding;
import settings.SettingsCache;
import settings.SettingsDialog;
import testing.AppTestBase;
import testing.StandInLog;

/**
 * Touches on the video of a streaming StreamActivity, through the stream view's touch listener,
 * its touch queue and the virtual-mouse session; the native library's stand-in
 * (stream.stub.log) shows what reached the stream.
 */
@Config(qualifiers = "w1280dp-h720dp")
public class TouchInputTest extends AppTestBase {
    @Rule
    public StandInLog log = new StandInLog();
    private ActivityController<StreamActivity> controller;
    private StreamScreen screen;
    private StreamLayoutBinding binding;
    /**
     * Set on each first-finger down and reused by the gesture's later events, so that they form
     * one gesture.
     */
    private long downTime;

    @Before
    public void streamInPointerMode() throws Exception {
        // The store outlives a test; each starts in pointer mode with the virtual mouse off.
        StreamSettings settings = new StreamSettings();
        settings.setInputMode(1002);
        SettingsCache.settings = settings;
        SettingsCache.touchVirtualMouseEnabled = false;
        SettingsCache.inputSuspended = false;
        // Reset so that event timing from an earlier test does not carry into this one.
        KeyboardUtils.lastEventTime = 0;

        controller = StreamSessionTest.open(new StreamParamBean("desk42", "cGFzcw==", "client7"));
        screen = (StreamScreen) controller.get().getPresenterHost().view;
        binding = screen.getBinding();
        // Waits until frames are showing, so that touches reach a live stream rather than the
        // loading overlay.
        StreamSessionTest.waitUntil(() -> screen.streamSessionModel.stateCode == screen.streamSessionModel.STATE_STREAMING
                && binding.loadingLayout.getVisibility() == View.GONE);
    }

    @After
    public void endStream() {
        controller.pause().stop().destroy();
        // The last test switches the virtual mouse on, and this keeps that setting from reaching
        // the next test.
        SettingsCache.touchVirtualMouseEnabled = false;
    }

    @Test
    public void tapMovesThePointerThereAndLeftClicks() throws Exception {
        // In pointer mode the tail of the event queue is the VirtualMouseController; its screen
        // size and scale are read below.
        VirtualMouseController mouse = (VirtualMouseController) screen.getEventQueue().tail;
        // Marks the current log size so that only lines from this gesture are examined.
        int from = log.lines().size();
        touch(binding.streamView, MotionEvent.ACTION_DOWN, 320, 180);
        touch(binding.streamView, MotionEvent.ACTION_UP, 320, 180);
        pass(20);

        List<String> sent = log.lines().subList(from, log.lines().size());
        String move = sent.stream().filter(l -> l.startsWith("OnAbsMouseEvent ")).findFirst().orElse(null);
        assertTrue(sent.toString(), move != null);
        String[] xy = move.split(" ");
        // Coordinates are sent divided by the mouse's screen size; with a width of 1280, for
        // example, x = 320 goes out as 0.25.
        assertEquals(320f / mouse.screenWidth, Float.parseFloat(xy[1]), 1e-4);
        assertEquals(180f / mouse.screenHeight, Float.parseFloat(xy[2]), 1e-4);
        int press = sent.indexOf("OnMouseEvent 0 0 0 1");
        // The press comes after the move, so the click lands where the pointer was moved.
        assertTrue(sent.toString(), press > sent.indexOf(move));
        assertTrue(sent.toString(), sent.indexOf("OnMouseEvent 0 0 0 2") > press);
    }

    @Test
    public void twoFingerTapRightClicks() throws Exception {
        int from = log.lines().size();
        touch(binding.streamView, MotionEvent.ACTION_DOWN, 300, 300);
        // Shifting 1 by 8 puts pointer index 1 in the action's index bits, marking the second
        // finger's down.
        touch(binding.streamView, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 300, 300, 500, 300);
        touch(binding.streamView, MotionEvent.ACTION_POINTER_UP | (1 << 8), 300, 300, 500, 300);
        touch(binding.streamView, MotionEvent.ACTION_UP, 300, 300);
        pass(20);

        List<String> sent = log.lines().subList(from, log.lines().size());
        // The two-finger tap sends the "3" line and then the "4" line, and the next check confirms
        // that no left press is sent.
        assertTrue(sent.toString(), sent.indexOf("OnMouseEvent 0 0 0 4") > sent.indexOf("OnMouseEvent 0 0 0 3"));
        assertTrue(sent.toString(), sent.indexOf("OnMouseEvent 0 0 0 3") >= 0);
        assertEquals(sent.toString(), -1, sent.indexOf("OnMouseEvent 0 0 0 1"));
    }

    @Test
    public void pinchSetsTheStreamZoom() throws Exception {
        VirtualMouseController mouse = (VirtualMouseController) screen.getEventQueue().tail;
        int from = log.lines().size();
        touch(binding.streamView, MotionEvent.ACTION_DOWN, 500, 300);
        touch(binding.streamView, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 500, 300, 780, 300);
        // The fingers' distance grows from 280 to 320 and then to 400 across these two moves.
        touch(binding.streamView, MotionEvent.ACTION_MOVE, 480, 300, 800, 300);
        touch(binding.streamView, MotionEvent.ACTION_MOVE, 440, 300, 840, 300);
        touch(binding.streamView, MotionEvent.ACTION_POINTER_UP | (1 << 8), 440, 300, 840, 300);
        touch(binding.streamView, MotionEvent.ACTION_UP, 440, 300);
        pass(20);

        // 320 px apart to 400 px apart: a factor of 1.25, the zoom setting (4101) of the stream.
        // With both surfaces ready (API 29 and later) the stream's scaler applies it on the
        // device instead of sending it.
        assertEquals(1.25f, mouse.scale, 1e-3);
        StreamController stream = StreamController.getInstance();
        List<String> sent = log.lines().subList(from, log.lines().size());
        // Which branch runs depends on whether the scaler is active on this API level.
        if (stream.surfaceScaler.isActive()) {
            assertEquals(1.25f, stream.surfaceScaler.scale, 1e-3);
        } else {
            assertTrue(sent.toString(), sent.contains("UpdateSettings 4101 1.25"));
        }
        // A pinch is no click.
        assertTrue(sent.toString(), sent.stream().noneMatch(l -> l.startsWith("OnMouseEvent 0 0 0 ")));
    }

    @Test
    public void holdingStillDragsWithTheLeftButtonHeld() throws Exception {
        int from = log.lines().size();
        touch(binding.streamView, MotionEvent.ACTION_DOWN, 300, 200);
        // Holds still for 310 ms before moving; the test expects the press to be sent before the
        // pointer follows the finger.
        pass(310);
        touch(binding.streamView, MotionEvent.ACTION_MOVE, 400, 260);
        touch(binding.streamView, MotionEvent.ACTION_UP, 400, 260);
        pass(20);

        List<String> sent = log.lines().subList(from, log.lines().size());
        int press = sent.indexOf("OnMouseEvent 0 0 0 1");
        int release = sent.indexOf("OnMouseEvent 0 0 0 2");
        assertTrue(sent.toString(), press >= 0 && release > press);
        // The pointer follows the finger while the button is held.
        assertTrue(sent.toString(), sent.subList(press, release).stream().anyMatch(l -> l.startsWith("OnAbsMouseEvent ")));
        // A second release anywhere after the first would fail this check.
        assertEquals(sent.toString(), release, sent.lastIndexOf("OnMouseEvent 0 0 0 2"));
    }

    @Test
    public void aCancelledTouchClicksNothingAndReleasesItsLongPress() throws Exception {
        int from = log.lines().size();
        touch(binding.streamView, MotionEvent.ACTION_DOWN, 300, 200);
        touch(binding.streamView, MotionEvent.ACTION_CANCEL, 300, 200);
        // A cancel before any long press sends nothing, and the 400 ms wait shows that no delayed
        // press fires afterwards.
        pass(400);
        touch(binding.streamView, MotionEvent.ACTION_DOWN, 300, 200);
        // This hold is long enough to send a press, so the cancel that follows must release it.
        pass(310);
        touch(binding.streamView, MotionEvent.ACTION_CANCEL, 300, 200);
        pass(400);

        // Only the second touch's long press goes out, and the cancel releases it.
        List<String> buttons = log.lines().subList(from, log.lines().size()).stream()
                .filter(l -> l.startsWith("OnMouseEvent 0 0 0 ")).collect(Collectors.toList());
        assertEquals(List.of("OnMouseEvent 0 0 0 1", "OnMouseEvent 0 0 0 2"), buttons);
    }

    @Test
    public void inTouchModeTheVirtualMouseBallOpensThePanelWhoseLeftButtonClicks() throws Exception {
        // Touch mode and the virtual-mouse switch, chosen on the settings panel.
        controller.get().findViewById(R.id.settingsIv).performClick();
        idle();
        // The panel opened by the settings icon is the presenter's statsPanel, whose rootView
        // contains the switches.
        SettingsDialog panel = ((StreamPresenter) screen.getPresenter()).statsPanel;
        panel.rootView.findViewById(R.id.touch_mode).performClick();
        panel.rootView.findViewById(R.id.touch_virtual_mouse_row).performClick();
        idle();
        // Choosing touch mode changed the input mode to 1001.
        assertEquals(1001, SettingsCache.settings.getInputMode());
        panel.rootView.findViewById(R.id.closeTv).performClick();
        idle();
        assertEquals(View.VISIBLE, binding.mouseBall.getVisibility());

        // A touch on the video still goes out as a pointer move and a click.
        int from = log.lines().size();
        touch(binding.streamView, MotionEvent.ACTION_DOWN, 320, 180);
        touch(binding.streamView, MotionEvent.ACTION_UP, 320, 180);
        pass(20);
        List<String> sent = log.lines().subList(from, log.lines().size());
        assertTrue(sent.toString(), sent.stream().anyMatch(l -> l.startsWith("OnAbsMouseEvent ")));
        assertTrue(sent.toString(), sent.contains("OnMouseEvent 0 0 0 1"));

        // These coordinates are local to the ball view.
        touch(binding.mouseBall, MotionEvent.ACTION_DOWN, 10, 10);
        touch(binding.mouseBall, MotionEvent.ACTION_UP, 10, 10);
        idle();
        assertEquals(View.VISIBLE, binding.mousePanel.getVisibility());
        assertEquals(View.GONE, binding.mouseBall.getVisibility());

        from = log.lines().size();
        touch(binding.leftClickButton, MotionEvent.ACTION_DOWN, 5, 5);
        touch(binding.leftClickButton, MotionEvent.ACTION_UP, 5, 5);
        // touch idles the looper for 5 ms after each event, which here is enough for both button
        // lines to appear.
        sent = log.lines().subList(from, log.lines().size());
        assertTrue(sent.toString(), sent.indexOf("OnMouseEvent 0 0 0 2") > sent.indexOf("OnMouseEvent 0 0 0 1"));
        assertTrue(sent.toString(), sent.indexOf("OnMouseEvent 0 0 0 1") >= 0);
    }

    /** One event on the view, one pointer per (x, y) pair. */
    private void touch(View view, int action, float... xy) {
        long now = SystemClock.uptimeMillis();
        // Masking removes the pointer-index bits, so only a first-finger down starts a new
        // downTime.
        if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        // Each (x, y) pair is one finger, and its position in the array becomes its pointer id.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1f;
            coords[i].size = 1f;
        }
        // The source is the touchscreen and the tool type is finger, so the event reads as a
        // finger touch.
        MotionEvent event = MotionEvent.obtain(downTime, now, action, count, properties, coords,
                0, 0, 1f, 1f, 0, 0, android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled once dispatch has returned.
        event.recycle();
        // Every event moves the main looper's clock forward 5 ms, so the number of touch calls
        // adds to a gesture's measured duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
    }
}
