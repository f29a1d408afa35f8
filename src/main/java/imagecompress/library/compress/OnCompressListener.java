/*
 * Callbacks for one compression: start, then either the output file or the error.
 */
package imagecompress.library.compress;

import java.io.File;

/**
 * 单张图片压缩状态回传接口
 */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
