/*
 * Runnable that clears one view's pressed, selected and activated states and refreshes its
 * drawable state so it draws as idle.
 */
package app.keyboard.layout;

import android.view.View;

public final class ResetViewStateTask implements Runnable {
    private final View view;

    public ResetViewStateTask(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.setPressed(false);
        this.view.setSelected(false);
        this.view.setActivated(false);
        this.view.refreshDrawableState();
    }
}
