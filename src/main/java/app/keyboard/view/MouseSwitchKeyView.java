/*
 * Extends the key text view with a switch between left and right mouse button. Every touch
 * listener it receives is wrapped in SwitchTouchListener; once resetTouchListener has run, each
 * finger lift flips between a saved and a selected background, shows a toast and sets
 * SettingsCache.inputSuspended.
 */
package app.keyboard.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.ralrorel.R;

import app.screen.ToastUtil;
import settings.SettingsCache;

/**
 * Key view that switches between left and right mouse button: each lift toggles the background and shows a toast.
 */
public final class MouseSwitchKeyView extends KeyTextView {

    /**
     * Starts false and only resetTouchListener sets it, after the super call, so toggling begins
     * only once that reset has finished.
     */
    public boolean mouseSwitchEnabled;

    public MouseSwitchKeyView(Context context) {
        super(context);
    }

    @Override
    public final void resetTouchListener() {
        super.resetTouchListener();
        mouseSwitchEnabled = true;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        // The listeners set inside super.resetTouchListener and setTouchListener also pass through
        // here, so they are wrapped too.
        super.setOnTouchListener(new SwitchTouchListener(listener));
    }

    public final class SwitchTouchListener implements View.OnTouchListener {
        public final View.OnTouchListener delegate;
        /**
         * Doubles as the switch state: null means the left button, and a non-null value holds the
         * background to restore when switching back.
         */
        public Drawable savedBackground;

        public SwitchTouchListener(View.OnTouchListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mouseSwitchEnabled && event.getAction() == MotionEvent.ACTION_UP) {
                if (savedBackground == null) {
                    savedBackground = getBackground();
                    setBackgroundResource(R.mipmap.ic_key_mouse_switch_selected);
                    ToastUtil.ToastHelper.showToast(getContext().getString(R.string.toast_switch_right));
                    SettingsCache.inputSuspended = true;
                } else {
                    setBackground(savedBackground);
                    savedBackground = null;
                    ToastUtil.ToastHelper.showToast(getContext().getString(R.string.toast_switch_left));
                    SettingsCache.inputSuspended = false;
                }
            }
            // The delegate receives every event, lifts included, after any toggle.
            return delegate.onTouch(v, event);
        }
    }
}
