/*
 * Owns one connection's endpoints and a read thread. open() picks endpoints from interface 0,
 * claims all interfaces and starts run(), which bulk-reads up to 64 bytes in a loop and passes
 * each result to the handler as a little-endian ByteBuffer. writeBytes() sends on the OUT endpoint
 * from the caller's thread.
 */
package usb.device;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.Build;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class UsbReader implements Runnable {

	public interface DataHandler {
		public boolean handle(ByteBuffer data);
	}

	public final UsbDevice device;
	public final UsbDeviceConnection connection;
	public UsbInterface usbInterface;
	public UsbEndpoint inEndpoint;
	public UsbEndpoint outEndpoint;
	public Thread thread;
	public DataHandler handler;

	/**
	 * Volatile because close() clears it from a thread other than the read loop.
	 */
	public volatile boolean running;

	@Override
	public void run() {
		long time = 0;
		while(true) {
			time = System.nanoTime();
			if(!running) break;
			UsbEndpoint ep = inEndpoint;
			if(ep != null) {
				byte[] buffer = new byte[64];
				// On API 26 and later each read waits at most 10 ms.
				int timeout = 0;
				if(Build.VERSION.SDK_INT >= 26) {
					timeout = 10;
				}
				int len = connection.bulkTransfer(ep, buffer, 64, timeout);
				// the handler may not be attached yet right after open()
				DataHandler current = handler;
				if(len >= 0 && current != null) {
					// A zero-length read still reaches the handler as an empty buffer, while
					// negative results are skipped.
					ByteBuffer b = ByteBuffer.wrap(buffer, 0, len).order(ByteOrder.LITTLE_ENDIAN);
					current.handle(b);
				}
			}
			// avoid spinning when the transfer returned immediately
			if(System.nanoTime() - time < 1000000L) {
			    try {
					Thread.sleep(5);
				} catch(Exception ex) {}
			}
		}
	}

	public UsbReader(UsbDevice device, UsbDeviceConnection connection) {
		this.device = device;
		this.connection = connection;
	}

	/**
	 * Returns true only if all len bytes went out within 1000 ms; a len of zero or less sends
	 * nothing and returns false.
	 */
	public boolean writeBytes(int len, byte[] data) {
		boolean result = false;
		if(len > 0) {
			UsbEndpoint ep = outEndpoint;
			int sent = connection.bulkTransfer(ep, data, len, 1000);
			result = sent == len;
		}
		return result;
	}

	public boolean open() {

		usbInterface = device.getInterface(0);
		for(int i = 0; i < usbInterface.getEndpointCount(); i++) {
			// If interface 0 has several endpoints in one direction, the last one found is kept.
			if(usbInterface.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_IN) {
				inEndpoint = usbInterface.getEndpoint(i);
			} else if(usbInterface.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_OUT) { 
				outEndpoint = usbInterface.getEndpoint(i);
			}
		}
		
        for(int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface intf = device.getInterface(i);
            // Claims each interface with force set; on the first failure it returns false, and no
            // read thread starts.
            if(!connection.claimInterface(intf, true)) return false;
        }

		thread = new Thread(this);
		running = true;
		thread.start();
		return true;
	}

}
