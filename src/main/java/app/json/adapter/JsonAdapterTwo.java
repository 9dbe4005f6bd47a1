/*
 * Exposes JsonValueReaders.readTwo through the ValueReader interface via a shared final INSTANCE,
 * whose readValue simply forwards the JsonReader.
 */
package app.json.adapter;

import android.util.JsonReader;

public final class JsonAdapterTwo implements JsonValueReaders.ValueReader {

    public static final JsonAdapterTwo INSTANCE = new JsonAdapterTwo();

    public static JsonValueReaders.ValueReader getInstance() {
        return INSTANCE;
    }

    @Override
    public Object readValue(final JsonReader reader) {
        return JsonValueReaders.readTwo(reader);
    }
}
