/*
 * Tests for CameraActivity under native graphics, so captured files are real bitmaps that can be
 * decoded. open builds the activity and polls until imageCapture is set, which marks the camera as
 * bound. shoot presses the shutter and waits until the confirm panel shows. Each test chains these
 * steps, then checks flash state, retake and confirm, the result returned to the caller or the
 * preview started in take mode, the gallery route from the thumbnail, and that the thumbnail query
 * was closed.
 */
package com.app.camera.ui

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import com.app.camera.support.CameraSupport
import com.app.camera.support.CameraSupport.waitUntil
import com.xy.camera.firstrepair.R
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraCaptureTest {
    @Before
    fun setUp() = CameraSupport.grantPermissions()

    /**
     * setClass points the given intent, extras included, at CameraActivity; the default Intent
     * carries no extras.
     */
    private fun open(intent: Intent = Intent()): ActivityController<CameraActivity> {
        intent.setClass(RuntimeEnvironment.getApplication(), CameraActivity::class.java)
        val controller = Robolectric.buildActivity(CameraActivity::class.java, intent).setup()
        // Until imageCapture is set, a shutter click has no use case to capture with.
        waitUntil { controller.get().imageCapture != null }
        return controller
    }

    private fun shoot(activity: CameraActivity) {
        activity.findViewById<View>(R.id.vbu_tzwzd_hsuue).performClick()
        // Capture finishes off the main thread; the confirm panel turning visible marks the end of
        // the shot.
        waitUntil { activity.findViewById<View>(R.id.fzma_ykdqrs_vnkakmp_mkycvp).visibility == View.VISIBLE }
    }

    @Test
    fun shotIsShownThenRetakenThenConfirmedToTheCaller() {
        val activity = open().get()
        val flash = activity.findViewById<ImageView>(R.id.gttgv_tqvcvi_kocufw)
        // Each click toggles flash between ON and OFF and swaps the icon to match.
        flash.performClick()
        assertEquals(ImageCapture.FLASH_MODE_ON, activity.imageCapture!!.flashMode)
        assertEquals(R.drawable.vs_kdvw_ndid, shadowOf(flash.drawable).createdFromResId)
        flash.performClick()
        assertEquals(ImageCapture.FLASH_MODE_OFF, activity.imageCapture!!.flashMode)
        assertEquals(R.drawable.ufl_dik_ct, shadowOf(flash.drawable).createdFromResId)

        shoot(activity)
        // After a shot one view hides and another shows; the retake button below reverses both.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tlm_lrianzx_qigx).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cylo_wbbb_rwewaig_hfuo).visibility)
        activity.findViewById<View>(R.id.ispl_mcve_tuaflxp).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tlm_lrianzx_qigx).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fzma_ykdqrs_vnkakmp_mkycvp).visibility)

        // The shutter click is throttled for two seconds.
        Thread.sleep(2100)
        shoot(activity)
        activity.findViewById<View>(R.id.ptdnk_evffm_wzlcgo_hkplmlq).performClick()
        assertTrue(activity.isFinishing)
        // The extra named imageUri holds a plain file path, which is decoded directly.
        val path = shadowOf(activity).resultIntent.getStringExtra("imageUri")!!
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The front camera's shot is mirrored and written back as the returned file.
        val shot = BitmapFactory.decodeFile(path)
        // The centre pixel of the one-colour frame is compared loosely because JPEG shifts the
        // values slightly.
        CameraSupport.assertColor(Color.rgb(230, 130, 40), shot.getPixel(shot.width / 2, shot.height / 2))
    }

    @Test
    fun switchedCameraShootsInTakeModeAndOpensThePreview() {
        val media = CameraSupport.installMediaStore()
        // Take mode with type 2 changes where confirm leads.
        val activity = open(Intent().putExtra("isTake", true).putExtra("type", 2)).get()
        val before = activity.imageCapture
        activity.findViewById<View>(R.id.ufri_udyr_ukvm_ddppw).performClick()
        // Switching rebinds a new ImageCapture, so compare identity with !== instead of checking
        // for null.
        waitUntil { activity.imageCapture !== before }
        // The screen starts on the front camera, so one switch lands on the back one.
        assertEquals(CameraSelector.DEFAULT_BACK_CAMERA, activity.cameraSelector)

        shoot(activity)
        activity.findViewById<View>(R.id.ptdnk_evffm_wzlcgo_hkplmlq).performClick()
        // In take mode confirm starts the preview instead of returning a result.
        val preview = shadowOf(activity).nextStartedActivity
        assertEquals(PhotoPreviewActivity::class.java.name, preview.component!!.className)
        val path = preview.getStringExtra("imageUri")!!
        // The media store started empty, so this proves the shot was inserted exactly once.
        assertEquals(listOf(path), media.paths)
        val shot = BitmapFactory.decodeFile(path)
        // The back camera gives a different colour from the front camera's shot in the first test,
        // which shows the switch took effect.
        CameraSupport.assertColor(Color.rgb(40, 90, 200), shot.getPixel(shot.width / 2, shot.height / 2))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun thumbnailOpensTheGalleryAndTheCloseEventEndsTheScreen() {
        val media = CameraSupport.installMediaStore()
        val dir = File(RuntimeEnvironment.getApplication().filesDir, "pics")
        // A seeded photo gives the thumbnail a row to read.
        media.paths.add(CameraSupport.photo(dir, "a.jpg", 40, 40, Color.RED).path)
        val activity = open(Intent().putExtra("type", 3)).get()
        activity.findViewById<View>(R.id.jsetl_fixdh_pmvfz_hqaj).performClick()
        val gallery = shadowOf(activity).nextStartedActivity
        assertEquals(GalleryPickActivity::class.java.name, gallery.component!!.className)
        // The page type and the isCameraToGallery flag are passed on to the gallery.
        assertEquals(3, gallery.getIntExtra("type", 0))
        assertTrue(gallery.getBooleanExtra("isCameraToGallery", false))

        // Posting "111" on the default bus makes the camera screen finish.
        EventBus.getDefault().post("111")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun thumbnailQueryIsClosed() {
        val media = CameraSupport.installMediaStore()
        open()
        // single() also asserts that opening ran exactly one media query.
        assertTrue(media.cursors.single().isClosed)
    }
}
