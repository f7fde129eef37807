/*
 * Base for the USB drivers: it holds the device, its connection, an index, a KeyboardState whose
 * listener forwards to the stream client singleton, and the reader that a subclass creates in
 * connect().
 */
package usb.device;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import com.ralrorel.stream.StreamClientImpl;
import com.ralrorel.stream.StreamEventForwarder;

import input.KeyboardState;

public class UsbDeviceDriver {
    /**
     * Static, so one listener receives events from every driver.
     */
    public static InputListener listener;    
    public final UsbDeviceConnection connection;
    public final UsbDevice device;
    public final int deviceIndex;
    public final KeyboardState state;
    public UsbReader reader;
    
    
    public UsbDeviceDriver(UsbDevice device, UsbDeviceConnection connection, int index) {
        this.device = device;
        this.connection = connection;
        this.deviceIndex = index;
        state = new KeyboardState(index);
        StreamClientImpl client = StreamClientImpl.getInstance();
        state.listener = new StreamEventForwarder(client);
    }
    
    /**
     * Needs the reader made by connect(). Stops the read loop, waits up to 100 ms for it, then
     * releases every interface and closes the connection.
     */
    public void close() {
        reader.running = false;
        try {
            reader.thread.join(100);
        } catch(Exception ex) {
        }
        for(int i = 0; i < reader.device.getInterfaceCount(); i++) {
            reader.connection.releaseInterface(reader.device.getInterface(i));
        }
        reader.connection.close();
    }

    /**
     * Does nothing by default; drivers that support rumble override it.
     */
    public void sendRumble(byte left, byte right) {
    }
}
