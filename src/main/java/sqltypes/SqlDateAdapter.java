/*
 * Converts java.sql.Date to and from JSON strings in the "MMM d, yyyy" pattern, and writes JSON
 * null for null values. FACTORY creates a new adapter only when the requested raw type is exactly
 * java.sql.Date. For any other type it returns null, so Gson moves on to the next factory.
 */
package sqltypes;

import c2.Gson;
import c2.JsonSyntaxException;
import c2.TypeAdapter;
import c2.TypeAdapterFactory;
import j2.TypeToken;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class SqlDateAdapter extends TypeAdapter {

  public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
    @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
      return typeToken.getRawType() == Date.class
          ? (TypeAdapter<T>) new SqlDateAdapter() : null;
    }
  };

  /**
   * SimpleDateFormat keeps mutable state, so every format and parse on this instance runs inside
   * synchronized (this). Month names follow the default locale.
   */
  public final SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy");

  public SqlDateAdapter() {}

  @Override public void write(JsonWriter out, Object value) throws IOException {
    Date date = (Date) value;
    if (date == null) {
      out.nullValue();
      return;
    }

    String dateString;

    synchronized (this) {
      dateString = format.format(date);
    }
    out.value(dateString);
  }

  @Override public Object read(JsonReader in) throws IOException {
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }
    String s = in.nextString();
    try {
      long utilDate;
      synchronized (this) {
        java.util.Date utilDateObj =  format.parse(s);
        utilDate = utilDateObj.getTime();
      }
      return new Date(utilDate);
    } catch (ParseException e) {
      // Text that does not match the pattern becomes a JsonSyntaxException that carries the JSON
      // path of the value just read.
      throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Date; at path " + in.getPreviousPath(), e);
    }
  }
}
