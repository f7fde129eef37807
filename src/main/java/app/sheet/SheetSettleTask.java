/*
 * Holds a call to the behavior's C method with a state and view fixed at construction, so the call
 * can be queued and run later by whatever executes this Runnable.
 */
package app.sheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class SheetSettleTask implements Runnable {
    public final BottomSheetBehavior behavior;
    public final View view;
    public final int state;

    public SheetSettleTask(BottomSheetBehavior behavior, View view, int state) {
        this.behavior = behavior;
        this.view = view;
        this.state = state;
    }

    @Override
    public final void run() {
        behavior.C(state, view);
    }
}
