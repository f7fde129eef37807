package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

/**
 * Base for title bar bindings, holding the bar's root layout and left image.
 */
public abstract class TitleBarBinding extends ViewDataBinding {
   public final RelativeLayout layout;
   public final ImageView titleLeft;

   public TitleBarBinding(Object bindingComponent, View root, RelativeLayout layout, ImageView titleLeft) {
      super(bindingComponent, root, 0);
      this.layout = layout;
      this.titleLeft = titleLeft;
   }
}
