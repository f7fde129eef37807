package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public final class TitleUserBinding extends TitleBarBinding {
   public static final SparseIntArray sViewsWithIds = new SparseIntArray();
   /**
    * Starts with every bit set, so c0 reports pending work until Z clears it.
    */
   public long dirtyFlags = -1L;

   static {
      sViewsWithIds.put(com.ralrorel.R.id.title_left, 1);
      sViewsWithIds.put(com.ralrorel.R.id.title_userId, 2);
   }

   public TitleUserBinding(View root, androidx.databinding.c bindingComponent) {
      // No includes; three slots: root layout, title_left and title_userId.
      this(root, bindingComponent, ViewDataBinding.f0(bindingComponent, root, 3, null, sViewsWithIds));
   }

   // Takes the views mapped once from the layout.
   private TitleUserBinding(View root, androidx.databinding.c bindingComponent, Object[] bindings) {
      super(bindingComponent, root, (RelativeLayout)bindings[0], (ImageView)bindings[1]);
      this.layout.setTag(null);
      TextView userIdView = (TextView)bindings[2];
      // Tagging the root with the dataBinding id ties this binding to its view.
      root.setTag(com.ralrorel.R.id.dataBinding, this);
      this.d0();
   }

   @Override
   public final void Z() {
      synchronized(this) {
         this.dirtyFlags = 0L;
      }
   }

   @Override
   public final boolean c0() {
      // Only its own flag counts, since this layout has no included bindings.
      synchronized(this) {
         if (this.dirtyFlags != 0L) {
            return true;
         }
         return false;
      }
   }

   @Override
   public final void d0() {
      synchronized(this) {
         // Marks the binding dirty, then g0 is called outside the lock.
         this.dirtyFlags = 1L;
      }

      this.g0();
   }
}
