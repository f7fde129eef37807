/*
 * JavaScript bridge for the app's web pages: the page calls toNative with a JSON request whose
 * action code picks the work. Some codes are answered at once (sending a packet, finishing the top
 * activity, returning a cached value). Others have their data parsed by a lazily built Gson into a
 * bean, which is handed to a Function1 posted to the WebView as DispatchTask kind 0. Native code
 * reaches the page through WebDispatcher, which posts to the same WebView held in a static soft
 * reference.
 */
package app.web;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import app.action.DispatchRunnable;

import com.ralrorel.common.base.BaseActivity;
import com.ralrorel.common.bean.StreamParamBean;
import com.ralrorel.common.bean.h5.H5Request;
import com.ralrorel.common.bean.h5.PageBean;
import com.ralrorel.common.bean.h5.StreamParamData;
import com.ralrorel.stream.StreamController;

import com.google.gson.Gson;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import store.H5Store;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

public final class WebBridge {
    /**
     * Set on each resume by WebPagePresenter; while it is null or cleared by the garbage
     * collector, posted work is dropped without notice.
     */
    public static SoftReference<WebView> webViewRef;

    /**
     * The last StreamParamData stored by action 3003; static, so shared across bridge instances.
     */
    public static StreamParamData streamParam;

    static {
        // Assigning the field declared below is legal in a static block; the Gson itself is built
        // only on the first getValue.
        GsonInitializer initializer = GsonInitializer.INSTANCE;
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        gsonHolder = LazyKt.lazy(initializer);
    }

    public static final Lazy gsonHolder;

    // Entry point for the H5 page: parses the request and dispatches it by its action code
    @JavascriptInterface
    public final String toNative(String json) {
        // This check sits outside the try, so a null json throws to the caller instead of being
        // swallowed.
        Intrinsics.checkNotNullParameter(json, "json");
        try {
            JSONObject request = new JSONObject(json);
            // A missing action becomes 0, which matches no code and returns an empty string.
            int actionCode = request.optInt("action", 0);

            Class type;
            Lambda action;
            if (actionCode == 1001) {
                JSONObject data = request.optJSONObject("data");
                // An empty rawPassword becomes null so the action falls back to the bean's own
                // password; optString yields an empty string for an absent key, which is handled
                // the same way.
                String password = data != null ? data.optString("rawPassword") : null;
                if (password != null && password.length() == 0) {
                    password = null;
                }
                type = StreamParamBean.class;
                action = new SaveStreamParamAction(this, password);
            } else if (actionCode != 3001) {
                if (actionCode != 3002) {
                    if (actionCode != 3003) {
                        if (actionCode == 3004) {
                            // Code 3004 forwards the raw data string as UTF-8 bytes to
                            // StreamController; an absent data field sends an empty array.
                            String payload = request.optString("data");
                            Intrinsics.checkNotNullExpressionValue(payload, "data");
                            byte[] bytes = payload.getBytes(kotlin.text.Charsets.UTF_8);
                            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
                            StreamController.getInstance().sendPacket(bytes);
                            return "";
                        } else if (actionCode != 4001) {
                            // Unknown codes are ignored and answered with an empty string.
                            return "";
                        } else {
                            // Code 4001 is the only one that returns content to the page:
                            // H5Store's cached value, or an empty string when none is cached.
                            String value = H5Store.cachedValue;
                            return value == null ? "" : value;
                        }
                    } else {
                        type = StreamParamData.class;
                        action = StoreStreamParamAction.INSTANCE;
                    }
                } else {
                    // Code 3002 finishes the activity popped from BaseActivity's stack, if there
                    // is one.
                    FragmentActivity pop = BaseActivity.activityStack.pop();
                    if (pop == null) {
                        return "";
                    }
                    pop.finish();
                    return "";
                }
            } else {
                type = PageBean.class;
                action = OpenWebPageAction.INSTANCE;
            }

            // Shared tail for codes 1001, 3001 and 3003: parse data into the chosen type and post
            // the action with it.
            String dataJson = request.optString("data");
            if (dataJson != null) {
                // An empty data string parses to null, so nothing is posted.
                Object parsed = ((Gson) gsonHolder.getValue()).fromJson(dataJson, type);

                if (parsed != null && webViewRef != null) {
                    WebView webView = webViewRef.get();
                    if (webView != null) {
                        // JavascriptInterface methods run on a WebView background thread, so the
                        // action is posted to the WebView's own thread instead of running here.
                        webView.post(new DispatchTask(0, action, parsed));
                    }
                }
            }
        } catch (Throwable th) {
            // Any failure, such as malformed request JSON, is wrapped and discarded; the page
            // still gets an empty string.
            kotlin.ResultKt.createFailure(th);
        }
        return "";
    }

    /**
     * Supplies the single Gson instance behind gsonHolder.
     */
    public static final class GsonInitializer extends Lambda implements Function0 {
        public static final GsonInitializer INSTANCE = new GsonInitializer();

        public GsonInitializer() {
            super(0);
        }

        @Override
        public final Object invoke() {
            return new Gson();
        }
    }

    public static final class WebDispatcher {
        /**
         * Posts a request to the current WebView as DispatchRunnable kind 1; the request is
         * dropped when no live WebView is held.
         */
        public static void dispatch(H5Request h5Request) {
            SoftReference<WebView> softReference = webViewRef;
            if (softReference != null) {
                WebView webView = softReference.get();
                if (webView != null) {
                    webView.post(new DispatchRunnable(1, h5Request));
                }
            }
        }
    }
}
