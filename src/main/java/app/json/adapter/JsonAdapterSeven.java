/*
 * Bridges JsonValueReaders.readSeven into the ValueReader interface, with getInstance returning
 * the same final static object on each call.
 */
package app.json.adapter;

import android.util.JsonReader;

public final class JsonAdapterSeven implements JsonValueReaders.ValueReader {

    public static final JsonAdapterSeven INSTANCE = new JsonAdapterSeven();

    public static JsonValueReaders.ValueReader getInstance() {
        return INSTANCE;
    }

    @Override
    public Object readValue(final JsonReader reader) {
        return JsonValueReaders.readSeven(reader);
    }
}
