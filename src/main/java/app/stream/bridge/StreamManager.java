/*
 * Wires device and user input to the streaming client. The constructor builds one InputListener
 * that relays each callback it overrides to whatever the listener field holds at call time, and
 * installs it as the static UsbDeviceDriver.listener. It also gives the key sender, the mouse
 * sender and a KeyboardState created with 0 their own forwarders built around the StreamClientImpl
 * singleton. Constructing another StreamManager replaces the driver's listener with the new
 * instance's relay.
 */
package app.stream.bridge;

import app.usb.UsbDeviceManager;

import input.KeyboardState;
import input.KeySender;
import input.MouseSender;

import com.ralrorel.stream.KeyClientForwarder;
import com.ralrorel.stream.MouseClientForwarder;
import com.ralrorel.stream.StreamClientImpl;
import com.ralrorel.stream.StreamEventForwarder;

import usb.device.InputListener;
import usb.device.UsbDeviceDriver;

public final class StreamManager {

    public static StreamManager instance;

    /**
     * Read on every device callback. It must be set before USB input arrives, since a null here
     * makes the relay throw NullPointerException.
     */
    public InputListener listener;

    public final KeySender keySender;

    public final MouseSender mouseSender;

    /**
     * The same MouseSender as mouseSender, under the name the KeyboardUtils senders read.
     */
    public final MouseSender listenerHolder;

    public final KeyboardState gamepadState;

    public StreamManager() {
        super();
        // Passes every device input on to whatever listener is set at the time
        InputListener forwarder = new InputListener() {
            @Override
            public final void onButtonA(boolean pressed) {
                StreamManager.this.listener.onButtonA(pressed);
            }

            @Override
            public final void onRightStick(int x, int y) {
                StreamManager.this.listener.onRightStick(x, y);
            }

            @Override
            public final void onTrigger(byte lt, byte rt) {
                StreamManager.this.listener.onTrigger(lt, rt);
            }

            @Override
            public final void onButtonD(boolean pressed) {
                StreamManager.this.listener.onButtonD(pressed);
            }

            @Override
            public final void onButtonE(boolean pressed) {
                StreamManager.this.listener.onButtonE(pressed);
            }

            @Override
            public final void onButtonF(boolean pressed) {
                StreamManager.this.listener.onButtonF(pressed);
            }

            @Override
            public final void onButtonG(boolean pressed) {
                StreamManager.this.listener.onButtonG(pressed);
            }

            @Override
            public final void onBattery(float arg1, int arg2) {
                StreamManager.this.listener.onBattery(arg1, arg2);
            }

            @Override
            public final void onButtonI(boolean pressed) {
                StreamManager.this.listener.onButtonI(pressed);
            }

            @Override
            public final boolean onAnalog(int x, int y) {
                // onAnalog is the only callback that returns a value, and the listener's answer is
                // passed straight back to the driver.
                return StreamManager.this.listener.onAnalog(x, y);
            }

            @Override
            public final void onButtonK(boolean pressed) {
                StreamManager.this.listener.onButtonK(pressed);
            }

            @Override
            public final void onButtonL(boolean pressed) {
                StreamManager.this.listener.onButtonL(pressed);
            }

            @Override
            public final void onButtonM(boolean pressed) {
                StreamManager.this.listener.onButtonM(pressed);
            }

            @Override
            public final void onButtonN(boolean pressed) {
                StreamManager.this.listener.onButtonN(pressed);
            }

            @Override
            public final void onButtonO(boolean pressed) {
                StreamManager.this.listener.onButtonO(pressed);
            }

            @Override
            public final void onLeftStick(int x, int y) {
                StreamManager.this.listener.onLeftStick(x, y);
            }

            @Override
            public final void onButtonQ(boolean pressed) {
                StreamManager.this.listener.onButtonQ(pressed);
            }

            @Override
            public final void onButtonR(boolean pressed) {
                StreamManager.this.listener.onButtonR(pressed);
            }
        };
        this.keySender = new KeySender();
        this.mouseSender = new MouseSender();
        this.listenerHolder = this.mouseSender;
        this.gamepadState = new KeyboardState(0);
        StreamClientImpl streamClient = StreamClientImpl.getInstance();
        // getClass() on the singleton throws NullPointerException at once if getInstance returned
        // null, before a forwarder is built around it.
        streamClient.getClass();
        this.keySender.listener = new KeyClientForwarder(streamClient);
        StreamClientImpl streamClient2 = StreamClientImpl.getInstance();
        streamClient2.getClass();
        this.mouseSender.listener = new MouseClientForwarder(streamClient2);
        StreamClientImpl streamClient3 = StreamClientImpl.getInstance();
        streamClient3.getClass();
        this.gamepadState.listener = new StreamEventForwarder(streamClient3);
        // A static field, so the driver delivers to one relay for the whole process.
        UsbDeviceDriver.listener = forwarder;
        // Only obtains the manager instance; the result is not kept.
        UsbDeviceManager.getInstance().getClass();
    }
}
