/*
 * Callbacks passed to the native stream client through setStreamInfoListener for keyboard state,
 * received data, joystick feedback, info text and numbered events.
 */
package com.ralrorel.stream;

import java.io.IOException;

public interface OnStreamInfoListener {
    void onKeyboardEvent(int blckState, int ledState);
    void on_recv_data(int cmd, byte[] data) throws IOException;
    void on_joystick_feedback(int id,  byte lfoot, byte rfoot);
    void on_stream_info(String info);
    void on_stream_event(int id, int arg1, int arg2);

}
