/*
 * Presenter behind WebActivity: on create it copies the URL and title flag from the activity for
 * WebPageView to read, and on every resume it registers its WebView with WebBridge so messages
 * from native code reach the page on screen.
 */
package app.web;

import android.webkit.WebView;

import ui.base.BasePresenter;
import ui.base.BaseView;

import com.ralrorel.common.activity.WebActivity;

import java.lang.ref.SoftReference;

import kotlin.jvm.internal.Intrinsics;

public final class WebPagePresenter extends BasePresenter {
    public boolean showTitleBar = true;
    public String url;

    @Override
    public final BaseView createView() {
        return new WebPageView();
    }

    @Override
    public final void onCreate() {
        // The cast throws if the presenter is attached to any activity other than WebActivity.
        WebActivity activity = (WebActivity) getActivity();
        this.url = activity.url;
        this.showTitleBar = activity.showTitle;
    }

    @Override
    public final void onResume() {
        BaseView view = getView();
        WebPageView webPageView = view instanceof WebPageView ? (WebPageView) view : null;
        if (webPageView != null) {
            WebView webView = webPageView.requireBinding().webView;
            Intrinsics.checkNotNullExpressionValue(webView, "d.webview");
            // A fresh soft reference replaces the previous one, so the page resumed most recently
            // is the target.
            WebBridge.webViewRef = new SoftReference<>(webView);
        }
    }
}
