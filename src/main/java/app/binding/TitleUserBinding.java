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
    * Starts with every bit set, so hasPendingBindings reports pending work until executeBindings clears it.
    */
   public long dirtyFlags = -1L;

   static {
      sViewsWithIds.put(com.ralrorel.R.id.title_left, 1);
      sViewsWithIds.put(com.ralrorel.R.id.title_userId, 2);
   }

   public TitleUserBinding(View root, androidx.databinding.DataBindingComponent bindingComponent) {
      // No includes; three slots: root layout, title_left and title_userId.
      this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
   }

   // Takes the views mapped once from the layout.
   private TitleUserBinding(View root, androidx.databinding.DataBindingComponent bindingComponent, Object[] bindings) {
      super(bindingComponent, root, (RelativeLayout)bindings[0], (ImageView)bindings[1]);
      this.layout.setTag(null);
      TextView userIdView = (TextView)bindings[2];
      // Tagging the root with the dataBinding id ties this binding to its view.
      root.setTag(com.ralrorel.R.id.dataBinding, this);
      this.invalidateAll();
   }

   @Override
   public final boolean setVariable(int variableId, Object variable) {
      // The layout declares no variables.
      return false;
   }

   @Override
   protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
   }

   @Override
   public final void executeBindings() {
      synchronized(this) {
         this.dirtyFlags = 0L;
      }
   }

   @Override
   public final boolean hasPendingBindings() {
      // Only its own flag counts, since this layout has no included bindings.
      synchronized(this) {
         if (this.dirtyFlags != 0L) {
            return true;
         }
         return false;
      }
   }

   @Override
   public final void invalidateAll() {
      synchronized(this) {
         // Marks the binding dirty, then requestRebind is called outside the lock.
         this.dirtyFlags = 1L;
      }

      this.requestRebind();
   }
}
