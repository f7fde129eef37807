package app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrorel.MainActivity;
import com.ralrorel.R;
import com.ralrorel.common.activity.WebActivity;
import com.ralrorel.common.bean.StreamParamBean;
import com.ralrorel.common.bean.UserBean;
import com.ralrorel.stream.ui.datachannel.DataChannelActivity;
import com.ralrorel.stream.ui.stream.StreamActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.stream.StreamScreen;
import app.stream.session.StreamFragment;
import store.H5Store;
import testing.AppTestBase;
import testing.StandInLog;

import static app.stream.StreamSessionTest.waitUntil;

/**
 * The local page opened by the launcher drives the app through its bridge `dlc`. A WebView runs
 * no JavaScript here, so each test calls the bridge the page holds with the JSON the page sends,
 * and reads what the app gave the page's toH5.
 */
public class WebBridgeTest extends AppTestBase {
    @Rule
    public StandInLog log = new StandInLog();
    private ActivityController<WebActivity> pageController;
    private WebActivity page;
    private WebView webView;
    private WebBridge dlc;

    @Before
    public void openThePage() throws Exception {

        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        pageController = Robolectric.buildActivity(WebActivity.class, intent).setup();
        page = pageController.get();
        webView = page.findViewById(R.id.webview);
        assertEquals("file:///android_asset/h5/test.html", shadowOf(webView).getLastLoadedUrl());
        dlc = (WebBridge) shadowOf(webView).getJavascriptInterface("dlc");
    }

    @After
    public void endProcessState() {
        pageController.pause().stop().destroy();
        WebBridge.webViewRef = null;
        WebBridge.streamParam = null;
        H5Store.cachedValue = null;
    }

    @Test
    public void loginOpensTheStreamWithTheBeanOrTheDataChannelInTestMode() {
        assertEquals("", dlc.toNative("{\"action\":1001,\"data\":{\"name\":\"desk42\",\"password\":\"cGFzcw==\",\"clientID\":\"client7\"}}"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(StreamActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<StreamActivity> stream = Robolectric.buildActivity(StreamActivity.class, intent).setup();
        StreamParamBean bean = stream.get().streamParam;
        assertEquals("desk42", bean.getName());
        assertEquals("cGFzcw==", bean.getPassword());
        assertEquals("client7", bean.getClientID());
        assertEquals(2, bean.getUsageType());
        // The login is kept with the password decoded from Base64.
        assertEquals("pass", UserBean.load().getPassword());
        stream.pause().stop().destroy();

        dlc.toNative("{\"action\":1001,\"data\":{\"name\":\"desk7\",\"password\":\"eA==\",\"rawPassword\":\"plain\",\"testMode\":1}}");
        shadowOf(Looper.getMainLooper()).idle();
        intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(DataChannelActivity.class.getName(), intent.getComponent().getClassName());
        bean = intent.getParcelableExtra("INFO_KEY");
        assertEquals("desk7", bean.getName());
        assertEquals(1, bean.getTestMode());
        assertEquals("plain", UserBean.load().getPassword());
        assertEquals("desk7", UserBean.loadHistory().get(0).getName());
    }

    @Test
    public void streamParamsFromThePageShapeTheStreamScreen() throws Exception {
        dlc.toNative("{\"action\":3003,\"data\":{\"fps\":30,\"resolution\":{\"w\":1280,\"h\":720},\"bitrate\":8,"
                + "\"fpsMode\":0,\"zoom\":1.0,\"button\":{\"setting\":0,\"keyboard\":1}}}");
        shadowOf(Looper.getMainLooper()).idle();
        dlc.toNative("{\"action\":1001,\"data\":{\"name\":\"desk42\",\"password\":\"cGFzcw==\",\"clientID\":\"client7\"}}");
        shadowOf(Looper.getMainLooper()).idle();

        ActivityController<StreamActivity> stream = Robolectric.buildActivity(StreamActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
        StreamScreen screen = (StreamScreen) stream.get().getPresenterHost().view;
        assertEquals(View.GONE, screen.binding.settingButton.getVisibility());
        assertEquals(View.VISIBLE, screen.binding.keyboardButton.getVisibility());
        List<String> lines = log.lines();
        assertTrue(lines.toString(), lines.contains("UpdateSettings 4098 " + (1280 << 16 | 720)));
        assertTrue(lines.toString(), lines.contains("UpdateSettings 4097 30"));
        stream.pause().stop().destroy();
    }

    @Test
    public void dataFromThePageGoesOverTheChannelAndWhatComesBackReachesToH5() throws Exception {
        dlc.toNative("{\"action\":1001,\"data\":{\"name\":\"desk42\",\"password\":\"cGFzcw==\",\"clientID\":\"client7\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<StreamActivity> stream = Robolectric.buildActivity(StreamActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
        StreamFragment session = ((StreamScreen) stream.get().getPresenterHost().view).streamSessionModel;
        waitUntil(() -> session.stateCode == session.STATE_STREAMING);

        dlc.toNative("{\"action\":3004,\"data\":\"hello\"}");
        assertTrue(log.lines().contains("SendData 5 68656c6c6f"));
        // The stand-in sends the data back; the app hands it to the page as 3004.
        waitUntil(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript())
                .equals("javascript:toH5('{\\\"action\\\":3004,\\\"data\\\":\\\"hello\\\"}')"));
        stream.pause().stop().destroy();
    }

    @Test
    public void pageLoadedGetsTheBarSizesAndTheCachedValueIsAnswered() {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/h5/test.html");
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("javascript:toH5('{\\\"action\\\":3003,\\\"data\\\":{\\\"statusBarHeight\\\":"));

        assertEquals("", dlc.toNative("{\"action\":4001}"));
        H5Store.cachedValue = "{\"token\":1}";
        assertEquals("{\"token\":1}", dlc.toNative("{\"action\":4001}"));
    }

    @Test
    public void pageOpensAnotherPageWithTitleAndClosesTheTopScreen() {
        dlc.toNative("{\"action\":3001,\"data\":{\"url\":\"file:///android_asset/h5/test.html#2\",\"isShowTitle\":true}}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        ActivityController<WebActivity> secondController = Robolectric.buildActivity(WebActivity.class, intent).setup();
        WebActivity second = secondController.get();
        assertEquals("file:///android_asset/h5/test.html#2", second.url);
        assertEquals(View.VISIBLE, second.findViewById(R.id.title_left).getVisibility());
        // The title bar's back arrow closes the page.
        second.findViewById(R.id.title_left).performClick();
        assertTrue(second.isFinishing());
        secondController.pause().stop().destroy();

        dlc.toNative("{\"action\":3002}");
        assertTrue(page.isFinishing());
    }

    @Test
    public void unknownActionsAndMalformedJsonAreIgnored() {
        assertEquals("", dlc.toNative("{\"action\":9999,\"data\":{\"name\":\"x\"}}"));
        assertEquals("", dlc.toNative("not json"));
        assertEquals("", dlc.toNative("{\"action\":1001,\"data\":\"{name\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(page.isFinishing());
        assertEquals("", UserBean.load().getName());
    }

    @Test
    public void linksToTheAppsPagesLoadInThePageAndOthersOpenInTheBrowser() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, link("file:///android_asset/h5/test.html#2")));
        assertEquals("file:///android_asset/h5/test.html#2", shadowOf(webView).getLastLoadedUrl());

        assertTrue(client.shouldOverrideUrlLoading(webView, link("https://example.com/help")));
        assertEquals("file:///android_asset/h5/test.html#2", shadowOf(webView).getLastLoadedUrl());
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/help", browser.getDataString());
    }

    /** The request a WebView gives its client when a link on the page is followed. */
    private static WebResourceRequest link(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

}
