package app.keyboard.editdialog;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Stops an enclosing parent from taking over a gesture that starts on this view. It always returns
 * false, so the view still handles every event itself.
 */
public final class ParentInterceptTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int actionMasked = motionEvent.getActionMasked();
        // Release the parent once the gesture ends or is cancelled.
        if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
            ViewParent parent = view.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
            return false;
        }
        // Pointer and other actions leave the parent's state as it is.
        if (actionMasked != MotionEvent.ACTION_DOWN && actionMasked != MotionEvent.ACTION_MOVE) {
            return false;
        }
        // Keep the parent from stealing the touch while pressing or moving.
        ViewParent parent = view.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }
}
