package app.stream;

import android.view.MotionEvent;
import android.view.View;
import com.ralrorel.stream.StreamController;
import i4.d_2;
import i4.f;
import app.input3.KeyboardUtils;

/**
 * Forwards every captured pointer event to the input controller, then turns primary and secondary
 * button presses into touch events and records which buttons are held in the shared flags.
 */
public final class MouseButtonListener implements View.OnCapturedPointerListener {
    public final f leftPressed;
    public final StreamPresenter presenter;
    public final f rightPressed;

    public MouseButtonListener(StreamPresenter streamPresenter, f rightPressed, f leftPressed) {
        this.presenter = streamPresenter;
        this.rightPressed = rightPressed;
        this.leftPressed = leftPressed;
    }

    @Override // android.view.View.OnCapturedPointerListener
    public final boolean onCapturedPointer(View view, MotionEvent event) {
        StreamPresenter streamPresenter = this.presenter;
        f rightPressed = this.rightPressed;
        f leftPressed = this.leftPressed;
        d_2.f(streamPresenter, "this$0");
        d_2.f(rightPressed, "$right");
        d_2.f(leftPressed, "$left");
        // The event reaches the input controller first, whatever the button handling below does.
        StreamController.getInstance().inputController.handleEvent(event);
        int actionButton = event.getActionButton();
        KeyboardUtils keyboardUtils = streamPresenter.secondaryInput;
        // Button 1 = primary, 2 = secondary; action 11 = button press, 12 = button release
        if (actionButton == 2 && event.getActionMasked() == 11) {
            keyboardUtils.getClass();
            KeyboardUtils.sendTouchEvent(0, 0, 0, 2);
            KeyboardUtils.sendTouchEvent(0, 0, 0, 3);
            rightPressed.a = true;
        } else if (event.getActionButton() == 2 && event.getActionMasked() == 12) {
            keyboardUtils.getClass();
            KeyboardUtils.sendTouchEvent(0, 0, 0, 2);
            KeyboardUtils.sendTouchEvent(0, 0, 0, 4);
            rightPressed.a = false;
        } else if (event.getActionButton() == 1 && event.getActionMasked() == 11) {
            keyboardUtils.getClass();
            KeyboardUtils.sendTouchEvent(0, 0, 0, 1);
            leftPressed.a = true;
        } else if (event.getActionButton() == 1 && event.getActionMasked() == 12) {
            keyboardUtils.getClass();
            KeyboardUtils.sendTouchEvent(0, 0, 0, 2);
            leftPressed.a = false;
        } else if (leftPressed.a && rightPressed.a) {
            keyboardUtils.getClass();
            KeyboardUtils.sendTouchEvent(0, 0, 0, 1);
            KeyboardUtils.sendTouchEvent(0, 0, 0, 3);
        }
        // Always reports the event as consumed.
        return true;
    }
}
