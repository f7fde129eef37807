package app.web;

import android.webkit.WebView;

import ui.base.BasePresenter;
import ui.base.BaseView;

import com.ralrorel.common.activity.WebActivity;

import java.lang.ref.SoftReference;

import i4.d_2;

public final class WebPagePresenter extends BasePresenter {
    public boolean showTitleBar = true;
    public String url;

    @Override
    public final BaseView getView() {
        return new WebPageView();
    }

    @Override
    public final void onCreate() {
        WebActivity activity = (WebActivity) getActivity();
        this.url = activity.url;
        this.showTitleBar = activity.showTitle;
    }

    @Override
    public final void onPause() {
        BaseView view = getAttachedView();
        WebPageView webPageView = view instanceof WebPageView ? (WebPageView) view : null;
        if (webPageView != null) {
            WebBridge bridge = (WebBridge) webPageView.bridgeHolder.a();
            WebView webView = webPageView.requireBinding().webview;
            d_2.e(webView, "d.webview");
            bridge.getClass();
            WebBridge.webViewRef = new SoftReference<>(webView);
        }
    }
}
