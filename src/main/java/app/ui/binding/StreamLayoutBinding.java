package app.ui.binding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.ralrorel.stream.ui.keyboard.VirtualKeyboard;
import com.ralrorel.stream.ui.keyboard.widget.KeyboardConfigLayout;
import com.ralrorel.stream.ui.touch.DraggableFrameLayout;

/**
 * Holds the views of the stream screen; the click listener is only declared here, and applying it
 * is left to a subclass.
 */
public abstract class StreamLayoutBinding extends ViewDataBinding {

    /**
     * Thirty-five views arrive by position, and many share a type such as ImageView, FrameLayout
     * or View, so a reordered argument would compile but bind the wrong view.
     */
    public StreamLayoutBinding(Object localFieldObject, View root, ImageView backgroundImage, KeyboardConfigLayout keyboardConfigLayout, FrameLayout frameOne, SurfaceView surfaceView, RelativeLayout relativeLayout, VirtualKeyboard virtualKeyboard, ImageView leftImage, ImageView rightImage, LinearLayout leftLayout, ImageView topImage, FrameLayout frameTwo, View dividerView, LinearLayout bottomLayout, ImageView bottomImage, TextView bottomText, ImageView cornerImage, FrameLayout frameThree, TextView statusText, SurfaceView secondSurfaceView, ImageView overlayImageOne, DraggableFrameLayout draggableFrameOne, FrameLayout frameFour, ImageView overlayImageTwo, View overlayViewOne, ConstraintLayout constraintOne, ImageView overlayImageThree, DraggableFrameLayout draggableFrameTwo, ConstraintLayout constraintTwo, ImageView overlayImageFour, ImageView overlayImageFive, View overlayViewTwo, View overlayViewThree, FrameLayout frameFive, View overlayViewFour, View overlayViewFive) {
        super(0, root, localFieldObject);
        this.backgroundImage = backgroundImage;
        this.keyboardConfigLayout = keyboardConfigLayout;
        this.frameOne = frameOne;
        this.surfaceView = surfaceView;
        this.relativeLayout = relativeLayout;
        this.virtualKeyboard = virtualKeyboard;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.leftLayout = leftLayout;
        this.topImage = topImage;
        this.frameTwo = frameTwo;
        this.dividerView = dividerView;
        this.bottomLayout = bottomLayout;
        this.bottomImage = bottomImage;
        this.bottomText = bottomText;
        this.cornerImage = cornerImage;
        this.frameThree = frameThree;
        this.statusText = statusText;
        this.secondSurfaceView = secondSurfaceView;
        this.overlayImageOne = overlayImageOne;
        this.draggableFrameOne = draggableFrameOne;
        this.frameFour = frameFour;
        this.overlayImageTwo = overlayImageTwo;
        this.overlayViewOne = overlayViewOne;
        this.constraintOne = constraintOne;
        this.overlayImageThree = overlayImageThree;
        this.draggableFrameTwo = draggableFrameTwo;
        this.constraintTwo = constraintTwo;
        this.overlayImageFour = overlayImageFour;
        this.overlayImageFive = overlayImageFive;
        this.overlayViewTwo = overlayViewTwo;
        this.overlayViewThree = overlayViewThree;
        this.frameFive = frameFive;
        this.overlayViewFour = overlayViewFour;
        this.overlayViewFive = overlayViewFive;
    }

    /**
     * Declared only; this class neither stores the argument nor reads clickListener.
     */
    public abstract void setClickListener(View.OnClickListener ClickListener);

    /**
     * Every view field is final and set once in the constructor, so the views bound here never
     * change for the life of the binding.
     */
    public final ImageView backgroundImage;
    public final KeyboardConfigLayout keyboardConfigLayout;
    public final FrameLayout frameOne;
    public final SurfaceView surfaceView;
    public final RelativeLayout relativeLayout;
    public final VirtualKeyboard virtualKeyboard;
    public final ImageView leftImage;
    public final ImageView rightImage;
    public final LinearLayout leftLayout;
    public final ImageView topImage;
    public final FrameLayout frameTwo;
    public final View dividerView;
    public final LinearLayout bottomLayout;
    public final ImageView bottomImage;
    public final TextView bottomText;
    public final ImageView cornerImage;
    public final FrameLayout frameThree;
    public final TextView statusText;
    /**
     * A second surface separate from surfaceView; the two are distinct fields and must not be
     * swapped in the argument list.
     */
    public final SurfaceView secondSurfaceView;
    public final ImageView overlayImageOne;
    /**
     * draggableFrameOne and draggableFrameTwo share a type, so their argument positions must stay
     * in step with the subclass call.
     */
    public final DraggableFrameLayout draggableFrameOne;
    public final FrameLayout frameFour;
    public final ImageView overlayImageTwo;
    public final View overlayViewOne;
    public final ConstraintLayout constraintOne;
    public final ImageView overlayImageThree;
    public final DraggableFrameLayout draggableFrameTwo;
    public final ConstraintLayout constraintTwo;
    public final ImageView overlayImageFour;
    public final ImageView overlayImageFive;
    public final View overlayViewTwo;
    public final View overlayViewThree;
    public final FrameLayout frameFive;
    public final View overlayViewFour;
    public final View overlayViewFive;
    /**
     * Unlike the views this field is not final and may change after construction; nothing in this
     * class reads it.
     */
    public View.OnClickListener clickListener;
}
