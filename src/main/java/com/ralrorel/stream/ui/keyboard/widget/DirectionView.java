/*
 * Shows a four-way direction pad built from an inflated layout. Each of its bound children gets a
 * key code as its view id and an icon, chosen by the key type. bindKey sizes and places the pad on
 * a parent: it is centred at a computed size when the bean has no position, and otherwise placed
 * from the bean's screen fractions. The image children are each sized to a third of the pad.
 * applySize later resizes the pad as a square, and setTouchListener gives the pad a drag listener
 * and each child a DirectionTouchListener. Create views with inflate so that binding is set before
 * bindKey runs.
 */
package com.ralrorel.stream.ui.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.ralrorel.R;
import com.ralrorel.stream.ui.keyboard.model.KeyBean;

import app.ui.binding.DirectionPadBinding;
import app.keyboard.layout.KeySizeCalculator;
import app.keyboard.view.DirectionTouchListener;
import app.keyboard.view.KeyViewContract;
import app.screen.ScreenMetrics;
import input.touch.DragTouchListener;

public class DirectionView extends FrameLayout implements KeyViewContract {

    public static final int DEFAULT_TYPE = 0;

    /**
     * Set only by inflate; bindKey dereferences it, so a view built through a constructor alone
     * fails there.
     */
    public DirectionPadBinding binding;

    public DirectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DirectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Keeps the bean as the tag, which applySize reads back later.
     */
    public final void bindKey(RelativeLayout parent, KeyBean bean) {
        setTag(bean);
        int type = bean.getType();
        int rawWidth;
        int rawHeight;
        // Types 12 and 123 map the children to D-pad key codes and type 11 maps them to W, A, S
        // and D; any other type leaves the ids and icons from the layout.
        switch (type) {
            // arrow keys
            case 12:
            case 123:
                binding.up.setId(KeyEvent.KEYCODE_DPAD_UP);
                binding.right.setId(KeyEvent.KEYCODE_DPAD_RIGHT);
                binding.down.setId(KeyEvent.KEYCODE_DPAD_DOWN);
                binding.left.setId(KeyEvent.KEYCODE_DPAD_LEFT);
                binding.up.setImageResource(R.drawable.ic_game_up);
                binding.right.setImageResource(R.drawable.ic_game_right);
                binding.down.setImageResource(R.drawable.ic_game_down);
                binding.left.setImageResource(R.drawable.ic_game_left);
                break;
            // WASD keys
            case 11:
                binding.up.setId(KeyEvent.KEYCODE_W);
                binding.right.setId(KeyEvent.KEYCODE_D);
                binding.down.setId(KeyEvent.KEYCODE_S);
                binding.left.setId(KeyEvent.KEYCODE_A);
                binding.up.setImageResource(R.drawable.ic_game_w);
                binding.left.setImageResource(R.drawable.ic_game_a);
                binding.down.setImageResource(R.drawable.ic_game_s);
                binding.right.setImageResource(R.drawable.ic_game_d);
                break;
        }

        // A position of 0,0 counts as not yet placed, so the pad is centred on the screen. For
        // example, a 1920x1080 screen and a 300 px pad give the translation (810, 390).
        if (bean.getX() == 0 && bean.getY() == 0) {
            rawHeight = rawWidth = KeySizeCalculator.computeKeySizePx(this, bean, bean.getSize());
            final float w = (ScreenMetrics.Helper.getScreenWidth(getContext()) - rawWidth) / 2;
            final float h = (ScreenMetrics.Helper.getScreenHeight(getContext()) - rawHeight) / 2;

            setTranslationX(w);
            setTranslationY(h);
        } else {
            // Both the width and the height are scaled by the screen width, because KeyBean stores
            // h in width-fraction units. For example, w = h = 0.1 on a 1920 px wide screen gives a
            // 192x192 pad.
            int widthPixels = ScreenMetrics.Helper.getScreenWidth(getContext());
            int heightPixels = ScreenMetrics.Helper.getScreenHeight(getContext());
            rawWidth = (int) (bean.getW() * widthPixels);
            rawHeight = (int) (bean.getH() * widthPixels);
            setTranslationX(bean.getX() * widthPixels);
            setTranslationY(bean.getY() * heightPixels);
        }

        if (getChildCount() > 0) {
            // Each image child is 33% of the pad. For example, a 192 px pad gives 63 px children.
            int childWidth = (int) (rawWidth * 0.33f);
            int childHeight = (int) (rawHeight * 0.33f);
            for (int i = 0; i < getChildCount(); ++i) {
                View child = getChildAt(i);
                if (child instanceof ImageView) {
                    ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                    // The child's layout params are changed in place before the pad is added, so
                    // the layout pass that follows picks them up.
                    layoutParams.width = childWidth;
                    layoutParams.height = childHeight;
                }
            }
        }

        parent.addView(this, new ViewGroup.LayoutParams(rawWidth, rawHeight));
        // Converts the bean's 0..100 opacity into the view's 0..1 alpha.
        setAlpha(bean.getAlpha() / 100f);
    }

    @Override
    public final void applySize(int size, String sizeLabel) {
        // Needs bindKey to have run first, so that the tag is a KeyBean and the layout params
        // exist.
        int sizePx = KeySizeCalculator.computeKeySizePx(this, (KeyBean) getTag(), size);
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = sizePx;
        params.height = sizePx;
        setLayoutParams(params);
    }

    @Override
    public final void setTouchListener(DragTouchListener dragListener) {
        setOnTouchListener(dragListener);
        for (int i = 0; i < getChildCount(); ++i) {
            // Each child gets its own DirectionTouchListener wrapping the same drag listener as
            // the pad.
            getChildAt(i).setOnTouchListener(new DirectionTouchListener(this, dragListener));
        }
        setBackgroundResource(R.mipmap.bg_direction_pressed);
    }

    public static DirectionView inflate(Context context) {
        // Inflates with no parent; the layout's root must be a DirectionView for the cast to hold.
        DirectionPadBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_direction, (ViewGroup) null, false);
        DirectionView view = (DirectionView) binding.getRoot();
        view.binding = binding;
        return view;
    }
}
