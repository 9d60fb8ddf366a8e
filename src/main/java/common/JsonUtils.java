/*
 * Converts objects to JSON text and back; both methods share one Gson, which is thread-safe to
 * reuse.
 */
package common;

import com.google.gson.Gson;

/**
 * JSON through Gson.
 */
public final class JsonUtils {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
