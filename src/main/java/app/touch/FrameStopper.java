/*
 * Runnable that stops its ImageView's AnimationDrawable and clears every child from the view's
 * parent; a drawable of any other type makes the cast throw ClassCastException.
 */
package app.touch;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

public final class FrameStopper implements Runnable {
    public final ImageView imageView;

    public FrameStopper(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void run() {
        AnimationDrawable ad = (AnimationDrawable) imageView.getDrawable();
        ad.stop();

        ViewGroup parent = (ViewGroup) imageView.getParent();
        if (parent != null) parent.removeAllViews();
    }
}
