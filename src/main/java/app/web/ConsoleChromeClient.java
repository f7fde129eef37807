/*
 * Chrome client that WebPageView installs on its WebView; both overrides defer to the default
 * WebChromeClient, so console messages and progress get stock handling, except that a null console
 * message fails the not-null check and throws.
 */
package app.web;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import kotlin.jvm.internal.Intrinsics;

public final class ConsoleChromeClient extends WebChromeClient {
    public ConsoleChromeClient() {
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Intrinsics.checkNotNullParameter(consoleMessage, "consoleMessage");
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
    }
}
