/*
 * Global layout callback that the dialog registers on its input layout. On each layout pass in IME
 * mode, it refreshes the remembered keyboard height. It then moves the keyboard panel with
 * translationY, so that the panel's bottom sits at the bottom of the visible window frame.
 */
package app.keyboard.dialog;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

public final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final KeyboardInputDialog owner;

    public KeyboardLayoutListener(KeyboardInputDialog keyboardInputDialog) {
        this.owner = keyboardInputDialog;
    }

    // Lifts the keyboard panel above the soft keyboard while it is shown.
    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        if (!this.owner.winKeyboardShown) {
            this.owner.updateKeyboardHeight();
            if (this.owner.inputLayout != null && this.owner.keyboardPanel != null && !this.owner.winKeyboardShown) {
                Rect rect = new Rect();
                this.owner.inputLayout.getWindowVisibleDisplayFrame(rect);
                int offset = 0;
                int height = this.owner.inputLayout.getRootView() != null ? this.owner.inputLayout.getRootView().getHeight() : 0;
                int imeHeight = height > 0 ? height - rect.bottom : 0;
                // Less than 160 dp hidden below the visible frame counts as no soft keyboard, so
                // the panel goes back to its untranslated position.
                if (imeHeight < this.owner.dpToPx(160.0f)) {
                    if (this.owner.keyboardPanel != null) {
                        this.owner.keyboardPanel.setTranslationY(0.0f);
                    }
                    return;
                }
                int[] location = new int[2];
                this.owner.keyboardPanel.getLocationOnScreen(location);
                // The screen position includes the current translation, so subtracting it gives
                // the untranslated bottom and the offsets do not add up across passes. For
                // example, an untranslated bottom of 2000 and a visible bottom of 1400 give an
                // overlap of 600 and an offset of -600.
                int panelBottom = (location[1] + this.owner.keyboardPanel.getHeight()) - Math.round(this.owner.keyboardPanel.getTranslationY());
                int visibleBottom = rect.bottom;
                int overlap = panelBottom - visibleBottom;
                // Overlaps of 2 dp or less leave the offset at 0, and the translation is only
                // reset when it differs from the target by more than 1 px.
                if (overlap > this.owner.dpToPx(2.0f)) {
                    offset = -overlap;
                }
                if (Math.abs(this.owner.keyboardPanel.getTranslationY() - ((float) offset)) > 1.0f) {
                    this.owner.keyboardPanel.setTranslationY((float) offset);
                }
            }
        }
    }
}
