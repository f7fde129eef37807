package app.usb;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Base for one claimed HID interface. The subclass creates thread, and the manager fills in the
 * connection fields before starting it.
 */
public abstract class UsbEndpointWorker {
    public UsbDeviceConnection connection;
    public Thread thread;
    public UsbDevice device;
    public int deviceId;
    public UsbEndpoint endpoint;
    public int interfaceId;
    public int mode = 0;
    public int maxPacketSize;
    public int protocol;
    public UsbRequest request;
    public volatile boolean running = true;
    
    public final ArrayList<ReportParser.Report> queue = new ArrayList<>();
    public final Map<String, ReportParser.Field>[] maps = new HashMap[3];
    
    {
        for (int i = 0; i < maps.length; i++) {
            maps[i] = new HashMap<>();
        }
    }

    /**
     * Order matters: clearing running ends the read loop, cancel wakes a blocked requestWait, join
     * waits for the reader, and only then is the interface released and the connection closed.
     * Blocks the caller until the reader exits.
     */
    public final void stop() {
        running = false;
        UsbRequest usbRequest = request;
        if (usbRequest != null) {
            usbRequest.cancel();
        }
        Thread readerThread = thread;
        if (readerThread != null) {
            try {
                readerThread.join();
            } catch (InterruptedException e) {
                // Ignore
            }
        }
        UsbDeviceConnection usbDeviceConnection = connection;
        if (usbDeviceConnection != null) {
            usbDeviceConnection.releaseInterface(device.getInterface(interfaceId));
            usbDeviceConnection.close();
        }
    }
}
