package app.net;

/**
 * What HttpUtil.execute read back: the whole body.
 */
public final class HttpResponse {
    public byte[] body;

    public HttpResponse(byte[] body) {
        this.body = body;
    }
}
