/*
 * Hosts the keyboard plan storage screen at route /stream/storage. Its content is a
 * StorageController, and it takes no route arguments.
 */
package com.ralrorel.stream.ui.keyboard.storage

import com.alibaba.android.arouter.facade.annotation.Route
import com.ralrorel.common.base.BaseActivity
import keyboard.storage.StorageController
import ui.base.BasePresenter

/**
 * Keyboard plan storage screen
 */
@Route(path = "/stream/storage")
class KeyboardStorageActivity : BaseActivity() {
    override fun createContent(): BasePresenter {
        return StorageController()
    }
}
