/*
 * Turns a swipe-to-close gesture from the touch gesture detector into a call to the owning
 * dialog's dismissPanel, the same close path the close button uses.
 */
package app.keyboard.dialog;

import gesture.TouchGestureDetector;

public final class DialogCloseCallback implements TouchGestureDetector.OnSwipeCloseListener {
    public final KeyboardInputDialog owner;

    public DialogCloseCallback(KeyboardInputDialog keyboardInputDialog) {
        this.owner = keyboardInputDialog;
    }

    @Override // gesture.TouchGestureDetector.OnSwipeCloseListener
    public final void onSwipeClose() {
        this.owner.dismissPanel();
    }
}
