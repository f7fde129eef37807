/*
 * Copies the launching intent's "INFO_KEY" parcelable into DataChannelActivity's streamParam when
 * ARouter injects that activity.
 */
package com.ralrorel.stream.ui.datachannel

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.ralrorel.common.bean.StreamParamBean

open class `DataChannelActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService : SerializationService? = null

  override fun inject(`object` : Any) {
    serializationService = ARouter.getInstance().navigation( SerializationService::class.java )
    `object` as DataChannelActivity
    // getParcelableExtra returns null when the extra is absent, which replaces the field's default
    // bean.
    `object`.streamParam = `object`.intent.getParcelableExtra<StreamParamBean>( "INFO_KEY" )
  }
}
