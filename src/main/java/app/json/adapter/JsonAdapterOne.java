/*
 * Lets JsonValueReaders.readOne be passed around as a ValueReader; readValue forwards the reader
 * and returns whatever that method produces.
 */
package app.json.adapter;

import android.util.JsonReader;

public final class JsonAdapterOne implements JsonValueReaders.ValueReader {

    public static final JsonAdapterOne INSTANCE = new JsonAdapterOne();

    public static JsonValueReaders.ValueReader getInstance() {
        return INSTANCE;
    }

    @Override
    public Object readValue(final JsonReader reader) {
        return JsonValueReaders.readOne(reader);
    }
}
