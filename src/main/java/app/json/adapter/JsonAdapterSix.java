/*
 * Presents JsonValueReaders.readSix as a ValueReader; the class holds no per-instance state, so
 * INSTANCE is reused rather than built per read.
 */
package app.json.adapter;

import android.util.JsonReader;

public final class JsonAdapterSix implements JsonValueReaders.ValueReader {

    public static final JsonAdapterSix INSTANCE = new JsonAdapterSix();

    public static JsonValueReaders.ValueReader getInstance() {
        return INSTANCE;
    }

    @Override
    public Object readValue(final JsonReader reader) {
        return JsonValueReaders.readSix(reader);
    }
}
