/*
 * Java-side handle to a native streaming library: a lazily created shared instance loads the
 * native libraries in its constructor, so every native method here is usable once getInstance has
 * returned.
 */
package cloud.quanerel.stream;

public class StreamClientImpl {
    public boolean streaming = false;
    public static StreamClientImpl instance;

    public StreamClientImpl() {
        // Load the native libraries
        System.loadLibrary("c++_shared");
        // Loaded after c++_shared so the shared C++ runtime is already present; repeat loads of
        // the same library are no-ops.
        System.loadLibrary("socketio");
        System.loadLibrary("quicnet");
    }

    public static StreamClientImpl getInstance() {
        // The unlocked check skips synchronisation after creation, while the second check inside
        // the lock stops two threads that both saw null from each building an instance.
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
     * The int result comes straight from native code.
     */
    public final native int nativeOwtInit(String logPath, String token, String roomId, int width, int height);

    public final native boolean nativeStartStream();

    public final native void nativeStopStream();

    /**
     * val is an Object so callers can pass boxed numbers or strings; UpdateTextureProxy sends key
     * 200 with a String on each frame.
     */
    public final native boolean nativeUpdateSettings(int key, Object val);

    public final native boolean nativeSendData(byte[] data, int length);

    public final native void nativeUninit();

    /**
     * Parallel arrays: index i of ids, actions, xs and ys describes one pointer, and count says
     * how many entries to read.
     */
    public final native void nativeOnTouchEvent(int[] ids, int[] actions, float[] xs, float[] ys, int count);

    public final native void nativeOnAbsMouseEvent(float x, float y);

    public final native void nativeOnMouseEvent(int id, int action, int x1, int y1);



    public final native void nativeOnKeyEvent(int keyCode, int action);

    public final native void nativeOnGamepadEvent(int buttons, int d1, byte leftTrigger, byte rightTrigger,
                                            short sl1x, short sl1y, short sl2x, short sl2y);

    /**
     * Hands native code the object it calls back with data, events, info and feedback.
     */
    public final native void nativeSetOnStreamInfoListener(OnStreamInfoListener listener);

}
