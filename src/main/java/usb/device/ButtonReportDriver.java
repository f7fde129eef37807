/*
 * Decodes fixed-layout 14-byte input reports from a USB gamepad into the shared KeyboardState and
 * into press/release callbacks on the static InputListener, and sends 8-byte rumble packets.
 * connect() must run first: it creates and opens the UsbReader, installs this object as its
 * handler, reads the manufacturer and product strings and may start a StatusPoller thread. The
 * reader thread then calls handle() for each transfer, and close() stops the poller before the
 * reader.
 */
package usb.device;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import com.ralrorel.stream.StreamEventForwarder;

import java.nio.ByteBuffer;

import input.KeyboardState;

public final class ButtonReportDriver extends UsbDeviceDriver implements UsbReader.DataHandler {

	/**
	 * Poller thread started by connect(); it stays null when no poller is started, which close()
	 * checks.
	 */
	public Thread thread;
	
	public ButtonReportDriver(UsbDevice device, UsbDeviceConnection connection, int index) {
		super(device, connection, index);
	}

	/**
	 * Loop flag that StatusPoller reads before each poll; connect() sets it and close() clears it.
	 */
	public boolean running = false;
	
	/**
	 * Each latch records whether its bit was set in the previous report, so that a release is sent
	 * only once; which bit each latch follows is fixed in handle().
	 */
	public boolean buttonALatched = false;
	public boolean buttonBLatched = false;
	public boolean buttonXLatched = false;
	public boolean buttonYLatched = false;
	public boolean buttonLBLatched = false;
	public boolean buttonRBLatched = false;
	public boolean buttonStartLatched = false;
	public boolean buttonBackLatched = false;
	public boolean buttonGuideLatched = false;
	public boolean buttonStickLatched = false;
	
	public boolean dpadUpLatched = false;
	public boolean dpadDownLatched= false;
	public boolean dpadLeftLatched = false;
	
	@Override
	public boolean handle(ByteBuffer data) {
		// Needs 14 bytes: 2 skipped header bytes, 2 flag bytes, 2 trigger bytes and four
		// little-endian shorts, so shorter transfers are ignored and return false. The check uses
		// the limit, so it assumes the buffer starts at position 0, as UsbReader supplies it.
		if(data.limit() < 14) return false;
		int offset = data.position();
		data.position(offset + 2);
		
		// First flag byte: bits 0-3 are d-pad up, down, left and right, bits 4-5 are start and
		// back, and bits 6-7 are the thumb clicks.
		byte flags = data.get();
		boolean button = (flags & 4) != 0;
		KeyboardState state = this.state;
		state.setDpadLeft(button);
		button = (flags & 8) != 0;
		state.setDpadRight(button);
		button = (flags & 1) != 0;
		state.setDpadUp(button);
		button = (flags & 2) != 0;
		state.setDpadDown(button);
		button = (flags & 16) != 0;
		state.setStart(button);
		button = (flags & 32) != 0;
		state.setBack(button);

		// A held bit sends true on every report, and a release sends false once. Example: a bit
		// set in three reports and then clear gives true, true, true, false, and later clear
		// reports send nothing.
		if(listener != null) {
			if((flags & 4) != 0) {
				listener.onButtonQ(true);
				buttonXLatched = true;
			} else {
				if(buttonXLatched) listener.onButtonQ(false);
				buttonXLatched = false;
			}
			
			if((flags & 8) != 0) {
				listener.onButtonF(true);
				buttonYLatched = true;
			} else {
				if(buttonYLatched) listener.onButtonF(false);
				buttonYLatched = false;
			}
			
			if((flags & 1) != 0) {
				listener.onButtonA(true);
				buttonALatched = true;
			} else {
				if(buttonALatched) listener.onButtonA(false);
				buttonALatched = false;
			}
			
			if((flags & 2) != 0) {
				listener.onButtonK(true);
				buttonBLatched = true;
			} else {
				if(buttonBLatched) listener.onButtonK(false);
				buttonBLatched = false;

			}
			
			if((flags & 16) != 0) {
				listener.onButtonE(true);;
				buttonLBLatched = true;
			} else {
				if(buttonLBLatched) listener.onButtonE(false);;
				buttonLBLatched = false;
			}
			
			if((flags & 32) != 0) {
				listener.onButtonI(true);;
				buttonRBLatched = true;
			} else {
				if(buttonRBLatched) listener.onButtonI(false);;
				buttonRBLatched = false;

			}
		}
		
	
		button = (flags & 64) != 0;
		state.setLeftThumb(button);
		button = (flags & 128) != 0;
		state.setRightThumb(button);
		// Second flag byte: bits 0-1 are the shoulders, bit 2 is the extra button below, and bits
		// 4-7 are face buttons A, B, X and Y.
		flags = data.get();
		button = (flags & 16) != 0;
		state.setButtonA(button);
		button = (flags & 32) != 0;
		state.setButtonB(button);
		button = (flags & 64) != 0;
		state.setButtonX(button);
		button = (flags & 128) != 0;
		state.setButtonY(button);
		button = (flags & 1) != 0;
		state.setLeftShoulder(button);
		button = (flags & 2) != 0;
		state.setRightShoulder(button);
		button = (flags & 4) != 0;
		// bit 10 of the button mask; the state listener is told only on change
		KeyboardState.KeyboardReport report = state.state;
		int previous = report.buttons;
		int updated;
		if(button) {
			updated = previous | 0x400;
		} else {
			updated = previous & ~0x400;
		}
		report.buttons = updated;
		KeyboardState.StateListener stateListener = state.listener;
		// The cast holds because the UsbDeviceDriver constructor installs a StreamEventForwarder
		// as the state listener.
		if(stateListener != null && previous != updated) {
			((StreamEventForwarder) stateListener).forwardGamepadEvent(state.clientId, report);
		}

		// Same latching as above, applied to the second flag byte.
		if(listener != null) {
			if((flags & 16) != 0) {
				listener.onButtonM(true);;
				buttonStartLatched = true;
			} else {
				if(buttonStartLatched) listener.onButtonM(false);;
				buttonStartLatched = false;
			}
			
			
			if((flags & 32) != 0) {
				listener.onButtonR(true);;
				buttonBackLatched = true;
			} else {
				if(buttonBackLatched) listener.onButtonR(false);;
				buttonBackLatched = false;
			}
			
			if((flags & 64) != 0) {
				listener.onButtonD(true);
				buttonGuideLatched = true;
			} else {
				if(buttonGuideLatched) listener.onButtonD(false);
				buttonGuideLatched = false;
			}
			
			if((flags & 128) != 0) {
				listener.onButtonG(true);
				buttonStickLatched = true;
			} else {
				if(buttonStickLatched) listener.onButtonG(false);
				buttonStickLatched = false;
			}
			
			if((flags & 1) != 0) {
				listener.onButtonO(true);
				dpadUpLatched = true;
			} else {
				if(dpadUpLatched) listener.onButtonO(false);
				dpadUpLatched = false;
			}
			
			if((flags & 2) != 0) {
				listener.onButtonL(true);
				dpadDownLatched = true;
			} else {
				if(dpadDownLatched) listener.onButtonL(false);
				dpadDownLatched = false;
			}
			
			if((flags & 4) != 0) {
				listener.onButtonN(true);
				dpadLeftLatched = true;
			} else {
				if(dpadLeftLatched) listener.onButtonN(false);;
				dpadLeftLatched = false;
			}
		}
		
	
		// Bytes 4-5 are raw trigger values, followed by left stick X/Y and right stick X/Y as
		// signed shorts.
		byte triggerL = data.get();
		byte triggerR = data.get();
		state.setTriggers(triggerL,triggerR);
		short dx = data.getShort();
		short dy = data.getShort();
		state.setLeftStick(dx, dy);
		short diX = data.getShort();
		short diY = data.getShort();
		state.setRightStick(diX, diY);
		
		if(listener !=  null) {
			// A left stick at (0, 0) or (0, -1) counts as resting and is not reported, while (0,
			// 5) or (3, -1) is reported. Triggers and the right stick are reported when either
			// value is nonzero.
			if(dx != 0 || (dy != 0 && dy != -1)) {
				listener.onLeftStick(dx, dy);
			}
			
			if(triggerL != 0 || triggerR != 0) {
				listener.onTrigger(triggerL, triggerR);
			}

			if(diX != 0 || diY != 0) {
				listener.onRightStick(diX, diY);
			}
		}

		// Every report long enough to parse is consumed.
		return true;
	}
	
	@Override
	public void sendRumble(byte left, byte right) {
    	// The rumble strengths go into bytes 3 and 4 of the 8-byte packet.
    	byte[] buffer = {
			(byte)0x00,
			(byte)0x08,
			(byte)0x00,
			(byte)left, 
			(byte)right, 
			(byte)0x00, 
			(byte)0x00, 
			(byte)0x00 
		};
		reader.writeBytes(8, buffer);
    }

	public void connect() {
		reader = new UsbReader(device, connection);
		// If open fails, no read thread runs, but setup carries on.
		try {
			reader.open();
		} catch(Exception ex) {
		}
		// This is set after open(), so transfers that arrive before this line are dropped by the
		// reader.
		reader.handler = this;
		byte[] desc = connection.getRawDescriptors();
		String manufacturer = "";
		String product = "";
		try {
			// read the manufacturer and product string descriptors
			byte[] buf = new byte[255];
			// Bytes 14 and 15 of the standard USB device descriptor hold the manufacturer and
			// product string indices.
			byte iManu = desc[0xe];
			byte iProd = desc[0xf];
			// This is a standard GET_DESCRIPTOR request for a string descriptor, whose reply
			// starts with a 2-byte header, so the UTF-16LE text begins at offset 2. A failed
			// transfer returns a negative length, the String constructor throws, and both strings
			// stay empty.
			int len = connection.controlTransfer(0x80, 6, (int)(0x300 | iManu), 0, buf, 255, 20);
			manufacturer = new String(buf, 2, len - 2, "UTF-16LE");
			len = connection.controlTransfer(0x80, 6, (int)(0x300 | iProd), 0, buf, 255, 20);
			product = new String(buf, 2, len - 2, "UTF-16LE");
		} catch(Exception ex) {
		}
		product = product.trim();
		manufacturer = manufacturer.trim();
		String id = product + manufacturer;
	
		// A device whose combined name contains this string gets no battery poller.
		if(id.contains("Qanba")) {
			return;
		}

		// Polling starts only when at least one name string was read.
		if(id.length() > 0) {
			thread = new Thread(new StatusPoller(this));
            running = true;
            thread.start(); 
		}
	}

	@Override
	public void close() {
		// Clearing the flag and interrupting the poller's 10-second sleep lets StatusPoller exit
		// at its next check.
		running = false;
        if(thread != null) {
            thread.interrupt();
        }
		super.close();
	}
}
