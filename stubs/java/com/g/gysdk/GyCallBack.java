/*
 * Stand-in for the one-click sign-in SDK's (com.g.gysdk) callback, which no registry serves.
 * Callbacks are delivered on the main thread.
 */
package com.g.gysdk;

public interface GyCallBack {
    void onSuccess(GYResponse response);

    void onFailed(GYResponse response);
}
