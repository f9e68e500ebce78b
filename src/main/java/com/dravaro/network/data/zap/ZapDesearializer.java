/*
 * Custom Gson deserializer for ZapDetails that parses every element as ZapBackDetails and returns
 * it cast to ZapDetails.
 */
package com.dravaro.network.data.zap;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.internal.Primitives;
import com.google.gson.internal.bind.JsonTreeReader;

import java.lang.reflect.Type;

@Keep
public class ZapDesearializer implements JsonDeserializer<ZapDetails> {

    @Override
    public ZapDetails deserialize(JsonElement json, Type type, JsonDeserializationContext context) {

        // Throws when the element is not a JSON object or has no "type" member. The string it
        // reads is not stored.
        json.getAsJsonObject().get("type").getAsString();

        // A new Gson instance is used instead of the context, so adapters registered on the
        // calling Gson, this one included, do not apply here.
        Object briraRio = new Gson()
                .fromJson(new JsonTreeReader(json), ZapBackDetails.class);
        // Primitives.wrap returns a non-primitive class unchanged, so this is a checked cast to
        // ZapBackDetails before the cast to ZapDetails.
        return (ZapDetails) Primitives.wrap(ZapBackDetails.class)
                .cast(briraRio);
    }
}
