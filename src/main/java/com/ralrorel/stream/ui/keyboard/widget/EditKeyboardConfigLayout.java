/*
 * A RelativeLayout that draws in a software layer and sets up an orange, 1 dp, round-capped stroke
 * paint. Each child added to it gets a posted reset of its alpha, based on the opacity of the
 * KeyBean in its tag. The static applyPressedAlpha raises a pressed view's alpha to at least 0.9
 * and restores the base value when it is released.
 */
package com.ralrorel.stream.ui.keyboard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralrorel.stream.ui.keyboard.model.KeyBean;

import app.screen.ScreenMetrics;

public class EditKeyboardConfigLayout extends RelativeLayout {
    public final Paint strokePaint;

    public EditKeyboardConfigLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.strokePaint = new Paint();

        ScreenMetrics.Helper.dpToPx(5);
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        strokePaint.setColor(Color.parseColor("#EC970E"));
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        float strokeWidth = ScreenMetrics.Helper.dpToPx(1, getContext());
        strokePaint.setStrokeWidth(strokeWidth);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Runs on a later pass of the view's message queue, so it sees the tag and background as they
     * are then. Views without a background are left alone, and views without a KeyBean tag use 0.8
     * as the base. For example, base 0.5 gives 0.9 when pressed, and base 0.95 stays 0.95.
     */
    public static void applyPressedAlpha(View view, boolean pressed) {
        view.post(() -> {
            if (view.getBackground() == null) return;
            Object tag = view.getTag();
            float base;
            if (tag instanceof KeyBean) {
                base = ((KeyBean) tag).getAlpha() / 100f;
            } else {
                base = 0.8f;
            }
            float alpha = pressed ? Math.min(1f, Math.max(base, 0.9f)) : base;
            view.setAlpha(alpha);
        });
    }

    @Override
    public final void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        // Each new child starts at its unpressed alpha.
        applyPressedAlpha(child, false);
    }
}
