/*
 * Copies the launching intent's "INFO_KEY" parcelable extra into EditKeyboardActivity.planIndex.
 * EditKeyboardActivity.onCreate triggers this through ARouter's inject.
 */
package com.ralrorel.stream.ui.keyboard.edit

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `EditKeyboardActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        // The cast throws if inject is handed anything other than an EditKeyboardActivity.
        val target: EditKeyboardActivity = `object` as EditKeyboardActivity
        target.planIndex = target.getIntent().getParcelableExtra("INFO_KEY");
    }
}
