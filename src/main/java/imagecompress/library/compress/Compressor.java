package imagecompress.library.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Compresses one image file on a worker thread: each side is cut to 1/level of the original (the
 * config's sample size), then fitted within maxWidth x maxHeight, and the result is written to the
 * cache dir in the config's format and quality.
 */
public class Compressor {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    private final File cacheDir;
    private final CompressConfig config;

    private Compressor(Context context, File file) {
        cacheDir = Preconditions.requireNonNull(context, "context == null").getCacheDir();
        config = new CompressConfig(file);
        config.maxWidth = MAX_SIDE;
        config.maxHeight = MAX_SIDE;
        config.quality = QUALITY;
    }

    public static Compressor with(Context context, File file) {
        return new Compressor(context, file);
    }

    public Compressor setLevel(int level) {
        config.sampleSize = level;
        return this;
    }

    /**
     * onStart is called on the caller's thread; onSuccess or onError on the worker thread.
     */
    public void launch(OnCompressListener listener) {
        Preconditions.requireNonNull(listener, "listener == null");
        listener.onStart();
        new Thread(() -> {
            File result;
            try {
                result = compress();
            } catch (Throwable e) {
                listener.onError(e);
                return;
            }
            listener.onSuccess(result);
        }, "image-compress").start();
    }

    File compress() throws IOException {
        File source = Preconditions.requireNonNull(config.file, "file == null");
        if (!source.isFile()) {
            throw new FileNotFoundException(source.getPath());
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            throw new IOException("not an image: " + source.getPath());
        }
        float scale = Math.min(1f / config.sampleSize,
                Math.min((float) config.maxWidth / width, (float) config.maxHeight / height));
        int targetWidth = Math.max(1, Math.round(width * scale));
        int targetHeight = Math.max(1, Math.round(height * scale));

        // Decode at the largest power-of-two subsampling that still covers the target size.
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (width / (options.inSampleSize * 2) >= targetWidth
                && height / (options.inSampleSize * 2) >= targetHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded = BitmapFactory.decodeFile(source.getPath(), options);
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, targetWidth, targetHeight, true);

        String extension = config.format.name().toLowerCase(Locale.ROOT);
        File out = new File(cacheDir, "compress_" + System.nanoTime() + "." + extension);
        try (OutputStream stream = new FileOutputStream(out)) {
            scaled.compress(config.format, config.quality, stream);
        } finally {
            if (scaled != decoded) {
                scaled.recycle();
            }
            decoded.recycle();
        }
        return out;
    }
}
