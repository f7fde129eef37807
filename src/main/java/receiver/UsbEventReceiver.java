/*
 * Dispatches on the intent action. Attach and detach hand the device extra to the monitor, and
 * skip intents that carry no device. The permission action and the fake-device action rescan the
 * manager's device list. Any other action is ignored.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import input.DeviceMonitor;

/**
 * Passes USB attach and detach broadcasts to the monitor. The permission answer ("usb.permission")
 * carries no usable extras, because its PendingIntent is immutable, so every connected device that
 * now has permission and is not driven yet is attached again.
 */
public final class UsbEventReceiver extends BroadcastReceiver {
    public final DeviceMonitor monitor;

    public UsbEventReceiver(DeviceMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            // getParcelableExtra returns null when the extra is missing, and the check below turns
            // that case into a no-op.
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device != null) {
                monitor.attachUsbDevice(device);
            }
        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device != null) {
                monitor.detachDevices(device, false);
            }
        } else if ("usb.permission".equals(action) || DeviceMonitor.fakeDeviceAction.equals(action)) {
            for (UsbDevice device : monitor.usbManager.getDeviceList().values()) {
                // Devices already in sessionsByName under their device name are skipped, so a
                // rescan never attaches a device that is already driven a second time.
                if (monitor.usbManager.hasPermission(device) && !DeviceMonitor.sessionsByName.containsKey(device.getDeviceName())) {
                    monitor.attachUsbDevice(device);
                }
            }
        }
    }
}
