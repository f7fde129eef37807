/*
 * Holds the single title TextView of a layout binding, assigned once in the constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TitleBinding extends ViewDataBinding {
    public final TextView title;

    public TitleBinding(Object obj, View view, TextView textView) {
        super(obj, view, 0);
        this.title = textView;
    }
}
