/*
 * Converts between a key's size level (1–20) and its pixel size. resolveSizeRange picks a dp range
 * from the view class and key type. computeKeySizePx and levelForSize turn that range into pixels
 * with ScreenMetrics.dpToPx and interpolate in opposite directions. clampLevel keeps levels inside
 * 1–20.
 */
package app.keyboard.layout;

import android.content.Context;
import android.view.View;

import app.keyboard.view.StackedKeyView;
import app.screen.ScreenMetrics;
import com.ralrorel.stream.ui.keyboard.model.KeyBean;
import com.ralrorel.stream.ui.keyboard.widget.DirectionView;
import com.ralrorel.stream.ui.keyboard.widget.TouchView;

public final class KeySizeCalculator {

    // Maps a size level (1..20) linearly onto the view's pixel range, rounded up to an even value
    public static int computeKeySizePx(View view, KeyBean keyBean, int sizeLevel) {
        SizeRange range = resolveSizeRange(view, keyBean);
        Context context = view.getContext();
        int level = clampLevel(sizeLevel);
        int startPx = ScreenMetrics.dpToPx(range.minSize, context);
        int endPx = ScreenMetrics.dpToPx(range.maxSize, context);
        // Level 1 gives fraction 0 and level 20 gives 1; with startPx 100 and endPx 290, level 11
        // gives 100 + 190 × 10/19 = 200, and an odd result such as 201 becomes 202.
        float fraction = ((level - 1) * 1.0f) / 19.0f;
        int computedPx = Math.round((endPx - startPx) * fraction + startPx);
        if ((computedPx & 1) != 0) {
            computedPx++;
        }
        return computedPx;
    }

    /**
     * Checks run in order, so a TouchView or DirectionView gets its own range whatever its key
     * type; a StackedKeyView or a key of type 130 gets 32–132 dp, and every other case, including
     * a null keyBean, gets 32–108 dp.
     */
    public static SizeRange resolveSizeRange(View view, KeyBean keyBean) {
        if (view instanceof TouchView) {
            return new SizeRange(124, 314);
        }
        if (view instanceof DirectionView) {
            return new SizeRange(124, 324);
        }
        if (view instanceof StackedKeyView || (keyBean != null && keyBean.getType() == 130)) {
            return new SizeRange(32, 132);
        }
        if (keyBean == null) {
            return new SizeRange(32, 108);
        }

        switch (keyBean.getType()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return new SizeRange(32, 108);
            default:
                return new SizeRange(32, 108);
        }
    }

    public static int levelForSize(View view, KeyBean keyBean, int sizePx) {
        SizeRange range = resolveSizeRange(view, keyBean);
        Context context = view.getContext();
        int startPx = ScreenMetrics.dpToPx(range.minSize, context);
        int endPx = ScreenMetrics.dpToPx(range.maxSize, context);
        if (sizePx <= startPx) {
            return 1;
        }
        if (sizePx >= endPx) {
            return 20;
        }
        // This is the inverse of computeKeySizePx: with the same 100–290 range, 200 px gives
        // 100/190 × 19 = 10, plus 1, which is level 11.
        float fraction = (sizePx - startPx) * 1.0f / (endPx - startPx);
        return clampLevel(Math.round(fraction * 19) + 1);
    }

    public static int clampLevel(int sizeLevel) {
        if (sizeLevel < 1) {
            return 1;
        }
        return Math.min(sizeLevel, 20);
    }

    /**
     * Holds a size range in dp; callers convert both ends with dpToPx.
     */
    public static final class SizeRange {
        public final int minSize;
        public final int maxSize;

        public SizeRange(int minSize, int maxSize) {
            this.minSize = minSize;
            this.maxSize = maxSize;
        }
    }
}
