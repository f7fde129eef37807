package com.ralrorel.stream.ui.gamepad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import gamepad.GamepadInputHandler;

/**
 * On-screen joystick with a fixed outer circle and a draggable knob. Dragging sends the touch
 * point as stick coordinates. Lifting without any drag sends a button press and release instead.
 */
public class RockerView extends View {
    public final Context context;

    public boolean touching = false;

    public float centerX;   // centre
    public float centerY;
    public float outerRadius;     // outer circle radius
    public float knobX;     // stick position
    public float knobY;
    public float knobRadius;     // stick radius

    public Paint outerPaint;   // outer circle paint
    public Paint knobPaint;   // stick paint

    public boolean needsLayout = true;

    public String label = "";
    public GamepadInputHandler rockerSender;


    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public RockerView(Context context, String label) {
        super(context);
        this.context = context;
        this.label = label;
        initViews();
    }

    public RockerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Sets up the view
     */
    public final void initViews() {
        // Built from label, but only the String constructor sets label before this call; the XML
        // constructors pass "".
        rockerSender = new GamepadInputHandler(this, label);
        // Paint for the large base circle
        outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerPaint.setStyle(Paint.Style.FILL);
        outerPaint.setARGB(142, 200, 200, 200);

        // Paint for the small stick circle
        knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        knobPaint.setStyle(Paint.Style.FILL);
        knobPaint.setARGB(142, 150, 150, 150);
    }


    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Get the actual size of view.
        if (needsLayout) {
            // Geometry is taken on the first draw after each size change. The division is
            // integer: a 300x200 view gives outerRadius 100 and knobRadius 33.
            centerX = getWidth() / 2;
            centerY = getHeight() / 2;
            outerRadius = Math.min(getWidth(), getHeight()) / 2;

            knobX = getWidth() / 2;
            knobY = getHeight() / 2;
            knobRadius = Math.min(getWidth(), getHeight()) / 6;
            needsLayout = false;
        }
        // Draw the large base circle
        canvas.drawCircle(centerX, centerY, outerRadius, outerPaint);
        // Draw the small stick circle
        canvas.drawCircle(knobX, knobY, knobRadius, knobPaint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        needsLayout = true;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN is ignored, so touching only becomes true after a MOVE. An UP with no MOVE
        // before it counts as a tap; a CANCEL only recentres the stick.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (!touching && event.getAction() == MotionEvent.ACTION_UP) {
                // With no drag, report a click
                rockerSender.sendButton(true);
                // vibrate needs the VIBRATE permission.
                Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vib.vibrate(50);

                rockerSender.sendButton(false);
            } else {
                // Report the move back to the centre
                rockerSender.sendStick((short)(getWidth()/2), (short)(getHeight()/2));
            }

            // Recentre the stick
            knobX = getWidth() / 2;
            knobY = getHeight() / 2;
            // Clear the sliding flag
            touching = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Set the sliding flag
            touching = true;
            // Update the stick position
            knobY = event.getY();
            knobX = event.getX();

            // Sent before the clamping below, in view pixels with the fraction truncated. The sent
            // point can lie outside the circle, or be negative when the finger leaves the view.
            rockerSender.sendStick((short)event.getX(), (short)event.getY());

            // Past the bottom edge
            if (event.getY() > centerY && (event.getY() - centerY) > (outerRadius - knobRadius)) {
                // Each axis is clamped on its own to ±(outerRadius - knobRadius) from the centre.
                // With 100 and 33 the knob centre stays inside a 134 px square.
                knobY = centerY + (outerRadius - knobRadius);
            }
            // Past the top edge
            if (event.getY() < centerY && (centerY - event.getY()) > (outerRadius - knobRadius)) {
                knobY = centerY - (outerRadius - knobRadius);
            }
            // Past the right edge
            if (event.getX() > centerX && (event.getX() - centerX) > (outerRadius - knobRadius)) {
                knobX = centerX + (outerRadius - knobRadius);
            }
            // Past the left edge
            if (event.getX() < centerX && (centerX - event.getX()) > (outerRadius - knobRadius)) {
                knobX = centerX - (outerRadius - knobRadius);
            }
        }
        // Returning true for every action keeps MOVE and UP events coming to this view.
        postInvalidate();
        return true;
    }
}
