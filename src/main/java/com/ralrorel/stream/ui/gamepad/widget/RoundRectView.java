package com.ralrorel.stream.ui.gamepad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import gamepad.GamepadInputHandler;

/**
 * Push button that shows label. DOWN sends a press, vibrates and turns blue. UP or CANCEL sends
 * the release and restores the gray set in initViews. Other actions only redraw.
 */
public class RoundRectView extends View {
    public final Context context;

    public String label = "";
    public Paint backgroundPaint;   // fill paint
    public Paint textPaint;   // text paint
    public GamepadInputHandler buttonSender;


    public RoundRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public RoundRectView(Context context, String label) {
        super(context);
        this.context = context;
        this.label = label;
        initViews();
    }

    public RoundRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Sets up the view
     */
    public final void initViews() {
        // As in RockerView, label is "" here unless the String constructor set it first.
        buttonSender = new GamepadInputHandler(this, label);
        // Paint for the rounded rectangle background
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setARGB(142, 200, 200, 200);

        // Paint for the text
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }


    /**
     * Text is half the view height, with its baseline at three quarters of it. At 80 px tall that
     * is 40 px text on baseline 60. Corner radii are a quarter of width and height.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Get the actual size of view.
        textPaint.setTextSize(getHeight()/2);

        // Draw the fill
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), getWidth()/4, getHeight()/4, backgroundPaint);

        // Draw the text
        canvas.drawText(label, getWidth()/2, getHeight()*3/4, textPaint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            buttonSender.sendButton(false);
            backgroundPaint.setARGB(142, 200, 200, 200);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            buttonSender.sendButton(true);
            Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // vibrate needs the VIBRATE permission.
            vib.vibrate(50);
            backgroundPaint.setARGB(142, 0, 128, 255);

        }
        postInvalidate();
        return true;
    }

}
