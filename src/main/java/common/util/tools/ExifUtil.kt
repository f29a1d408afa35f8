package common.util.tools

import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface

/** Orientation of a photo file from its EXIF data, and rotation of a decoded photo. */
object ExifUtil {
    /** Clockwise degrees (0, 90, 180 or 270) that the file's EXIF orientation asks for. */
    fun getDegree(path: String): Int = try {
        ExifInterface(path).rotationDegrees
    } catch (e: Exception) {
        0
    }

    fun rotate(bitmap: Bitmap, degree: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
