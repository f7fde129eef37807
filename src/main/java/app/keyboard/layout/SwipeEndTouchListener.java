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
        // Action 0 is DOWN, 1 is UP and 3 is CANCEL. This listener stores view-relative X in
        // swipeOffset, unlike SwipeTouchListener, which stores raw X.
        if (action == 0) {
            keyboardView.swipeOffset = motionEvent.getX();
            keyboardView.dragging = false;
        } else if (motionEvent.getAction() == 1 || motionEvent.getAction() == 3) {
            float offset = motionEvent.getX() - keyboardView.swipeOffset;
            // The offset is fixed at UP or CANCEL time, and the settle runs 80 ms later.
            keyboardView.pageScroller.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    WinComputerKeyboardView.settleScroll(keyboardView, offset);
                }
            }, 80L);
        }
        // Always returns false so the view still gets every event.
        return false;
    }
}
