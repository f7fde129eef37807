/*
 * Runnable that moves the mouse panel inside the virtual mouse layout to where the mouse ball
 * sits, clamped so the panel stays fully inside the layout. With animate set, it also shows the
 * panel when the owner is enabled and its mode is non-zero.
 */
package app.touch;

import android.view.View;

public final class DragPositionUpdater implements Runnable {

    public final VirtualMouseController owner;
    public final boolean animate;

    public DragPositionUpdater(VirtualMouseController owner, boolean animate) {
        this.owner = owner;
        this.animate = animate;
    }

    @Override
    public void run() {
        // Travel room for the panel, floored at 0 so a panel wider than the layout is pinned at
        // the origin.
        float availableWidth  = Math.max(0f, owner.binding.virtualMouseLayout.getWidth() - owner.binding.mousePanel.getWidth());
        float availableHeight = Math.max(0f, owner.binding.virtualMouseLayout.getHeight() - owner.binding.mousePanel.getHeight());

        int targetLeft = owner.binding.mouseBall.getLeft();
        int targetTop  = owner.binding.mouseBall.getTop();

        // Map target position into dragOverlay's coordinate space.
        int[] targetLocation = new int[2];
        int[] containerLocation = new int[2];
        owner.binding.mouseBallLayout.getLocationOnScreen(targetLocation);
        owner.binding.virtualMouseLayout.getLocationOnScreen(containerLocation);

        // Ball offset plus the screen gap between the two layouts, e.g. left 40 with layouts at x
        // 100 and 60 gives 80.
        float containerX = targetLeft + targetLocation[0] - containerLocation[0];
        float containerY = targetTop + targetLocation[1] - containerLocation[1];

        // Clamp
        float clampedX = Math.max(0f, Math.min(containerX, availableWidth));
        float clampedY = Math.max(0f, Math.min(containerY, availableHeight));

        owner.binding.virtualMouseLayout.moveChildTo(
                owner.binding.mousePanel,
                Math.round(clampedX),
                Math.round(clampedY)
        );

        if (animate && owner.enabled && owner.mode != 0) {
            owner.binding.mousePanel.setVisibility(View.VISIBLE);
        }
    }
}
