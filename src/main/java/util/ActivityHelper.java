package util;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen, toast and image helpers, and the text helpers of the speech input.
 */
public final class ActivityHelper {

    public static void startActivity(Context context, Class<?> clz) {
        context.startActivity(new Intent(context, clz));
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * The words of a recognizer result ({"ws":[{"cw":[{"w":…}]}]}), joined.
     */
    public static String parseResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                text.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    /**
     * The text with every match of the regex removed.
     */
    public static String replaceAll(String text, String regex) {
        return text.replaceAll(regex, "");
    }

    /**
     * One Chinese or Arabic digit as a number; 末, 天 and 日 (Sunday) are 7.
     */
    public static int toInt(String digit) {
        int index = "零一二三四五六七八九".indexOf(digit);
        if (index >= 0) {
            return index;
        }
        switch (digit) {
            case "两":
                return 2;
            case "末":
            case "天":
            case "日":
                return 7;
            default:
                return Integer.parseInt(digit);
        }
    }
}
