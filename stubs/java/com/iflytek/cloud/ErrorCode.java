/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud), a cloud service no registry serves.
 */
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** Listening ended without speech. */
    public static final int MSP_ERROR_NO_DATA = 10118;
}
