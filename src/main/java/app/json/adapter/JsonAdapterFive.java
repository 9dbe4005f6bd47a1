/*
 * Adapts JsonValueReaders.readFive to the ValueReader interface; getInstance hands out the shared
 * static instance, which holds no state of its own.
 */
package app.json.adapter;

import android.util.JsonReader;

public final class JsonAdapterFive implements JsonValueReaders.ValueReader {

    public static final JsonAdapterFive INSTANCE = new JsonAdapterFive();

    public static JsonValueReaders.ValueReader getInstance() {
        return INSTANCE;
    }

    @Override
    public Object readValue(final JsonReader reader) {
        return JsonValueReaders.readFive(reader);
    }
}
