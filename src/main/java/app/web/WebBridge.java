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

import h4.a_2;
import i4.d_2;
import i4.e_2;
import store.H5Store;
import app.input3.c;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

public final class WebBridge {
    public static SoftReference<WebView> webViewRef;

    public static StreamParamData streamParam;

    static {
        GsonInitializer initializer = GsonInitializer.INSTANCE;
        d_2.f(initializer, "initializer");
        gsonHolder = new c<>(initializer);
    }

    public static final c gsonHolder;

    // Entry point for the H5 page: parses the request and dispatches it by its action code
    @JavascriptInterface
    public final String toNative(String json) {
        d_2.f(json, "json");
        try {
            JSONObject jSONObject = new JSONObject(json);
            int optInt = jSONObject.optInt("action", 0);

            Class type;
            e_2 action;
            if (optInt == 1001) {
                JSONObject data = jSONObject.optJSONObject("data");
                String password = data != null ? data.optString("rawPassword") : null;
                if (password != null && password.length() == 0) {
                    password = null;
                }
                type = StreamParamBean.class;
                action = new SaveStreamParamAction(this, password);
            } else if (optInt != 3001) {
                if (optInt != 3002) {
                    if (optInt != 3003) {
                        if (optInt == 3004) {
                            String optString = jSONObject.optString("data");
                            d_2.e(optString, "data");
                            byte[] bytes = optString.getBytes(p4.a_2.a);
                            d_2.e(bytes, "this as java.lang.String).getBytes(charset)");
                            StreamController.getInstance().sendData(bytes);
                            return "";
                        } else if (optInt != 4001) {
                            y3.f unit = y3.f.a;
                            return "";
                        } else {
                            String value = H5Store.cachedValue;
                            return value == null ? "" : value;
                        }
                    } else {
                        type = StreamParamData.class;
                        action = StoreStreamParamAction.INSTANCE;
                    }
                } else {
                    FragmentActivity pop = BaseActivity.activityStack.pop();
                    if (pop == null) {
                        return "";
                    }
                    pop.finish();
                    y3.f unit = y3.f.a;
                    return "";
                }
            } else {
                type = PageBean.class;
                action = OpenWebPageAction.INSTANCE;
            }

            String optString2 = jSONObject.optString("data");
            if (optString2 != null) {
                Object parsed = ((c2.h_2) gsonHolder.a()).c(optString2, type);

                if (parsed != null && webViewRef != null) {
                    WebView webView = webViewRef.get();
                    if (webView != null) {
                        webView.post(new DispatchTask(0, action, parsed));
                    }
                }
            }
        } catch (Throwable th) {
            y3.d_2.e(th);
        }
        return "";
    }

    public static final class GsonInitializer extends e_2 implements a_2 {
        public static final GsonInitializer INSTANCE = new GsonInitializer();

        public GsonInitializer() {
            super(0);
        }

        @Override
        public final Object b() {
            return new c2.h_2();
        }
    }

    public static final class WebDispatcher {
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
