package com.lanmerix.baselib.net;

/**
 * The server's reply envelope: code 0 is success, -2 an expired session; data is the payload.
 */
public class ResultModel<T> {
    public int code;
    public String msg;
    public T data;
}
