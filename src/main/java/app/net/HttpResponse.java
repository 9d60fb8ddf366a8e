package app.net;

/**
 * What HttpUtil.execute read back: the status code and the whole body.
 */
public final class HttpResponse {
    public int statusCode;
    public byte[] body;

    public HttpResponse(int statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body;
    }
}
