package app.keyboard.view;

import input.touch.DragTouchListener;

/**
 * 按键视图的公共接口：按尺寸等级刷新显示、设置触摸监听。
 */
public interface KeyViewContract {
    /**
     * KeyTextView uses titleOverride; StackedKeyView ignores it and reads the title from its tag.
     */
    void applySize(int sizeLevel, String titleOverride);

    void setTouchListener(DragTouchListener listener);
}
