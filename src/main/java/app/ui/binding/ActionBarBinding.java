/*
 * Declares the handles of a layout with one image and four text views, plus the click handler that
 * a concrete binding such as RockerViewBinding stores and attaches to them when bindings execute.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ActionBarBinding extends ViewDataBinding {
    /**
     * Written by the subclass's setClickHandler and read on each bind pass; while it is null the
     * views get no click listener.
     */
    public View.OnClickListener mClickHandler;
    public final ImageView resetRoomIv;
    public final TextView tvResetRoom;
    public final TextView tvResetRoom1;
    public final TextView tvResetRoom2;
    public final TextView tvResetRoom3;

    public abstract void setClickHandler(View.OnClickListener onClickListener);

    public ActionBarBinding(Object obj, View view, ImageView imageView, TextView textView, TextView textView2, TextView textView3, TextView textView4) {
        super(obj, view, 0);
        this.resetRoomIv = imageView;
        this.tvResetRoom = textView;
        this.tvResetRoom1 = textView2;
        this.tvResetRoom2 = textView3;
        this.tvResetRoom3 = textView4;
    }

    // The same setter and root under the names the editor dialog and the editor presenter use.
    public final void setClickListener(View.OnClickListener onClickListener) { setClickHandler(onClickListener); }
    public final View getRootLayout() { return getRoot(); }
}
