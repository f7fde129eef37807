/*
 * WebViewClient for the app's web page. When a page finishes loading, it pushes a 3003 request
 * carrying status-bar data for the activity back through WebBridge. Load and HTTP errors get no
 * handling. Every navigation is intercepted, so only bundled asset pages stay in the WebView while
 * all other links go to an external viewer.
 */
package app.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.ralrorel.common.bean.h5.H5Request;
import com.ralrorel.common.bean.h5.StatusBarBean;

public final class WebPageClient extends WebViewClient {
    public final WebPageView host;

    public WebPageClient(WebPageView webPageView) {
        this.host = webPageView;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // Runs after every finished load, including each asset page navigated to, so the request
        // is sent again for every page.
        FragmentActivity activity = this.host.getPresenter().getActivity();
        WebBridge.WebDispatcher.dispatch(new H5Request(3003, StatusBarBean.Companion.get(activity)));
    }

    /**
     * Failed requests and HTTP errors are both ignored.
     */
    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    }

    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returning true always stops the WebView from loading the URL itself; asset pages are
        // loaded explicitly below, and a null request, URL or view means nothing loads.
        if (request != null) {
            Uri url = request.getUrl();
            if (url != null && view != null) {
                // Only the app's own pages load here, beside the bridge; any other link opens in
                // the browser.
                if (url.toString().startsWith("file:///android_asset/")) {
                    view.loadUrl(url.toString());
                } else {
                    // Other URLs are sent as an ACTION_VIEW intent from the view's context.
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, url));
                }
            }
        }
        return true;
    }
}
