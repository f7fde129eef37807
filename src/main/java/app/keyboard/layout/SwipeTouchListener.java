/*
 * Touch listener that turns a horizontal drag into a page scroll. Down records the raw X and
 * clears dragging. The first move past isSwipeBeyondThreshold sets dragging and calls settleScroll
 * with the distance, and up or cancel clears dragging. Only the move that starts a drag and the up
 * or cancel that ends it are consumed.
 */
package app.keyboard.layout;

import android.view.MotionEvent;
import android.view.View;

import com.ralrorel.stream.ui.keyboard.WinComputerKeyboardView;

public final class SwipeTouchListener implements View.OnTouchListener {

    private final WinComputerKeyboardView keyboardView;

    public SwipeTouchListener(WinComputerKeyboardView keyboardView) {
        this.keyboardView = keyboardView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        WinComputerKeyboardView keyboardView = this.keyboardView;
        if (action == MotionEvent.ACTION_DOWN) {
            keyboardView.swipeOffset = motionEvent.getRawX();
            keyboardView.dragging = false;
            return false;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            float offset = motionEvent.getRawX() - keyboardView.swipeOffset;
            // The dragging flag limits settleScroll to one call per gesture; later moves return
            // false.
            if (!keyboardView.dragging && keyboardView.isSwipeBeyondThreshold(offset)) {
                keyboardView.dragging = true;
                WinComputerKeyboardView.settleScroll(keyboardView, offset);
                return true;
            }
            return false;
        } else if (motionEvent.getAction() != MotionEvent.ACTION_UP && motionEvent.getAction() != MotionEvent.ACTION_CANCEL) {
            return false;
        } else {
            if (keyboardView.dragging) {
                keyboardView.dragging = false;
                return true;
            }
            return false;
        }
    }
}
