/*
 * Checks once, at class initialisation, whether java.sql.Date can be loaded, and publishes the
 * three java.sql adapter factories to match. Callers must check SQL_AVAILABLE, or the factory
 * itself for null, before registering it.
 */
package sqltypes;

import c2.TypeAdapterFactory;

/**
 * Holds the adapter factories for java.sql types; the factories are null when java.sql is not available.
 */
public final class SqlTypes {

  public static final boolean SQL_AVAILABLE;
  public static TypeAdapterFactory SQL_DATE_FACTORY;
  public static TypeAdapterFactory SQL_TIME_FACTORY;
  public static final TypeAdapterFactory SQL_TIMESTAMP_FACTORY;

  static {
    boolean sqlAvailable;
    TypeAdapterFactory sqlTimestampFactory;
    try {
      // Where java.sql is absent, Class.forName throws ClassNotFoundException, and that is the
      // only signal this check uses.
      Class.forName("java.sql.Date");
      sqlAvailable = true;
    } catch (ClassNotFoundException e) {
      sqlAvailable = false;
    }
    SQL_AVAILABLE = sqlAvailable;
    if (sqlAvailable) {
      SQL_DATE_FACTORY = SqlDateAdapter.FACTORY;
      SQL_TIME_FACTORY = SqlTimeAdapter.FACTORY;
      sqlTimestampFactory = SqlTimestampAdapter.FACTORY;
    } else {
      sqlTimestampFactory = null;

      SQL_DATE_FACTORY = null;
      SQL_TIME_FACTORY = null;
    }
    SQL_TIMESTAMP_FACTORY = sqlTimestampFactory;
  }
}
