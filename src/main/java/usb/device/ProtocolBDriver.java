/*
 * Drives a second report format in which each transfer starts with a report ID byte. Report 0x20
 * carries buttons, 10-bit triggers and two sticks and updates the shared KeyboardState, and report
 * 0x07 with length 0x30 is answered with an acknowledgment. connect() opens the reader and sends
 * the init report, and each outgoing init or rumble packet stamps the next value of one shared
 * sequence counter.
 */
package usb.device;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import java.nio.ByteBuffer;
import java.util.Arrays;

import input.KeyboardState;

public final class ProtocolBDriver extends UsbDeviceDriver implements UsbReader.DataHandler {

	public ProtocolBDriver(UsbDevice device, UsbDeviceConnection connection, int index) {
		super(device, connection, index);
	}

	/**
	 * This is the template for the init packet; connect() copies it so that writing the sequence
	 * into byte 2 never changes this shared array.
	 */
	public static final byte[] INIT_REPORT = {
		(byte)0x05,
		(byte)0x20,
		(byte)0x00,
		0x01,
		0x00
    };

	/**
	 * Incremented after each init or rumble write; as a byte it wraps from 127 to -128.
	 */
	public byte sequence = 0;

	@Override
	public boolean handle(ByteBuffer data) {
		byte reportID = data.get();
		byte length;
		switch(reportID) {
			case (byte)0x20:
				// Skips the rest of the 4-byte header. The payload needs 2 flag bytes and six
				// shorts, 18 bytes in all, and a shorter report is dropped but still returns true.
				data.position(data.position() + 3);
				if(data.limit() < 18) return true;
				byte flags = data.get();
				boolean button = (flags & 4) != 0;
				KeyboardState state = this.state;
				state.setStart(button);
				button = (flags & 8) != 0;
				state.setBack(button);
				button = (flags & 16) != 0;
				state.setButtonA(button);
				button = (flags & 32) != 0;
				state.setButtonB(button);
				button = (flags & 64) != 0;
				state.setButtonX(button);
				button = (flags & 128) != 0;
				state.setButtonY(button);
				flags = data.get();
				button = (flags & 1) != 0;
				state.setDpadUp(button);
				button = (flags & 2) != 0;
				state.setDpadDown(button);
				button = (flags & 4) != 0;
				state.setDpadLeft(button);
				button = (flags & 8) != 0;
				state.setDpadRight(button);
				button = (flags & 16) != 0;
				state.setLeftShoulder(button);
				button = (flags & 32) != 0;
				state.setRightShoulder(button);
				button = (flags & 64) != 0;
				state.setLeftThumb(button);
				button = (flags & 128) != 0;
				state.setRightThumb(button);
				// 10-bit analog values scaled down to a byte
				short dx = data.getShort();
				short dy = data.getShort();
				// Example: 1023 maps to 255, which is stored as byte -1, and 512 gives 130560 /
				// 1023 = 127.
				state.setTriggers((byte)((dx * 255) / 1023), (byte)((dy * 255) / 1023));
				
				dx = data.getShort();
				dy = data.getShort();
				state.setLeftStick(dx, dy);
				dx = data.getShort();
				dy = data.getShort();
				state.setRightStick(dx, dy);
				
				return true;
			case 0x7:
				length = data.get();
				switch(length) {
					case 0x30:
						// acknowledge the device's announcement, echoing its sequence byte
						length = (byte)(data.get());
						byte[] buf = new byte[] { 0x01, 0x20, length, 0x09, 0x00, 0x07, 0x20, 0x02, 0x00, 0x00, 0x00, 0x00, 0x00 };
						reader.writeBytes(13, buf);
						data.position(data.position() + 1);
						break;
					default:
						data.position(data.position() + 2);
				}
				break;
		}
		// Report 0x07 and unknown IDs return false.
		return false;
	}

	public void connect() {
		reader = new UsbReader(device, connection);
		// Attached before open() starts the read loop, so replies to the init write are handled.
		reader.handler = this;
		try {
			reader.open();
		} catch(Exception ex) {
		}
		byte[] buf = Arrays.copyOf(INIT_REPORT, INIT_REPORT.length);
		buf[2] = sequence++;
		reader.writeBytes(buf.length, buf);
	}
	
	@Override
    public void sendRumble(byte left, byte right) {
    	// This is a 13-byte rumble packet with the sequence at byte 2 and the strengths at bytes 8
    	// and 9.
    	byte[] buffer = {
			0x09,
			0x00,
			(byte)sequence++,
			0x09,
			0x00,
			0x0F,
			0x00,
			0x00,
			(byte)left, 
			(byte)right, 
			(byte)0xFF, 
			0x00, 
			(byte)0xFF,
		};
		reader.writeBytes(13, buffer);
    }
}
