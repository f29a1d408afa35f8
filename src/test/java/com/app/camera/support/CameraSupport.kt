/*
 * Shared helpers for the camera and gallery tests: polling the main looper while background work
 * finishes, granting runtime permissions, writing solid-colour JPEG files, comparing colours
 * loosely, and a fake media store. installMediaStore registers MediaRows under
 * MediaStore.AUTHORITY, so the app's media queries and inserts go to its lists. Tests seed
 * existing photos by adding to paths. Afterwards they read paths, mimeTypes and cursors to see
 * what the app inserted and whether it closed its queries.
 */
package com.app.camera.support

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import kotlin.math.abs

/** Test helpers for the camera and photo screens. */
object CameraSupport {
    /** Runs the main looper until the condition holds (CameraX and Glide work on their own threads). */
    fun waitUntil(timeoutMs: Long = 20000, condition: () -> Boolean) {
        // The deadline is fixed once. check throws IllegalStateException if the condition is still
        // false when the deadline has passed.
        val end = System.currentTimeMillis() + timeoutMs
        // The condition is tested before any idling, so a condition that already holds returns at
        // once.
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            // Runs the tasks that background threads have posted to the main looper; the sleep
            // gives those threads time to post more.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    fun grantPermissions() {
        // Covers both the older storage permissions and READ_MEDIA_IMAGES, so either check passes.
        // Call it before the activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES
        )
    }

    /** Colours equal within JPEG's rounding. */
    fun assertColor(expected: Int, actual: Int) {
        // Shifts of 16, 8 and 0 pick the red, green and blue bytes; alpha is ignored. Each channel
        // may differ by up to 12. Expected (230,130,40) against actual (224,135,44) differs by 6,
        // 5 and 4 and passes; a red of 243 would differ by 13 and fail.
        val close = listOf(16, 8, 0).all { abs((expected shr it and 0xff) - (actual shr it and 0xff)) <= 12 }
        // Masking off alpha keeps the message at six hex digits.
        check(close) { "expected #%06x, was #%06x".format(expected and 0xffffff, actual and 0xffffff) }
    }

    /** A photo file of one colour. */
    fun photo(dir: File, name: String, width: Int, height: Int, color: Int): File {
        // mkdirs creates missing parents and does nothing if the directory already exists.
        dir.mkdirs()
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(color)
        val file = File(dir, name)
        // JPEG at quality 95 decodes close to the colour but not exactly, which is why callers
        // compare with assertColor. The use block closes the stream.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return file
    }

    /**
     * Creates the provider, runs onCreate and registers it for the authority. It returns the same
     * instance so tests can read its lists.
     */
    fun installMediaStore(): MediaRows =
        Robolectric.setupContentProvider(MediaRows::class.java, MediaStore.AUTHORITY)
}

/** The device's media index for the tests: rows of file paths, added by insert. */
class MediaRows : ContentProvider() {
    /**
     * Row order is list order: the entry at index i is returned with _ID i + 1.
     */
    val paths = mutableListOf<String>()
    /**
     * Filled only by insert, so paths added directly by tests get no entry here, and its indexes
     * can drift from those of paths.
     */
    val mimeTypes = mutableListOf<String?>()
    /**
     * Holds every cursor handed out, so tests can count the queries and check that each was
     * closed.
     */
    val cursors = mutableListOf<Cursor>()

    override fun onCreate() = true

    /**
     * Projection, selection, arguments and sort are all ignored: each query returns every row, in
     * list order, with only the _ID and DATA columns.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        val cursor = MatrixCursor(arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA))
        paths.forEachIndexed { index, path -> cursor.addRow(arrayOf<Any>(index + 1, path)) }
        cursors += cursor
        return cursor
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // values must not be null; the !! throws otherwise.
        paths.add(values!!.getAsString(MediaStore.Images.Media.DATA))
        mimeTypes.add(values.getAsString(MediaStore.Images.Media.MIME_TYPE))
        // The new id equals the new size, which matches the _ID that query gives that row: the
        // third row yields an id of 3.
        return ContentUris.withAppendedId(uri, paths.size.toLong())
    }

    override fun getType(uri: Uri): String? = null

    /**
     * delete and update change nothing and report zero rows.
     */
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}
