/*
 * Stand-in for the one-click sign-in SDK's (com.g.gysdk) reply, which no registry serves.
 * msg carries the SDK's message; for eAccountLogin's success it is JSON {"data":{"token":...}}.
 */
package com.g.gysdk;

public class GYResponse {
    private final String gyuid;
    private final String msg;

    public GYResponse(String gyuid, String msg) {
        this.gyuid = gyuid;
        this.msg = msg;
    }

    public String getGyuid() {
        return gyuid;
    }

    public String getMsg() {
        return msg;
    }
}
