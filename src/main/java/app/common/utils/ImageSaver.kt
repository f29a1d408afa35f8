package app.common.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream

/**
 * Reads and writes the app's pictures as files.
 */
object ImageSaver {
    /** The public pictures folder (created if missing). */
    fun getPicturesDir(): File =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }

    /** Writes the bitmap as a JPEG file in the pictures folder and returns its path; null if there is nothing to write. */
    fun saveBitmap(bitmap: Bitmap?, context: Context): String? {
        if (bitmap == null) return null
        // Several saves can fall in one millisecond (the nine-grid crop): the name stays unique.
        val file = File.createTempFile("IMG_${System.currentTimeMillis()}_", ".jpg", getPicturesDir())
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return file.absolutePath
    }

    fun loadBitmap(file: File?): Bitmap? = file?.let { BitmapFactory.decodeFile(it.absolutePath) }

    fun toFile(path: String?): File? = path?.let { File(it) }

    /** The file path behind a file:// or content:// uri ("" when there is none). */
    fun getPathFromUri(context: Context, uri: Uri?): String {
        if (uri == null) return ""
        if (uri.scheme == null || uri.scheme == "file") return uri.path ?: ""
        context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
            if (it.moveToFirst()) return it.getString(0) ?: ""
        }
        return ""
    }
}
