/*
 * Stand-in for iFlytek's speech recognizer (com.iflytek.cloud), a cloud service no registry
 * serves. It "hears" the text set with setHeardText: startListening begins, stopListening ends and
 * delivers that text through onResult in the recognizer's JSON form
 * {"sn":1,"ls":true,"bg":0,"ed":0,"ws":[{"bg":0,"cw":[{"sc":0,"w":"<word>"}]},...]}
 * (one ws entry per character, a run of Latin letters or digits being one word; text with spaces
 * comes as one result per part, numbered by sn, the last one with ls true), or, with nothing
 * heard, onError 10118. Listener calls are posted to the main thread.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpeechRecognizer {
    private static final Pattern WORD = Pattern.compile("[A-Za-z0-9]+|\\s+|.", Pattern.DOTALL);
    private static volatile String heardText = "";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private RecognizerListener listener;

    /** Sets what every recognizer hears from now on; null or empty means silence. */
    public static void setHeardText(String text) {
        heardText = text == null ? "" : text;
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            recognizer.mainHandler.post(() -> initListener.onInit(ErrorCode.SUCCESS));
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        mainHandler.post(listener::onBeginOfSpeech);
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
        RecognizerListener current = listener;
        listener = null;
        if (current == null) {
            return;
        }
        String text = heardText;
        mainHandler.post(() -> {
            current.onEndOfSpeech();
            if (text.trim().isEmpty()) {
                current.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "您好像没有说话哦"));
            } else {
                String[] parts = text.trim().split("\\s+");
                for (int i = 0; i < parts.length; i++) {
                    boolean last = i == parts.length - 1;
                    current.onResult(new RecognizerResult(toJson(parts[i], i + 1, last)), last);
                }
            }
        });
    }

    /** Ends listening without a result. */
    public void cancel() {
        listener = null;
    }

    /** Releases the recognizer; it is not used again. */
    public boolean destroy() {
        cancel();
        mainHandler.removeCallbacksAndMessages(null);
        return true;
    }

    private static String toJson(String text, int sn, boolean last) {
        try {
            JSONArray ws = new JSONArray();
            Matcher matcher = WORD.matcher(text);
            while (matcher.find()) {
                JSONObject cw = new JSONObject().put("sc", 0.0).put("w", matcher.group());
                ws.put(new JSONObject().put("bg", 0).put("cw", new JSONArray().put(cw)));
            }
            return new JSONObject().put("sn", sn).put("ls", last).put("bg", 0).put("ed", 0)
                    .put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
