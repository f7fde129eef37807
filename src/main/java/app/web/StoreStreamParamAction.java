/*
 * Handles action 3003 from the web page: the parsed StreamParamData replaces WebBridge's static
 * streamParam and stays there, shared by all code, until the next such request replaces it.
 */
package app.web;

import com.ralrorel.common.bean.h5.Button;
import com.ralrorel.common.bean.h5.StreamParamData;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class StoreStreamParamAction extends Lambda implements Function1 {
    public static final StoreStreamParamAction INSTANCE = new StoreStreamParamAction();

    public StoreStreamParamAction() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        StreamParamData streamParamData = (StreamParamData) obj;
        Intrinsics.checkNotNullParameter(streamParamData, "it");
        WebBridge.streamParam = streamParamData;
        Button button = streamParamData.getButton();
        // A request without a button still has its data stored.
        if (button != null) {
            button.getSetting();
        }
        return kotlin.Unit.INSTANCE;
    }
}
