/*
 * A joystick key view extending the rocker TouchView, whose config, ring bitmaps and applyConfig
 * it uses. addJoystick picks the ring images by key type, takes the size and position from the
 * KeyBean, fills in the joystick style, applies it and adds the view to a parent. applySize
 * recomputes a square size from a size level and applies the config again. Both applySize and
 * setTouchListener switch the ring to its pressed bitmap and redraw.
 */
package com.ralrorel.stream.ui.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralrorel.R;
import com.ralrorel.stream.ui.keyboard.model.KeyBean;

import joystick.JoystickMode;
import joystick.JoystickStyle;
import app.keyboard.layout.KeySizeCalculator;
import app.keyboard.view.KeyViewContract;
import app.screen.ScreenMetrics;
import input.touch.DragTouchListener;

public class TouchView extends com.ralrorel.stream.ui.rocker.widget.TouchView implements KeyViewContract {

    public TouchView(Context context) {
        super(context);
    }

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Needs the tag to be the KeyBean set by addJoystick. The base radius is half the zone and the
     * thumb radius is that divided by 3.5. For example, 280 px gives a radius of 140 and a thumb
     * radius of 40.
     */
    @Override
    public final void applySize(int size, String sizeLabel) {
        int sizePx = KeySizeCalculator.computeKeySizePx(this, (KeyBean) getTag(), size);
        config.height = sizePx;
        config.width = sizePx;
        float dimen = sizePx;
        config.zoneHeight = dimen;
        config.zoneWidth = dimen;
        int radius = (int) (config.zoneWidth / 2.0f);
        config.baseSize = radius;
        config.thumbRadius = (int) (radius / 3.5);
        applyConfig(config);
        ringBitmap = ringPressedBitmap;
        invalidate();
    }

    @Override
    public final void setTouchListener(DragTouchListener dragListener) {
        setOnTouchListener(dragListener);
        ringBitmap = ringPressedBitmap;
        invalidate();
    }

    private void setTranslation(View view) {
        float x;
        float y;
        KeyBean keyBean = (KeyBean) view.getTag();
        if (keyBean.getX() == 0 && keyBean.getY() == 0) {
            x = (ScreenMetrics.getScreenWidth(getContext()) - config.width) / 2.0f;
            y = (ScreenMetrics.getScreenHeight(getContext()) - config.height) / 2.0f;
        } else {
            int screenWidth = ScreenMetrics.getScreenWidth(view.getContext());
            int screenHeight = ScreenMetrics.getScreenHeight(view.getContext());
            x = screenWidth * keyBean.getX();
            y = screenHeight * keyBean.getY();
        }
        setTranslationX(x);
        setTranslationY(y);
    }

    public final void addJoystick(RelativeLayout parent, KeyBean bean) {
        float x;
        float y;
        setTag(bean);
        Context context = parent.getContext();
        JoystickStyle style;
        int type = bean.getType();
        // Types 15, 16 and 17 use the mouse rocker images, 13 uses the WASD wheel, and any other
        // type uses the plain wheel.
        switch (type) {
            case 15:
                style = new JoystickStyle(R.mipmap.ic_add_key_rocker_mouse, R.mipmap.ic_add_key_rocker_mouse_pressed);
                break;
            case 16:
                style = new JoystickStyle(R.mipmap.ic_add_key_rocker_mouse_left, R.mipmap.ic_add_key_rocker_mouse_left_pressed);
                break;
            case 17:
                style = new JoystickStyle(R.mipmap.ic_add_key_rocker_mouse_right, R.mipmap.ic_add_key_rocker_mouse_right_pressed);
                break;
            case 13:
                style = new JoystickStyle(R.mipmap.bg_wheel_wasd, R.mipmap.bg_wheel_wasd_pressed);
                break;
            default:
                style = new JoystickStyle(R.mipmap.bg_wheel, R.mipmap.bg_wheel_pressed);
                break;
        }

        int screenWidth = ScreenMetrics.Helper.getScreenWidth(getContext());
        int screenHeight = ScreenMetrics.Helper.getScreenHeight(getContext());
        // A position of 0,0 counts as not yet placed: the joystick gets a computed size and is
        // centred on the screen.
        if (bean.getX() == 0 && bean.getY() == 0) {
            float size = KeySizeCalculator.computeKeySizePx(this, bean, bean.getSize());
            style.width = size;
            style.height = size;
            style.zoneWidth = size;
            style.zoneHeight = size;
            x = (ScreenMetrics.Helper.getScreenWidth(getContext()) - style.width) / 2.0f;
            y = (ScreenMetrics.Helper.getScreenHeight(getContext()) - style.height) / 2.0f;
        } else {
            // Both the width and the height scale by the screen width, since h is stored in
            // width-fraction units. The touch zone is square, using the width for both of its
            // sides.
            int w = (int) (bean.getW() * screenWidth);

            int h = (int) (bean.getH() * screenWidth);
            style.width = w;
            style.height = h;
            style.zoneWidth = w;
            style.zoneHeight = w;

            x = screenWidth * bean.getX();
            y = screenHeight * bean.getY();
        }
        setTranslationX(x);
        setTranslationY(y);
        // For example, a 200 px zone gives a base radius of 100 and a thumb radius of 28.
        int radius = (int) (style.zoneWidth / 2.0f);
        style.baseSize = radius;
        style.thumbRadius = (int) (radius / 3.5);
        style.arrowResId = R.drawable.ui_pic_joystick_arrow_none;
        style.showArrow = true;
        style.padStyle = JoystickMode.FIXED;
        style.arrowCount = 2;
        style.ringMargin = context.getResources().getDimensionPixelSize(R.dimen.ui_joystick_circle_bg_padding);
        // The style is applied before the view is added to the parent, so it is drawn with the
        // right size from the start.
        applyConfig(style);
        parent.addView(this);
        // Converts the bean's 0..100 opacity into the view's 0..1 alpha.
        setAlpha(bean.getAlpha() / 100f);
    }
}
