/*
 * While the owner's running flag is set, every 10 seconds it asks the device for a status report
 * through a control transfer and passes the resulting battery voltage to the static InputListener
 * along with the owner's index.
 */
package usb.device;

public final class StatusPoller implements Runnable {
    public final ButtonReportDriver owner;
    public StatusPoller(ButtonReportDriver device) {
        this.owner = device;
    }
    @Override
    public void run() {
        while(true) {
            if(!owner.running) return;
            byte[] buffer = {
				(byte)0xa1,
				0x01,
				(byte)0x77,
				0x03,
				0x00,
				0x00,
				0x08,
				0x00
			};
			
            int r = owner.reader.connection.controlTransfer(0xa1, 1, 887, 0, buffer, 8, 3000);
            if(r != 0) {
                // The buffer starts with 0xa1, so a buffer left unchanged by the transfer never
                // passes this check.
                if(buffer[0] == 0x77 && buffer[1] == 0x01) {
                    // scale the raw battery byte to a voltage
                    float v = ((buffer[2] & 0xff) / 255.0f) * 2.0f * 3.0f;
                    InputListener listener = UsbDeviceDriver.listener;
                    if(listener != null) listener.onBattery(v, owner.deviceIndex);
                }
            }
            try {
				// An interrupt from close() ends the sleep early, and the loop then rechecks the
				// flag.
				Thread.sleep(10000);
			} catch(Exception ex) {
			}
        }
    }
}
