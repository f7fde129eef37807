/*
 * Reads a USB HID keyboard on a background thread. The thread fetches the interface's HID class
 * descriptor, finds the report descriptor length in it, fetches that report descriptor and passes
 * it to a ReportParser. If parsing succeeds, it loops on interrupt-IN transfers and feeds each
 * packet to the parser. The parser calls the listener with key codes and values. The listener
 * keeps a pressed-key bit set and forwards only state changes to UsbDeviceManager and the stream
 * client. The connection, endpoint, interface id and running flag come from inherited fields that
 * must be set before the thread starts.
 */
package app.usb;

import android.hardware.usb.UsbRequest;

import com.ralrorel.stream.StreamClientImpl;

import java.nio.ByteBuffer;

public final class KeyboardWorker extends UsbEndpointWorker {
    public final KeyState keyState;
    public final ReportParser.ParserListener listener;
    public ReportParser parser;

    public final class KeyState {
        /**
         * Holds 12 × 64 = 768 bits, so key codes passed to the listener must be in the range 0 to
         * 767.
         */
        public final long[] bits = new long[12];
    }

    public KeyboardWorker() {
        this.keyState = new KeyState();
        // Key states are kept as one bit per key code; only changes are forwarded
        this.listener = (type, code, value) -> {
            KeyState state = keyState;
            int word = code / 64;
            // Bits are stored most-significant first within each word; for example, code 70 goes
            // to word 1, bit 63 − 6 = 57.
            int bit = 63 - (code % 64);
            int pressed = value;
            // Repeated reports of a key's current state fail this test and are dropped, so only
            // presses and releases go out.
            if (pressed != ((int) ((state.bits[word] >> bit) & 1))) {
                UsbDeviceManager.getInstance().setActive(code, pressed);
                StreamClientImpl.getInstance().sendKeyEvent(code, pressed);
                // The bit is flipped only after both forwards, so the stored state always matches
                // what was last sent.
                state.bits[word] ^= 1L << bit;
            }
        };
        
        // The thread is created but not started here; UsbDeviceManager fills in the connection and
        // endpoint fields and then starts it.
        if (this.thread == null) {
            this.thread = new KeyReportReader();
        }
    }

    public final class KeyReportReader extends Thread {
        @Override
        public final void run() {
            byte[] bArr = new byte[1024];
            KeyboardWorker worker = KeyboardWorker.this;
            // GET_DESCRIPTOR (HID class descriptor) on the interface
            int controlTransfer = worker.connection.controlTransfer(129, 6, 8448, worker.interfaceId, bArr, 1024, 5000);
            boolean parsed = false;
            if (controlTransfer > 0) {
                int descLen;
                // A HID class descriptor is at least 9 bytes; a shorter reply sets descLen to −1,
                // so no report descriptor is requested.
                if (controlTransfer >= 9) {
                    Integer.toHexString(bArr[1]);
                    Integer.toHexString(bArr[2]);
                    Integer.toHexString(bArr[3]);
                    // Byte 5 holds the number of sub-descriptors that follow; each entry is 3
                    // bytes (type, length low, length high) starting at offset 6.
                    byte count = bArr[5];
                    int offset = 6;
                    int index = 0;
                    while (true) {
                        // The search ends after count entries or at the end of the received bytes;
                        // if no 0x22 entry is found, descLen is 0 and nothing is parsed.
                        if (index >= count || offset >= controlTransfer) {
                            descLen = 0;
                            break;
                        }
                        byte descType = bArr[offset];
                        byte lengthLow = bArr[offset + 1];
                        byte lengthHigh = bArr[offset + 2];
                        // 0x22: report descriptor entry
                        if (descType == 34) {
                            // This is a little-endian 16-bit length, and the 0xFF00 mask drops
                            // sign extension from the high byte; for example, low 0x3F and high
                            // 0x01 give 0x013F = 319.
                            descLen = (lengthLow & 0xFF) | (lengthHigh << 8 & 0xFF00);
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
                            Integer.toHexString(bArr[pos] & 255);
                            Integer.toHexString(bArr[pos + 1] & 255);
                            Integer.toHexString(bArr[pos + 2] & 255);
                            Integer.toHexString(bArr[pos + 3] & 255);
                            Integer.toHexString(bArr[pos + 4] & 255);
                            Integer.toHexString(bArr[pos + 5] & 255);
                            Integer.toHexString(bArr[pos + 6] & 255);
                            Integer.toHexString(bArr[pos + 7] & 255);
                            pos += 8;
                        }
                        if (pos < reportLength) {
                            switch (reportLength - pos) {
                                default:
                                    break;
                                case 1:
                                    Integer.toHexString(bArr[pos] & 255);
                                    break;
                                case 2:
                                    Integer.toHexString(bArr[pos] & 255);
                                    Integer.toHexString(bArr[pos + 1] & 255);
                                    break;
                                case 3:
                                    Integer.toHexString(bArr[pos] & 255);
                                    Integer.toHexString(bArr[pos + 1] & 255);
                                    Integer.toHexString(bArr[pos + 2] & 255);
                                    break;
                                case 4:
                                    Integer.toHexString(bArr[pos] & 255);
                                    Integer.toHexString(bArr[pos + 1] & 255);
                                    Integer.toHexString(bArr[pos + 2] & 255);
                                    Integer.toHexString(bArr[pos + 3] & 255);
                                    break;
                                case 5:
                                    Integer.toHexString(bArr[pos] & 255);
                                    Integer.toHexString(bArr[pos + 1] & 255);
                                    Integer.toHexString(bArr[pos + 2] & 255);
                                    Integer.toHexString(bArr[pos + 3] & 255);
                                    Integer.toHexString(bArr[pos + 4] & 255);
                                    break;
                                case 6:
                                    Integer.toHexString(bArr[pos] & 255);
                                    Integer.toHexString(bArr[pos + 1] & 255);
                                    Integer.toHexString(bArr[pos + 2] & 255);
                                    Integer.toHexString(bArr[pos + 3] & 255);
                                    Integer.toHexString(bArr[pos + 4] & 255);
                                    Integer.toHexString(bArr[pos + 5] & 255);
                                    break;
                                case 7:
                                    Integer.toHexString(bArr[pos] & 255);
                                    Integer.toHexString(bArr[pos + 1] & 255);
                                    Integer.toHexString(bArr[pos + 2] & 255);
                                    Integer.toHexString(bArr[pos + 3] & 255);
                                    Integer.toHexString(bArr[pos + 4] & 255);
                                    Integer.toHexString(bArr[pos + 5] & 255);
                                    Integer.toHexString(bArr[pos + 6] & 255);
                                    break;
                            }
                        }
                        // The parser is created once and kept on the worker, and its listener is
                        // set before parse is called.
                        if (worker.parser == null) {
                            worker.parser = new ReportParser();
                            worker.parser.listener = worker.listener;
                        }
                        // parse also receives this worker, and only a true result enables the read
                        // loop below.
                        parsed = worker.parser.parse(worker, bArr, reportLength);
                    }
                }
            }
            // Polling needs a successful parse, an endpoint and a non-negative packet size;
            // otherwise the thread ends after the descriptor step.
            if (parsed && worker.endpoint != null && worker.maxPacketSize >= 0) {
                // The buffer is sized to one packet, and the same buffer and request are reused
                // for every transfer.
                ByteBuffer buffer = ByteBuffer.allocate(worker.maxPacketSize);
                worker.request = new UsbRequest();
                worker.request.initialize(worker.connection, worker.endpoint);
                // running is volatile; stop() clears it and cancels the request so that a blocked
                // requestWait returns.
                while (worker.running) {
                    worker.request.queue(buffer, worker.maxPacketSize);
                    try {
                        // requestWait returns whichever request completed on the connection, and
                        // only this worker's request is processed; any exception is ignored and
                        // the loop checks running again.
                        if (worker.connection.requestWait() == worker.request) {
                            byte[] array = buffer.array();
                            ReportParser reportParser = worker.parser;
                            int length = array.length;
                            reportParser.process(array);
                        }
                    } catch (Exception e) {}
                }
                // The request is closed on this thread after the loop; stop() joins this thread
                // before it closes the connection.
                worker.request.close();
            }
        }
    }
}
