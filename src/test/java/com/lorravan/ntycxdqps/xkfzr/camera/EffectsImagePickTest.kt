package com.lorravan.ntycxdqps.xkfzr.camera

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.common.dialog.popup.NumberPickerPopup
import com.bravonex.ui.effect.CartoonActivity
import com.bravonex.ui.effect.ImageComposeActivity
import com.bravonex.ui.effect.StyleTransferActivity
import com.bravonex.ui.effect.support.latestDialog
import com.photo.comic.feature.effect.GeneralResultActivity
import com.xy.camera.firstrepair.R
import common.permission.helper.PermissionHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboCursor
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EffectsImagePickTest {
    private val app = RuntimeEnvironment.getApplication()
    private val photos = (1..3).map { File(app.cacheDir, "p$it.jpg").apply { writeText("photo $it") } }

    // MediaStore answers oldest first; a missing file and a file that is no image are left out.
    private fun open(type: Int): ImagePickActivity {
        shadowOf(app).grantPermissions(*PermissionHelper.storagePermissions())
        val rows = listOf(photos[0].path, File(app.cacheDir, "gone.jpg").path, photos[1].path,
            File(app.cacheDir, "notes.txt").apply { writeText("x") }.path, photos[2].path)
        shadowOf(app.contentResolver).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, RoboCursor().apply {
            setColumnNames(listOf(MediaStore.Images.Media.DATA))
            setResults(rows.map { arrayOf<Any>(it) }.toTypedArray())
        })
        val intent = Intent(app, ImagePickActivity::class.java).putExtra("type", type)
        return Robolectric.buildActivity(ImagePickActivity::class.java, intent).setup().get()
    }

    private fun ImagePickActivity.tapCell(position: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        val cell = findViewById<RecyclerView>(R.id.mfu_bpydbx_gkdlyp_ugpex).findViewHolderForAdapterPosition(position)!!
        cell.itemView.findViewById<View>(R.id.k_checkbox).performClick()
    }

    private fun ImagePickActivity.next(): Intent? {
        findViewById<View>(R.id.uoeqm_nozrkq_xfolqsm_jaqvpoo).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun photosNewestFirstAfterTheHeader_oneSelectionAtATime() {
        val picker = open(9)
        assertEquals(4, picker.items[0].itemType)
        assertEquals(listOf(photos[2].path, photos[1].path, photos[0].path), picker.items.drop(1).map { it.url })

        picker.tapCell(1)
        picker.tapCell(2)
        assertEquals(listOf(photos[1].path), picker.selectedUrls)
        assertEquals(mapOf(2 to true), picker.adapter!!.secondaryChecks)
        picker.tapCell(2)
        assertTrue(picker.selectedUrls.isEmpty())

        picker.tapCell(3)
        val next = picker.next()!!
        assertEquals(GeneralResultActivity::class.java.name, next.component!!.className)
        assertEquals(photos[0].path, next.getStringExtra("imageUri"))
        assertEquals(9, next.getIntExtra("type", 0))
        assertTrue(picker.isFinishing)
    }

    @Test
    fun nextRoutesByType_agePopupFor4_nothingSelectedIsRefused() {
        val routes = mapOf<Int, Class<out Activity>>(1 to CartoonActivity::class.java, 22 to StyleTransferActivity::class.java,
            8 to ImageComposeActivity::class.java, 5 to GeneralResultActivity::class.java,
            27 to GeneralResultActivity::class.java, 21 to GeneralResultActivity::class.java)
        for ((type, screen) in routes) {
            val picker = open(type)
            picker.tapCell(1)
            val next = picker.next()!!
            assertEquals("type $type", screen.name, next.component!!.className)
            assertEquals(type, next.getIntExtra("type", 0))
        }

        val age = open(4)
        age.tapCell(1)
        assertNull(age.next())
        val popup = latestDialog() as NumberPickerPopup
        popup.findViewById<View>(R.id.ibvfq_cdexy_plsg).performClick()
        val result = shadowOf(age).nextStartedActivity
        assertEquals(GeneralResultActivity::class.java.name, result.component!!.className)
        assertEquals(5, result.getIntExtra("target_age", 0))

        val empty = open(1)
        assertNull(empty.next())
        assertEquals("未选择照片", ShadowToast.getTextOfLatestToast())
    }
}
