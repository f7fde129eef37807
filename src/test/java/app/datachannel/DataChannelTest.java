/*
 * Robolectric tests that open the data-channel screen through its ARouter route, press its
 * buttons, and check both the on-screen log and the lines recorded by the StandInLog rule. One
 * test connects, sends "hello" and then hands off to StreamActivity, expecting only one OwtInit
 * line in total. The other checks that the log comes back in a recreated activity and that the
 * clear button empties both the view and the "log_lines" entry in the "data_channel_log"
 * SharedPreferences. The static recvLog list is cleared before each test because it outlives
 * activities.
 */
package app.datachannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrorel.R;
import com.ralrorel.common.bean.StreamParamBean;
import com.ralrorel.stream.ui.datachannel.DataChannelActivity;
import com.ralrorel.stream.ui.stream.StreamActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.stream.StreamScreen;
import app.stream.session.StreamFragment;
import testing.AppTestBase;
import testing.StandInLog;
import util.RouteUtils;

import static app.stream.StreamSessionTest.waitUntil;

/**
 * The data-channel test screen, opened by its route, over the native library's stand-in.
 */
public class DataChannelTest extends AppTestBase {
    @Rule
    public StandInLog log = new StandInLog();

    @Before
    public void clearReceivedLog() {
        // The log list lives in the process; each test starts as a new process would.
        DataChannelActivity.recvLog.clear();
    }

    @Test
    public void connectsSendsHelloAndSwitchesToTheStreamWithoutASecondInit() throws Exception {
        DataChannelActivity activity = open().get();
        activity.findViewById(R.id.dc_connect_btn).performClick();
        // connected may turn true only after the click returns, so the test polls the flag with
        // waitUntil instead of asserting at once.
        waitUntil(() -> activity.connected);
        assertTrue(logText(activity).contains("[STATE] P2P/auth ready"));

        ((EditText) activity.findViewById(R.id.dc_input)).setText("hello");
        activity.findViewById(R.id.dc_send_btn).performClick();
        // The expected line carries code 0, the byte length 5 of "hello", the text, and its bytes
        // in hex; the same five bytes appear below in the SendData line as one unbroken hex
        // string.
        String received = "[RECV code=0 len=5] hello | hex=68 65 6c 6c 6f";
        waitUntil(() -> logText(activity).contains(received));
        // The summary view must show exactly the latest received line.
        assertEquals(received, ((TextView) activity.findViewById(R.id.dc_recv_summary)).getText().toString());
        assertTrue(log.lines().contains("SendData 5 68656c6c6f"));

        activity.findViewById(R.id.dc_stream_btn).performClick();
        // getNextStartedActivity returns the intent the stream button started, and Robolectric
        // builds that activity from it here.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StreamActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<StreamActivity> stream = Robolectric.buildActivity(StreamActivity.class, intent).setup();
        StreamFragment session = ((StreamScreen) stream.get().getPresenterHost().view).streamSessionModel;
        waitUntil(() -> session.stateCode == session.STATE_STREAMING);
        // Exactly one OwtInit line over the whole test: opening the stream after connecting must
        // not initialise a second time.
        assertEquals(1, log.lines().stream().filter(l -> l.startsWith("OwtInit ")).count());
        // The init line must begin with the literal text shown, built around the bean's desk42 and
        // client7 values, and contain a separate 2 field.
        assertTrue(log.lines().stream().anyMatch(l -> l.startsWith("OwtInit qdesk018desk42 client7 8 ") && l.contains(" 2 ")));
        // The stream activity is torn down so it does not carry into the next test.
        stream.pause().stop().destroy();
    }

    @Test
    public void logIsKeptWhenReopenedAndCleared() throws Exception {
        ActivityController<DataChannelActivity> first = open();
        ((EditText) first.get().findViewById(R.id.dc_input)).setText("early");
        // This send happens before any connect, so it is ignored, and the warning goes into the
        // saved log.
        first.get().findViewById(R.id.dc_send_btn).performClick();
        first.pause().stop().destroy();
        // A new process: only the saved log is left.
        DataChannelActivity.recvLog.clear();

        DataChannelActivity activity = open().get();
        // The warning was written by the destroyed first activity and recvLog was cleared, so this
        // text can only have come from the saved log.
        assertTrue(logText(activity).contains("[WARN] send ignored."));

        activity.findViewById(R.id.dc_clear_btn).performClick();
        // After clearing, only the header line is left, and the stored value is an empty string
        // rather than missing, which the null default of getString would reveal.
        assertEquals("--- recv log ---\n", logText(activity));
        String saved = activity.getSharedPreferences("data_channel_log", Context.MODE_PRIVATE).getString("log_lines", null);
        assertEquals("", saved);
    }

    private static ActivityController<DataChannelActivity> open() {
        // Each call goes through the real route and then builds the activity from the intent it
        // started, so the bean arrives as an extra, as in the app.
        RouteUtils.navigate("/stream/datachannel", new StreamParamBean("desk42", "cGFzcw==", "client7"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DataChannelActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DataChannelActivity.class, intent).setup();
    }

    private static String logText(DataChannelActivity activity) {
        return ((TextView) activity.findViewById(R.id.dc_log)).getText().toString();
    }

}
