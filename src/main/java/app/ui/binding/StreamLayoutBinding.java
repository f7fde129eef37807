/*
 * Holds the views of the streaming screen for a data-binding subclass: the video and overlay
 * surfaces, the on-screen keyboard and its config layout, menu and loading views, the mouse ball
 * and virtual mouse panels and the wheel controls. The constructor only stores each view in a
 * final field; nothing in this class attaches a listener or reads clickListener, so any wiring is
 * left to whatever implements setClickListener.
 */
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

public abstract class StreamLayoutBinding extends ViewDataBinding {

    /**
     * All arguments are positional and many share a type, so a subclass must pass views in exactly
     * this parameter order; effectLayer and overlayPanel come first here although they are
     * assigned last.
     */
    public StreamLayoutBinding(Object localFieldObject, View root, FrameLayout effectLayer, LinearLayout overlayPanel, ImageView closeIv, KeyboardConfigLayout configLayout, FrameLayout rootView, SurfaceView overlaySurfaceView, RelativeLayout streamOverlayView, VirtualKeyboard virtualKeyboard, ImageView keyboardButton, ImageView leftClickButton, LinearLayout menuLayout, ImageView mouseIv, FrameLayout streamFrameView, View cursorView, LinearLayout loadingLayout, ImageView rightClickButton, TextView scaleRecoverButton, ImageView settingButton, FrameLayout streamBannerContainer, TextView statusText, SurfaceView streamView, ImageView mouseBall, DraggableFrameLayout mouseBallLayout, FrameLayout dragFrame, ImageView pointerModeControls, View dragHandle, ConstraintLayout mouseModeControls, ImageView moveBackground, DraggableFrameLayout virtualMouseLayout, ConstraintLayout mousePanel, ImageView scrollBackground, ImageView wheelCenterButton, View wheelDownButton, View wheelLeftButton, FrameLayout wheelModeControls, View wheelRightButton, View wheelUpButton) {
        // The 0 local field count means no observable fields are tracked for this binding.
        super(localFieldObject, root, 0);
        this.closeIv = closeIv;
        this.configLayout = configLayout;
        this.rootView = rootView;
        this.overlaySurfaceView = overlaySurfaceView;
        this.streamOverlayView = streamOverlayView;
        this.virtualKeyboard = virtualKeyboard;
        this.keyboardButton = keyboardButton;
        this.leftClickButton = leftClickButton;
        this.menuLayout = menuLayout;
        this.mouseIv = mouseIv;
        this.streamFrameView = streamFrameView;
        this.cursorView = cursorView;
        this.loadingLayout = loadingLayout;
        this.rightClickButton = rightClickButton;
        this.scaleRecoverButton = scaleRecoverButton;
        this.settingButton = settingButton;
        this.streamBannerContainer = streamBannerContainer;
        this.statusText = statusText;
        this.streamView = streamView;
        this.mouseBall = mouseBall;
        this.mouseBallLayout = mouseBallLayout;
        this.dragFrame = dragFrame;
        this.pointerModeControls = pointerModeControls;
        this.dragHandle = dragHandle;
        this.mouseModeControls = mouseModeControls;
        this.moveBackground = moveBackground;
        this.virtualMouseLayout = virtualMouseLayout;
        this.mousePanel = mousePanel;
        this.scrollBackground = scrollBackground;
        this.wheelCenterButton = wheelCenterButton;
        this.wheelDownButton = wheelDownButton;
        this.wheelLeftButton = wheelLeftButton;
        this.wheelModeControls = wheelModeControls;
        this.wheelRightButton = wheelRightButton;
        this.wheelUpButton = wheelUpButton;
        this.effectLayer = effectLayer;
        this.overlayPanel = overlayPanel;
    }

    /**
     * Abstract; this class gives no body, so storing clickListener and attaching it to views
     * depends on the implementing subclass.
     */
    public abstract void setClickListener(View.OnClickListener ClickListener);

    public final ImageView closeIv;
    public final KeyboardConfigLayout configLayout;
    public final FrameLayout rootView;
    /**
     * overlaySurfaceView and streamView are both SurfaceView and come from different arguments, so
     * swapping them at the call site compiles but binds the wrong surface.
     */
    public final SurfaceView overlaySurfaceView;
    public final RelativeLayout streamOverlayView;
    public final VirtualKeyboard virtualKeyboard;
    public final ImageView keyboardButton;
    public final ImageView leftClickButton;
    public final LinearLayout menuLayout;
    public final ImageView mouseIv;
    public final FrameLayout streamFrameView;
    public final View cursorView;
    public final LinearLayout loadingLayout;
    public final ImageView rightClickButton;
    public final TextView scaleRecoverButton;
    public final ImageView settingButton;
    public final FrameLayout streamBannerContainer;
    public final TextView statusText;
    public final SurfaceView streamView;
    public final ImageView mouseBall;
    /**
     * mouseBallLayout and virtualMouseLayout are both DraggableFrameLayout and, like the surfaces,
     * are told apart only by argument position.
     */
    public final DraggableFrameLayout mouseBallLayout;
    public final FrameLayout dragFrame;
    public final ImageView pointerModeControls;
    public final View dragHandle;
    public final ConstraintLayout mouseModeControls;
    public final ImageView moveBackground;
    public final DraggableFrameLayout virtualMouseLayout;
    public final ConstraintLayout mousePanel;
    public final ImageView scrollBackground;
    public final ImageView wheelCenterButton;
    /**
     * The four direction wheel views are typed only as View, so callers get just View methods on
     * them without a cast.
     */
    public final View wheelDownButton;
    public final View wheelLeftButton;
    public final FrameLayout wheelModeControls;
    public final View wheelRightButton;
    public final View wheelUpButton;
    public final FrameLayout effectLayer;
    public final LinearLayout overlayPanel;
    /**
     * Not final and not set by the constructor, so it stays null until something assigns it.
     */
    public View.OnClickListener clickListener;
}
