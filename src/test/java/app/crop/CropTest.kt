/*
 * Drives CropActivity end to end on a generated three-band photo, with native graphics so bitmaps
 * hold real pixels. open writes the photo, passes its path and a crop type in the intent, and
 * drains the main looper. saveAndCount clicks save, checks that an ActivityExitPopup is showing
 * and returns only the files that newly appeared in the pictures directory. Pixel colours then
 * show which band each crop came from, because each band is exactly 100 pixels wide.
 */
package app.crop

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import app.common.utils.ImageSaver
import app.ui.common.dialog.popup.ActivityExitPopup
import com.app.camera.support.CameraSupport
import com.xy.camera.firstrepair.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CropTest {
    /** A 300 x 100 photo of three bands: red, green, blue. */
    private fun bands(): File {
        // Each band is 100 px wide, so x 0-99 is red, 100-199 green and 200-299 blue; a pixel's
        // colour identifies the column it was taken from.
        val bitmap = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        listOf(Color.RED, Color.GREEN, Color.BLUE).forEachIndexed { i, color ->
            canvas.drawRect(i * 100f, 0f, i * 100f + 100f, 100f, Paint().apply { this.color = color })
        }
        val file = File(RuntimeEnvironment.getApplication().filesDir, "bands.png")
        // PNG is lossless, so the colours reach the activity unchanged.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    private fun open(cropType: Int): CropActivity {
        CameraSupport.grantPermissions()
        val intent = Intent(RuntimeEnvironment.getApplication(), CropActivity::class.java)
            .putExtra("crop_type", cropType).putExtra("imageUri", bands().path)
        val activity = Robolectric.buildActivity(CropActivity::class.java, intent).setup().get()
        // Runs the work the activity posted during setup before the test touches its views.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun saveAndCount(activity: CropActivity): List<File> {
        // Names present before saving; filtering them out afterwards separates this save's output
        // from files left by earlier tests.
        val before = ImageSaver.getPicturesDir().list()!!.toSet()
        activity.findViewById<TextView>(R.id.tv_save).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getLatestDialog() is ActivityExitPopup)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        return ImageSaver.getPicturesDir().listFiles()!!.filter { it.name !in before }
    }

    @Test
    fun singleCropSavesTheFramedSquare() {
        val activity = open(1)
        assertEquals("裁剪", activity.findViewById<TextView>(R.id.badge_selection_activity_title_body).text)
        // single() fails unless exactly one new file was written.
        val saved = saveAndCount(activity).single()
        val crop = BitmapFactory.decodeFile(saved.path)
        assertEquals(100, crop.width)
        assertEquals(100, crop.height)
        // A 100 x 100 crop whose centre is green can only have come from the middle band, x
        // 100-199.
        CameraSupport.assertColor(Color.GREEN, crop.getPixel(50, 50))
    }

    @Test
    fun nineGridSavesNinePieces() {
        val activity = open(9)
        assertEquals("九宫格裁剪", activity.findViewById<TextView>(R.id.badge_selection_activity_title_body).text)
        val saved = saveAndCount(activity)
        assertEquals(9, saved.size)
        // Each of the nine pieces is 33 px wide, consistent with a 100 px frame split into three
        // and rounded down.
        saved.forEach { assertEquals(33, BitmapFactory.decodeFile(it.path).width) }
    }

    @Test
    fun draggedFrameStopsAtThePhotoEdgeAndCropsThere() {
        val view = open(9).findViewById<CropImageView>(R.id.grop_view)
        val time = SystemClock.uptimeMillis()
        // The touch goes down at (100, 100) and then moves to x 2000, far past the 300 px photo,
        // dragging the frame to the right.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 2000f, 100f, 0))
        // Both edge columns are blue, so the frame stopped at the photo's right edge: a 100 px
        // frame ending there spans x 200-299.
        val crop = view.cropBitmap!!
        CameraSupport.assertColor(Color.BLUE, crop.getPixel(0, 50))
        CameraSupport.assertColor(Color.BLUE, crop.getPixel(99, 50))
        val pieces = view.crop9Bitmap
        assertEquals(9, pieces.size)
        // Each piece is sampled at its centre, (16, 16) of 33 px, and must be blue as well.
        pieces.forEach { CameraSupport.assertColor(Color.BLUE, it.getPixel(16, 16)) }
    }
}
