/*
 * Tracks attached USB HID keyboards and mice. For each boot keyboard or boot mouse interface on an
 * attached device, it creates a worker, opens and claims the interface for an interrupt-IN
 * endpoint, and starts the worker's reader thread. Attach, detach and stopAll share one lock and
 * the workers list; attach skips a device id that already has workers, and detach stops and
 * removes every worker for that id. setActive records key codes reported as pressed. usbManager
 * and workers must be non-null before the first attach.
 */
package app.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public final class UsbDeviceManager {
    public static volatile UsbDeviceManager instance;
    public UsbManager usbManager;
    /**
     * Changed under lock in onDeviceAttached, onDeviceDetached and stopAll; setupDevice adds to it
     * and is called from within that lock.
     */
    public ArrayList<UsbEndpointWorker> workers;
    public final Object lock = new Object();
    public final HashMap handlers = new HashMap();
    /**
     * Holds boxed key codes: a press adds one, and a release removes one matching occurrence.
     */
    public final ArrayList activeIds = new ArrayList();

    public final void setupDevice(UsbDevice usbDevice) {
        usbDevice.getInterfaceCount();
        for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
            UsbInterface usbInterface = usbDevice.getInterface(i);
            usbInterface.getInterfaceClass();
            usbInterface.getInterfaceProtocol();
            // HID interface: protocol 1 is a boot keyboard, 2 a boot mouse
            if (usbInterface.getInterfaceClass() == 3) {
                usbInterface.getInterfaceProtocol();
                UsbEndpointWorker keyboardWorker = null;
                if (usbInterface.getInterfaceProtocol() == 1) {
                    keyboardWorker = new KeyboardWorker();
                } else if (usbInterface.getInterfaceProtocol() == 2) {
                    keyboardWorker = new MouseWorker();
                } else continue;
                for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                    UsbEndpoint usbEndpoint = usbInterface.getEndpoint(j);
                    // The first interrupt-IN endpoint whose connection opens and whose interface
                    // is claimed gets the worker; the break ends the endpoint search.
                    if (usbEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_INT && usbEndpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                        UsbDeviceConnection deviceConnection = usbManager.openDevice(usbDevice);
                        // force = true detaches any kernel driver from the interface; if the claim
                        // fails, the new connection is closed so it is not left open.
                        if (deviceConnection != null && deviceConnection.claimInterface(usbInterface, true)) {
                            usbInterface.getInterfaceClass();
                            usbInterface.getInterfaceSubclass();
                            keyboardWorker.interfaceId = usbInterface.getId();
                            keyboardWorker.protocol = usbInterface.getInterfaceProtocol();
                            keyboardWorker.endpoint = usbEndpoint;
                            keyboardWorker.maxPacketSize = usbEndpoint.getMaxPacketSize();
                            keyboardWorker.device = usbDevice;
                            keyboardWorker.connection = deviceConnection;
                            keyboardWorker.deviceId = usbDevice.getDeviceId();
                            workers.add(keyboardWorker);
                            // The fields are set before start(), so the reader thread sees the
                            // connection, endpoint and packet size when it begins.
                            if (keyboardWorker.thread != null) {
                                keyboardWorker.running = true;
                                keyboardWorker.thread.start();
                            }
                            break;
                        } else if (deviceConnection != null) {
                            deviceConnection.close();
                        }
                    }
                }
            }
        }
    }

    public static UsbDeviceManager getInstance() {
        // This is double-checked locking; because the field is volatile, other threads see a fully
        // built manager.
        if (instance == null) {
            synchronized (UsbDeviceManager.class) {
                if (instance == null) {
                    instance = new UsbDeviceManager();
                }
            }
        }
        return instance;
    }

    public final void onDeviceAttached(UsbDevice usbDevice) {
        synchronized (lock) {
            usbDevice.getDeviceId();
            Iterator<UsbEndpointWorker> it = workers.iterator();
            while (it.hasNext()) {
                // If any worker already has this device id, the device is treated as set up and
                // none of its interfaces are touched again.
                if (it.next().deviceId == usbDevice.getDeviceId()) {
                    return;
                }
            }
            setupDevice(usbDevice);
        }
    }

    public final void onDeviceDetached(UsbDevice usbDevice) {
        synchronized (lock) {
            usbDevice.getDeviceId();
            Iterator<UsbEndpointWorker> it = workers.iterator();
            while (it.hasNext()) {
                UsbEndpointWorker worker = it.next();
                if (worker.deviceId == usbDevice.getDeviceId()) {
                    // stop() joins the reader thread, so detach blocks while holding the lock
                    // until that thread exits.
                    worker.stop();
                    // Removing through the iterator lets the loop delete entries while it scans
                    // without a ConcurrentModificationException.
                    it.remove();
                }
            }
        }
    }

    public final void setActive(int code, int value) {
        ArrayList ids = activeIds;
        // Boxing makes remove(Object) remove the code value, not the element at index code.
        Integer boxed = Integer.valueOf(code);
        if (value > 0) {
            ids.add(boxed);
        } else {
            ids.remove(boxed);
        }
        if (handlers.isEmpty()) {
            return;
        }
        for (DeviceEvent deviceEvent : (Collection<DeviceEvent>) handlers.values()) {
            try {
                deviceEvent.getClass();
                throw null;
            } catch (Exception unused) {
            }
        }
    }

    public final void stopAll() {
        synchronized (lock) {
            for (UsbEndpointWorker worker : workers) {
                // Each stop() blocks until that worker's reader ends, and the list is cleared only
                // after all of them have stopped.
                worker.stop();
            }
            workers.clear();
        }
    }

    public final class DeviceEvent {
        
    }
}
