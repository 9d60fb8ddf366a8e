/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud), a cloud service no registry serves.
 * Holds one result in the recognizer's JSON form.
 */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
