/*
 * Reads a USB HID mouse on a background thread, using the same descriptor fetch and polling steps
 * as the keyboard worker. The thread gets the HID class descriptor, then the report descriptor it
 * points to, and passes that to a ReportParser wired to this worker's listener. After a successful
 * parse it polls the interrupt-IN endpoint and feeds each packet to the parser. The listener
 * gathers parser callbacks into current: type 1 updates buttons, type 2 updates axes, and type 0
 * sends button edges and motion to the stream client. previous holds the button mask last sent, so
 * each press or release goes out once.
 */
package app.usb;

import android.hardware.usb.UsbRequest;

import com.ralrorel.stream.StreamClientImpl;

import java.nio.ByteBuffer;

public final class MouseWorker extends UsbEndpointWorker {
    /**
     * Only previous.buttons is read or written; it is compared with current.buttons on each type 0
     * callback.
     */
    public final MouseState previous;
    /**
     * Written only by the parser callback on the reader thread.
     */
    public final MouseState current;
    public final ReportParser.ParserListener listener;
    public ReportParser parser;

    public final class MouseState {
        public long buttons;
        public int x;
        public int y;
        public int wheel;
    }

    public MouseWorker() {
        this.previous = new MouseState();
        this.current = new MouseState();
        this.listener = (type, id, value) -> {
            MouseState state = current;
            if (type != 0) {
                if (type != 1) {
                    // Type 2 values replace the stored ones rather than adding to them: id 0 sets
                    // x, id 1 sets y, and id 8 sets wheel; other ids are ignored.
                    if (type == 2) {
                        if (id == 0) {
                            state.x = value;
                        } else if (id == 1) {
                            state.y = value;
                        } else if (id == 8) {
                            state.wheel = value;
                        }
                    }
                } else if (id >= 0x110 && id <= 0x114) {
                    int bit = 1 << (id - 0x110);
                    if (value != 0) {
                        state.buttons |= bit;
                    } else if ((state.buttons & bit) != 0) {
                        state.buttons ^= bit;
                    }
                }
            } else {
                MouseState prev = previous;
                // Button edges are sent before motion in the same callback.
                if (prev.buttons != state.buttons) {
                    // changed has a 1 wherever the sent and current masks differ; for example,
                    // previous 0b001 and current 0b100 give 0b101, which sends a release with
                    // action 2 and a press with action 5.
                    long changed = prev.buttons ^ state.buttons;
                    // Each of the low three bits has its own press/release action pair: bit 0 uses
                    // 1/2, bit 1 uses 3/4 and bit 2 uses 5/6. Bits 3 and 4 send nothing here but
                    // are still copied into previous.
                    if ((changed & 1) != 0) {
                        StreamClientImpl.getInstance().sendMouseEvent(0, 0, 0, (state.buttons & 1) != 0 ? 1 : 2);
                    }
                    if ((changed & 2) != 0) {
                        StreamClientImpl.getInstance().sendMouseEvent(0, 0, 0, (state.buttons & 2) != 0 ? 3 : 4);
                    }
                    if ((changed & 4) != 0) {
                        StreamClientImpl.getInstance().sendMouseEvent(0, 0, 0, (state.buttons & 4) != 0 ? 5 : 6);
                    }
                    // The mask is copied after the sends, so the next type 0 callback compares
                    // against what was actually sent.
                    prev.buttons = state.buttons;
                }
                // Motion and wheel go out together with action 0, and only when one of them is
                // nonzero. They are not reset here, so each value stays until the parser reports a
                // new one.
                // A wheel notch is sent as 120, the step the other mouse paths send.
                if (state.x != 0 || state.y != 0 || state.wheel != 0) {
                    StreamClientImpl.getInstance().sendMouseEvent(state.x, state.y, state.wheel * 120, 0);
                }
            }
        };
        // The thread is only created here; UsbDeviceManager starts it after setting the
        // connection, endpoint and packet size.
        if (this.thread == null) {
            this.thread = new MouseReportReader();
        }
    }

    public final class MouseReportReader extends Thread {
        @Override
        public final void run() {
            byte[] bArr = new byte[1024];
            MouseWorker worker = MouseWorker.this;
            // GET_DESCRIPTOR (HID class descriptor) on the interface
            int controlTransfer = worker.connection.controlTransfer(129, 6, 8448, worker.interfaceId, bArr, 1024, 5000);
            boolean parsed = false;
            if (controlTransfer > 0) {
                int descLen;
                // Replies shorter than 9 bytes cannot hold a HID class descriptor, so descLen is
                // set to −1 and the report descriptor is never fetched.
                if (controlTransfer >= 9) {
                    Integer.toHexString(bArr[1]);
                    Integer.toHexString(bArr[2]);
                    Integer.toHexString(bArr[3]);
                    // Byte 5 is the number of 3-byte sub-descriptor entries that start at offset
                    // 6; each entry is type, length low, length high.
                    byte count = bArr[5];
                    int offset = 6;
                    int index = 0;
                    while (true) {
                        // The scan stops after count entries or at the end of the reply; without a
                        // 0x22 entry, descLen stays 0 and parsed stays false.
                        if (index >= count || offset >= controlTransfer) {
                            descLen = 0;
                            break;
                        }
                        byte descType = bArr[offset];
                        byte lengthLow = bArr[offset + 1];
                        byte lengthHigh = bArr[offset + 2];
                        // 0x22: report descriptor entry
                        if (descType == 34) {
                            // The two bytes form a little-endian length, and the mask removes sign
                            // extension from the high byte; for example, 0x34 and 0x00 give 52.
                            descLen = lengthLow & 0xFF | lengthHigh << 8 & 0xFF00;
                            break;
                        }
                        offset += 3;
                        index++;
                    }
                } else {
                    descLen = -1;
                }
                if (descLen > 0) {
                    // GET_DESCRIPTOR (HID report descriptor) on the interface
                    int reportLength = worker.connection.controlTransfer(129, 6, 8704, worker.interfaceId, bArr, descLen, 5000);
                    if (reportLength > 0) {
                        int pos = 0;
                        while (pos + 8 <= reportLength) {
                            Integer.toHexString(bArr[pos] & 0xFF);
                            Integer.toHexString(bArr[pos + 1] & 0xFF);
                            Integer.toHexString(bArr[pos + 2] & 0xFF);
                            Integer.toHexString(bArr[pos + 3] & 0xFF);
                            Integer.toHexString(bArr[pos + 4] & 0xFF);
                            Integer.toHexString(bArr[pos + 5] & 0xFF);
                            Integer.toHexString(bArr[pos + 6] & 0xFF);
                            Integer.toHexString(bArr[pos + 7] & 0xFF);
                            pos += 8;
                        }
                        if (pos < reportLength) {
                            switch (reportLength - pos) {
                                default:
                                    break;
                                case 1:
                                    Integer.toHexString(bArr[pos] & 0xFF);
                                    break;
                                case 2:
                                    Integer.toHexString(bArr[pos] & 0xFF);
                                    Integer.toHexString(bArr[pos + 1] & 0xFF);
                                    break;
                                case 3:
                                    Integer.toHexString(bArr[pos] & 0xFF);
                                    Integer.toHexString(bArr[pos + 1] & 0xFF);
                                    Integer.toHexString(bArr[pos + 2] & 0xFF);
                                    break;
                                case 4:
                                    Integer.toHexString(bArr[pos] & 0xFF);
                                    Integer.toHexString(bArr[pos + 1] & 0xFF);
                                    Integer.toHexString(bArr[pos + 2] & 0xFF);
                                    Integer.toHexString(bArr[pos + 3] & 0xFF);
                                    break;
                                case 5:
                                    Integer.toHexString(bArr[pos] & 0xFF);
                                    Integer.toHexString(bArr[pos + 1] & 0xFF);
                                    Integer.toHexString(bArr[pos + 2] & 0xFF);
                                    Integer.toHexString(bArr[pos + 3] & 0xFF);
                                    Integer.toHexString(bArr[pos + 4] & 0xFF);
                                    break;
                                case 6:
                                    Integer.toHexString(bArr[pos] & 0xFF);
                                    Integer.toHexString(bArr[pos + 1] & 0xFF);
                                    Integer.toHexString(bArr[pos + 2] & 0xFF);
                                    Integer.toHexString(bArr[pos + 3] & 0xFF);
                                    Integer.toHexString(bArr[pos + 4] & 0xFF);
                                    Integer.toHexString(bArr[pos + 5] & 0xFF);
                                    break;
                                case 7:
                                    Integer.toHexString(bArr[pos] & 0xFF);
                                    Integer.toHexString(bArr[pos + 1] & 0xFF);
                                    Integer.toHexString(bArr[pos + 2] & 0xFF);
                                    Integer.toHexString(bArr[pos + 3] & 0xFF);
                                    Integer.toHexString(bArr[pos + 4] & 0xFF);
                                    Integer.toHexString(bArr[pos + 5] & 0xFF);
                                    Integer.toHexString(bArr[pos + 6] & 0xFF);
                                    break;
                            }
                        }
                        // The parser is created on the first run and keeps this worker's listener,
                        // so every callback it makes updates current.
                        if (worker.parser == null) {
                            worker.parser = new ReportParser();
                            worker.parser.listener = worker.listener;
                        }
                        // The worker is passed along with the bytes; only a true result lets the
                        // thread go on to polling.
                        parsed = worker.parser.parse(worker, bArr, reportLength);
                    }
                }
            }
            // Without a successful parse, an endpoint or a valid packet size, the thread returns
            // and no transfers are queued.
            if (parsed && worker.endpoint != null && worker.maxPacketSize >= 0) {
                // The buffer holds one maximum-size packet and is reused for every transfer in the
                // loop.
                ByteBuffer buffer = ByteBuffer.allocate(worker.maxPacketSize);
                worker.request = new UsbRequest();
                worker.request.initialize(worker.connection, worker.endpoint);
                // The loop ends when stop() clears running; stop() also cancels the request so a
                // waiting requestWait can return.
                while (worker.running) {
                    worker.request.queue(buffer, worker.maxPacketSize);
                    try {
                        // Only the completion of this worker's own request is handed to the
                        // parser; any exception is ignored and the loop checks running again.
                        if (worker.connection.requestWait() == worker.request) {
                            byte[] array = buffer.array();
                            ReportParser reportParser = worker.parser;
                            int length = array.length;
                            reportParser.process(array);
                        }
                    } catch (Exception e) {
                    }
                }
                // The request is closed before the thread exits; stop() waits for that by joining
                // the thread before releasing the interface.
                worker.request.close();
            }
        }
    }
}
