/*
 * Wraps JsonValueReaders.readFour as a ValueReader object; the class keeps no instance fields, so
 * the one static INSTANCE can be reused across reads.
 */
package app.json.adapter;

import android.util.JsonReader;

public final class JsonAdapterFour implements JsonValueReaders.ValueReader {

    public static final JsonAdapterFour INSTANCE = new JsonAdapterFour();

    public static JsonValueReaders.ValueReader getInstance() {
        return INSTANCE;
    }

    @Override
    public Object readValue(final JsonReader reader) {
        return JsonValueReaders.readFour(reader);
    }
}
