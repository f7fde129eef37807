/*
 * Converts java.sql.Time to and from JSON strings in the 12-hour "hh:mm:ss a" pattern, and writes
 * JSON null for null values. FACTORY returns an adapter only for the exact raw type java.sql.Time
 * and null for any other type.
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
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class SqlTimeAdapter extends TypeAdapter {

  public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
    @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
      return typeToken.getRawType() == Time.class
          ? (TypeAdapter<T>) new SqlTimeAdapter() : null;
    }
  };

  /**
   * Both format and parse lock on this adapter because SimpleDateFormat keeps mutable state. The
   * "a" field adds an AM or PM marker in the default locale.
   */
  public final SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss a");

  public SqlTimeAdapter() {}

  @Override public void write(JsonWriter out, Object value) throws IOException {
    Time date = (Time) value;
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
      Date utilDate;
      synchronized (this) {
        // The text holds only a time of day, so the date fields of the parsed value come from the
        // formatter's defaults.
        utilDate = format.parse(s);
        return new Time(utilDate.getTime());
      }
    } catch (ParseException e) {
      // Text that cannot be parsed becomes a JsonSyntaxException with the path of the value.
      throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Time; at path " + in.getPreviousPath(), e);
    }
  }
}
