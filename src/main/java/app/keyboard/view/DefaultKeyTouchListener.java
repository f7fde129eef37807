package app.keyboard.view;

import android.view.MotionEvent;
import android.view.View;

import input.touch.ClickLockTouchListener;

/**
 * Key listener that keeps the touch handling of {@link ClickLockTouchListener}.
 */
public final class DefaultKeyTouchListener extends ClickLockTouchListener {
    /**
     * Adds no behavior; touches are handled exactly as in ClickLockTouchListener.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return super.onTouch(view, event);
    }
}
