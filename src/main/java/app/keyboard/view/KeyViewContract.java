package app.keyboard.view;

import input.touch.DragTouchListener;

/**
 * Common interface of key views: refresh the display for a size level and set the touch listener.
 */
public interface KeyViewContract {
    /**
     * KeyTextView uses titleOverride; StackedKeyView ignores it and reads the title from its tag.
     */
    void applySize(int sizeLevel, String titleOverride);

    void setTouchListener(DragTouchListener listener);
}
