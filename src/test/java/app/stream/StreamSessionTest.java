/*
 * Runs the stream screen from route to shutdown under Robolectric, with a log rule capturing one
 * line for each call the app makes into the native layer. open navigates the stream route with a
 * StreamParamBean and builds StreamActivity from the started intent. session takes the
 * StreamFragment from the presenter host's StreamScreen. waitUntil idles the main looper and polls
 * a condition for up to five seconds. TouchInputTest reuses all three helpers. The tests cover
 * reaching streaming and the shutdown order, an offline event from a background thread ending the
 * session, the 15 s connect timeout, and a keyboard plan arriving as data.
 */
package app.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.ralrorel.MainActivity;
import com.ralrorel.R;
import com.ralrorel.common.activity.WebActivity;
import com.ralrorel.common.bean.StreamParamBean;
import com.ralrorel.stream.StreamController;
import com.ralrorel.stream.ui.stream.StreamActivity;
import com.ralrorel.stream.ui.stream.service.StreamForegroundService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.keyboard.layout.PlanIndexHolder;
import app.stream.session.StreamFatalDialog;
import app.stream.session.StreamFragment;
import app.web.WebBridge;
import testing.AppTestBase;
import testing.StandInLog;
import util.RouteUtils;

/**
 * The stream screen opened by its route runs its session through the native library's stand-in,
 * whose lines (stream.stub.log) show what the app sent.
 */
public class StreamSessionTest extends AppTestBase {
    @Rule
    public StandInLog log = new StandInLog();

    @After
    public void forgetWebView() {
        // The reference is static and so outlives a test; clearing it keeps a later test from
        // reaching this test's page through it.
        WebBridge.webViewRef = null;
    }

    @Test
    public void routeReachesStreamingAndLeavingStopsAndUninits() throws Exception {
        ActivityController<StreamActivity> controller = open(new StreamParamBean("desk42", "cGFzcw==", "client7"));
        StreamFragment session = session(controller.get());
        // The streaming state alone is not enough; the wait also requires the loading overlay to
        // be hidden.
        waitUntil(() -> session.stateCode == session.STATE_STREAMING
                && session.binding.loadingLayout.getVisibility() == View.GONE);

        List<String> lines = log.lines();
        // The init line must contain the device name and the client id taken from the bean.
        assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.startsWith("OwtInit qdesk018desk42 client7 8 ")));
        assertTrue(lines.toString(), lines.contains("StartStream"));
        // Reaching streaming also started the foreground service.
        assertEquals(StreamForegroundService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
        // The first frame cancelled the 15 s connect timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("stream_fatal_dialog"));

        // After destroy, the last two logged calls must be StopStream followed by Uninit, in that
        // order.
        controller.pause().stop().destroy();
        lines = log.lines();
        assertEquals("Uninit", lines.get(lines.size() - 1));
        assertEquals("StopStream", lines.get(lines.size() - 2));
    }

    @Test
    public void offlineEventEndsTheSessionWithTheFatalDialog() throws Exception {
        // The launcher's page, which hears the session's errors (toH5).
        Robolectric.buildActivity(MainActivity.class).setup();
        // Idling lets MainActivity start WebActivity, whose intent the next line picks up.
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<WebActivity> web = Robolectric.buildActivity(WebActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
        WebView page = web.get().findViewById(R.id.webview);

        ActivityController<StreamActivity> controller = open(new StreamParamBean("desk42", "cGFzcw==", "client7"));
        StreamActivity activity = controller.get();
        StreamFragment session = session(activity);
        waitUntil(() -> session.stateCode == session.STATE_STREAMING);

        // 8193 as the library raises it: on its own thread, through the registered listener.
        Thread library = new Thread(() -> StreamController.getInstance().streamInfoListener.on_stream_event(8193, 0, 0));
        library.start();
        // Joining ensures the event has been delivered before the wait for the dialog, which is
        // posted to the main thread.
        library.join();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("stream_fatal_dialog") != null);

        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("stream_fatal_dialog");
        assertTrue(dialog instanceof StreamFatalDialog);
        String offline = activity.getString(R.string.toast_device_offline_1008);
        // The dialog's message argument is the offline string for 1008.
        assertEquals(offline, dialog.getArguments().getString("stream_fatal_message"));
        // The session stopped the stream as its last logged call.
        assertEquals("StopStream", log.lines().get(log.lines().size() - 1));
        String toPage = shadowOf(page).getLastEvaluatedJavascript();
        // The script evaluated on the page names both 2002 and 1008.
        assertTrue(toPage, toPage.contains("2002") && toPage.contains("1008"));

        // A later surface change does not start the ended session again.
        session.sendReady();
        // Only the lines from StopStream onward are searched, so a StartStream logged before the
        // event does not count.
        assertFalse(log.lines().subList(log.lines().indexOf("StopStream"), log.lines().size()).contains("StartStream"));
        controller.pause().stop().destroy();
        web.pause().stop().destroy();
    }

    @Test
    public void withoutAFirstFrameTheConnectTimesOutAfter15Seconds() throws Exception {
        RouteUtils.navigate("/stream/stream", new StreamParamBean("desk42", "cGFzcw==", "client7"));
        // Never shown, so its surfaces are never made and the stream never starts.
        ActivityController<StreamActivity> controller = Robolectric.buildActivity(StreamActivity.class,
                shadowOf(app()).getNextStartedActivity()).create().start().resume();
        StreamFragment session = session(controller.get());
        // Without surfaces the session reaches only the connected state, never streaming.
        waitUntil(() -> session.stateCode == session.STATE_CONNECTED);

        // At 14 s no dialog exists yet; one more second crosses the 15 s mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("stream_fatal_dialog"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment dialog = controller.get().getSupportFragmentManager().findFragmentByTag("stream_fatal_dialog");
        assertEquals(controller.get().getString(R.string.dialog_connect_timeout_tips),
                dialog.getArguments().getString("stream_fatal_message"));
        assertFalse(log.lines().contains("StartStream"));
        controller.pause().stop().destroy();
    }

    @Test
    public void aKeyboardPlanFromTheCloudBecomesTheShownPlan() throws Exception {
        ActivityController<StreamActivity> controller = open(new StreamParamBean("desk42", "cGFzcw==", "client7"));
        StreamFragment session = session(controller.get());
        waitUntil(() -> session.stateCode == session.STATE_STREAMING);

        byte[] plan = ("{\"planInfo\":{\"planId\":\"remote-7\",\"planName\":\"Shooter\"},\"virtualKeys\":[{\"keyType\":"
                + "\"keyboard_key\",\"binding\":{\"androidKeyCode\":62},\"labels\":{\"displayText\":\"Space\"},"
                + "\"layout\":{\"xPercent\":50,\"yPercent\":80,\"widthPercent\":8,\"heightPercent\":8}}]}").getBytes("UTF-8");
        // Cleared so that the wait below can succeed only once the new plan has been set.
        PlanIndexHolder.INSTANCE.planIndex = null;
        Thread library = new Thread(() -> {
            try {
                // Delivers the plan JSON as UTF-8 bytes through the data callback, from a thread
                // other than the main one.
                StreamController.getInstance().streamInfoListener.on_recv_data(18, plan);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        library.start();
        library.join();
        waitUntil(() -> PlanIndexHolder.INSTANCE.planIndex != null);

        assertEquals("Shooter", PlanIndexHolder.INSTANCE.planIndex.getPlanName());
        // The shown plan's single key becomes the config layout's only child, and the layout
        // becomes visible.
        assertEquals(View.VISIBLE, session.binding.configLayout.getVisibility());
        assertEquals(1, session.binding.configLayout.getChildCount());
        controller.pause().stop().destroy();
    }

    public static ActivityController<StreamActivity> open(StreamParamBean bean) {
        RouteUtils.navigate("/stream/stream", bean);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // Fails at once if the route resolves to anything other than StreamActivity.
        assertEquals(StreamActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(StreamActivity.class, intent).setup();
    }

    public static StreamFragment session(StreamActivity activity) {
        // The fragment is held as streamSessionModel on the StreamScreen, which is the presenter
        // host's view.
        return ((StreamScreen) activity.getPresenterHost().view).streamSessionModel;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The deadline is wall-clock time, because background threads post their work to the main
     * looper in real time.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after each idle, so work posted just before the deadline is
            // still seen before the test fails.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

}
