/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud), a cloud service no registry serves.
 * Told the engine's init code (ErrorCode.SUCCESS) on the main thread.
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
