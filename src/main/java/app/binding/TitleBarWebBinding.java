package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public final class TitleBarWebBinding extends WebBindingBase {
   public static final ViewDataBinding.IncludedLayouts sIncludes;
   public static final SparseIntArray sViewsWithIds = new SparseIntArray();
   /**
    * Starts with every bit set, so hasPendingBindings reports pending work until executeBindings clears it.
    */
   public long dirtyFlags = -1L;

   static {
      // Slot 1 of the bindings array receives the included title_bar layout, placed under the root
      // view.
      sIncludes = new ViewDataBinding.IncludedLayouts(3);
      sIncludes.layouts[0] = new String[]{"title_bar"};
      sIncludes.indexes[0] = new int[]{1};
      sIncludes.layoutIds[0] = new int[]{com.ralrorel.R.layout.title_bar};
      sViewsWithIds.put(com.ralrorel.R.id.webview, 2);
   }

   public TitleBarWebBinding(View root, androidx.databinding.DataBindingComponent bindingComponent) {
      // Three slots: root layout, included title bar, web view.
      this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
   }

   // Takes the views mapped once from the layout.
   private TitleBarWebBinding(View root, androidx.databinding.DataBindingComponent bindingComponent, Object[] bindings) {
      super(bindingComponent, root, (TitleBarBinding)bindings[1], (WebView)bindings[2]);
      ((LinearLayout)bindings[0]).setTag(null);
      ViewDataBinding includedBinding = this.titleBar;
      setContainedBinding(includedBinding);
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

      // Own flags are cleared first, then the included title bar gets its own pass.
      executeBindingsOn(this.titleBar);
   }

   @Override
   public final boolean hasPendingBindings() {
      synchronized(this) {
         if (this.dirtyFlags != 0L) {
            return true;
         }
      }

      // The flag is read under the lock; the included binding is asked afterwards, outside it.
      if (this.titleBar.hasPendingBindings()) {
         return true;
      }
      return false;
   }

   @Override
   public final void invalidateAll() {
      synchronized(this) {
         // Also flags the included title bar, so a refresh reaches both.
         this.dirtyFlags = 2L;
      }

      this.titleBar.invalidateAll();
      this.requestRebind();
   }
}
