/*
 * Reads the page address and the title flag from the launching intent into public fields, then
 * lets BaseActivity build the screen around a WebPagePresenter.
 */
package com.ralrorel.common.activity

import android.os.Bundle
import app.web.WebPagePresenter
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralrorel.common.base.BaseActivity
import ui.base.BasePresenter

/**
 * Shows a web page: the url comes under INFO_KEY, and SHOW_TITLE_KEY says whether the title bar
 * shows.
 */
@Route(path = "/common/web")
class WebActivity : BaseActivity() {
    @JvmField
    var url: String? = null

    @JvmField
    var showTitle = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // url stays null when the extra is missing, and showTitle falls back to true.
        url = intent.getStringExtra("INFO_KEY")
        showTitle = intent.getBooleanExtra("SHOW_TITLE_KEY", true)
        // The extras are read before super.onCreate because BaseActivity creates and starts the
        // presenter inside that call, so the fields must already be set.
        super.onCreate(savedInstanceState)
    }

    override fun createContent(): BasePresenter = WebPagePresenter()
}
