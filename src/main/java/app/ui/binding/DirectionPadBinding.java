/*
 * Holds the views of a direction pad layout, a DirectionView and four arrow images, assigned once
 * in the constructor in down, left, right, up order, which a subclass must match when it passes
 * views by position.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.ralrorel.stream.ui.keyboard.widget.DirectionView;

public abstract class DirectionPadBinding extends ViewDataBinding {
    public final DirectionView directionPad;
    public final ImageView down;
    public final ImageView left;
    public final ImageView right;
    public final ImageView up;

    public DirectionPadBinding(Object obj, View view, DirectionView directionView, ImageView imageView, ImageView imageView2, ImageView imageView3, ImageView imageView4) {
        super(obj, view, 0);
        this.directionPad = directionView;
        this.down = imageView;
        this.left = imageView2;
        this.right = imageView3;
        this.up = imageView4;
    }
}
