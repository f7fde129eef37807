/*
 * Runnable that stops the AnimationDrawable shown by its ImageView and then removes every child of
 * that view's parent. ZoomPanController posts it to run once a one-shot animation's frames have
 * elapsed.
 */
package app.touch;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

public final class AnimationStopper implements Runnable {
    public final ImageView imageView;
    public AnimationStopper(ImageView imageView) { this.imageView = imageView; }
    @Override public void run() {
        AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable();
        drawable.stop();

        ViewGroup parent = (ViewGroup) imageView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
    }
}
