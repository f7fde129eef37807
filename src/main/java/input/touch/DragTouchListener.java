/*
 * Lets a finger drag a view around the screen by changing its translation. On down it reads the
 * screen size, derives the allowed translation range and fetches the system touch slop. Moves are
 * ignored until the finger passes the slop from the down point. After that, each move adds the
 * finger's delta since the previous event to the translation and clamps it to the range. Only
 * single-pointer events are handled.
 */
package input.touch;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.screen.ScreenMetrics;

public class DragTouchListener implements View.OnTouchListener {
    /**
     * down* is the origin for the slop test. last* is the previous event's point and is updated
     * after every single-pointer event.
     */
    public float downX, downY, lastX, lastY;
    public int screenWidth;
    public int screenHeight;
    /**
     * Recomputed on every down. For example, a view 200 px wide on a 1080 px screen gives minX
     * -100 and maxX 1080 - 200 + 100 = 980.
     */
    public int minX, minY, maxX, maxY;
    public boolean dragging = false;
    public int touchSlop;

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        boolean handled = false;
        // Events with more than one pointer return false and leave lastX/lastY untouched.
        if (ev.getPointerCount() == 1) {// Single touch
            float rawX = ev.getRawX();
            float rawY = ev.getRawY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    screenWidth = ScreenMetrics.Helper.getScreenWidth(v.getContext());
                    screenHeight = ScreenMetrics.Helper.getScreenHeight(v.getContext());
                    // Allow the view to go at most halfway past each screen edge
                    minX = -v.getWidth() / 2;
                    minY = -v.getHeight() / 2;
                    maxX = screenWidth - v.getWidth() - minX;
                    maxY = screenHeight - v.getHeight() - minY;
                    touchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    lastX = downX = rawX;
                    lastY = downY = rawY;
                    dragging = false;
                    handled = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    handled = true;
                    if (!dragging) {
                        float dx = rawX - downX;
                        float dy = rawY - downY;
                        // For example, with a slop of 24, a 10 px offset keeps waiting and a 30 px
                        // offset starts the drag.
                        if (Math.abs(dx) >= touchSlop || Math.abs(dy) >= touchSlop) {
                            dragging = true;
                        } else {
                            // Still within the touch slop
                            break;
                        }
                    }
                    float deltaX = rawX - lastX;
                    float deltaY = rawY - lastY;
                    float newX = v.getTranslationX() + deltaX;
                    float newY = v.getTranslationY() + deltaY;
                    // Minimum bounds are applied first and maximum bounds second, so a value
                    // beyond either end is pinned to that end.
                    newX = (newX < minX) ? minX : newX;
                    newY = (newY < minY) ? minY : newY;
                    newX = (newX > maxX) ? maxX : newX;
                    newY = (newY > maxY) ? maxY : newY;
                    v.setTranslationX(newX);
                    v.setTranslationY(newY);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    break;
            }
            // This runs even for moves inside the slop, so the distance covered before dragging
            // starts is never added to the translation.
            lastX = rawX;
            lastY = rawY;
        }
        // True only for down and move, which keeps the gesture coming to this view. Up and cancel
        // return false.
        return handled;
    }
}
