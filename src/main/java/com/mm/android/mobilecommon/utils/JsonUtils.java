/*
 * Wraps two Gson instances that are built once: one writes null fields as JSON null, and the other
 * omits them. toJson uses the null-writing one, and parsing uses it as well, because
 * serializeNulls affects only output.
 */
package com.mm.android.mobilecommon.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public final class JsonUtils {
    private static final Gson gsonSerializeNulls = createGson(true);
    private static final Gson gson = createGson(false);

    public static String toJson(Object target) {
        return toJsonWithOption(target, true);
    }

    public static String toJsonWithOption(Object target, boolean serializeNulls) {
        return serializeNulls ? gsonSerializeNulls.toJson(target) : gson.toJson(target);
    }

    public static <T> T fromJson(String json, Class<T> c) {
        return gsonSerializeNulls.fromJson(json, c);
    }

    /**
     * Takes a Type for generic targets, such as the Type from a Gson TypeToken for List<Foo>,
     * which a Class cannot express.
     */
    public static <T> T fromJsonType(String json, Type t) {
        return gsonSerializeNulls.fromJson(json, t);
    }

    private static Gson createGson(boolean serializeNulls) {
        GsonBuilder builder = new GsonBuilder();
        if (serializeNulls) {
            builder.serializeNulls();
        }
        return builder.create();
    }
}
