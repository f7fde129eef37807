/*
 * A configurable on-screen joystick: applyConfig decodes and scales the ring, thumb and optional
 * arrow bitmaps from a JoystickStyle, sizes the view and places the ring centre in a bottom
 * corner. A touch-down accepted by onTouchEvent sets pressed, then moveKnob clamps the finger to
 * the ring and setKnobPosition stores the knob and reports a normalised offset to the listener.
 * Release recomputes the rest position and animates the knob back. centerX/centerY, knobX/knobY
 * and pressed are shared by touch handling and onDraw. applyConfig must run before any touch,
 * because moveKnob and computeRestPosition read thumbBitmap and ringBitmap without null checks.
 */
package com.ralrorel.stream.ui.rocker.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralrorel.R;

import joystick.JoystickMode;
import joystick.JoystickStyle;

import listener.TouchListener;

import align.PadAlignment;

import app.input3.KeyboardUtils;

public class TouchView extends View {
    public Bitmap ringBitmap, ringPressedBitmap;
    public Bitmap thumbBitmap, thumbPressedBitmap;
    public Bitmap arrowBitmap;
    public boolean showArrow;
    public JoystickStyle config;
    /**
     * knobX/knobY and restX/restY are the thumb bitmap's top-left corner, not its centre.
     * centerX/centerY is the ring centre in view coordinates.
     */
    public float knobX, knobY, centerX, centerY, restX, restY, ringMargin;
    public boolean pressed;
    public float containerWidth, containerHeight;
    public float zoneWidth, zoneHeight;
    public int baseSize;
    public ValueAnimator animatorX, animatorY;
    public TouchListener listener;
    public JoystickMode padStyle = JoystickMode.FIXED;
    /**
     * Passed through PadAlignment.ordinal in computeRestPosition: ordinal 0 puts the ring
     * bottom-left and ordinal 1 bottom-right.
     */
    public int alignment = 1;

    public TouchView(Context context) {
        super(context);
        ringMargin = 20;
    }

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringMargin = 20;
    }

    public TouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringMargin = 20;
    }

    public final void applyConfig(JoystickStyle config) {
        this.config = config;
        this.padStyle = config.padStyle;
        this.alignment = config.alignment;

        Bitmap ringBitmap = BitmapFactory.decodeResource(getResources(), config.ringResId);
        Bitmap ringPressedBitmap = BitmapFactory.decodeResource(getResources(), config.ringPressedResId);
        Bitmap thumbBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_wheel_control);
        Bitmap thumbPressedBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_wheel_control);

        ringMargin = config.ringMargin;
        containerHeight = config.height;
        containerWidth = config.width;
        zoneWidth = config.zoneWidth;
        zoneHeight = config.zoneHeight;
        baseSize = config.baseSize;
        pressed = false;

        showArrow = config.showArrow;
        if (showArrow) {
            final Bitmap bmArrow = BitmapFactory.decodeResource(getResources(), config.arrowResId);
            // arrowBitmap is only created when showArrow is set, and onDraw only reads it under
            // the same flag.
            arrowBitmap = Bitmap.createScaledBitmap(bmArrow, (int) zoneWidth, (int) zoneHeight, true);
        }

        this.ringBitmap = ringBitmap;
        this.ringPressedBitmap = ringPressedBitmap;
        this.thumbBitmap = thumbBitmap;
        this.thumbPressedBitmap = thumbPressedBitmap;

        // The ring is scaled to a diameter of 2 × (baseSize − ringMargin). For example, baseSize
        // 150 and margin 20 give a 260 px square. The pressed ring uses the same size, so onDraw
        // can centre either one with ringBitmap's dimensions.
        this.ringBitmap = Bitmap.createScaledBitmap(this.ringBitmap, (int) (baseSize - ringMargin) * 2, (int) (baseSize - ringMargin) * 2, true);
        this.ringPressedBitmap = Bitmap.createScaledBitmap(this.ringPressedBitmap, (int) (baseSize - ringMargin) * 2, (int) (baseSize - ringMargin) * 2, true);
        // The thumb is a 2 × thumbRadius square and is scaled without filtering.
        this.thumbBitmap = Bitmap.createScaledBitmap(this.thumbBitmap, config.thumbRadius * 2, config.thumbRadius * 2, false);
        this.thumbPressedBitmap = Bitmap.createScaledBitmap(this.thumbPressedBitmap, config.thumbRadius * 2, config.thumbRadius * 2, false);

        // Must follow the thumb scaling, because the rest position is offset by half the scaled
        // thumb size.
        computeRestPosition();
        setLayoutParams(new RelativeLayout.LayoutParams((int) config.width, (int) config.height));
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Nothing is drawn until applyConfig has supplied bitmaps and the view has been laid out.
        if (ringBitmap != null && getWidth() > 0) {
            canvas.drawBitmap(pressed ? ringPressedBitmap : ringBitmap, centerX - ringBitmap.getWidth() / 2, centerY - ringBitmap.getHeight() / 2, null);
            if (showArrow) {
                // The arrow shows only while the knob is away from its rest corner.
                if (restX != knobX || restY != knobY) {
                    // The angle runs from the ring centre to the knob centre. The thumb width is
                    // used for both axes because the thumb is square.
                    final float angle = (float) KeyboardUtils.angleBetween(centerX, centerY, knobX + thumbBitmap.getWidth() / 2, knobY + thumbBitmap.getWidth() / 2);
                    // Rotate the arrow around its own center, then place it over the zone
                    Matrix matrix = new Matrix();
                    int halfWidth = arrowBitmap.getWidth() / 2;
                    int halfHeight = arrowBitmap.getHeight() / 2;
                    matrix.postTranslate(-halfWidth, -halfHeight);
                    matrix.postRotate(180 - angle);
                    // After rotation, the arrow's top-left corner lands on the zone's top-left
                    // corner around the ring centre.
                    matrix.postTranslate(centerX - zoneWidth / 2 + halfWidth, centerY - zoneHeight / 2 + halfHeight);
                    canvas.drawBitmap(arrowBitmap, matrix, null);
                }
            }
            canvas.drawBitmap(pressed ? thumbPressedBitmap : thumbBitmap, knobX, knobY, null);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        final float x = event.getRawX();
        final float y = event.getRawY();

        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Ordinal 1 accepts a down only inside the zone rectangle centred on the
                    // current ring centre. A false return refuses the gesture, so its later events
                    // are not delivered here.
                    switch (padStyle.ordinal()) {
                        case 1:
                            if (event.getX() < centerX - zoneWidth / 2)
                                return false;
                            else {
                                if (event.getX() > centerX + zoneWidth / 2)
                                    return false;
                                else {
                                    if (event.getY() < centerY - zoneHeight / 2)
                                        return false;
                                    else {
                                        if (event.getY() > centerY + zoneHeight / 2)
                                            return false;
                                        else {
                                            pressed = true;
                                            moveKnob(event);
                                            if (listener != null) listener.onTouchDown();
                                        }
                                    }
                                }
                            }
                            break;
                        // Ordinal 0 accepts a down left of containerWidth/2 + zoneWidth/2 and
                        // below zoneHeight/2. It moves the ring centre to the finger, so the knob
                        // starts at distance 0. This branch does not call onTouchDown.
                        case 0:
                            if (event.getX() > containerWidth / 2 + zoneWidth / 2)
                                return false;
                            else {
                                if (event.getY() < zoneHeight / 2)
                                    return false;
                                else {
                                    centerX = event.getX();
                                    centerY = event.getY();
                                    pressed = true;
                                    moveKnob(event);
                                }
                            }
                            break;
                    }
                    // Returning true on the down claims the gesture, so MOVE and UP events arrive
                    // even though those cases return false below.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (pressed)
                        moveKnob(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_CANCEL:
                    pressed = false;
                    // Moves the centre back to the alignment corner, undoing an ordinal 0
                    // relocation, before the return animation and onTouchUp.
                    computeRestPosition();
                    animateKnobToRest();
                    if (listener != null)
                        listener.onTouchUp();
                    break;
            }
            return false;
        } else
            return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling mid-press releases the knob and triggers onReset through animateKnobToRest,
        // but not onTouchUp.
        if (!enabled && pressed) {
            pressed = false;
            animateKnobToRest();
        }
    }

    public final void moveKnob(MotionEvent event) {
        // Detaching the return animation's update listeners stops it from overwriting the knob
        // while the finger drags again.
        if (animatorX != null && animatorY != null) {
            animatorX.removeAllUpdateListeners();
            animatorY.removeAllUpdateListeners();
        }

        final float distance = (float) Math.sqrt(Math.pow((double) event.getX() - centerX, 2) + Math.pow((double) event.getY() - centerY, 2));
        // Maximum travel is the ring radius minus the thumb radius. For example, a 260 px ring and
        // an 80 px thumb give 90 px.
        final int maxDist = (ringBitmap.getWidth() - thumbBitmap.getWidth()) / 2;

        if (distance <= maxDist) {
            setKnobPosition(event.getX(), event.getY());
        } else {
            // Outside that radius, the point is placed maxDist from the centre at the angle
            // angleBetween returns, converted from degrees to radians. The sine term is subtracted
            // because screen y grows downward.
            final double angle = KeyboardUtils.angleBetween(centerX, centerY, event.getX(), event.getY()) * Math.PI / 180;
            final float x = (float) (centerX + maxDist * Math.cos(angle));
            final float y = (float) (centerY - maxDist * Math.sin(angle));
            setKnobPosition(x, y);
        }
    }

    public final void computeRestPosition() {
        // Alignment values other than ordinal 0 or 1 leave the centre where it was. For example, a
        // 300×300 zone in a 1000 px tall container at ordinal 0 gives a centre of (150, 850).
        switch (PadAlignment.ordinal(alignment)) {
            case 0:
                centerX = 0 + zoneWidth / 2;
                centerY = containerHeight - zoneHeight / 2 - 0;
                break;
            case 1:
                centerX = containerWidth - zoneWidth / 2 + 0;
                centerY = containerHeight - zoneHeight / 2 - 0;
                break;
        }
        // The rest position is the thumb's top-left corner, half a thumb away from the centre. The
        // knob snaps there immediately.
        restX = centerX - thumbBitmap.getWidth() / 2;
        restY = centerY - thumbBitmap.getHeight() / 2;
        knobX = restX;
        knobY = restY;
    }

    public final void setKnobPosition(float x, float y) {
        knobX = x - thumbBitmap.getWidth() / 2;
        knobY = y - thumbBitmap.getHeight() / 2;
        invalidate();

        if (listener != null) {
            // Dividing by (ring − thumb)/2, which is maxDist, maps a clamped position to −1…1. Y
            // is inverted so up is positive. For example, with maxDist 90, a finger 45 px right
            // and 90 px up reports (0.5, 1.0).
            final float pctX = (x - centerX) / (ringBitmap.getWidth() - thumbBitmap.getWidth()) * 2;
            final float pctY = (centerY - y) / (ringBitmap.getHeight() - thumbBitmap.getHeight()) * 2;
            listener.onMove(pctX, pctY);
        }
    }

    /**
     * Both axes animate independently over 200 ms. Update listeners are added after start() and
     * still receive the following frames.
     */
    public final void animateKnobToRest() {
        animatorX = new ValueAnimator();
        animatorX.setFloatValues(knobX, restX);
        animatorX.setDuration(200);
        animatorX.start();
        animatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated value straight into knobX. moveKnob detaches this
                // listener when a new drag begins.
                knobX = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        animatorY = new ValueAnimator();
        animatorY.setFloatValues(knobY, restY);
        animatorY.setDuration(200);
        animatorY.start();
        animatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                knobY = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        // onReset fires as soon as the animation starts, not when it ends.
        if (listener != null)
            listener.onReset();
    }

    /**
     * Overrides the mode copied by applyConfig. It takes effect on the next ACTION_DOWN.
     */
    public void setPadStyle(JoystickMode padStyle) {
        this.padStyle = padStyle;
    }
}
