/*
 * A plain static field with no guard, so readers see null until it is assigned.
 */
package db;

import com.ralrorel.common.bean.gen.DaoSession;

/**
 * The one greenDAO session of the process. BaseApplication opens it at start-up, before any
 * store reads it.
 */
public final class DaoSessionHolder {
    public static DaoSession session;
}
