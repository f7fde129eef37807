/*
 * Draws a translucent round button with a centred text label and reports its pressed state to a
 * GamepadInputHandler built from that label. initViews creates the handler and paints once per
 * instance, onDraw recomputes the geometry from the current size on every draw, and onTouchEvent
 * flips the handler's pressed flag, recolours the fill and asks for a redraw.
 */
package com.ralrorel.stream.ui.gamepad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import input.GamepadInputHandler;

/**
 * A round button that shows some text and takes a touch listener
 */
public class CircleView  extends View {
    public final Context context;
    public GamepadInputHandler inputHandler;
    public Paint circlePaint;
    public Paint textPaint;
    public float centerX;
    public float centerY;
    /**
     * Only the (Context, String) constructor assigns a label before initViews runs, so views
     * inflated from XML give the handler an empty label and draw no text.
     */
    public String label="";

    public CircleView(Context context, String label  ) {
        super(context);
        this.context = context;
        this.label = label;

        initViews();
    }


    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }


    public final void initViews() {
        inputHandler = new GamepadInputHandler(this, label);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setARGB(142, 200, 200, 200);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The integer division happens before the float store, so a 101-pixel-wide view gives
        // centerX 50, not 50.5; a 100x80 view gives radius 40 and text size 40.
        centerX = (getWidth() / 2);
        centerY = (getHeight() / 2);

        int radius = Math.min(getWidth(), getHeight()) / 2;

        // Draw the circle
        canvas.drawCircle(
                centerX,
                centerY,
                radius,
                circlePaint);

        // Draw the text at the centre, slightly below the middle
        textPaint.setTextSize(getHeight()/2);
        // The baseline is pushed a fixed 50 pixels below centre, whatever the view or text size.
        canvas.drawText(label,centerX,centerY+50,textPaint);
    }


    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        // Only down and up (or cancel) change state. Any other action just redraws.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            inputHandler.setButtonPressed(false);
            circlePaint.setARGB(142, 200, 200, 200);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            inputHandler.setButtonPressed(true);
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(50);
            circlePaint.setARGB(142, 0, 128, 255);
        }

        postInvalidate();
        // Returning true for every action, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this view, so the matching up or cancel is delivered here and releases the
        // button.
        return true;
    }
}
