package compress;

/**
 * An image to compress.
 */
public interface ImageSource {
    /** The image file's path. */
    String getPath();
}
