/*
 * Shows the keyboard edit screen at route /stream/edit. Its content is a KeyboardEditFragment, and
 * the plan to edit arrives as planIndex from the "INFO_KEY" extra.
 */
package com.ralrorel.stream.ui.keyboard.edit

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralrorel.common.base.BaseActivity
import com.ralrorel.common.bean.KeyboardPlanIndex
import app.keyboard.editdialog.KeyboardEditFragment
import com.alibaba.android.arouter.launcher.ARouter
import ui.base.BasePresenter

/**
 * Keyboard edit screen
 */
@Route(path = "/stream/edit")
class EditKeyboardActivity : BaseActivity() {
    /**
     * Stays null when the launching intent carries no INFO_KEY extra.
     */
    @Autowired(name = "INFO_KEY")
    @JvmField
    var planIndex: KeyboardPlanIndex? = null

    override fun createContent(): BasePresenter {
        return KeyboardEditFragment();
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so that planIndex is already set when the base
        // onCreate runs.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }

}
