/*
 * Stand-in for the one-click sign-in SDK (com.g.gysdk.GYManager), which no registry serves and
 * whose carrier servers can't be reached here. Init succeeds; a pre-login succeeds only when the
 * device reports its own number (TelephonyManager.getLine1Number()); eAccountLogin fills the app's
 * login views and, when the login button is clicked with the checkbox ticked, answers
 * {"data":{"token":"<Base64 of the number>"}} with a gyuid that the server stand-in turns back
 * into the number. Callbacks arrive on the main thread.
 */
package com.g.gysdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GYManager {
    private static final GYManager INSTANCE = new GYManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private GyPreloginResult preLoginResult;

    public static GYManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, GyCallBack callBack) {
        this.context = context.getApplicationContext();
        deliver(callBack, true, "init success");
    }

    public void ePreLogin(int timeout, GyCallBack callBack) {
        if (context == null) {
            deliver(callBack, false, "SDK not initialized");
            return;
        }
        GyPreloginResult result = readDevice(context);
        if (!result.isValid()) {
            deliver(callBack, false, "pre-login failed: the device reports no phone number");
            return;
        }
        preLoginResult = result;
        deliver(callBack, true, "pre-login success");
    }

    /** True while the last pre-login's number is still the one the device reports. */
    public boolean isPreLoginResultValid() {
        return preLoginResult != null && context != null
                && preLoginResult.number.equals(readDevice(context).number);
    }

    /** The last pre-login result, or what the device reports now when there was none. */
    public GyPreloginResult getPreLoginResult() {
        if (preLoginResult == null && context != null) {
            return readDevice(context);
        }
        return preLoginResult != null ? preLoginResult : new GyPreloginResult("", "");
    }

    public void eAccountLogin(EloginActivityParam param, int timeout, GyCallBack callBack) {
        if (param.activity == null || param.loginButton == null) {
            if (param.uiErrorListener != null) {
                param.uiErrorListener.onError("activity and login button are required");
            }
            return;
        }
        GyPreloginResult shown = readDevice(param.activity);
        if (!shown.isValid()) {
            deliver(callBack, false, "login failed: the device reports no phone number");
            return;
        }
        if (param.numberTextview != null) {
            param.numberTextview.setText(shown.getMaskedNumber());
        }
        if (param.sloganTextview != null) {
            param.sloganTextview.setText(shown.getSlogan());
        }
        if (param.privacyTextview != null) {
            param.privacyTextview.setText(shown.getPrivacyName());
        }
        param.loginButton.setOnClickListener(view -> {
            if (param.loginOnClickListener != null) {
                param.loginOnClickListener.onClick(view);
            }
            if (param.privacyCheckbox == null || param.privacyCheckbox.isChecked()) {
                login(param.activity, callBack);
            }
        });
    }

    private void login(Context context, GyCallBack callBack) {
        String number = readDevice(context).number;
        if (number.isEmpty()) {
            deliver(callBack, false, "login failed: the device reports no phone number");
            return;
        }
        String token = Base64.encodeToString(number.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        try {
            JSONObject data = new JSONObject().put("token", token);
            deliver(callBack, true, new JSONObject().put("data", data).toString());
        } catch (JSONException e) {
            deliver(callBack, false, e.toString());
        }
    }

    private void deliver(GyCallBack callBack, boolean success, String msg) {
        GYResponse response = new GYResponse(gyuid(), msg);
        mainHandler.post(() -> {
            if (success) {
                callBack.onSuccess(response);
            } else {
                callBack.onFailed(response);
            }
        });
    }

    /** A stable id for this app on this device. */
    private String gyuid() {
        if (context == null) {
            return "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = androidId + "/" + context.getPackageName();
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    /** The device's own number (11 digits when it is a +86 one) and its carrier. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static GyPreloginResult readDevice(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String number = "";
        String simOperator = "";
        try {
            if (tm != null) {
                number = tm.getLine1Number();
                simOperator = tm.getSimOperator();
            }
        } catch (SecurityException e) {
            number = "";
        }
        number = number == null ? "" : number.replaceAll("[\\s-]", "");
        if (number.matches("\\+?86\\d{11}")) {
            number = number.substring(number.length() - 11);
        }
        return new GyPreloginResult(number, operatorOf(simOperator == null ? "" : simOperator));
    }

    /** China Mobile when the SIM names no known carrier. */
    private static String operatorOf(String simOperator) {
        switch (simOperator) {
            case "46001":
            case "46006":
            case "46009":
                return "CU";
            case "46003":
            case "46005":
            case "46011":
                return "CT";
            default:
                return "CM";
        }
    }
}
