/*
 * Callbacks a listener implements to receive channel data, stream events, info text, joystick
 * feedback and key events.
 */
package cloud.quanerel.stream;

public interface OnStreamInfoListener {
    void on_recv_data(int channel, byte[] data);

    void on_stream_event(int evt, int reason, int underplay);

    void on_stream_info(String info);

    void on_joystick_feedback(int player, byte lidx, byte ldx);

    void onKeyboardEvent(int code, int isKeyDown);
}
