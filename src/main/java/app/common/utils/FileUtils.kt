package app.common.utils

import android.util.Base64
import java.io.File

object FileUtils {
    /** The file's bytes as Base64 text without line breaks ("" for a missing file). */
    fun fileToBase64(file: File?): String =
        if (file == null || !file.exists()) "" else Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)
}
