package app.web;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import i4.d_2;

public final class ConsoleChromeClient extends WebChromeClient {
    public ConsoleChromeClient() {
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        d_2.f(consoleMessage, "consoleMessage");
        String message = consoleMessage.message();
        int lineNumber = consoleMessage.lineNumber();
        String sourceId = consoleMessage.sourceId();
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public final void onProgressChanged(WebView webView, int i) {
        super.onProgressChanged(webView, i);
    }
}
