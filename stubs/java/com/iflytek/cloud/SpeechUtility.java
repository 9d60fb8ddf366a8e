/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud), a cloud service no registry serves.
 * The stand-in engines need no appid, so creating the utility only keeps it.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility();
        return utility;
    }
}
