/*
 * Converts Boolean values for Gson, writing true as 1 and false as 0, and reading the strings "t"
 * and "OK" as true.
 */
package com.telsanex.android.Adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class GsonBooleanTypeAdapter
        implements JsonDeserializer<Boolean>, JsonSerializer<Boolean> {
    @Override
    public final JsonElement serialize(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src ? 1 : 0);
    }

    @Override
    public final Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
    {
        // Every value is read as a string, so a JSON number or boolean is compared by its text.
        // "f" and "NG" give false, and any other text also gives false.
        String value = json.getAsString();
        if (value.equals("f"))
            return false;
        if (value.equals("t"))
            return true;
        if(value.equals("NG"))
            return false;
        if(value.equals("OK"))
            return true;
        return false;
    }
}
