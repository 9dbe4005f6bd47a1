/*
 * Turns one complete JSON value from an Android JsonReader into nested Java collections and boxed
 * values. It recurses through objects and arrays. The seven public readers all hand off to one
 * private read, which calls the recursive readValue and wraps its checked IOException. readValue
 * picks a branch from peek and consumes exactly one value, leaving the reader just after it.
 */
package app.json.adapter;

import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each reader takes one whole JSON value from the reader as plain Java values: an object becomes a
 * LinkedHashMap, an array an ArrayList, a number a Long or Double, and null stays null. An
 * IOException is rethrown as a RuntimeException.
 */
public final class JsonValueReaders {

    /**
     * Its signature matches the public static readers, so a method reference such as
     * JsonValueReaders::readOne fits it; it declares no IOException, which is why read wraps that
     * exception.
     */
    public interface ValueReader {
        Object readValue(JsonReader reader);
    }

    /**
     * There are no instances: every reader is static.
     */
    private JsonValueReaders() {
    }

    /**
     * readOne through readSeven all return read(reader) unchanged, so any of them gives the same
     * result for the same input.
     */
    public static Object readOne(JsonReader reader) {
        return read(reader);
    }

    public static Object readTwo(JsonReader reader) {
        return read(reader);
    }

    public static Object readThree(JsonReader reader) {
        return read(reader);
    }

    public static Object readFour(JsonReader reader) {
        return read(reader);
    }

    public static Object readFive(JsonReader reader) {
        return read(reader);
    }

    public static Object readSix(JsonReader reader) {
        return read(reader);
    }

    public static Object readSeven(JsonReader reader) {
        return read(reader);
    }

    /**
     * This is the only place that catches IOException, so the recursion below can keep it checked
     * while the public readers stay unchecked.
     */
    private static Object read(JsonReader reader) {
        try {
            return readValue(reader);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object readValue(JsonReader reader) throws IOException {
        switch (reader.peek()) {
            case BEGIN_OBJECT:
                // LinkedHashMap keeps keys in document order. With a duplicate key, the later
                // value replaces the earlier one but keeps the first key's position.
                Map<String, Object> map = new LinkedHashMap<>();
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    map.put(name, readValue(reader));
                }
                // This call has to follow the loop so the reader is left after the closing brace
                // for the caller.
                reader.endObject();
                return map;
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<>();
                reader.beginArray();
                while (reader.hasNext()) {
                    list.add(readValue(reader));
                }
                reader.endArray();
                return list;
            case STRING:
                return reader.nextString();
            case NUMBER:
                // On a NUMBER token, nextString returns the literal text. For example, "42"
                // becomes Long 42. "4.2" and "1e3" fail Long.parseLong and become Double 4.2 and
                // 1000.0. "9223372036854775808" overflows Long and becomes a Double.
                String number = reader.nextString();
                try {
                    return Long.parseLong(number);
                } catch (NumberFormatException e) {
                    return Double.parseDouble(number);
                }
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                // The null token still has to be consumed, or the next read would see it again.
                reader.nextNull();
                return null;
            default:
                // This is reached when the reader sits on a NAME, END_OBJECT, END_ARRAY or
                // END_DOCUMENT token rather than at the start of a value. Peeking again does not
                // consume anything.
                throw new IllegalStateException("Unexpected JSON token: " + reader.peek());
        }
    }
}
