package com.ralrorel.user.ui.login

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralrorel.common.base.BaseActivity
import app.login.LoginPresenter
import ui.base.BasePresenter

/**
 * Login screen
 */
@Route(path = "/login/login")
class LoginActivity : BaseActivity() {

    /**
     * LoginPresenter supplies the content. Unlike the stream screens, no route arguments are
     * injected here.
     */
    override fun createContent(): BasePresenter {
        return LoginPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
