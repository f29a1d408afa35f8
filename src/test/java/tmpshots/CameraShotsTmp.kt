package tmpshots

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import app.crop.CropActivity
import com.app.camera.support.CameraSupport
import com.app.camera.ui.CameraActivity
import com.app.camera.ui.GalleryPickActivity
import com.camera.app.main.CameraActivity2
import com.obletec.view.PhotoEditActivity
import com.obletec.view.WatermarkEditActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraShotsTmp {
    private fun <T : Activity> shot(cls: Class<T>, intent: Intent, name: String) {
        intent.setClass(RuntimeEnvironment.getApplication(), cls)
        val a = Robolectric.buildActivity(cls, intent).setup().get()
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        val v = a.window.decorView
        val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(b))
        File("/tmp/shots").mkdirs()
        File("/tmp/shots/$name.png").outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test fun shots() {
        CameraSupport.grantPermissions()
        val media = CameraSupport.installMediaStore()
        val dir = File(RuntimeEnvironment.getApplication().filesDir, "p")
        val p = CameraSupport.photo(dir, "a.jpg", 200, 150, Color.rgb(120, 160, 90))
        media.paths.add(p.path); media.paths.add(CameraSupport.photo(dir, "b.jpg", 100, 100, Color.rgb(200, 80, 80)).path)
        shot(CameraActivity::class.java, Intent(), "camera")
        shot(CameraActivity2::class.java, Intent(), "camera2")
        shot(GalleryPickActivity::class.java, Intent().putExtra("type", 1), "gallery")
        shot(CropActivity::class.java, Intent().putExtra("crop_type", 9).putExtra("imageUri", p.path), "crop")
        for (t in 1..4) shot(PhotoEditActivity::class.java, Intent().putExtra("edit_type", t).putExtra("imageUri", p.path), "edit$t")
        shot(WatermarkEditActivity::class.java, Intent().putExtra("edit_more_type", 1), "wm1")
        shot(WatermarkEditActivity::class.java, Intent().putExtra("edit_more_type", 2), "wm2")
    }
}
