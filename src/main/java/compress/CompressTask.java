package compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import handler.MainHandler;

/**
 * Compresses one image off the main thread: decodes it scaled down by a power of two until its
 * longer side is at most MAX_SIDE px, writes it as JPEG at the uploader's quality into its output
 * folder, and tells the uploader's listeners on the main thread.
 */
public final class CompressTask implements Runnable {
    static final int MAX_SIDE = 1280;

    public final ImageUploader uploader;
    public final ImageSource source;

    public CompressTask(ImageUploader uploader, Context context, ImageSource source) {
        this.uploader = uploader;
        this.source = source;
    }

    @Override
    public void run() {
        try {
            File file = compress();
            MainHandler.getInstance().post(() -> uploader.successListener.onSuccess(file));
        } catch (Exception e) {
            MainHandler.getInstance().post(() -> uploader.failureListener.onFailure(e));
        }
    }

    private File compress() throws IOException {
        String path = source.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("not an image: " + path);
        }
        File dir = new File(uploader.outputDir);
        dir.mkdirs();
        File out = new File(dir, System.currentTimeMillis() + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, uploader.quality, stream);
        } finally {
            bitmap.recycle();
        }
        return out;
    }
}
