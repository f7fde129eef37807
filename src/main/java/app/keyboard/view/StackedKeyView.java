/*
 * Builds a vertical key from a square title text on a round background and a name text below it;
 * the name is hidden unless the key is selected in touch mode and its name differs from the title.
 * resolveSizeLevel picks a level, applySizeLevel sizes both children and sets their text, and
 * bindToLayout uses both before measuring to place the view. Highlighting is selection in touch
 * mode, otherwise runtime activation or press, and each state setter reapplies it through
 * updateVisualState.
 */
package app.keyboard.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralrorel.R;
import com.ralrorel.stream.ui.keyboard.model.KeyBean;

import app.keyboard.layout.KeySizeCalculator;
import app.screen.AppContextHolder;
import app.screen.ScreenMetrics;
import input.touch.DragTouchListener;

/**
 * Two-part key view: a title on a round background on top, and below it the key name, shown
 * when selected and different from the title.
 */
public final class StackedKeyView extends LinearLayout implements KeyViewContract {

    public final AppCompatTextView titleView;
    public final AppCompatTextView nameView;
    public boolean touchEnabled;
    public boolean runtimeActive; // activated while running

    public StackedKeyView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setClipChildren(false);
        setClipToPadding(false);

        // The title starts at wrap size; applySizeLevel later makes it a square of the key size.
        titleView = new AppCompatTextView(context, null);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(AppContextHolder.getColorCompat(R.color.txt_c));
        titleView.setBackgroundResource(R.drawable.bg_game_circle);
        int padH = ScreenMetrics.dpToPx(4f, context);
        titleView.setPadding(padH, 0, padH, 0);

        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(titleView, titleLp);

        nameView = new AppCompatTextView(context, null);
        nameView.setGravity(Gravity.CENTER);
        nameView.setMaxLines(2);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setTextColor(AppContextHolder.getColorCompat(R.color.txt_9));

        LayoutParams nameLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameLp.topMargin = ScreenMetrics.dpToPx(4f, context);
        addView(nameView, nameLp);
        // Stays hidden until updateNameVisibility finds the conditions to show it.
        nameView.setVisibility(View.GONE);
    }

    @Override
    public final void applySize(int sizeLevel, String titleOverride) {
        // titleOverride is unused; the title always comes from the tagged KeyBean.
        KeyBean key = (KeyBean) getTag();
        applySizeLevel(key, sizeLevel);
    }

    /**
     * Switches to touch mode even when listener is null; a null listener keeps the current one.
     * Without an explicit key size, the level is re-derived from the title width set by the last
     * applySizeLevel.
     */
    @Override
    public final void setTouchListener(DragTouchListener listener) {
        touchEnabled = true;
        runtimeActive = false;
        if (listener != null) {
            setOnTouchListener(listener);
        }
        KeyBean key = (KeyBean) getTag();
        // The title width is the key size set by the last applySizeLevel, and it only matters when
        // the key has no explicit size.
        int keyPx = titleView.getLayoutParams().width;
        int computedSize = resolveSizeLevel(key, keyPx);
        applySizeLevel(key, computedSize);
    }

    public final boolean isHighlighted() {
        return touchEnabled ? isSelected() : runtimeActive || isPressed();
    }

    public String getPersistedKeyName() {
        KeyBean key = (KeyBean) getTag();
        return key == null ? null : key.getName();
    }

    public String getPersistedTitle() {
        // Falls back to the key name when the title is empty, so a key without a title yields its
        // name here.
        KeyBean key = (KeyBean) getTag();
        return getDisplayText(key);
    }

    /**
     * Example: a positive size is clamped and wins over keyPx; size 0 with keyPx 120 derives the
     * level from 120 px; size 0 with keyPx 0 gives 1.
     */
    public final int resolveSizeLevel(KeyBean key, int keyPx) {
        if (key == null) return 1;
        if (key.getSize() > 0) return KeySizeCalculator.clampLevel(key.getSize());
        if (keyPx > 0) return KeySizeCalculator.levelForSize(this, key, keyPx);
        return 1;
    }

    public final void applySizeLevel(KeyBean key, int sizeLevel) {
        if (key == null) return;

        // Clamped once here so the sizes and text sizes below all use the same bounded level.
        int level = KeySizeCalculator.clampLevel(sizeLevel);
        int keyPx = KeySizeCalculator.computeKeySizePx(this, key, level);

        ViewGroup.LayoutParams titleParams = titleView.getLayoutParams();
        LinearLayout.LayoutParams titleLp;
        if (titleParams instanceof LinearLayout.LayoutParams) {
            titleLp = (LinearLayout.LayoutParams) titleParams;
        } else {
            titleLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        // The title is a keyPx square, and the name gets the same width so its text wraps within
        // the key.
        titleLp.width = keyPx;
        titleLp.height = keyPx;
        titleView.setLayoutParams(titleLp);

        ViewGroup.LayoutParams nameParams = nameView.getLayoutParams();
        LinearLayout.LayoutParams nameLp;
        if (nameParams instanceof LinearLayout.LayoutParams) {
            nameLp = (LinearLayout.LayoutParams) nameParams;
        } else {
            nameLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        nameLp.width = keyPx;
        nameLp.height = LayoutParams.WRAP_CONTENT;
        nameLp.topMargin = ScreenMetrics.Helper.dpToPx(4f, getContext());
        nameView.setLayoutParams(nameLp);

        // Same linear scale as the text key view: level 1 gives a 7sp title and 6sp name, level 20
        // gives 32sp and 30sp.
        float titleTextSize = 7f + (KeySizeCalculator.clampLevel(level) - 1f) / 19f * 25f;
        float nameTextSize = 6f + (KeySizeCalculator.clampLevel(level) - 1f) / 19f * 24f;
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, nameTextSize);

        titleView.setText(getDisplayText(key));
        nameView.setText(key.getName());

        // State and name visibility are refreshed after the text is set, since visibility compares
        // the title and name; requestLayout makes the new sizes take effect.
        updateVisualState(isHighlighted());
        updateNameVisibility(key);
        requestLayout();
    }

    public final void bindToLayout(RelativeLayout gameLayout, KeyBean key) {
        int screenWidth = ScreenMetrics.Helper.getScreenWidth(gameLayout.getContext());
        int screenHeight = ScreenMetrics.Helper.getScreenHeight(gameLayout.getContext());

        float x;
        float y;
        // w is a fraction of screen width; a zero or negative w gives 0, so resolveSizeLevel falls
        // back to level 1 unless the key has a size.
        float keyPx = key.getW() > 0 ? (screenWidth * key.getW()) : 0;

        // Tag and id are set before sizing so later calls that read getTag(), such as
        // setTouchListener and setSelected, find the key.
        setTag(key);
        setId(key.getId());
        applySizeLevel(key, resolveSizeLevel(key, (int) keyPx));
        gameLayout.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Measuring with unspecified specs gives the wrap-content size before any layout pass,
        // which centering needs; e.g. a 1080 px wide screen and a 200 px wide view give x = 440.
        measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        if (key.getX() == 0f && key.getY() == 0f) {
            x = (screenWidth - getMeasuredWidth()) / 2f;
            y = (screenHeight - getMeasuredHeight()) / 2f;
        } else {
            x = screenWidth * key.getX();
            y = screenHeight * key.getY();
        }

        setTranslationX(x);
        setTranslationY(y);
    }

    public static String getDisplayText(KeyBean key) {
        if (key == null) return "";
        if (!TextUtils.isEmpty(key.getTitle())) return key.getTitle();
        if (!TextUtils.isEmpty(key.getName())) return key.getName();
        return "";
    }

    public final void updateNameVisibility(KeyBean key) {
        String displayText = getDisplayText(key);
        String keyName = key == null ? null : key.getName();
        // Example: title "Fire" and name "F" show the name line only while selected in touch mode;
        // an empty title makes the display text equal the name, so the line stays hidden.
        boolean shouldShow = touchEnabled
                && isSelected()
                && !TextUtils.isEmpty(keyName)
                && !TextUtils.equals(displayText, keyName);
        nameView.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Switches the title background and scales the view by the activated state.
     */
    public final void updateVisualState(boolean activated) {
        titleView.setBackgroundResource(activated ? R.mipmap.bg_game_circle_pressed : R.drawable.bg_game_circle);
        float scale = activated ? 1.06f : 1.0f;
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selection is copied to both children so their own selected state follows the key.
        titleView.setSelected(selected);
        nameView.setSelected(selected);
        updateVisualState(isHighlighted());
        updateNameVisibility((KeyBean) getTag());
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Only the visual state is refreshed on press, since name visibility depends on selection,
        // not on press.
        updateVisualState(isHighlighted());
    }

    public void setRuntimeActive(boolean activated) {
        runtimeActive = activated;
        // In touch mode the flag is stored but isHighlighted ignores it.
        updateVisualState(isHighlighted());
    }
}
