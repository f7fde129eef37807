/*
 * Touch listener that measures a horizontal swipe from down to up or cancel. Then, 80 ms later on
 * pageScroller, it passes that distance to settleScroll. It shares swipeOffset and dragging on the
 * keyboard view with SwipeTouchListener.
 */
package app.keyboard.layout;

import android.view.MotionEvent;
import android.view.View;

import com.ralrorel.stream.ui.keyboard.WinComputerKeyboardView;

public final class SwipeEndTouchListener implements View.OnTouchListener {

    private final WinComputerKeyboardView keyboardView;

    public SwipeEndTouchListener(WinComputerKeyboardView keyboardView) {
        this.keyboardView = keyboardView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        WinComputerKeyboardView keyboardView = this.keyboardView;
        // This listener stores view-relative X in swipeOffset, unlike SwipeTouchListener, which
        // stores raw X.
        if (action == MotionEvent.ACTION_DOWN) {
            keyboardView.swipeOffset = motionEvent.getX();
            keyboardView.dragging = false;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            // E.g. down at x 200 and up at x 50 gives −150.
            float offset = motionEvent.getX() - keyboardView.swipeOffset;
            keyboardView.pageScroller.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    WinComputerKeyboardView.settleScroll(keyboardView, offset);
                }
            }, 80L);
        }
        // It never consumes the event, so the view still gets every touch.
        return false;
    }
}
