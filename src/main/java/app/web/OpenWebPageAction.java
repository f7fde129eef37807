package app.web;

import com.ralrorel.common.bean.h5.PageBean;

import i4.d_2;
import i4.e_2;
import h4.b_2;

public final class OpenWebPageAction extends e_2 implements b_2 {
    public static final OpenWebPageAction INSTANCE = new OpenWebPageAction();

    public OpenWebPageAction() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        PageBean pageBean = (PageBean) obj;
        d_2.f(pageBean, "it");
        String url = pageBean.getUrl();
        Boolean showTitle = pageBean.isShowTitle();
        boolean booleanValue = showTitle != null ? showTitle.booleanValue() : true;

        g1.a_2.b().getClass();
        g1.a_2.a("/common/web")
            .withString("INFO_KEY", url)
            .withBoolean("SHOW_TITLE_KEY", booleanValue)
            .navigation();

        return y3.f.a;
    }
}
