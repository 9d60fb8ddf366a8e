package network;

/**
 * A failed call: the reply's code (-2 = session expired) or -1 for an HTTP or IO failure.
 */
public class ErrorResponse extends Exception {
    public final int code;

    public ErrorResponse(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
