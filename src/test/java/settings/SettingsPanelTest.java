/*
 * Tests the in-stream settings panel end to end. Each test opens a StreamActivity through
 * StreamSessionTest, waits until the session is streaming, then opens SettingsDialog with the
 * settings button and acts on it. What the panel sent to the stream is read as text lines from the
 * StandInLog rule: UpdateSettings with an option number and a value, OnKeyEvent with a key and a
 * state, or StopStream and Uninit. SettingsCache keeps static state across tests, so setup
 * replaces its settings and privacy flag before opening, and teardown clears the flag again.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrorel.R;
import com.ralrorel.common.base.BaseApplication;
import com.ralrorel.common.bean.StreamParamBean;
import com.ralrorel.common.bean.StreamSettings;
import com.ralrorel.common.bean.event.PrivacyScreenStateEvent;
import com.ralrorel.common.bean.gen.DaoMaster;
import com.ralrorel.stream.ui.stream.StreamActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.input3.KeyboardUtils;
import app.stream.StreamPresenter;
import app.stream.StreamScreen;
import app.stream.StreamSessionTest;
import testing.AppTestBase;
import testing.StandInLog;
import ui.base.BaseDialogFragment;

/**
 * The settings panel over a streaming StreamActivity, opened by its settings button; the native
 * library's stand-in (stream.stub.log) shows what reached the stream.
 */
public class SettingsPanelTest extends AppTestBase {
    @Rule
    public StandInLog log = new StandInLog();
    private ActivityController<StreamActivity> controller;

    @Before
    public void streamWithPointerModeAndFill() throws Exception {
        // The store outlives a test; each starts from pointer mode and fill.
        StreamSettings settings = new StreamSettings();
        settings.setInputMode(1002);
        settings.setVideoDisplayMode(4001);
        // A fresh object, so settings saved by an earlier test cannot leak into this test's
        // checks.
        SettingsCache.settings = settings;
        SettingsCache.privacyScreenEnabled = false;
        // Cleared before the stream opens; the reopening test clears it again before clicking the
        // settings button a second time.
        KeyboardUtils.lastEventTime = 0;
        controller = open();
    }

    @After
    public void endStream() {
        // Destroying the activity ends the session this test started, before the next test opens
        // its own.
        controller.pause().stop().destroy();
        SettingsCache.privacyScreenEnabled = false;
    }

    @Test
    public void choicesReachTheStreamAndSurviveReopening() throws Exception {
        StreamActivity activity = controller.get();
        SettingsDialog panel = openPanel(activity);
        click(panel, R.id.frame_60);
        click(panel, R.id.quality_8);
        click(panel, R.id.touch_mode);
        click(panel, R.id.display_real);

        assertTrue(log.lines().toString(), log.lines().contains("UpdateSettings 4097 60"));
        // Choosing quality_8 sends 8 * 1024 * 1024 = 8388608 as the value of option 4099.
        assertTrue(log.lines().toString(), log.lines().contains("UpdateSettings 4099 " + 8 * 1024 * 1024));

        click(panel, R.id.closeTv);
        assertFalse(panel.isAdded());
        KeyboardUtils.lastEventTime = 0;
        panel = openPanel(activity);
        // The reopened panel shows the same four choices checked, read back from the store.
        for (int id : new int[]{R.id.frame_60, R.id.quality_8, R.id.touch_mode, R.id.display_real}) {
            assertTrue(activity.getResources().getResourceEntryName(id),
                    ((CompoundButton) panel.rootView.findViewById(id)).isChecked());
        }

        List<StreamSettings> rows = DaoMaster.newDevSession(activity, BaseApplication.DATABASE_NAME)
                .getStreamSettingsDao().loadAll();
        assertEquals(1, rows.size());
        // The stored values are mode codes, not the values sent to the stream: frame_60 went out
        // as 60 but is saved as 5002.
        assertEquals(5002, rows.get(0).getVideoFrameRateMode());
        assertEquals(3003, rows.get(0).getVideoQualityMode());
        assertEquals(1001, rows.get(0).getInputMode());
        assertEquals(4002, rows.get(0).getVideoDisplayMode());
    }

    @Test
    public void customBitrateBarRunsFromOneToFiftyMbps() throws Exception {
        SettingsDialog panel = openPanel(controller.get());
        // The seek bar is shown only once the custom quality option is picked.
        click(panel, R.id.quality_custom);
        SeekBar bar = panel.rootView.findViewById(R.id.quality_seek_bar);
        assertTrue(bar.isShown());

        // The far end of the track gives 50 * 1024 * 1024; the middle is expected to give 26 *
        // 1024 * 1024.
        drag(bar, 1f);
        assertEquals("UpdateSettings 4099 " + 50 * 1024 * 1024, lastBitrate());
        drag(bar, 0.5f);
        assertEquals("UpdateSettings 4099 " + 26 * 1024 * 1024, lastBitrate());
    }

    @Test
    public void lockPressesWinLAndReleasesInReverse() throws Exception {
        SettingsDialog panel = openPanel(controller.get());
        tile(panel, R.string.lock).performClick();
        idle();

        // Keeping only key events means settings lines sent while the stream started cannot
        // disturb the order check.
        List<String> keys = log.lines().stream().filter(l -> l.startsWith("OnKeyEvent")).collect(java.util.stream.Collectors.toList());
        // Windows key 0x5B, L 0x4C: pressed in order, released in reverse.
        assertEquals(List.of("OnKeyEvent 91 1", "OnKeyEvent 76 1", "OnKeyEvent 76 0", "OnKeyEvent 91 0"), keys);
        // A hot key closes the panel after sending its keys.
        assertFalse(panel.isAdded());
    }

    @Test
    public void shutdownAsksFirstAndSendsItsOptionOnlyWhenConfirmed() throws Exception {
        SettingsDialog panel = openPanel(controller.get());
        tile(panel, R.string.shutdown).performClick();
        idle();

        // The confirmation is a child of the panel, so it is looked up in the panel's child
        // fragment manager, not the activity's.
        Fragment confirm = panel.getChildFragmentManager().findFragmentByTag("BaseDialogFragment");
        assertNotNull(confirm);
        View confirmView = confirm.getView();
        assertEquals(panel.getString(R.string.are_you_sure_you_want_to_turn_it_off),
                ((TextView) confirmView.findViewById(R.id.dialog_content)).getText().toString());
        // Nothing is sent while the question is only shown.
        assertFalse(log.lines().toString(), log.lines().contains("UpdateSettings 4105 0"));

        confirmView.findViewById(R.id.dialog_confirm).performClick();
        idle();
        assertTrue(log.lines().toString(), log.lines().contains("UpdateSettings 4105 0"));
        assertFalse(panel.isAdded());
    }

    @Test
    public void privacyTileFollowsTheHostsState() throws Exception {
        SettingsDialog panel = openPanel(controller.get());
        // The host reports the privacy screen on (as StreamEventListener posts it for 8195).
        EventBus.getDefault().post(new PrivacyScreenStateEvent(true));
        idle();
        tile(panel, R.string.block_screen).performClick();
        idle();

        // The tile now turns the privacy screen off.
        assertTrue(log.lines().toString(), log.lines().contains("UpdateSettings 4106 0"));
        // Without the posted event, the flag that setup resets to false would make the tile send 1
        // instead.
        assertFalse(log.lines().toString(), log.lines().contains("UpdateSettings 4106 1"));
    }

    @Test
    public void exitEndsTheStream() throws Exception {
        StreamActivity activity = controller.get();
        SettingsDialog panel = openPanel(activity);
        click(panel, R.id.exitTv);

        List<String> lines = log.lines();
        assertTrue(lines.toString(), lines.contains("StopStream"));
        // Uninit has to be the very last line, after StopStream.
        assertEquals("Uninit", lines.get(lines.size() - 1));
        assertTrue(activity.isFinishing());
    }

    private ActivityController<StreamActivity> open() throws Exception {
        // Streams with these fixed parameters through StreamSessionTest's helper, then waits for
        // the streaming state and the hidden loading layout, so panel clicks reach a live stream.
        ActivityController<StreamActivity> c = StreamSessionTest.open(new StreamParamBean("desk42", "cGFzcw==", "client7"));
        StreamScreen screen = (StreamScreen) c.get().getPresenterHost().view;
        StreamSessionTest.waitUntil(() -> screen.streamSessionModel.stateCode == screen.streamSessionModel.STATE_STREAMING
                && screen.getBinding().loadingLayout.getVisibility() == View.GONE);
        return c;
    }

    private SettingsDialog openPanel(StreamActivity activity) {
        activity.findViewById(R.id.settingsIv).performClick();
        idle();
        // The panel is read from the presenter's statsPanel field, so the test holds the very
        // instance the button opened.
        StreamPresenter presenter = (StreamPresenter) ((StreamScreen) activity.getPresenterHost().view).getPresenter();
        SettingsDialog panel = presenter.statsPanel;
        assertTrue(panel.isAdded());
        return panel;
    }

    private static void click(BaseDialogFragment dialog, int id) {
        dialog.rootView.findViewById(id).performClick();
        idle();
    }

    /** A finger put down on the bar at this fraction of its track and lifted there. */
    private static void drag(SeekBar bar, float fraction) {
        // The touch point is on the track between the paddings; e.g. with 10 px of padding on each
        // side and a width of 500, fraction 0.5 gives 10 + 0.5 * 480 = 250.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        // Down and up at the same point, 50 ms apart, so the bar jumps to that spot with no move
        // in between.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        idle();
    }

    private String lastBitrate() throws Exception {
        List<String> lines = log.lines();
        // Scans from the end to return the newest bitrate line, or null if none was sent.
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith("UpdateSettings 4099 ")) {
                return lines.get(i);
            }
        }
        return null;
    }

    /** The hot-key tile with this title. */
    private static View tile(SettingsDialog panel, int title) {
        RecyclerView list = panel.rootView.findViewById(R.id.hotkeyRecyclerView);
        String text = panel.getString(title);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView name = child.findViewById(R.id.name);
            // Children without a name view are skipped, and contentEquals compares the title with
            // the view's CharSequence directly.
            if (name != null && text.contentEquals(name.getText())) {
                return child;
            }
        }
        throw new AssertionError("no tile " + text);
    }
}
