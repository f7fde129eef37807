/*
 * Coordinates one streaming session. attach stores a context, loads or creates a persisted
 * activation id, and binds the gamepad driver. startStream registers the native listener,
 * initializes the native client, and pushes the refresh-rate, dual-surface and mode settings.
 * stopStreaming and release tear the session down. Native callbacks arrive through
 * streamInfoListener and go to whichever StreamCallback is currently set. The session methods
 * synchronize on lock. The lastSent fields and refreshRate send each value only when it changes
 * and return to their sentinels when the stream stops.
 */
package com.ralrorel.stream;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;

import app.stream.bridge.StreamManager;
import usb.device.InputListener;
import device.DeviceInfo;
import app.input.InputDispatcher;
import app.input.InputHandler;
import input.DeviceMonitor;
import input.StopTask;
import app.usb.UsbDeviceManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public final class StreamController {

    /**
     * Each streamInfoListener method reads the callback field once into a local. A callback that
     * is replaced or cleared during that call therefore does not cause a null dereference.
     */
    public abstract static class StreamCallback {
        public abstract void onData(int adFlag, byte[] data) throws IOException;

        public abstract void onFeedbackBegin();

        public abstract void onEvent(int event, int arg1, int arg2);

        public abstract void onInfo(String info);
    }

    /**
     * Guards session state for attach, startStream, stopStreaming, release and the send methods.
     * release calls stopStreaming while already holding lock, which works because Java monitors
     * are reentrant.
     */
    public final Object lock = new Object();

    public static StreamController instance;

    /**
     * The scaler's listener is given this controller, which onSurfacesChanged serves as the entry
     * point for readiness changes.
     */
    public final DualSurfaceScaler surfaceScaler = new DualSurfaceScaler(new StreamSurfaceHost.ScaleListenerImpl(this) {
    });

    public final OnStreamInfoListener streamInfoListener = new OnStreamInfoListener() {
        @Override
        public void onKeyboardEvent(int blckState, int ledState) {
            // Keyboard state goes straight to UsbDeviceManager whether or not a callback is set.
            UsbDeviceManager.getInstance().setActive(blckState, ledState);
        }

        @Override
        public void on_recv_data(int id, byte[] data) throws IOException {
            StreamCallback cb = callback;
            if (cb != null) {
                // An IOException from onData propagates to the native caller, as on_recv_data
                // declares.
                cb.onData(id, data);
            }
        }

        @Override
        public void on_joystick_feedback(int arg0, byte arg1, byte arg2) {
            StreamCallback cb = callback;
            if (cb != null) {
                // Forwarding to DeviceMonitor happens only when a callback is set. Any Exception
                // from onFeedbackBegin or from the forwarding is discarded here rather than thrown
                // back to the native caller.
                try {
                    cb.onFeedbackBegin();

                    DeviceMonitor.forwardInput(arg0, arg1, arg2);
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        public void on_stream_event(int id, int arg00, int arg01) {
            StreamCallback cb = callback;
            if (cb != null) {
                cb.onEvent(id, arg00, arg01);
            }
        }

        @Override
        public void on_stream_info(String info) {
            StreamCallback cb = callback;
            if (cb != null) {
                cb.onInfo(info);
            }
        }
    };

    /**
     * Connects motion input and d-pad state to the StreamManager singleton. gamepadDriver stays
     * null until bindDriver runs and is cleared by release, and each method checks it before use.
     */
    public final class InputController extends InputAdapter {
        public StreamManager gamepadDriver;
        /**
         * Every callback is empty, and onAnalog returns false. bindDriver installs this listener
         * on the driver.
         */
        public final InputListener listener = new InputListener() {
            @Override
            public boolean onAnalog(int type, int value) {
                return false;
            }

            @Override
            public void onBattery(float percent, int status) {

            }

            @Override
            public void onButtonA(boolean held) {

            }

            @Override
            public void onButtonG(boolean held) {

            }

            @Override
            public void onButtonE(boolean held) {

            }

            @Override
            public void onButtonI(boolean held) {

            }

            @Override
            public void onButtonD(boolean held) {

            }

            @Override
            public void onTrigger(byte lt, byte rt) {

            }

            @Override
            public void onLeftStick(int axX, int axY) {

            }

            @Override
            public void onRightStick(int axX, int axY) {

            }

            @Override
            public void onButtonK(boolean held) {

            }

            @Override
            public void onButtonL(boolean held) {

            }

            @Override
            public void onButtonF(boolean held) {

            }

            @Override
            public void onButtonM(boolean held) {

            }

            @Override
            public void onButtonN(boolean held) {

            }

            @Override
            public void onButtonO(boolean held) {

            }

            @Override
            public void onButtonQ(boolean held) {

            }

            @Override
            public void onButtonR(boolean held) {

            }

        };

        /**
         * Returns true only when a handler exists for the event and consumes it. No driver, no
         * device, no handler, or any exception each give false.
         */
        public boolean dispatchMotion(MotionEvent me) {
            StreamManager s = gamepadDriver;
            if (s == null) return false;
            try {
                InputDispatcher registry = InputDispatcher.instance;
                if (me.getDevice() == null) return false;
                InputHandler device = registry.findHandler(me);
                return device != null && device.onMotionEvent(me);
            } catch (Exception ignored) {
                return false;
            }
        }

        /**
         * setFlagOne through setFlagFour set d-pad up, down, left and right on the driver's
         * gamepad state. Without a bound driver they do nothing, and exceptions are swallowed.
         */
        public void setFlagOne(boolean on) {
            StreamManager s = gamepadDriver;
            if (s != null) {
                try {
                    s.gamepadState.setDpadUp(on);
                } catch (Exception ignored) {
                }
            }
        }

        public void setFlagTwo(boolean on) {
            StreamManager s = gamepadDriver;
            if (s != null) {
                try {
                    s.gamepadState.setDpadDown(on);
                } catch (Exception ignored) {
                }
            }
        }

        public void setFlagThree(boolean on) {
            StreamManager s = gamepadDriver;
            if (s != null) {
                try {
                    s.gamepadState.setDpadLeft(on);
                } catch (Exception ignored) {
                }
            }
        }

        public void setFlagFour(boolean on) {
            StreamManager s = gamepadDriver;
            if (s != null) {
                try {
                    s.gamepadState.setDpadRight(on);
                } catch (Exception ignored) {
                }
            }
        }

        /**
         * Creates StreamManager.instance with double-checked locking if needed, then shares it and
         * installs this listener on it. A swallowed exception can leave gamepadDriver set without
         * the listener.
         */
        public void bindDriver() {
            try {
                if (StreamManager.instance == null) {
                    synchronized (StreamManager.class) {
                        if (StreamManager.instance == null) {
                            StreamManager.instance = new StreamManager();
                        }
                    }
                }
                gamepadDriver = StreamManager.instance;
                gamepadDriver.listener = this.listener;
            } catch (Exception ignored) {
            }
        }
    }

    public Context context;

    public StreamCallback callback;

    /**
     * Empty until attach runs. startStream passes it as the token argument of initStream.
     */
    public String activationId = "";
    public final InputController inputController = new InputController();

    // Prefix prepended to the host passed to the native init
    public volatile String streamPrefix;

    // Stream start state
    public boolean started = false;
    // Last sent dual-surface flag (4108)
    public int lastSentFlag = -1;
    // Last sent mode flag (4109)
    public int lastSentMode = -1;

    // Cached refresh rate (Hz), sent as 4112
    public int refreshRate = 0;

    // Mode flag sent as 4109
    public boolean flagEnabled = false;

    // Sends the dual-surface support flag (4108) when it changes.
    public void sendFlagIfChanged() {
        // Nothing is sent before startStream sets started. The flag is 1 or 0, and because
        // lastSentFlag starts at -1 the first call in a session always sends.
        if (!started) return;
        boolean supported = DualSurfaceScaler.isSupported();
        int flag = supported ? 1 : 0;
        if (lastSentFlag != flag) {
            StreamClientImpl.getInstance().updateSettings(4108, String.valueOf(flag));
            lastSentFlag = flag;
        }
    }

    public static StreamController getInstance() {
        if (instance == null) {
            synchronized (StreamController.class) {
                if (instance == null) {
                    instance = new StreamController();
                }
            }
        }
        return instance;
    }

    public void attach(Activity activity) {
        synchronized (lock) {
            streamPrefix = "qdesk018";
            // The application context is stored when available. The activity itself is kept only
            // if getApplicationContext returns null. With a null activity, context stays null, the
            // id stays empty, and the driver bind and monitor attach still run.
            this.context = (activity != null) ? activity.getApplicationContext() : null;
            if (this.context == null) {
                this.context = activity;
            }
            // Load the stored activation id, or create and store a new one
            String id = "";
            if (context != null) {
                Context appCtx = context.getApplicationContext();
                Context c = (appCtx != null) ? appCtx : context;
                SharedPreferences sp = c.getSharedPreferences("qdesk_activation", Context.MODE_PRIVATE);
                id = sp.getString("qdeskActivationId", "");
                // A stored id is trimmed. If it is missing, empty, or whitespace only, a random
                // UUID is generated and saved with apply, which writes asynchronously.
                if (!TextUtils.isEmpty(id)) {
                    id = id.trim();
                }
                if (TextUtils.isEmpty(id)) {
                    id = UUID.randomUUID().toString();
                    sp.edit().putString("qdeskActivationId", id).apply();
                }
            }
            activationId = id;
            inputController.bindDriver();
            // Attach device monitoring to this activity
            DeviceMonitor.getInstance().attach(activity);
        }
    }

    public void release() {
        synchronized (lock) {
            // stopStreaming runs first and already resets the dedup state. The surface scaler and
            // the driver are cleared after it.
            stopStreaming();
            surfaceScaler.reset();
            started = false;
            lastSentFlag = -1;
            // With the reference dropped, the InputController methods do nothing until attach
            // binds the driver again.
            inputController.gamepadDriver = null;
        }
    }

    public int startStream(int delayMs, String hostSuffix, String party, String network) {
        synchronized (lock) {
            String host = streamPrefix + hostSuffix;
            StreamClientImpl.getInstance().setStreamInfoListener(streamInfoListener);

            // The native result is returned as is, and started becomes true whatever that result
            // is.
            int r = StreamClientImpl.getInstance().initStream(host, party, network, DeviceInfo.getDeviceId(), delayMs, activationId);
            started = true;
            // sendFlagIfChanged and the mode block both check started, so started is set just
            // before them. For example, with flagEnabled false and lastSentMode at -1, the mode
            // setting 4109 is sent as "0".
            sendRefreshRate();
            sendFlagIfChanged();
            if (started) {
                int v = flagEnabled ? 1 : 0;
                if (lastSentMode != v) {
                    StreamClientImpl.getInstance().updateSettings(4109, String.valueOf(v));
                    lastSentMode = v;
                }
            }
            return r;
        }
    }

    public void stopStreaming() {
        synchronized (lock) {
            DeviceMonitor monitor = DeviceMonitor.getInstance();
            // On the main thread the monitor is stopped directly. Otherwise a StopTask is posted
            // to its handler, so that stop may run after this method returns.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                monitor.stop(7);
            } else {
                monitor.handler.post(new StopTask(monitor));
            }
            // The listener is cleared before the native stop and uninit, so the native side no
            // longer holds this controller's listener during teardown.
            StreamClientImpl.getInstance().setStreamInfoListener(null);
            StreamClientImpl.getInstance().stopStream();
            StreamClientImpl.getInstance().uninit();
            started = false;
            // reset dedup state and refresh rate
            lastSentFlag = -1;
            lastSentMode = -1;
            // Resetting to 0 makes the next sendRefreshRate send again, even if the rate has not
            // changed.
            refreshRate = 0;
        }
    }

    public boolean sendPacket(byte[] data) {
        synchronized (lock) {
            return StreamClientImpl.getInstance().sendData(data);
        }
    }

    // The same calls and state under the names the stream screen, the data-channel screen and the
    // touch controllers use.
    public void init(Activity activity) { attach(activity); }
    /**
     * connect's usageType is passed on as startStream's delayMs argument.
     */
    public int connect(int usageType, String hostSuffix, String party, String network) { return startStream(usageType, hostSuffix, party, network); }
    /**
     * setParam and sendCommand are identical; both forward to sendOption.
     */
    public void setParam(int key, int value) { sendOption(key, value); }
    public void sendCommand(int key, int value) { sendOption(key, value); }
    public boolean sendData(byte[] data) { return sendPacket(data); }
    public boolean isConnected() { return started; }
    /**
     * flagEnabled reaches the native side only in startStream, so setForeground affects the wire
     * only at the next start. The foreground-state pair reads and writes lastSentMode directly.
     */
    public boolean isForeground() { return flagEnabled; }
    public void setForeground(boolean foreground) { flagEnabled = foreground; }
    public int getLastForegroundState() { return lastSentMode; }
    public void setLastForegroundState(int state) { lastSentMode = state; }

    // DualSurfaceScaler reports a change of its surfaces' readiness; called under lock.
    public void onSurfacesChanged() {
        // Not synchronized itself. The flag is re-sent only when its value differs from
        // lastSentFlag.
        sendFlagIfChanged();
    }

    public void refreshInput() {
        synchronized (lock) {
            surfaceScaler.reset();
            sendFlagIfChanged();
        }
    }

    public void setSurface(int sequence, Surface surface) {
        synchronized (lock) {
            // Sequence 2 sets setting 2 and sequence 1 sets setting 0, and any other sequence is
            // ignored. The Surface object itself is passed, not a string.
            if (2 == sequence) {
                StreamClientImpl.getInstance().updateSettings(2, surface);
            } else if (1 == sequence) {
                StreamClientImpl.getInstance().updateSettings(0, surface);
            }
        }
    }

    // Option 4097 is also passed to the surface scaler before being sent.
    public void sendOption(int key, int value) {
        synchronized (lock) {
            if (key == 4097) {
                surfaceScaler.setFrameRate(value);
            }
            // Every value is sent as its decimal string. For example, key 4097 with value 60
            // passes 60 to the scaler and sends "60".
            StreamClientImpl.getInstance().updateSettings(key, String.valueOf(value));
        }
    }


    // Resolves the display refresh rate and sends it (4112) when it changes.
    public void sendRefreshRate() {
        // Not synchronized; startStream calls it while holding lock. A null context,
        // DisplayManager or Display sends nothing.
        Context ctx = context;
        if (ctx == null) return;

        DisplayManager dm = (DisplayManager) ctx.getSystemService(Context.DISPLAY_SERVICE);
        if (dm == null) return;

        Display d = dm.getDisplay(Display.DEFAULT_DISPLAY);
        if (d == null) return;

        float hz = 0f;
        // On API 23 and above the current display mode's rate is used, and below that the
        // Display's own rate.
        if (Build.VERSION.SDK_INT >= 23) {
            Display.Mode mode = d.getMode();
            if (mode != null) {
                hz = mode.getRefreshRate();
            }
        } else {
            hz = d.getRefreshRate();
        }

        // Math.round turns 59.94 into 60. A rate that rounds to 0, or that equals the cached
        // value, sends nothing.
        int r = Math.round(hz);
        if (r > 0 && r != refreshRate) {
            refreshRate = r;
            StreamClientImpl.getInstance().updateSettings(4112, String.valueOf(r));
        }
    }

    public void sendMouseMove(int x, int y) {
        synchronized (lock) {
            // An attached surface scaler receives the offset first. While it is active, setting
            // 4102 is not sent.
            if (surfaceScaler.isAttached()) {
                surfaceScaler.setOffset(x, y);
                if (surfaceScaler.isActive()) {
                    return;
                }
            }
            ArrayList<Integer> p = new ArrayList<Integer>();
            p.add(x);
            p.add(y);
            // The offset is sent as a two-element Integer list rather than as a string.
            StreamClientImpl.getInstance().updateSettings(4102, p);
        }
    }

    public void sendAxisValue(float value) {
        synchronized (lock) {
            // Same rule as sendMouseMove: an active surface scaler suppresses setting 4101.
            if (surfaceScaler.isAttached()) {
                surfaceScaler.setScale(value);
                if (surfaceScaler.isActive()) {
                    return;
                }
            }
            StreamClientImpl.getInstance().updateSettings(4101, String.valueOf(value));
        }
    }

}
