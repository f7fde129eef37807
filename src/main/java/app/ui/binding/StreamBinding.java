/*
 * Binds the streaming screen layout on top of StreamLayoutBinding. The public constructor maps 37
 * slots, placing slots 5 to 36 from an id table, and the private one unpacks them into the
 * superclass. One click listener goes through setClickListener, which sets bit 0x1 and requests a
 * rebind. executeBindings clears the flags under a lock and attaches one reusable ClickDelegate to
 * four views. invalidateAll sets 0x2, which the same mask of 3 also catches, so a full
 * invalidation rewires those views as well.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.ralrorel.BR;
import com.ralrorel.stream.ui.keyboard.VirtualKeyboard;
import com.ralrorel.stream.ui.keyboard.widget.KeyboardConfigLayout;
import com.ralrorel.stream.ui.touch.DraggableFrameLayout;

public final class StreamBinding extends StreamLayoutBinding {

    // Views that have only an id
    public static final SparseIntArray sViewsWithIds;

    static {
        // Ids map to slots 5 to 36; this layout has no included layouts, so there is no include
        // table.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.ralrorel.R.id.surfaceview, 5); 
        sViewsWithIds.put(com.ralrorel.R.id.cursor, 6); 
        sViewsWithIds.put(com.ralrorel.R.id.keyboard, 7); 
        sViewsWithIds.put(com.ralrorel.R.id.configLayout, 8); 
        sViewsWithIds.put(com.ralrorel.R.id.fg_shadow, 9); 
        sViewsWithIds.put(com.ralrorel.R.id.touchClick, 10); 
        sViewsWithIds.put(com.ralrorel.R.id.test_panel, 11); 
        sViewsWithIds.put(com.ralrorel.R.id.progresBar, 12); 
        sViewsWithIds.put(com.ralrorel.R.id.mouse_move_layout, 13); 
        sViewsWithIds.put(com.ralrorel.R.id.pointer, 14); 
        sViewsWithIds.put(com.ralrorel.R.id.virtual_mouse_overlay, 15); 
        sViewsWithIds.put(com.ralrorel.R.id.virtual_mouse_panel, 16); 
        sViewsWithIds.put(com.ralrorel.R.id.virtual_mouse_drag_handle, 17); 
        sViewsWithIds.put(com.ralrorel.R.id.virtual_mouse_cursor, 18); 
        sViewsWithIds.put(com.ralrorel.R.id.virtual_mouse_content_container, 19); 
        sViewsWithIds.put(com.ralrorel.R.id.virtual_mouse_main_panel, 20); 
        sViewsWithIds.put(com.ralrorel.R.id.virtual_mouse_move_bg, 21); 
        sViewsWithIds.put(com.ralrorel.R.id.virtual_mouse_scroll_bg, 22); 
        sViewsWithIds.put(com.ralrorel.R.id.left_click_button, 23); 
        sViewsWithIds.put(com.ralrorel.R.id.right_click_button, 24); 
        sViewsWithIds.put(com.ralrorel.R.id.virtual_mouse_wheel_panel, 25); 
        sViewsWithIds.put(com.ralrorel.R.id.virtual_mouse_wheel_up, 26); 
        sViewsWithIds.put(com.ralrorel.R.id.virtual_mouse_wheel_down, 27); 
        sViewsWithIds.put(com.ralrorel.R.id.virtual_mouse_wheel_left, 28); 
        sViewsWithIds.put(com.ralrorel.R.id.virtual_mouse_wheel_right, 29); 
        sViewsWithIds.put(com.ralrorel.R.id.virtual_mouse_wheel_center_button, 30); 
        sViewsWithIds.put(com.ralrorel.R.id.virtual_mouse_ball_overlay, 31); 
        sViewsWithIds.put(com.ralrorel.R.id.menuLayout, 32); 
        sViewsWithIds.put(com.ralrorel.R.id.keyboardIv, 33); 
        sViewsWithIds.put(com.ralrorel.R.id.settingsIv, 34); 
        sViewsWithIds.put(com.ralrorel.R.id.stream_banner_container, 35); 
        sViewsWithIds.put(com.ralrorel.R.id.stream_banner_text, 36); 
    }
    
    /**
     * Bit 0x1 is the click listener and 0x2 is set by invalidateAll; the constructor's
     * invalidateAll call leaves 0x2 here before any pass.
     */
    public long dirtyFlags = 0xffffffffffffffffL; // All ones, so the first binding runs
    /**
     * Created the first time a non-null listener is bound and then reused, so later passes only
     * swap its target.
     */
    public StreamBinding.ClickDelegate clickDelegate;


    public StreamBinding(View root, DataBindingComponent bindingComponent) {
        // 37 slots; the include table is null because nothing is included.
        this(root, bindingComponent, mapBindings(bindingComponent, root, 37, null, sViewsWithIds));
    }

    // Takes the views mapped once
    private StreamBinding(View root, DataBindingComponent bindingComponent, Object[] bindings) {
        // Each cast must match the view type in that slot, and the order follows the superclass
        // constructor's parameters.
        super(bindingComponent, root,
            (FrameLayout) bindings[10], // touchClick
            (LinearLayout) bindings[11], // test_panel
            (ImageView) bindings[3],
            (KeyboardConfigLayout) bindings[8], // configLayout
            (FrameLayout) bindings[0],
            (SurfaceView) bindings[6], // cursor
            (RelativeLayout) bindings[9], // fg_shadow
            (VirtualKeyboard) bindings[7], // keyboard
            (ImageView) bindings[33], // keyboardIv
            (ImageView) bindings[23], // left_click_button
            (LinearLayout) bindings[32], // menuLayout
            (ImageView) bindings[2],
            (FrameLayout) bindings[13], // mouse_move_layout
            (View) bindings[14], // pointer
            (LinearLayout) bindings[12], // progresBar
            (ImageView) bindings[24], // right_click_button
            (TextView) bindings[1],
            (ImageView) bindings[34], // settingsIv
            (FrameLayout) bindings[35], // stream_banner_container
            (TextView) bindings[36], // stream_banner_text
            (SurfaceView) bindings[5], // surfaceview
            (ImageView) bindings[4],
            (DraggableFrameLayout) bindings[31], // virtual_mouse_ball_overlay
            (FrameLayout) bindings[19], // virtual_mouse_content_container
            (ImageView) bindings[18], // virtual_mouse_cursor
            (View) bindings[17], // virtual_mouse_drag_handle
            (ConstraintLayout) bindings[20], // virtual_mouse_main_panel
            (ImageView) bindings[21], // virtual_mouse_move_bg
            (DraggableFrameLayout) bindings[15], // virtual_mouse_overlay
            (ConstraintLayout) bindings[16], // virtual_mouse_panel
            (ImageView) bindings[22], // virtual_mouse_scroll_bg
            (ImageView) bindings[30], // virtual_mouse_wheel_center_button
            (View) bindings[27], // virtual_mouse_wheel_down
            (View) bindings[28], // virtual_mouse_wheel_left
            (FrameLayout) bindings[25], // virtual_mouse_wheel_panel
            (View) bindings[29], // virtual_mouse_wheel_right
            (View) bindings[26]  // virtual_mouse_wheel_up
        );
        
        // Clears the tags on these five views once mapping is done; four of them receive the click
        // delegate in executeBindings.
        this.closeIv.setTag(null);
        this.rootView.setTag(null);
        this.mouseIv.setTag(null);
        this.scaleRecoverButton.setTag(null);
        this.mouseBall.setTag(null);

        // Registers this binding on the root view
        root.setTag(com.ralrorel.R.id.dataBinding, this); 
        // Flags the listener group so the first pass attaches the delegate, or null if no listener
        // is set yet.
        invalidateAll(); 
    }

    
    @Override
    public final boolean hasPendingBindings() {
        // Only the local flags matter, since this binding holds no nested bindings.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void setClickListener(View.OnClickListener clickListener) {
        // The listener reaches the views only when the scheduled executeBindings pass runs, not
        // during this call.
        this.clickListener = clickListener;
        synchronized (this) {
            dirtyFlags |= (1L << 0);
        }
        notifyPropertyChanged(BR.clickListener);
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Accepts only the clickListener id and returns false for any other; a value of the wrong
        // type throws ClassCastException at the cast.
        if (BR.clickListener == variableId) {
            setClickListener((View.OnClickListener) variable);
            return true;
        }
        return false;
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound.
        return false;
    }
    
    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Makes the first binding run
            dirtyFlags = 0x2L; 
        }
        // Schedules the pass rather than binding at once.
        requestRebind();
    }

    /**
     * Applies the pending changes to the views.
     */
    @Override
    public final void executeBindings() { 
        // Reads and clears the flags in one locked step, so a concurrent setter's bit is either
        // seen now or kept for the next pass.
        final long localDirtyFlags;
        synchronized (this) {
            localDirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        final View.OnClickListener localClickListener = clickListener;
        // Mask 3 covers both bits. Example: after setClickListener the flags are 0x1, and 0x1 & 3
        // = 1; after invalidateAll alone they are 0x2, and 0x2 & 3 = 2; either result rewires the
        // views.
        long listenerDirtyFlag = localDirtyFlags & 3L;
        
        StreamBinding.ClickDelegate clickDelegate = null;
        
        // With a null listener the delegate stays null, so the views below lose their click
        // handler.
        if (listenerDirtyFlag != 0 && localClickListener != null) {
            clickDelegate = this.clickDelegate;
            if (clickDelegate == null) {
                clickDelegate = new StreamBinding.ClickDelegate();
                this.clickDelegate = clickDelegate;
            }
            clickDelegate.target = localClickListener;
        } 

        // All four views share one delegate, so the listener must tell them apart by the View it
        // receives.
        if (listenerDirtyFlag != 0) {
            this.closeIv.setOnClickListener(clickDelegate); 
            this.mouseIv.setOnClickListener(clickDelegate); 
            this.scaleRecoverButton.setOnClickListener(clickDelegate); 
            this.mouseBall.setOnClickListener(clickDelegate); 
        }
    }


    /**
     * A fixed listener object on the views that forwards to target, which is set before the
     * delegate is attached.
     */
    public static final class ClickDelegate implements View.OnClickListener {
        public View.OnClickListener target;
        @Override
        public final void onClick(View v) {
            target.onClick(v);
        }
    }
}
