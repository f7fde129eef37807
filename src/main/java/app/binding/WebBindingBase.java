package app.binding;

import android.view.View;
import android.webkit.WebView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for a layout holding an included title bar above a web view.
 */
public abstract class WebBindingBase extends ViewDataBinding {
   public final TitleBarBinding titleBar;
   public final WebView webView;

   public WebBindingBase(Object bindingComponent, View root, TitleBarBinding titleBar, WebView webView) {
      super(bindingComponent, root, 1);
      this.titleBar = titleBar;
      this.webView = webView;
   }
}
