/*
 * A FrameLayout that lets a ViewDragHelper drag its children only when a touch-down lands on an
 * allowed child. updateTouchState classifies each down against two id sets. A hit on a blocking id
 * takes precedence. The allow set either names draggable ids or, when empty, lets any child start
 * a drag. onInterceptTouchEvent and onTouchEvent both consult that state before handing events to
 * dragHelper. computeScroll keeps a helper settle animation running frame by frame.
 */
package com.ralrorel.stream.ui.touch;

import com.ralrorel.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.HashSet;

import app.touch.DragCallback;

import androidx.customview.widget.ViewDragHelper;

public class DraggableFrameLayout extends FrameLayout {
    public boolean isDragging = false;
    public ViewDragHelper dragHelper;
    /**
     * dragDirection and dragScale come from the view's XML attributes at styleable indices 0 and
     * 1.
     */
    public int dragDirection = 0;
    public static final int NO_FLAGS = 0;
    public int screenWidth;
    public float dragScale = 1.0f;
    public int dragStartLeft = -1;
    public int dragStartTop = -1;
    /**
     * Both hit ids use −1 to mean that no listed view was hit.
     */
    public int draggableHitId = -1;
    public int nonDraggableHitId = -1;

    /**
     * Raw HashSets that hold Integer view ids. Both set lookups and contains(view.getId()) rely on
     * autoboxed Integer equality.
     */
    public final HashSet draggableChildIds = new HashSet<Integer>();
    public final HashSet nonDraggableChildIds = new HashSet<Integer>();

    public boolean nonDraggableHit = false;

    public DraggableFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DraggableFrameLayout(Context context, AttributeSet attrs, int defAttrStyle) {
        super(context, attrs, defAttrStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DraggableFrameLayout);
        dragDirection = a.getInt(0, dragDirection);
        dragScale = a.getFloat(1, 1.0f);
        a.recycle();

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The screen width in pixels is captured once at construction from the default display.
        screenWidth = dm.widthPixels;

        DragCallback dragCallback = new DragCallback(this);

        dragHelper = ViewDragHelper.create(this, dragCallback);
    }

    public final void updateTouchState(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                nonDraggableHitId = findHitChild(nonDraggableChildIds, ev);
                nonDraggableHit = nonDraggableHitId != -1;

                draggableHitId = findHitChild(draggableChildIds, ev);
                // With an empty allow list, any child's bounding box starts a drag. Otherwise,
                // only a listed view (or its subtree) does.
                isDragging = draggableChildIds.isEmpty() ? isAnyChildHit(ev) : draggableHitId != -1;
                break;

            // Moves leave the classification alone. Only UP or CANCEL clears it for the next
            // gesture.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                nonDraggableHit = false;
                draggableHitId = -1;
                nonDraggableHitId = -1;
                break;
        }
    }

    // Helper: whether any child view is hit (used when there is no allow list)
    private boolean isAnyChildHit(MotionEvent ev) {
        Rect childRect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Bounds come from getX/getY, which include translation, unlike findHitChild, which
            // uses getLeft/getTop.
            childRect.set((int)child.getX(), (int)child.getY(),
                    (int)child.getX() + child.getWidth(),
                    (int)child.getY() + child.getHeight());
            if (childRect.contains((int)ev.getX(), (int)ev.getY())) {
                return true;
            }
        }
        return false;
    }

    public final int findHitChild(HashSet targetIds, MotionEvent ev) {
        if (targetIds.isEmpty()) return -1;

        int childCount = getChildCount();
        int touchX = (int) ev.getX();
        int touchY = (int) ev.getY();

        // Children are scanned in reverse order so the topmost one (drawn last) wins overlapping
        // touches.
        for (int i = childCount - 1; i >= 0; i--) {
            View child = getChildAt(i);
            // Converts the touch into the child's local coordinates, ignoring any translation.
            int childX = touchX - (int) child.getLeft();
            int childY = touchY - (int) child.getTop();

            int hitId = findDraggableChild(child, targetIds, childX, childY);
            if (hitId != -1) {
                return hitId;
            }
        }
        return -1;
    }

    public static int findDraggableChild(View view, HashSet targetIds, int x, int y) {
        // An invisible or gone view, and its whole subtree, never matches.
        if (view.getVisibility() != View.VISIBLE) return -1;

        // The bounds are half-open. For width 100, x = 99 hits and x = 100 misses.
        boolean hitCurrent = x >= 0 && y >= 0 && x < view.getWidth() && y < view.getHeight();
        if (!hitCurrent) return -1;

        // Recurse into the children in reverse order, topmost first
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = vg.getChildCount() - 1; i >= 0; i--) {
                View child = vg.getChildAt(i);
                int childHitId = findDraggableChild(child, targetIds,
                        x - child.getLeft(),
                        y - child.getTop());
                if (childHitId != -1) {
                    return childHitId;
                }
            }
        }

        // Whether this view's id is in the id set
        if (targetIds.contains(view.getId())) {
            return view.getId();
        }

        return -1;
    }

    public final String getChildIdName(int childId) {
        // −1 maps to "none". An id with no resource entry falls back to its number.
        if (childId == -1) return "none";
        try {
            return getResources().getResourceEntryName(childId);
        } catch (Exception e) {
            return String.valueOf(childId);
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        updateTouchState(ev);

        // A blocking hit leaves the whole gesture to the child underneath.
        if (nonDraggableHit) {
            String tag = getChildIdName(nonDraggableHitId);
            return false;
        }

        if (!isDragging) {
            return false;
        }

        // The helper decides whether the movement so far warrants taking the gesture from the
        // children.
        boolean shouldIntercept = dragHelper.shouldInterceptTouchEvent(ev);

        String tag = getChildIdName(draggableHitId);

        return shouldIntercept;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Read before UP or CANCEL clears it, so the helper still gets the end of a drag.
        boolean wasDragging = isDragging;
        updateTouchState(event);

        if (nonDraggableHit) {
            String tag = getChildIdName(nonDraggableHitId);
            return false;
        }

        if (!isDragging && !wasDragging) {
            return false;
        }

        // Returning true keeps the remaining events of the gesture coming to this layout.
        dragHelper.processTouchEvent(event);

        String tag = getChildIdName(draggableHitId);

        return true;
    }

    public final void moveChildTo(View child, int left, int top) {
        // Translation is cleared so the final position comes only from the layout offset. For
        // example, a child at left 100 moved to 160 is offset by 60.
        child.setTranslationX(0);
        child.setTranslationY(0);
        int dx = left - child.getLeft();
        int dy = top - child.getTop();
        if (dx != 0) {
            child.offsetLeftAndRight(dx);
        }
        if (dy != 0) {
            child.offsetTopAndBottom(dy);
        }
        invalidate();
    }

    @Override
    public final void computeScroll() {
        super.computeScroll();
        // continueSettling returns true while a settle is still running. Invalidating schedules
        // another frame, which calls computeScroll again.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    public void setDraggableChildIds(int... childIds) {
        // Replaces the previous set. Passing null or no ids empties it, which returns to any-child
        // mode. View.NO_ID entries are skipped.
        draggableChildIds.clear();
        if (childIds == null) {
            return;
        }
        for (int childId : childIds) {
            if (childId != View.NO_ID) {
                draggableChildIds.add(childId);
            }
        }
    }

    public void setNonDraggableChildIds(int... childIds) {
        // Replaces the blocking set, with the same null and View.NO_ID handling as the allow list.
        nonDraggableChildIds.clear();
        if (childIds == null) {
            return;
        }
        for (int childId : childIds) {
            if (childId != View.NO_ID) {
                nonDraggableChildIds.add(childId);
            }
        }
    }
}
