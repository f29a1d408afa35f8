/*
 * Reports compression progress: a start, then either success with the resulting files or an error
 * with its throwable.
 */
package imagecompress.library.compress;

import java.io.File;
import java.util.List;

/**
 * 压缩状态回传接口
 */
public interface CompressListener {
    void onStart();

    void onSuccess(List<File> fileList);

    void onError(Throwable e);
}
