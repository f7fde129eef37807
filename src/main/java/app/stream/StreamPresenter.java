/*
 * onCreate takes the StreamParamBean from StreamActivity and registers on EventBus. onViewAttached
 * builds the hint bar and the captured-pointer listener once the binding exists, and onDestroy
 * unregisters and calls exit. Settings changes reach the screen through settingsListener, while
 * plan and visibility events arrive on the main thread through the @Subscribe handlers. Every
 * screen access casts getView to StreamScreen under several getter names that all return the same
 * object.
 */
package app.stream;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ralrorel.common.bean.KeyboardPlanIndex;
import com.ralrorel.common.bean.StreamParamBean;
import com.ralrorel.common.bean.event.KeyboardVisibilityEvent;
import com.ralrorel.common.bean.event.StreamInfo;
import com.ralrorel.stream.StreamController;
import com.ralrorel.stream.ui.keyboard.model.KeyboardBean;
import com.ralrorel.stream.ui.stream.StreamActivity;
import com.ralrorel.stream.ui.stream.service.StreamForegroundService;

import app.action.DispatchRunnable;
import app.core.ServiceRegistry;
import app.input2.GestureController;
import app.input3.KeyboardUtils;
import app.keyboard.editdialog.KeyboardTouchListener;
import app.keyboard.layout.KeyboardLayoutHelper;
import app.stream.session.StreamFragment;
import app.ui.binding.StreamLayoutBinding;
import app.web.DispatchTask;
import gesture.TouchGestureDetector;
import kotlin.jvm.internal.Ref;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import settings.SettingsCache;
import settings.SettingsDialog;
import ui.base.BasePresenter;
import ui.base.BaseView;

/**
 * The stream screen's presenter (StreamActivity). It makes the StreamScreen, holds the values the
 * screen was opened with, the settings panel and its listener, and the touch state of the stream
 * view that KeyboardTouchListener's stream variant works on; it ends the session.
 */
public final class StreamPresenter extends BasePresenter {

    /**
     * How the current touch on the stream view is handled. KeyboardTouchListener switches on the
     * ordinal, so the order is fixed.
     */
    public enum InputMode {
        TOUCH_MODEL, REGION_PENDING, REGION_MOUSE, BLOCK_OUTSIDE, DIRECT_HOME
    }

    /**
     * Passes the stream's statistics (native info JSON) to the settings panel's network figures.
     */
    public final class StreamInfoListener {
        public void onStreamInfo(StreamInfo info) {
            setText(statsPanel.getNetSpeedView(), info.getSpeed());
            setText(statsPanel.getNetFpsView(), String.valueOf(info.getRenderFps()));
            // Example: an rtt of 42 shows as 42ms, while the render frame rate is shown as a bare
            // number.
            setText(statsPanel.getNetDelayView(), info.getRtt() + "ms");
        }

        private void setText(TextView view, String text) {
            // A null view is skipped, so a figure that has no view to show it is dropped instead
            // of failing.
            if (view != null) {
                view.setText(text);
            }
        }
    }

    /** The StreamParamBean the screen was opened with (INFO_KEY). */
    public StreamParamBean sessionInfo = new StreamParamBean();
    public final SettingsDialog statsPanel = new SettingsDialog();
    /**
     * Answers the panel's callbacks, and onSelectKeyboard also calls it directly.
     */
    public final StreamSettingsListener settingsListener = new StreamSettingsListener(this);
    public final StreamInfoListener streamInfoListener = new StreamInfoListener();
    public final KeyboardTouchListener touchListener = new KeyboardTouchListener(this, 2);
    public final GestureController touchTracker = new GestureController();
    public final TouchGestureDetector gestureHelper = new TouchGestureDetector();
    public final KeyboardUtils secondaryInput = ServiceRegistry.Holder.getInstance().secondaryBus;
    public HintBarAnimator hintBar;

    // Touch state of the stream view, kept between the events of one gesture.
    public InputMode inputMode;
    public long heldDownTime;
    public float heldX;
    public float heldY;
    public float touchStartX;
    public float touchStartY;
    public boolean homeSwipeDone;

    @Override
    public BaseView createView() {
        return new StreamScreen();
    }

    @Override
    public void onCreate() {
        // A null streamParam keeps the empty bean made at construction, so sessionInfo is never
        // null.
        StreamParamBean bean = ((StreamActivity) getActivity()).streamParam;
        if (bean != null) {
            sessionInfo = bean;
        }
        // The @Subscribe handlers below need this registration. onDestroy unregisters, so the two
        // calls stay paired over the activity's life.
        EventBus.getDefault().register(this);
    }

    /**
     * A plan applied (storage dialog or screen) or saved (editor): the keyboard is forced on and the
     * overlay shows the plan, as the settings panel does for its own choice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectKeyboard(KeyboardPlanIndex keyboardPreset) {
        // The stored setting is set to shown before the toggle, which then posts a
        // KeyboardVisibilityTask to the UI thread.
        SettingsCache.SettingsStore.setShowKeyboard(true);
        settingsListener.onKeyboardToggled(true);
    }

    /** The editor hides the overlay while it is open and shows it again when it closes. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardVisibility(KeyboardVisibilityEvent event) {
        // Runs the task inline, because ThreadMode.MAIN already delivers on the main thread.
        // onKeyboardToggled, by contrast, goes through runOnUiThread.
        new KeyboardVisibilityTask(this, event.getVisible()).run();
    }

    /**
     * The screen is attached: the banner, and the mouse captured on the stream view.
     */
    @Override
    public void onViewAttached() {
        StreamLayoutBinding binding = getStreamScreen().getBinding();
        // hintBar stays null until the view is attached and its banner views exist.
        hintBar = new HintBarAnimator(binding.streamBannerContainer, binding.statusText);
        // The listener gets two new BooleanRef holders of its own, both starting false.
        binding.streamView.setOnCapturedPointerListener(new MouseButtonListener(this, new Ref.BooleanRef(), new Ref.BooleanRef()));
        binding.streamView.post(new DispatchRunnable(6, this));
    }

    @Override
    public void onResume() {
        getStreamScreen().streamSessionModel.paused = false;
    }

    @Override
    public void onPause() {
        getStreamScreen().streamSessionModel.paused = true;
    }

    @Override
    public void onDestroy() {
        // Unregistering first means no event handler runs on a presenter whose session has been
        // released.
        EventBus.getDefault().unregister(this);
        exit();
    }

    /**
     * Ends the session once: stops and uninitialises the stream and the keep-alive service, then
     * leaves the screen.
     */
    public void exit() {
        StreamFragment session = getStreamScreen().streamSessionModel;
        // exit is reached from the settings panel and from onDestroy, so released limits the
        // teardown to the first call. Every call still finishes the activity.
        if (!session.released) {
            session.released = true;
            session.stopped = true;
            // The pending timeout task is removed so it cannot run against the released stream.
            session.mainHandler.removeCallbacks(session.timeoutTask);
            StreamController.getInstance().release();
            getActivity().stopService(new Intent(getActivity(), StreamForegroundService.class));
        }
        getActivity().finish();
    }

    /**
     * A keyboard plan pushed by the cloud (data type 18): imported and shown on the UI thread.
     */
    public void onSetGamepadFromJson(String json) {
        // runOnUiThread runs the task at once on the UI thread and posts it otherwise, so this may
        // be called from any thread.
        getActivity().runOnUiThread(new DispatchTask(5, json, this));
    }

    /**
     * Replays one touch (action, position, times) through the stream view's touch queue.
     */
    public boolean sendTouch(int action, float x, float y, long downTime, long eventTime) {
        // Example: ACTION_DOWN at (100, 200) with equal down and event times replays a fresh
        // press. metaState is 0, so no modifier keys are set.
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
        try {
            return getStreamScreen().getEventQueue().handleTouchEvent(event);
        } finally {
            // The event is recycled after handleTouchEvent returns, so the queue must not keep a
            // reference to it.
            event.recycle();
        }
    }

    /** True when the shown plan blocks plain touches outside its cursor pad. */
    public boolean isGameClickBlocked() {
        KeyboardBean layout = KeyboardLayoutHelper.getLayoutBean(getStreamScreen().getBinding().configLayout);
        return layout != null && layout.isDisableGameClick();
    }

    /** The name of a touch action, for the touch trace. */
    public static String warnUnknownCode(int actionMasked) {
        // Example: ACTION_MOVE gives the text ACTION_MOVE, and an unknown code comes back as its
        // number in text.
        return MotionEvent.actionToString(actionMasked);
    }

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    public StreamScreen getStreamScreen() {
        // The cast relies on createView returning a StreamScreen.
        return (StreamScreen) getView();
    }

    // The same screen, under the names the callers use.
    public StreamScreen getStreamView() {
        return getStreamScreen();
    }

    public StreamScreen getView3() {
        return getStreamScreen();
    }

    public StreamScreen getV() {
        return getStreamScreen();
    }

    public StreamScreen getScreen() {
        return getStreamScreen();
    }
}
