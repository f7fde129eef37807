/*
 * Handles action 1001 from the web page: saves the stream's name with a password through
 * UserBean's companion, then navigates to a stream screen carrying the same bean. WebBridge
 * creates one per request and passes the page's rawPassword, which is used instead of the bean's
 * own password whenever it is not null.
 */
package app.web;

import android.util.Base64;

import com.ralrorel.common.bean.StreamParamBean;
import com.ralrorel.common.bean.UserBean;

import util.RouteUtils;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SaveStreamParamAction extends Lambda implements Function1 {
    public final WebBridge bridge;
    /**
     * Null when the request had no non-empty rawPassword, because WebBridge turns an empty one
     * into null.
     */
    public final String rawPassword;

    public SaveStreamParamAction(WebBridge bridge, String str) {
        super(1);
        this.bridge = bridge;
        this.rawPassword = str;
    }

    @Override
    public final Object invoke(Object obj) {
        StreamParamBean streamParamBean = (StreamParamBean) obj;
        Intrinsics.checkNotNullParameter(streamParamBean, "it");
        UserBean.Companion companion = UserBean.Companion;
        String name = streamParamBean.getName();
        Intrinsics.checkNotNullExpressionValue(name, "StreamParamBean.name");
        String given = this.rawPassword;
        String resolved = given;
        if (given == null) {
            // Fall back to the Base64 password of the bean, or keep it as is when it does not decode
            String password = streamParamBean.getPassword();
            // A null or empty bean password is saved as an empty string.
            if (password == null || password.length() == 0) {
                resolved = "";
            } else {
                Object decoded;
                try {
                    // Decoding uses NO_WRAP; any throw is caught and turned into a failure result
                    // instead of escaping.
                    byte[] decode = Base64.decode(password, Base64.NO_WRAP);
                    Intrinsics.checkNotNullExpressionValue(decode, "decode(password, Base64.NO_WRAP)");
                    decoded = new String(decode, kotlin.text.Charsets.UTF_8);
                } catch (Throwable th) {
                    decoded = kotlin.ResultKt.createFailure(th);
                }
                // On failure the original password string is saved unchanged; otherwise its UTF-8
                // decoding is saved.
                if (decoded instanceof kotlin.Result.Failure) {
                    decoded = password;
                }
                resolved = (String) decoded;
            }
        }
        // Saving comes first, so navigation starts only after save returns.
        companion.save(name, resolved);

        String route;
        // Any nonzero testMode selects the data-channel route; zero selects the normal stream
        // route.
        if (streamParamBean.getTestMode() != 0) {
            route = "/stream/datachannel";
        } else {
            route = "/stream/stream";
        }
        RouteUtils.navigate(route, streamParamBean);
        return kotlin.Unit.INSTANCE;
    }
}
