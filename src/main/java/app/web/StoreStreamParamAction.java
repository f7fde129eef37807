package app.web;

import com.ralrorel.common.bean.h5.Button;
import com.ralrorel.common.bean.h5.StreamParamData;

import i4.d_2;
import i4.e_2;
import h4.b_2;

public final class StoreStreamParamAction extends e_2 implements b_2 {
    public static final StoreStreamParamAction INSTANCE = new StoreStreamParamAction();

    public StoreStreamParamAction() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        StreamParamData streamParamData = (StreamParamData) obj;
        d_2.f(streamParamData, "it");
        WebBridge.streamParam = streamParamData;
        Button button = streamParamData.getButton();
        if (button != null) {
            button.getSetting();
        }
        return y3.f.a;
    }
}
