/*
 * Sets a fixed extra offset on one side of every item, including the last, and RecyclerView leaves
 * that offset as empty space.
 */
package app.ui.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a gap of the given size after each item: below it for VERTICAL (1), to its right for
 * HORIZONTAL (0). A grid gets both by adding one decoration of each orientation.
 */
public final class DividerDecoration extends RecyclerView.ItemDecoration {
    public final int orientation;
    public final int space;

    public DividerDecoration(Context context, int orientation, int space) {
        this.orientation = orientation;
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than RecyclerView.VERTICAL takes the right-side branch. For
        // example, a space of 16 with VERTICAL adds 16 px under each item and leaves the other
        // three sides as RecyclerView passed them.
        if (this.orientation == RecyclerView.VERTICAL) {
            outRect.bottom = this.space;
        } else {
            outRect.right = this.space;
        }
    }
}
