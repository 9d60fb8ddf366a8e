package compress;

import java.io.File;

/**
 * Told how compressing a picked image ended: the compressed file, or what went wrong.
 */
public interface UploadCallback {
    default void onSuccess(File file) {
    }

    default void onFailure(Throwable e) {
    }
}
