/*
 * Holds the settings for compressing one image file: the file, maximum dimensions, output format
 * (JPEG by default), quality, and a sample size that defaults to 3.
 */
package imagecompress.library.compress;

import android.graphics.Bitmap;

import java.io.File;

public class CompressConfig {
    public File file;
    public int maxWidth;
    public int maxHeight;
    public Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    public int quality;

    public int sampleSize = 3;

    public CompressConfig(File file) {
        this.file = file;
    }
}
