/*
 * Recomputes whether the keyboard's floating menu is visible each time the gesture detector
 * reports a swipe-close. It reaches the keyboard presenter through the StreamPresenter given at
 * construction. It looks up the input dialog in that keyboard fragment's activity on every swipe,
 * so the result follows whether the dialog is open at that moment.
 */
package app.stream;

import app.keyboard.dialog.KeyboardInputDialog;
import gesture.TouchGestureDetector;
import kotlin.jvm.internal.Intrinsics;
import app.keyboard.KeyboardPresenter;

public final class FloatingMenuSwipeListener implements TouchGestureDetector.OnSwipeCloseListener {
    public final StreamPresenter presenter;

    public FloatingMenuSwipeListener(StreamPresenter streamPresenter) {
        this.presenter = streamPresenter;
    }

    @Override // gesture.TouchGestureDetector.OnSwipeCloseListener
    public final void onSwipeClose() {
        StreamPresenter streamPresenter = this.presenter;
        Intrinsics.checkNotNullParameter(streamPresenter, "this$0");
        KeyboardPresenter keyboardModel = streamPresenter.getStreamScreen().getKeyboardModel();
        // The floating menu is visible only while no keyboard input dialog is found in the
        // activity.
        keyboardModel.setFloatingMenuVisible(!(KeyboardInputDialog.findFragment(keyboardModel.fragment.getActivity()) != null));
    }
}
