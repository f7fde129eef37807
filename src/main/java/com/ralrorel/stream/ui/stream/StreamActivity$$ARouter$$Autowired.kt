/*
 * Copies the launching intent's "INFO_KEY" parcelable extra into StreamActivity.streamParam when
 * ARouter injects that activity from its onCreate.
 */
package com.ralrorel.stream.ui.stream

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `StreamActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        ARouter.getInstance()
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val target: StreamActivity = `object` as StreamActivity
        // This replaces the field's default StreamParamBean and leaves null when the extra is
        // missing.
        target.streamParam = target.getIntent().getParcelableExtra("INFO_KEY");
    }
}
