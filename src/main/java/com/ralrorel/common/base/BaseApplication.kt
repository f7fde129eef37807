/*
 * Application subclass whose onCreate stores itself in instance and hands the application to each
 * static helper. It then opens the database session under DATABASE_NAME and starts the router.
 * Screens and static initialisers that read these later depend on this having already run.
 */
package com.ralrorel.common.base

import android.app.Application
import android.content.Context
import app.screen.AppContextHolder
import app.screen.ScreenMetrics
import app.screen.SpUtil
import app.screen.ToastUtil
import com.alibaba.android.arouter.launcher.ARouter
import com.ralrorel.common.bean.gen.DaoMaster
import db.DaoSessionHolder

/**
 * The app's start: sets up the helpers that read the application context, the router and the
 * database session before any screen runs.
 */
class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // instance is lateinit, so ContextProvider.getContext throws if it is called before this
        // assignment has run.
        instance = this
        AppContextHolder.Initializer.attach(this)
        ScreenMetrics.Helper.setApplication(this)
        ToastUtil.ToastHelper.setContext(this)
        SpUtil.SpUtilAccessor.initPreferences(this)
        DaoSessionHolder.session = DaoMaster.newDevSession(this, DATABASE_NAME)
        ARouter.init(this)
    }

    companion object {
        const val DATABASE_NAME = "ralrorel.db"

        lateinit var instance: BaseApplication
    }

    object ContextProvider {
        @JvmStatic
        fun getContext(): Context = instance
    }
}
