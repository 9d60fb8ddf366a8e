package compress;

/**
 * An image file given by its path.
 */
public final class PathSource implements ImageSource {
    public final String path;

    public PathSource(String path) {
        this.path = path;
    }

    @Override
    public String getPath() {
        return path;
    }
}
