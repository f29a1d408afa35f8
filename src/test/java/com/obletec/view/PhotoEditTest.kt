/*
 * Drives the photo editor on a 200×200 grey photo in each of its four modes. edit_type 1 to 4
 * picks the mode, and the screen title confirms it: typed and coloured text, stickers capped at
 * ten, a brush with width, colour and erase toggle, and a watermark typed into a dialog. Each
 * mode's result is checked in the picture the save button writes, by counting pixels near the
 * chosen colour. A photo path with no file makes saving toast a failure in text and brush modes.
 */
package com.obletec.view

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.utils.ImageSaver
import app.ui.common.dialog.popup.ActivityExitPopup
import app.ui.core.ui.NameInputDialog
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
import org.robolectric.shadows.ShadowToast
import java.io.File
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoEditTest {
    /**
     * Far enough from every checked colour that countNear never counts a background pixel.
     */
    private val grey = Color.rgb(128, 128, 128)

    /**
     * editType picks the mode. A given path replaces the photo in the intent, though the grey
     * photo is still written.
     */
    private fun open(editType: Int, path: String? = null): PhotoEditActivity {
        CameraSupport.grantPermissions()
        val photo = CameraSupport.photo(RuntimeEnvironment.getApplication().filesDir, "edit.jpg", 200, 200, grey)
        val intent = Intent(RuntimeEnvironment.getApplication(), PhotoEditActivity::class.java)
            .putExtra("edit_type", editType).putExtra("imageUri", path ?: photo.path)
        val activity = Robolectric.buildActivity(PhotoEditActivity::class.java, intent).setup().get()
        idle()
        return activity
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun click(activity: PhotoEditActivity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    private fun tapItem(activity: PhotoEditActivity, listId: Int, position: Int) {
        activity.findViewById<RecyclerView>(listId).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /** Saves, checks the success popup and returns the saved picture. */
    private fun save(activity: PhotoEditActivity): Bitmap {
        // Names are taken before saving, so single() finds exactly the file the save added; no new
        // file or several fail the test.
        val before = ImageSaver.getPicturesDir().list()!!.toSet()
        click(activity, R.id.eeoel_rbofv_onvr_bwptyd)
        assertTrue(ShadowDialog.getLatestDialog() is ActivityExitPopup)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        val saved = ImageSaver.getPicturesDir().listFiles()!!.single { it.name !in before }
        return BitmapFactory.decodeFile(saved.path)
    }

    private fun countNear(bitmap: Bitmap, color: Int): Int {
        var count = 0
        for (x in 0 until bitmap.width) for (y in 0 until bitmap.height) {
            val pixel = bitmap.getPixel(x, y)
            // A pixel counts when red, green and blue each differ by less than 40; alpha is
            // ignored. Grey 128 against #008EC7 (0, 142, 199) differs by 128, 14 and 71, so it
            // never counts.
            if (listOf(16, 8, 0).all { abs((pixel shr it and 0xff) - (color shr it and 0xff)) < 40 }) count++
        }
        return count
    }

    @Test
    fun textIsTypedColouredSentClearedAndSaved() {
        val activity = open(1)
        assertEquals("文字", activity.findViewById<TextView>(R.id.fknt_hqeegpd_fyjvxe).text)
        val sticker = activity.findViewById<StickerView>(R.id.cbzwc_uwuj_fowdxhp_pxngl)
        activity.findViewById<EditText>(R.id.drxa_lion_omesbfm_vnah).setText("Hello")
        // Position 7 of the colour list sets the sticker's text colour. Send copies the typed text
        // onto the sticker, and clear empties it.
        tapItem(activity, R.id.gch_djbas_smmovo_dzvi, 7)
        assertEquals("#008EC7", sticker.textColor)
        click(activity, R.id.mtfn_zkuq_rdpfe)
        assertEquals("Hello", sticker.text)
        click(activity, R.id.chly_gexiwy_vfxl)
        assertEquals("", sticker.text)
        // The send button is throttled for two seconds.
        Thread.sleep(2100)
        click(activity, R.id.mtfn_zkuq_rdpfe)
        assertTrue(countNear(save(activity), Color.parseColor("#008EC7")) > 0)
    }

    @Test
    fun stickersStopAtTenAndAreSavedIntoThePhoto() {
        val activity = open(2)
        assertEquals("贴纸", activity.findViewById<TextView>(R.id.fknt_hqeegpd_fyjvxe).text)
        repeat(10) { tapItem(activity, R.id.wof_jozri_wycw_rpmrj, 0) }
        // Clearing earlier toasts makes the limit message come from the eleventh tap alone.
        ShadowToast.reset()
        tapItem(activity, R.id.wof_jozri_wycw_rpmrj, 0)
        assertEquals("最多添加10张贴图", ShadowToast.getTextOfLatestToast())
        val saved = save(activity)
        // The stickers sit in the middle of the photo.
        CameraSupport.assertColor(Color.rgb(0xfb, 0x8c, 0x00), saved.getPixel(saved.width / 2, saved.height / 2))
    }

    @Test
    fun brushPaintsInTheChosenWidthAndColourErasesAndSaves() {
        val activity = open(3)
        assertEquals("画笔", activity.findViewById<TextView>(R.id.fknt_hqeegpd_fyjvxe).text)
        val mask = activity.findViewById<DrawMaskView>(R.id.czku_rleujlt_karyvpj_rzsls)
        activity.findViewById<SeekBar>(R.id.uhtc_swwp_yewo).progress = 8
        // The progress is in dp: 8 becomes 8 × density pixels, 8 at density 1, within 1 px.
        assertEquals(8 * activity.resources.displayMetrics.density, mask.strokePaint.strokeWidth, 1f)
        tapItem(activity, R.id.dsry_jvjqb_jmxvy, 3)
        assertEquals("#71C297", mask.strokeColor)

        val erase = activity.findViewById<TextView>(R.id.oqimy_hrjw_ukiwmt_vbniud)
        // The erase button toggles its label and is switched back off, so the drag below paints
        // rather than erases.
        click(activity, R.id.oqimy_hrjw_ukiwmt_vbniud)
        assertEquals("退出擦除", erase.text)
        click(activity, R.id.oqimy_hrjw_ukiwmt_vbniud)
        assertEquals("擦除", erase.text)

        val screen = Canvas(Bitmap.createBitmap(mask.width, mask.height, Bitmap.Config.ARGB_8888))
        val time = SystemClock.uptimeMillis()
        val y = mask.height / 2f
        // An 80-px drag through the middle: down 40 px left of centre, then eight 10-px moves
        // ending 40 px right of it. The mask is drawn after each move, and the canvas is never
        // read.
        mask.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, mask.width / 2f - 40, y, 0))
        for (step in 1..8) {
            mask.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, mask.width / 2f - 40 + step * 10, y, 0))
            mask.draw(screen)
        }
        assertTrue(countNear(save(activity), Color.parseColor("#71C297")) > 100)
    }

    @Test
    fun watermarkDialogDrawsTheTextOnThePhoto() {
        val activity = open(4)
        assertEquals("水印", activity.findViewById<TextView>(R.id.fknt_hqeegpd_fyjvxe).text)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bfp_euote_caiw).visibility)
        // The dialog's confirm button puts Mark on the sticker view's main bitmap. White pixels
        // there and in the saved picture show that the text landed, since grey 128 is 127 away
        // from white in each channel.
        click(activity, R.id.onr_unkzb_wyulspz_gjjfgl)
        val dialog = ShadowDialog.getLatestDialog() as NameInputDialog
        dialog.findViewById<EditText>(R.id.wttgx_ibcqfnm_prkuom_nrkdn).setText("Mark")
        dialog.findViewById<View>(R.id.pbsiz_peerl_yxfhsfn_rcdsmu).performClick()
        idle()
        val shown = activity.findViewById<StickerView>(R.id.cbzwc_uwuj_fowdxhp_pxngl).mainBitmap
        assertTrue(countNear(shown, Color.WHITE) > 0)
        assertTrue(countNear(save(activity), Color.WHITE) > 0)
    }

    @Test
    fun aPhotoThatCannotBeReadLeavesTextAndBrushOpenAndSavingSaysItFailed() {
        val missing = File(RuntimeEnvironment.getApplication().filesDir, "gone.jpg").path
        // With no file at gone.jpg, text mode still takes text and draws its sticker, but saving
        // only toasts 保存失败了. The reset makes the brush screen's save produce the second toast on
        // its own.
        val text = open(1, missing)
        text.findViewById<EditText>(R.id.drxa_lion_omesbfm_vnah).setText("Hello")
        click(text, R.id.mtfn_zkuq_rdpfe)
        val sticker = text.findViewById<StickerView>(R.id.cbzwc_uwuj_fowdxhp_pxngl)
        sticker.draw(Canvas(Bitmap.createBitmap(sticker.width, sticker.height, Bitmap.Config.ARGB_8888)))
        click(text, R.id.eeoel_rbofv_onvr_bwptyd)
        assertEquals("保存失败了", ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        click(open(3, missing), R.id.eeoel_rbofv_onvr_bwptyd)
        assertEquals("保存失败了", ShadowToast.getTextOfLatestToast())
    }
}
