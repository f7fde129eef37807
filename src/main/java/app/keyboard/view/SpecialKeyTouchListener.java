package app.keyboard.view;

import android.view.MotionEvent;
import android.view.View;

import input.touch.KeyPressListener;

/**
 * 沿用 {@link KeyPressListener} 触摸处理的按键监听器。
 */
public final class SpecialKeyTouchListener extends KeyPressListener {
    /**
     * Adds no behavior; touches are handled exactly as in KeyPressListener.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return super.onTouch(view, event);
    }
}
