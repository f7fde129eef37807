/*
 * Wraps a native streaming library behind a lazily created singleton. The constructor loads three
 * shared libraries, and each public method forwards its arguments to a native method.
 * StreamController drives the lifecycle: it sets the listener, calls initStream and startStream,
 * and later calls stopStream and uninit. Input reaches the native side through the send methods
 * and the static dispatch methods. The running flag holds the result of nativeStartStream and is
 * cleared by stopStream, and StreamEventForwarder reads it to drop gamepad reports while no stream
 * runs.
 */
package com.ralrorel.stream;

import java.util.ArrayList;

public class StreamClientImpl {

    public boolean running = false;
    /**
     * Public and non-final, so callers may read it directly. getInstance fills it on first use.
     */
    public static StreamClientImpl instance = null;

    public static StreamClientImpl getInstance() {
        if (instance == null) {
            synchronized (StreamClientImpl.class) {
                if (instance == null) {
                    instance = new StreamClientImpl();
                }
            }
        }
        return instance;
    }

    /**
     * The libraries are loaded here rather than in a static block, so the native methods can only
     * be used once an instance exists. Calling loadLibrary again for an already loaded library has
     * no further effect.
     */
    public StreamClientImpl() {
        System.loadLibrary("c++_shared");
        System.loadLibrary("sioclient_tls");
        System.loadLibrary("quicnet");
    }

    private native boolean nativeSendData(byte[] data, int dataLen);

    private native void nativeSetOnStreamInfoListener(OnStreamInfoListener listener);

    private native boolean nativeUpdateSettings(int key, Object val);

    /**
     * The int result goes back unchanged through initStream to StreamController.startStream, which
     * returns it to its caller.
     */
    private native int nativeOwtInit(String host, String party, String network, int deviceId, int delayMs, String token);

    private native void nativeOnTouchEvent(int[] indexes, int[] kinds, float[] x, float[] y, int count);

    private native void nativeOnAbsMouseEvent(float x, float y);

    private native void nativeOnMouseEvent(int dx, int dy, int wheel, int button);

    private native void nativeOnKeyEvent(int keyCode, int keyFlags);

    private native void nativeOnGamepadEvent(int packetNo, int btns, byte leftTrigger, byte rightTrigger, short leftStickX,
                                             short leftStickY, short rightStickX, short rightStickY);

    private native boolean nativeStartStream();

    private native void nativeStopStream();

    private native void nativeUninit();

    public final void uninit() {
        nativeUninit();
    }

    public final void stopStream() {
        // running is cleared before the native stop is called, so StreamEventForwarder stops
        // dispatching from this point on.
        running = false;
        nativeStopStream();
    }

    public final void setStreamInfoListener(OnStreamInfoListener listener) {
        nativeSetOnStreamInfoListener(listener);
    }

    public final int initStream(String host, String party, String clientId, int deviceId, int delayMs, String token) {
        return nativeOwtInit(host, party, clientId, deviceId, delayMs, token);
    }

    public final boolean startStream() {
        // running takes the native result directly, so a failed start leaves it false.
        running = nativeStartStream();
        return running;
    }

    /**
     * Sends a batch of touch points to the native side; an empty list is ignored.
     */
    public final void sendTouchEvents(ArrayList events) {
        if (events.isEmpty()) return;

        // Every element must be an InputAdapter.TouchPoint, and any other type throws
        // ClassCastException at the cast. The points are split into four parallel arrays in which
        // index i describes the same touch. For example, two points give four arrays of length 2
        // and a count of 2.
        int size = events.size();
        int[] fingers = new int[size];
        int[] axises = new int[size];
        float[] xs = new float[size];
        float[] ys = new float[size];

        for (int i = 0; i < size; i++) {
            InputAdapter.TouchPoint item = (InputAdapter.TouchPoint) events.get(i);
            fingers[i] = item.index;
            axises[i] = item.kind;
            xs[i] = item.x;
            ys[i] = item.y;
        }
        nativeOnTouchEvent(fingers, axises, xs, ys, size);
    }

    public final boolean updateSettings(int type, Object val) {
        return nativeUpdateSettings(type, val);
    }

    // updateSettings under the name StreamScreen calls.
    public final boolean sendCommand(int type, Object val) {
        return updateSettings(type, val);
    }

    public final boolean sendData(byte[] data) {
        // The full array length is sent. A null array throws NullPointerException here before
        // native code is reached.
        return nativeSendData(data, data.length);
    }

    public final void sendKeyEvent(int code, int action) {
        nativeOnKeyEvent(code, action);
    }

    public final void sendMouseEvent(int dx, int dy, int wheel, int button) {
        nativeOnMouseEvent(dx, dy, wheel, button);
    }

    // Static helpers that forward input to the native methods
    public static void dispatchAbsMouseEvent(StreamClientImpl self, float x, float y) {
        // Only normalized coordinates (0..1, with a small tolerance) are sent
        if ((double) x > -1.0E-7 && (double) x < 1.0000001 && (double) y > -1.0E-7 && (double) y < 1.0000001) {
            // Values that fall outside the range are dropped silently. For example, x = 1.0 is
            // sent, while x = 1.0001 or x = -0.001 is ignored.
            self.nativeOnAbsMouseEvent(x, y);
        }
    }

    public static void dispatchKeyEvent(StreamClientImpl self, int keyCode, int keyFlags) {
        self.nativeOnKeyEvent(keyCode, keyFlags);
    }

    public static void dispatchGamepadEvent(StreamClientImpl self, int packetNo, int btns, byte leftTrigger, byte rightTrigger,
                                     short leftStickX, short leftStickY, short rightStickX, short rightStickY) {
        // There is no running check here. StreamEventForwarder checks running before calling this
        // method.
        self.nativeOnGamepadEvent(packetNo, btns, leftTrigger, rightTrigger, leftStickX, leftStickY, rightStickX, rightStickY);
    }

    public static void dispatchMouseEvent(StreamClientImpl self, int dx, int dy, int wheel, int button) {
        self.nativeOnMouseEvent(dx, dy, wheel, button);
    }
}
