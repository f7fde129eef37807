package app.keyboard.view;

import android.view.MotionEvent;
import android.view.View;

import input.touch.ClickLockTouchListener;

/**
 * 沿用 {@link ClickLockTouchListener} 触摸处理的按键监听器。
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
