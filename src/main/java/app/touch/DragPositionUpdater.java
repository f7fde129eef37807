package app.touch;

import android.view.View;

/**
 * Places the drag preview over the mouse overlay's position, kept inside dragOverlay.
 */
public final class DragPositionUpdater implements Runnable {

    public final VirtualMouseController owner;
    public final boolean animate;

    public DragPositionUpdater(VirtualMouseController owner, boolean animate) {
        this.owner = owner;
        this.animate = animate;
    }

    @Override
    public void run() {
        // Floored at 0, so a preview larger than the overlay pins to the top-left corner.
        float availableWidth  = Math.max(0f, owner.binding.dragOverlay.getWidth() - owner.binding.dragPreview.getWidth());
        float availableHeight = Math.max(0f, owner.binding.dragOverlay.getHeight() - owner.binding.dragPreview.getHeight());

        int targetLeft = owner.binding.mouseOverlay.getLeft();
        int targetTop  = owner.binding.mouseOverlay.getTop();

        // Map target position into dragOverlay's coordinate space.
        int[] targetLocation = new int[2];
        int[] containerLocation = new int[2];
        owner.binding.mouseContainer.getLocationOnScreen(targetLocation);
        owner.binding.dragOverlay.getLocationOnScreen(containerLocation);

        // Converts between containers through screen positions. With mouseContainer at x 100,
        // dragOverlay at x 40 and left 20, the preview X is 80.
        float containerX = targetLeft + targetLocation[0] - containerLocation[0];
        float containerY = targetTop + targetLocation[1] - containerLocation[1];

        // Clamp
        float clampedX = Math.max(0f, Math.min(containerX, availableWidth));
        float clampedY = Math.max(0f, Math.min(containerY, availableHeight));

        owner.binding.dragOverlay.placeChild(
                owner.binding.dragPreview,
                Math.round(clampedX),
                Math.round(clampedY)
        );

        // The preview is only shown when it is animated and the overlay is enabled in a non-zero
        // mode. Otherwise its visibility is left unchanged.
        if (animate && owner.enabled && owner.mode != 0) {
            owner.binding.dragPreview.setVisibility(View.VISIBLE);
        }
    }
}
