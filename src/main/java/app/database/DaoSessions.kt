package app.database

import com.ralrorel.common.bean.gen.DaoSession
import db.DaoSessionHolder

/**
 * The session BaseApplication opened at start-up.
 */
fun getDaoSession(): DaoSession = DaoSessionHolder.session
