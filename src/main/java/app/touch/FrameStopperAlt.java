/*
 * Halts the animation first, then removes all views under the ImageView's parent, which also
 * detaches the ImageView itself; a view with no parent skips the clearing step and only stops.
 */
package app.touch;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

/** Stops the AnimationDrawable and clears the host container. */
public final class FrameStopperAlt implements Runnable {
    public final ImageView imageView;

    public FrameStopperAlt(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void run() {
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.stop();

        ViewGroup parent = (ViewGroup) imageView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
    }
}
