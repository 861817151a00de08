/*
 * Lets Gson accept a boolean in several JSON forms and always writes it back as a JSON boolean or
 * null.
 */
package cn.garmevio.materialcenter.api.util;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads booleans the server sends as true/false, 0/1 or "true"/"1".
 */
public class BooleanTypeAdapter extends TypeAdapter<Boolean> {
    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        out.value(value);
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return null;
        } else if (token == JsonToken.BOOLEAN) {
            return in.nextBoolean();
        } else if (token == JsonToken.NUMBER) {
            // Any non-zero integer is true; a fractional value makes nextInt throw.
            return in.nextInt() != 0;
        }
        String s = in.nextString();
        // Case-insensitive "true" or exactly "1" is true; every other string, such as "yes" or
        // "0", is false.
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }
}
