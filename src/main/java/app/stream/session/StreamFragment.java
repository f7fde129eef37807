/*
 * Holds one streaming session's state and connects its stream and overlay SurfaceViews to the
 * StreamController. On each surface change, the callbacks refresh surface validity, bind valid
 * surfaces to slots 1 and 2, and try sendReady. sendReady starts the stream and the DeviceMonitor
 * only when both surfaces are valid, stateCode is at least STATE_CONNECTING, and the session is
 * not stopped, released or ended. endSession stops the monitor and stream once, records the
 * pending title, code and message, and queues follow-up StreamTaskRunnables; sendPendingRequest
 * later forwards the stored code and message to H5. Starting and stopping both run under the
 * controller's lock.
 */
package app.stream.session;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.stream.StreamPresenter;
import app.ui.binding.StreamLayoutBinding;
import app.web.WebBridge;
import com.google.gson.Gson;
import com.ralrorel.common.bean.h5.H5CommonBean;
import com.ralrorel.common.bean.h5.H5Request;
import com.ralrorel.stream.StreamClientImpl;
import com.ralrorel.stream.StreamController;
import com.ralrorel.stream.ui.stream.service.StreamForegroundService;
import config.SessionConfig;
import display.ObserverRegistry;
import input.DeviceMonitor;
import input.StartTask;
import input.StopTask;
import settings.SettingsCache;

/**
 * StreamFragment — binds the stream surfaces, starts the stream once both
 * surfaces are valid and ends the session on errors.
 */
public final class StreamFragment extends ActivityHolder {

    public final StreamLayoutBinding binding;
    public final StreamPresenter presenter;
    public final Gson gson;
    public final StreamEventListener eventListener;

    /** Status constants. */
    public final int
            STATE_GAME = 1,
            STATE_IDLE = 3,
            STATE_CONNECTING = 4,
            STATE_CONNECTED = 5,
            STATE_STREAMING = 6,
            STATE_ERROR = 7;

    /**
     * While true, sendReady never starts the stream; in this class only setStopped changes it.
     */
    public volatile boolean stopped = false;
    public boolean initialized = false;
    /**
     * endSession sets this once and nothing resets it. It makes endSession, sendReady and
     * StreamEventListener.onEvent return early.
     */
    public boolean ended = false;
    public boolean firstLaunch = true;
    /**
     * Starts at 0, below every state constant, and is compared with >=. So STATE_CONNECTING (4),
     * STATE_CONNECTED (5), STATE_STREAMING (6) and STATE_ERROR (7) allow a start, while STATE_GAME
     * (1) and STATE_IDLE (3) do not.
     */
    public int stateCode;
    public final Handler mainHandler;
    /**
     * While true, bindSurfaces, sendReady and the overlay surfaceChanged return early.
     */
    public volatile boolean released = false;
    public boolean paused = false;
    public boolean attached = false;

    // The same members under the names StreamScreen and StreamTaskRunnable use.
    public static final StreamController controller = StreamController.getInstance();

    public boolean isStopped() { return stopped; }
    public void setStopped(boolean stopped) { this.stopped = stopped; }
    public boolean isPaused() { return paused; }
    public void setPaused(boolean paused) { this.paused = paused; }
    public String getPendingErrorDetail() { return pendingMessage; }
    public void setPendingErrorDetail(String detail) { pendingMessage = detail; }
    public SurfaceHolder.Callback getVideoSurfaceCallback() { return primarySurfaceCallback; }
    public SurfaceHolder.Callback getOverlaySurfaceCallback() { return secondarySurfaceCallback; }
    public StreamEventListener getStreamCallback() { return eventListener; }
    public Handler getHandler() { return mainHandler; }
    public Runnable getTimeoutRunnable() { return timeoutTask; }
    public int getStateIdle() { return STATE_IDLE; }
    public int getStateConnecting() { return STATE_CONNECTING; }
    public int getStateReady() { return STATE_CONNECTED; }
    // Connect failures and the timeout end the session below the connecting states.
    public int getStateStart() { return STATE_GAME; }
    public void initViews() { attachSurfaces(); }

    public volatile boolean primarySurfaceValid = false;
    public volatile boolean secondarySurfaceValid = false;

    /**
     * These are written at the end of the primary surfaceChanged, so a sendReady inside that same
     * call still sees the previous size.
     */
    public int surfaceWidth, surfaceHeight;

    /**
     * sendPendingRequest clears only the code and message; the title is kept.
     */
    public volatile String pendingTitle;
    public Integer pendingErrorCode;
    public String pendingMessage;

    // Pending task, cancelled once the stream runs or the session ends.
    public final StreamTaskRunnable timeoutTask = new StreamTaskRunnable(this, 0);

    public final SurfaceHolder.Callback primarySurfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(@NonNull SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(@NonNull SurfaceHolder holder, int format,
                int width, int height) {
            // The size reaches the registry before validity and binding are refreshed, so
            // observers get it even when the stream does not start.
            ObserverRegistry.instance.setSurfaceSize(width, height, true);

            refreshSurfaceValidity();
            bindSurfaces();

            // This callback checks the state itself before sendReady but does not test released;
            // bindSurfaces and sendReady both test released.
            if (stateCode >= STATE_CONNECTING) {
                sendReady();
            }

            surfaceWidth = width;
            surfaceHeight = height;
        }

        @Override
        public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
            // This uses the same stop sequence as endSession(), under the manager lock. On the main
            // looper the monitor stops at once; otherwise the stop is posted to the monitor's
            // handler.
            StreamController manager = getStreamManager();
            // This does not set ended or stopped. A later surfaceChanged with both surfaces valid
            // and stateCode at least STATE_CONNECTING therefore calls startStream again.
            synchronized (manager.lock) {
                DeviceMonitor monitor = DeviceMonitor.getInstance();
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    monitor.stop(7);
                } else {
                    monitor.handler.post(new StopTask(monitor));
                }
                StreamClientImpl.getInstance().stopStream();
            }
        }
    };

    public final SurfaceHolder.Callback secondarySurfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(@NonNull SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(@NonNull SurfaceHolder holder, int format,
                int width, int height) {
            if (released)
                return;
            refreshSurfaceValidity();
            bindSurfaces();
            // Always tries to start; the state and surface checks happen inside sendReady.
            sendReady();
        }

        @Override
        public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        }
    };

    public StreamFragment(
            @NonNull Activity activity,
            StreamLayoutBinding binding,
            StreamPresenter presenter) {
        super(activity);
        this.binding = binding;
        this.presenter = presenter;

        // Tied to the main looper, so timeoutTask and the posted StreamTaskRunnables run on the UI
        // thread.
        mainHandler = new Handler(Looper.getMainLooper());

        // Resets the cached host OS to 3, the same value onEvent's option 8199 uses for any host
        // code other than 2.
        SettingsCache.hostOs = 3;

        gson = new Gson();

        eventListener = new StreamEventListener(activity, this);
    }

    /**
     * Ends the session once: stops the stream, stores the title and the
     * error for H5 and posts the follow-up tasks.
     *
     * @param title     dialog / title text
     * @param mode      state code to store
     * @param errorCode error code for H5 (may be {@code null})
     * @param message   error message for H5 (may be {@code null})
     */
    public void endSession(String title, int mode, Integer errorCode, String message) {

        // ended is set before any other work, so a second call returns at once and onEvent starts
        // ignoring events immediately.
        if (ended)
            return;
        ended = true;
        mainHandler.removeCallbacks(timeoutTask);

        // STATE_ERROR (7) would still pass sendReady's >= test, but the ended flag prevents the
        // start.
        stateCode = mode;

        {
            StreamController manager = getStreamManager();
            synchronized (manager.lock) {
                DeviceMonitor monitor = DeviceMonitor.getInstance();
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    monitor.stop(7);
                } else {
                    monitor.handler.post(new StopTask(monitor));
                }
                StreamClientImpl.getInstance().stopStream();
            }
        }

        pendingTitle = title;
        pendingErrorCode = errorCode;

        // No H5 message without code and message; otherwise the message, falling back to the title
        String safeTitle = errorCode == null && message == null
                ? null
                : message != null ? message : title;
        // Worked cases: code 1008 with a message stores the message; a code with a null message
        // stores the title; a null code and null message store null, so nothing is sent later.
        pendingMessage = safeTitle;

        // runOnUiThread runs task 1 at once when endSession is already on the UI thread, so there
        // task 1 runs before task 2. From another thread, both are queued on the main looper with
        // task 2 first.
        mainHandler.post(new StreamTaskRunnable(this, 2));

        Activity host = (Activity) activity;
        host.runOnUiThread(new StreamTaskRunnable(this, 1));
    }

    public void sendReady() {
        refreshSurfaceValidity();
        bindSurfaces();

        // Every condition must hold. For example, stateCode 5 with only the overlay surface valid
        // returns without starting.
        boolean canStart = !released && !stopped
                && stateCode >= STATE_CONNECTING
                && primarySurfaceValid
                && secondarySurfaceValid;

        if (!canStart)
            return;
        // A session ended by endSession() never starts again.
        if (ended)
            return;

        StreamController manager = getStreamManager();
        synchronized (manager.lock) {
            // The current SessionConfig is sent with settings key 18 inside the same lock and
            // before startStream.
            StreamClientImpl.getInstance().updateSettings(18, String.valueOf(SessionConfig.get()));

            // Input monitoring starts only if startStream reports success.
            boolean started = StreamClientImpl.getInstance().startStream();
            if (started) {
                DeviceMonitor monitor = DeviceMonitor.getInstance();
                // Mirrors the stop path: the monitor starts directly on the main looper and
                // otherwise through a task posted to its handler.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    monitor.start(7);
                } else {
                    monitor.handler.post(new StartTask(monitor));
                }
            }
        }
    }

    public void sendPendingRequest() {
        Integer code = pendingErrorCode;
        String msg = pendingMessage;

        // Nothing is sent when both are null, as after endSession with no code and no message.
        if (code == null && msg == null)
            return;

        WebBridge.WebDispatcher.dispatch(
                new H5Request<>(
                        2002,
                        new H5CommonBean(code, msg)));

        // Clearing both makes the request one-shot; a second call with no new endSession sends
        // nothing.
        pendingErrorCode = null;
        pendingMessage = null;
    }

    public void attachSurfaces() {
        boolean canSetScale = false;
        // setScale is looked up by reflection only on API 33 and above. A missing class or method
        // is swallowed and leaves canSetScale false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                Class<?> surfaceControlClass = Class.forName("android.view.SurfaceControl");
                Class<?> transactionClass = Class.forName("android.view.SurfaceControl$Transaction");
                transactionClass.getMethod("setScale", surfaceControlClass, float.class, float.class);
                canSetScale = true;
            } catch (ReflectiveOperationException | LinkageError ignored) {
            }
        }
        StreamController manager = getStreamManager();

        // When setScale exists, both views are attached to the surfaceScaler under the lock and
        // followed by sendFlagIfChanged. Otherwise only refreshInput runs, outside the lock.
        if (canSetScale) {
            SurfaceView stream = binding.streamView;
            SurfaceView mouse = binding.overlaySurfaceView;
            synchronized (manager.lock) {
                manager.surfaceScaler.attachViews(stream, mouse);
                manager.sendFlagIfChanged();
            }
        } else {
            manager.refreshInput();
        }
    }

    /**
     * Returns the same singleton that the static controller field holds.
     */
    public static StreamController getStreamManager() {
        return StreamController.getInstance();
    }

    public void bindSurfaces() {
        if (released)
            return;

        // Slot 1 takes the stream view and slot 2 the overlay; an invalid surface is skipped and
        // not passed on.
        if (primarySurfaceValid) {
            Surface ps = binding.streamView.getHolder().getSurface();
            getStreamManager().setSurface(1, ps);
        }

        if (secondarySurfaceValid) {
            Surface ss = binding.overlaySurfaceView.getHolder().getSurface();
            getStreamManager().setSurface(2, ss);
        }
    }

    public void refreshSurfaceValidity() {
        // Both flags are recomputed on every call, so a destroyed surface reads false at the next
        // refresh.
        primarySurfaceValid = binding.streamView.getHolder().getSurface().isValid();
        secondarySurfaceValid = binding.overlaySurfaceView.getHolder().getSurface().isValid();
    }

    /**
     * Starts the keep-alive service, which keeps the process observable while the session runs in
     * the background.
     */
    public void startMonitoring() {
        // ContextCompat starts it as a foreground service on Android 8.0 and later, and as a plain
        // service before that.
        ContextCompat.startForegroundService(activity, new Intent(activity, StreamForegroundService.class));
    }

    /**
     * Shows the menu with the keyboard and settings buttons once the session connects.
     */
    public void updateMenu() {
        binding.menuLayout.setVisibility(View.VISIBLE);
    }
}
