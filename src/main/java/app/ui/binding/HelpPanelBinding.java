/*
 * Declares the handles of a help panel layout, an image and six text views, and the click handler
 * that HelpPanelViewBinding attaches to all seven of them when bindings execute. Callers may use
 * setClickHandler or the setClickListener alias, and both reach the subclass implementation.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class HelpPanelBinding extends ViewDataBinding {
    public View.OnClickListener mClickHandler;
    public final ImageView roomCodeIv;
    public final TextView roomCodeTv;
    public final TextView tvResetRoom;
    public final TextView tvResetRoom1;
    public final TextView tvResetRoom2;
    public final TextView tvResetRoom3;
    public final TextView tvResetRoom4;

    public abstract void setClickHandler(View.OnClickListener onClickListener);

    /**
     * Assigns in parameter order, so roomCodeIv takes the image and the six text views fill
     * roomCodeTv and then tvResetRoom through tvResetRoom4.
     */
    public HelpPanelBinding(Object obj, View view, ImageView imageView, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6) {
        super(obj, view, 0);
        this.roomCodeIv = imageView;
        this.roomCodeTv = textView;
        this.tvResetRoom = textView2;
        this.tvResetRoom1 = textView3;
        this.tvResetRoom2 = textView4;
        this.tvResetRoom3 = textView5;
        this.tvResetRoom4 = textView6;
    }

    // The same setter and root under the names the editor dialog and the editor presenter use.
    public final void setClickListener(View.OnClickListener onClickListener) { setClickHandler(onClickListener); }
    public final View getRootLayout() { return getRoot(); }
}
