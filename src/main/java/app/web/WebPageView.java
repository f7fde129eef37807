/*
 * Builds the web screen: binds the activity_web layout, wires the title-bar back icon to the
 * presenter, enables JavaScript, file and DOM storage access, and exposes a WebBridge as "dlc". It
 * then installs WebPageClient and ConsoleChromeClient, loads the presenter's URL and hides the
 * title bar when the presenter asks. Every step reads the binding through requireBinding, so
 * attachActivity must run before anything else touches it.
 */
package app.web;

import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;

import ui.base.BaseView;

import com.gyf.immersionbar.ImmersionBar;
import com.ralrorel.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.binding.WebBindingBase;

public final class WebPageView extends BaseView {
    public WebBindingBase binding;
    /**
     * One WebBridge per view, created on first use when attachActivity registers it.
     */
    public final Lazy bridgeHolder;
    public WebPageView() {
        WebBridgeInitializer initializer = WebBridgeInitializer.INSTANCE;
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        bridgeHolder = LazyKt.lazy(initializer);
    }

    @Override
    public final void attachActivity(FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");

        // The binding must be stored before the requireBinding calls below, which throw otherwise.
        ViewDataBinding contentBinding = DataBindingUtil.setContentView(activity, R.layout.activity_web);
        Intrinsics.checkNotNullExpressionValue(contentBinding, "setContentView(activity, R.layout.activity_web)");
        this.binding = (WebBindingBase) contentBinding;

        WebPagePresenter pagePresenter = (WebPagePresenter) getPresenter();
        ImageView imageView = requireBinding().titleBar.titleLeft;
        Intrinsics.checkNotNullExpressionValue(imageView, "d.titleBar.titleLeft");
        imageView.setVisibility(View.VISIBLE);
        // The presenter serves as the click listener for the back icon.
        imageView.setOnClickListener(getPresenter());

        WebSettings settings = requireBinding().webView.getSettings();
        Intrinsics.checkNotNullExpressionValue(settings, "d.webview.settings");
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        // Registered before loadUrl, so page scripts can call dlc.toNative with a JSON request.
        requireBinding().webView.addJavascriptInterface((WebBridge) this.bridgeHolder.getValue(), "dlc");
        requireBinding().webView.setWebViewClient(new WebPageClient(this));
        requireBinding().webView.setWebChromeClient(new ConsoleChromeClient());

        String url = ((WebPagePresenter) getPresenter()).url;
        // A null or empty URL leaves the WebView blank.
        boolean empty = url == null || url.length() == 0;
        if (!empty) {
            requireBinding().webView.loadUrl(url);
        }

        // Without a title bar, the navigation bar is made transparent through ImmersionBar and the
        // title bar is removed from the layout with GONE.
        if (!pagePresenter.showTitleBar) {
            FragmentActivity activity2 = getPresenter().getActivity();
            ImmersionBar with = ImmersionBar.with(activity2);
            Intrinsics.checkNotNull(with);
            with.transparentNavigationBar();
            with.init();

            View view = requireBinding().titleBar.getRoot();
            Intrinsics.checkNotNullExpressionValue(view, "d.titleBar.root");
            view.setVisibility(View.GONE);
        }

    }

    /**
     * Throws an uninitialized-property error if called before attachActivity has stored the
     * binding.
     */
    public final WebBindingBase requireBinding() {
        WebBindingBase dataBinding = this.binding;
        if (dataBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("d");
            throw null;
        }
        return dataBinding;
    }

    /**
     * Supplies the WebBridge behind bridgeHolder.
     */
    public static final class WebBridgeInitializer extends Lambda implements Function0 {
        public static final WebBridgeInitializer INSTANCE = new WebBridgeInitializer();

        public WebBridgeInitializer() {
            super(0);
        }

        @Override
        public final Object invoke() {
            return new WebBridge();
        }
    }
}
