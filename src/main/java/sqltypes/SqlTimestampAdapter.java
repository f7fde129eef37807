/*
 * Serialises java.sql.Timestamp by delegating to this Gson instance's adapter for java.util.Date,
 * so timestamps get the same JSON form as plain dates. Reading turns the parsed date's
 * milliseconds back into a Timestamp.
 */
package sqltypes;

import c2.Gson;
import c2.TypeAdapter;
import c2.TypeAdapterFactory;
import j2.TypeToken;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

public final class SqlTimestampAdapter extends TypeAdapter {

  public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
    @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
      if (typeToken.getRawType() != Timestamp.class) {
        return null;
      }
      // Looked up when the factory creates the adapter, so the adapter uses whatever Date adapter
      // this Gson instance is configured with.
      TypeAdapter<Date> dateAdapter = gson.getAdapter(TypeToken.get(Date.class));
      return (TypeAdapter<T>) new SqlTimestampAdapter(dateAdapter);
    }
  };

  public final TypeAdapter<Date> dateAdapter;

  public SqlTimestampAdapter(TypeAdapter dateAdapter) {
    this.dateAdapter = dateAdapter;
  }

  @Override public void write(JsonWriter out, Object value) throws IOException {
    Timestamp timestamp = (Timestamp) value;
    // Timestamp extends Date, so it is written as a Date; a null is passed straight to the Date
    // adapter.
    dateAdapter.write(out, timestamp);
  }

  @Override public Object read(JsonReader in) throws IOException {
    Date date = dateAdapter.read(in);
    // A null from the Date adapter stays null and does not become a Timestamp.
    return date != null ? new Timestamp(date.getTime()) : null;
  }
}
