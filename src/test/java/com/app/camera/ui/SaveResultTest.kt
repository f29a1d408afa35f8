/*
 * Tests for SaveResultActivity. Two thumbnails switch the preview, and type records which one is
 * current. Saving adds savePath to the "templates" list in CacheManager and, after a delay, shows
 * a toast and swaps two panels. Back asks for confirmation through an ActionSheetDialog. The
 * second test checks that the saved file goes into the media store as image/jpeg.
 */
package com.app.camera.ui

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import app.common.utils.CacheManager
import app.widget.dialog.ActionSheetDialog
import com.app.camera.support.CameraSupport
import com.bravonex.ui.effect.support.latestDialog
import com.bravonex.ui.effect.support.tap
import com.xy.camera.firstrepair.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SaveResultTest {
    @Test
    fun previewsSwitch_saveRegistersTheResult_backAsksFirst() {
        val app = RuntimeEnvironment.getApplication()
        // The file holds text, not an image; this test only follows the path through the save
        // step, and firstImage names no existing file.
        val result = File(app.cacheDir, "result.jpg").apply { writeText("result") }
        val intent = Intent(app, SaveResultActivity::class.java)
            .putExtra("savePath", result.path).putExtra("firstImage", File(app.cacheDir, "first.jpg").path)
        val screen = Robolectric.buildActivity(SaveResultActivity::class.java, intent).setup().get()
        val first = screen.findViewById<View>(R.id.mvydv_trlpbx_psapkp_ftkir)
        val second = screen.findViewById<View>(R.id.vvfh_gctdsc_chovb_abamutj)
        assertEquals(1, screen.type)
        // The ColorDrawable background sits on the thumbnail that is not current: type 1 means the
        // second thumbnail is shown, and type 0 the first.
        assertTrue(first.background is ColorDrawable && second.background !is ColorDrawable)

        screen.tap(R.id.mvydv_trlpbx_psapkp_ftkir)
        assertEquals(0, screen.type)
        assertTrue(first.background !is ColorDrawable && second.background is ColorDrawable)
        screen.tap(R.id.vvfh_gctdsc_chovb_abamutj)
        assertEquals(1, screen.type)

        screen.tap(R.id.eeoel_rbofv_onvr_bwptyd)
        // The path is recorded during the click, before the delayed feedback.
        assertEquals(listOf(result.path), CacheManager.getInstance().getDataList<String>("templates"))
        // The toast and the panel swap are posted with a delay, so move the looper's clock forward
        // 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ljlp_jyqrqd_pgfkmrw_dkvjef).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.lju_jtjt_cyeiqek_abwmlkj).visibility)

        screen.findViewById<View>(R.id.hnuio_qlrcdpg_jevennm_oksb).performClick()
        val sheet = latestDialog() as ActionSheetDialog
        // Back only opens the sheet; the screen stays until the confirm button is pressed.
        assertFalse(screen.isFinishing)
        sheet.findViewById<View>(R.id.action_sheet_confirm)!!.performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun saveRegistersTheJpegAsAnImage() {
        val media = CameraSupport.installMediaStore()
        val app = RuntimeEnvironment.getApplication()
        // A real 8 by 8 JPEG, so the inserted row has an actual image behind it.
        val result = CameraSupport.photo(app.cacheDir, "result.jpg", 8, 8, Color.RED)
        val intent = Intent(app, SaveResultActivity::class.java).putExtra("savePath", result.path)
        Robolectric.buildActivity(SaveResultActivity::class.java, intent).setup().get().tap(R.id.eeoel_rbofv_onvr_bwptyd)
        // Exactly one insert, and it carries the JPEG MIME type.
        assertEquals(listOf("image/jpeg"), media.mimeTypes)
    }
}
