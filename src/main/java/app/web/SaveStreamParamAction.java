package app.web;

import android.util.Base64;

import com.ralrorel.common.bean.StreamParamBean;
import com.ralrorel.common.bean.UserBean;

import common.ColorBlendUtils;
import h4.b_2;
import i4.d_2;
import i4.e_2;

public final class SaveStreamParamAction extends e_2 implements b_2 {
    public final WebBridge bridge;
    public final String rawPassword;

    public SaveStreamParamAction(WebBridge bridge, String str) {
        super(1);
        this.bridge = bridge;
        this.rawPassword = str;
    }

    @Override
    public final Object invoke(Object obj) {
        StreamParamBean streamParamBean = (StreamParamBean) obj;
        d_2.f(streamParamBean, "it");
        this.bridge.getClass();
        UserBean.Companion companion = UserBean.Companion;
        String name = streamParamBean.getName();
        d_2.e(name, "StreamParamBean.name");
        String given = this.rawPassword;
        String resolved = given;
        if (given == null) {
            // Fall back to the Base64 password of the bean, or keep it as is when it does not decode
            String password = streamParamBean.getPassword();
            if (password == null || password.length() == 0) {
                resolved = "";
            } else {
                Object decoded;
                try {
                    byte[] decode = Base64.decode(password, 2);
                    d_2.e(decode, "decode(password, Base64.NO_WRAP)");
                    decoded = new String(decode, p4.a_2.a);
                } catch (Throwable th) {
                    decoded = y3.d_2.e(th);
                }
                if (decoded instanceof y3.b_2.a_2) {
                    decoded = password;
                }
                resolved = (String) decoded;
            }
        }
        companion.save(name, resolved);

        String route;
        if (streamParamBean.getTestMode() != 0) {
            route = "/stream/datachannel";
        } else {
            route = "/stream/stream";
        }
        ColorBlendUtils.openRoute(route, streamParamBean);
        return y3.f.a;
    }
}
