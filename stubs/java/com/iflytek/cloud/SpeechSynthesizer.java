/*
 * Stand-in for iFlytek's speech synthesizer (com.iflytek.cloud), a cloud service no registry
 * serves. It plays no sound: startSpeaking reports onSpeakBegin, then onCompleted(null) posted to
 * the main thread; stopSpeaking ends it with no further report.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters such as voice or speed are only kept for getParameter and change nothing, and
 * onBufferProgress and onSpeakProgress are never called, unlike iFlytek's synthesizer, which
 * reports both while it speaks.
 */
public class SpeechSynthesizer {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private Runnable completion;

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (initListener != null) {
            synthesizer.mainHandler.post(() -> initListener.onInit(ErrorCode.SUCCESS));
        }
        return synthesizer;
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

    public int startSpeaking(String text, SynthesizerListener listener) {
        stopSpeaking();
        Runnable done = new Runnable() {
            @Override
            public void run() {
                if (completion == this) {
                    completion = null;
                    listener.onCompleted(null);
                }
            }
        };
        completion = done;
        listener.onSpeakBegin();
        mainHandler.post(done);
        return ErrorCode.SUCCESS;
    }

    public void stopSpeaking() {
        if (completion != null) {
            mainHandler.removeCallbacks(completion);
            completion = null;
        }
    }

    public boolean isSpeaking() {
        return completion != null;
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}
