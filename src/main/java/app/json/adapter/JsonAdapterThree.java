/*
 * Wraps JsonValueReaders.readThree in a ValueReader, passing the caller's JsonReader straight
 * through and returning the read value unchanged to the caller.
 */
package app.json.adapter;

import android.util.JsonReader;

public final class JsonAdapterThree implements JsonValueReaders.ValueReader {

    public static final JsonAdapterThree INSTANCE = new JsonAdapterThree();

    public static JsonValueReaders.ValueReader getInstance() {
        return INSTANCE;
    }

    @Override
    public Object readValue(final JsonReader reader) {
        return JsonValueReaders.readThree(reader);
    }
}
