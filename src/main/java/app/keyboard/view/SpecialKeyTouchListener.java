package app.keyboard.view;

import android.view.MotionEvent;
import android.view.View;

import input.touch.KeyPressListener;

/**
 * Key listener that keeps the touch handling of {@link KeyPressListener}.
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
