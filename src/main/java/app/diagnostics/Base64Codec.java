package app.diagnostics;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base64 of a map written as a form in key order: {b=2, a=1} encodes "a=1&b=2".
 */
public final class Base64Codec {

    public static String encode(Map<?, ?> params) {
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            sorted.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return Base64.encodeToString(form.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
