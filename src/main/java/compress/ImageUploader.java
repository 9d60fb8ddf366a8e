package compress;

import android.content.Context;

import java.util.ArrayList;

/**
 * What to compress and where to: the images, the JPEG quality, the output folder, and who hears the
 * outcome. Each image is compressed by a CompressTask.
 */
public final class ImageUploader {
    public final ArrayList<ImageSource> sources;
    public final int quality;
    public final String outputDir;
    public final UploadCallback successListener;
    public final UploadCallback failureListener;

    public ImageUploader(Builder builder) {
        sources = builder.sources;
        quality = builder.quality;
        outputDir = builder.outputDir;
        successListener = builder.successListener;
        failureListener = builder.failureListener;
    }

    public static final class Builder {
        public final Context context;
        public final ArrayList<ImageSource> sources = new ArrayList<>();
        public int quality = 80;
        public String outputDir;
        public UploadCallback successListener;
        public UploadCallback failureListener;

        public Builder(Context context) {
            this.context = context;
        }
    }
}
