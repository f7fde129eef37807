/*
 * Answers ViewDragHelper for a DraggableFrameLayout, reading the layout's fields on every call.
 * The clamp methods ignore the proposed position and rebuild it from the child's current edge plus
 * the scaled delta.
 */
package app.touch;

import android.view.View;

import androidx.customview.widget.ViewDragHelper;

import com.ralrorel.stream.ui.touch.DraggableFrameLayout;

/**
 * Drag rules of a DraggableFrameLayout. dragDirection 0 lets the helper drag nothing, any other
 * value lets it drag the child hit on DOWN. The child moves dragScale times the finger and stays
 * inside the layout and the screen width.
 */
public final class DragCallback extends ViewDragHelper.Callback {
    public final DraggableFrameLayout layout;

    public DragCallback(DraggableFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        // isDragging false also refuses capture, so the layout's flag gates each gesture.
        if (layout.dragDirection == 0 || !layout.isDragging) {
            return false;
        }
        // With a draggable id hit, only the child holding that id is taken.
        return layout.draggableHitId == -1 || child.getId() == layout.draggableHitId
                || child.findViewById(layout.draggableHitId) != null;
    }

    @Override
    public int getViewHorizontalDragRange(View child) {
        // A range above 0 lets the helper start a drag on that axis. A child as wide as the
        // layout, or wider, gets 0.
        return layout.dragDirection == 0 ? 0 : Math.max(0, layout.getWidth() - child.getWidth());
    }

    @Override
    public int getViewVerticalDragRange(View child) {
        return layout.dragDirection == 0 ? 0 : Math.max(0, layout.getHeight() - child.getHeight());
    }

    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
        // Example: left 100, dx 10 and dragScale 2 give 120. With layout width 1000, screen width
        // 800 and child width 200 the limit is 600, so 120 stands.
        int target = child.getLeft() + Math.round(dx * layout.dragScale);
        int width = layout.screenWidth > 0 ? Math.min(layout.getWidth(), layout.screenWidth) : layout.getWidth();
        return Math.max(0, Math.min(target, width - child.getWidth()));
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
        int target = child.getTop() + Math.round(dy * layout.dragScale);
        return Math.max(0, Math.min(target, layout.getHeight() - child.getHeight()));
    }
}
