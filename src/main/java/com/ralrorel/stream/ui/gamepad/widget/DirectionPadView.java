/*
 * Draws a round directional pad with four outlined arms and turns where a touch first lands into
 * right, left, down and up flags sent to a GamepadInputHandler. onDraw stores the centre and
 * radius it used, and onTouchEvent tests the press against those stored values, so hit testing
 * follows the last drawn size. A press highlights and vibrates for each arm it selects; release or
 * cancel sends all flags false and restores every arm's outline.
 */
package com.ralrorel.stream.ui.gamepad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import input.GamepadInputHandler;

public class DirectionPadView extends View {
    public final Context context;
    /**
     * Always empty, so every constructor creates the handler with an empty label.
     */
    public final String label = "";
    public Paint circlePaint;
    /**
     * There is one paint per arm so a press can fill and recolour just the arms it selects while
     * the rest stay outlined.
     */
    public Paint downPaint;
    public Paint upPaint;
    public Paint leftPaint;
    public Paint rightPaint;
    public GamepadInputHandler inputHandler;

    public float centerX;
    public float centerY;
    public float radius;

    public DirectionPadView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public DirectionPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public DirectionPadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public final void initViews() {
        inputHandler = new GamepadInputHandler(this, label);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setARGB(142, 200, 200, 200);

        downPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        downPaint.setStyle(Paint.Style.STROKE);
        downPaint.setARGB(142, 150, 150, 150);
        // The stroke width is 10 pixels and is not scaled by display density.
        downPaint.setStrokeWidth(10);

        upPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        upPaint.setStyle(Paint.Style.STROKE);
        upPaint.setARGB(142, 150, 150, 150);
        upPaint.setStrokeWidth(10);

        leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        leftPaint.setStyle(Paint.Style.STROKE);
        leftPaint.setARGB(142, 150, 150, 150);
        leftPaint.setStrokeWidth(10);

        rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rightPaint.setStyle(Paint.Style.STROKE);
        rightPaint.setARGB(142, 150, 150, 150);
        rightPaint.setStrokeWidth(10);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        centerX = (getWidth() / 2);
        centerY = (getHeight() / 2);

        // The integer division happens before the float store, so a 241-pixel-wide square view
        // gives radius 120.
        radius = Math.min(getWidth(), getHeight()) / 2;

        // Draw the circle
        canvas.drawCircle(
                centerX,
                centerY,
                radius,
                circlePaint);

        // Draw down
        Path down_path = new Path();
        // Each arm is an open three-sided outline running from radius/3 to 7/8 of the radius out
        // and 2*radius/3 wide; with radius 120 the down arm spans y from centre+40 to centre+105
        // and x from centre-40 to centre+40.
        down_path.moveTo(centerX + radius / 3, centerY + radius / 3);
        down_path.lineTo(centerX + radius / 3, centerY + radius * 7 / 8);
        down_path.lineTo(centerX - radius / 3, centerY + radius * 7 / 8);
        down_path.lineTo(centerX - radius / 3, centerY + radius / 3);
        canvas.drawPath(down_path, downPaint);

        // Draw left
        Path left_path = new Path();
        left_path.moveTo(centerX - radius / 3, centerY + radius / 3);
        left_path.lineTo(centerX - radius * 7 / 8, centerY + radius / 3);
        left_path.lineTo(centerX - radius * 7 / 8, centerY - radius / 3);
        left_path.lineTo(centerX - radius / 3, centerY - radius / 3);
        canvas.drawPath(left_path, leftPaint);

        // Draw up
        Path up_path = new Path();
        up_path.moveTo(centerX - radius / 3, centerY - radius / 3);
        up_path.lineTo(centerX - radius / 3, centerY - radius * 7 / 8);
        up_path.lineTo(centerX + radius / 3, centerY - radius * 7 / 8);
        up_path.lineTo(centerX + radius / 3, centerY - radius / 3);
        canvas.drawPath(up_path, upPaint);

        // Draw right
        Path right_path = new Path();
        right_path.moveTo(centerX + radius / 3, centerY - radius / 3);
        right_path.lineTo(centerX + radius * 7 / 8, centerY - radius / 3);
        right_path.lineTo(centerX + radius * 7 / 8, centerY + radius / 3);
        right_path.lineTo(centerX + radius / 3, centerY + radius / 3);
        canvas.drawPath(right_path, rightPaint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The direction comes from where the press started: only the first press is read, moves are ignored.
        // Find the area the press is in and give haptic feedback

        boolean btnRight = false;
        boolean btnLeft = false;
        boolean btnUp = false;
        boolean btnDown = false;

        // Before the first draw the centre and radius are still zero, so the tests below compare
        // against the view's top-left corner.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Coordinates are view-relative and each axis is tested on its own, with no check
            // against the circle: with centre (120,120) and radius 120, a touch at (200,30) has dx
            // 80 and dy -90, both past 40, and selects right and up. A touch within radius/3 of
            // the centre on both axes selects nothing and sends all false.
            float x = event.getX();
            float y = event.getY();


            // Right of the centre area?
            if (x > centerX && x - centerX > radius / 3) {
                btnRight = true;
                // Vibration runs once per selected arm, so a diagonal press vibrates twice in a
                // row.
                Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(50);
                rightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                rightPaint.setARGB(142, 0, 128, 255);
            }

            // Left of the centre area?
            if (x < centerX && centerX - x > radius / 3) {
                btnLeft = true;
                Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(50);
                leftPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                leftPaint.setARGB(142, 0, 128, 255);
            }

            // Above the centre area?
            if (y < centerY && centerY - y > radius / 3) {
                btnUp = true;
                Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(50);
                upPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                upPaint.setARGB(142, 0, 128, 255);
            }

            // Below the centre area?
            if (y > centerY && y - centerY > radius / 3) {
                btnDown = true;
                Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(50);
                downPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                downPaint.setARGB(142, 0, 128, 255);
            }

            // The argument order is right, left, down, up, which differs from the order the arms
            // are tested in.
            inputHandler.setDirections(btnRight, btnLeft, btnDown, btnUp);
        }

        // The flags are locals that only ACTION_DOWN sets, so here they are all false and release
        // or cancel clears every direction at once.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            inputHandler.setDirections(btnRight, btnLeft, btnDown, btnUp);
            upPaint.setStyle(Paint.Style.STROKE);
            upPaint.setARGB(142, 150, 150, 150);

            downPaint.setStyle(Paint.Style.STROKE);
            downPaint.setARGB(142, 150, 150, 150);

            leftPaint.setStyle(Paint.Style.STROKE);
            leftPaint.setARGB(142, 150, 150, 150);

            rightPaint.setStyle(Paint.Style.STROKE);
            rightPaint.setARGB(142, 150, 150, 150);
        }

        // Move events reach only this redraw; they change neither the flags nor the highlight.
        postInvalidate();

        // Returning true consumes ACTION_DOWN, so the later up or cancel of the same gesture comes
        // back here to clear the directions.
        return true;
    }
}
