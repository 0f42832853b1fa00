/*
 * Gson adapter that turns null Strings into empty ones in both directions, so a JSON null never
 * reaches a String field bound to it.
 */
package com.valmevio.utilimpl.lib.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a JSON null as "" and writes a null String as "".
 */
public class NullStringTypeAdapter extends TypeAdapter<String> {

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        out.value(value == null ? "" : value);
    }

    @Override
    public String read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            // The null token must be consumed, or the reader stays on it and the next read fails.
            in.nextNull();
            return "";
        }
        // nextString also accepts a JSON number and returns it as text.
        return in.nextString();
    }
}
