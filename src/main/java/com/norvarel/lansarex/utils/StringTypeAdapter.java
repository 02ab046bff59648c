/*
 * A Gson String adapter that reads a JSON null as "" and writes a null String as "". As a result,
 * a JSON null read through it never yields a null String.
 */
package com.norvarel.lansarex.utils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * String字段为null时按空串处理
 */
public class StringTypeAdapter extends TypeAdapter<String> {

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        out.value(value == null ? "" : value);
    }

    @Override
    public String read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            // The null token must be consumed, or the reader would stay on it and the next read
            // would fail.
            in.nextNull();
            return "";
        }
        // A JSON number such as 12 comes back as "12". A boolean, object or array makes nextString
        // throw IllegalStateException.
        return in.nextString();
    }
}
