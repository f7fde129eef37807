/*
 * Handles captured-pointer events for the stream. Each event is first passed whole to the stream
 * input controller. Presses and releases of the primary and secondary buttons are then turned into
 * KeyboardUtils.sendMouseEvent calls. Two flags record which of those buttons is down; they live
 * in Kotlin Ref.BooleanRef holders supplied by the creator, so they persist across events. The
 * listener always returns true, so every event counts as consumed.
 */
package app.stream;

import android.view.MotionEvent;
import android.view.View;
import com.ralrorel.stream.StreamController;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import app.input3.KeyboardUtils;

public final class MouseButtonListener implements View.OnCapturedPointerListener {
    public final Ref.BooleanRef leftPressed;
    public final StreamPresenter presenter;
    public final Ref.BooleanRef rightPressed;

    public MouseButtonListener(StreamPresenter streamPresenter, Ref.BooleanRef rightPressed, Ref.BooleanRef leftPressed) {
        this.presenter = streamPresenter;
        this.rightPressed = rightPressed;
        this.leftPressed = leftPressed;
    }

    @Override // android.view.View.OnCapturedPointerListener
    public final boolean onCapturedPointer(View view, MotionEvent event) {
        StreamPresenter streamPresenter = this.presenter;
        Ref.BooleanRef rightPressed = this.rightPressed;
        Ref.BooleanRef leftPressed = this.leftPressed;
        Intrinsics.checkNotNullParameter(streamPresenter, "this$0");
        Intrinsics.checkNotNullParameter(rightPressed, "$right");
        Intrinsics.checkNotNullParameter(leftPressed, "$left");
        StreamController.getInstance().inputController.handleEvent(event);
        int actionButton = event.getActionButton();
        // The getClass() calls below only make a null secondaryInput throw; sendMouseEvent itself
        // is called statically.
        KeyboardUtils keyboardUtils = streamPresenter.secondaryInput;
        // Button 1 = primary, 2 = secondary; action 11 = button press, 12 = button release
        if (actionButton == 2 && event.getActionMasked() == 11) {
            keyboardUtils.getClass();
            KeyboardUtils.sendMouseEvent(0, 0, 0, 2);
            KeyboardUtils.sendMouseEvent(0, 0, 0, 3);
            rightPressed.element = true;
        } else if (event.getActionButton() == 2 && event.getActionMasked() == 12) {
            keyboardUtils.getClass();
            KeyboardUtils.sendMouseEvent(0, 0, 0, 2);
            KeyboardUtils.sendMouseEvent(0, 0, 0, 4);
            rightPressed.element = false;
        } else if (event.getActionButton() == 1 && event.getActionMasked() == 11) {
            keyboardUtils.getClass();
            KeyboardUtils.sendMouseEvent(0, 0, 0, 1);
            leftPressed.element = true;
        } else if (event.getActionButton() == 1 && event.getActionMasked() == 12) {
            keyboardUtils.getClass();
            KeyboardUtils.sendMouseEvent(0, 0, 0, 2);
            leftPressed.element = false;
        } else if (leftPressed.element && rightPressed.element) {
            keyboardUtils.getClass();
            KeyboardUtils.sendMouseEvent(0, 0, 0, 1);
            KeyboardUtils.sendMouseEvent(0, 0, 0, 3);
        }
        return true;
    }
}
