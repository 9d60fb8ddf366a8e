package app.diagnostics;

import java.net.Proxy;
import java.util.Map;

/**
 * One form POST for HttpUtil.execute: params become the url-encoded body, timeout is in
 * milliseconds (connect and read each), a null proxy means a direct connection.
 */
public final class HttpRequest {
    public Map<String, String> params;
    public Map<String, String> headers;
    public String url;
    public Proxy proxy;
    public int timeout;
}
