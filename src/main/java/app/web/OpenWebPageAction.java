/*
 * Handles action 3001 from the web page: the parsed PageBean becomes an ARouter navigation to
 * /common/web, carrying the page URL under INFO_KEY and the title flag under SHOW_TITLE_KEY.
 * WebBridge posts it through DispatchTask kind 0, so navigation starts on the WebView's thread.
 */
package app.web;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ralrorel.common.bean.h5.PageBean;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class OpenWebPageAction extends Lambda implements Function1 {
    public static final OpenWebPageAction INSTANCE = new OpenWebPageAction();

    public OpenWebPageAction() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        PageBean pageBean = (PageBean) obj;
        Intrinsics.checkNotNullParameter(pageBean, "it");
        String url = pageBean.getUrl();
        Boolean showTitle = pageBean.isShowTitle();
        // A missing isShowTitle flag means the title is shown.
        boolean booleanValue = showTitle != null ? showTitle.booleanValue() : true;

        ARouter.getInstance().build("/common/web")
            .withString("INFO_KEY", url)
            .withBoolean("SHOW_TITLE_KEY", booleanValue)
            .navigation();

        return kotlin.Unit.INSTANCE;
    }
}
