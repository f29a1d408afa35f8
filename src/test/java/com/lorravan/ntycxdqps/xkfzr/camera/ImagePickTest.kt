/*
 * Checks the photo picker against a MediaStore seeded with three readable pictures and one whose
 * file was never written. The grid lists a header, then the readable photos newest first, and
 * keeps at most one selection. The next button passes the chosen path and the type to a screen
 * chosen by type. Type 4 first asks for an age in a popup, and pressing next with nothing selected
 * starts nothing.
 */
package com.lorravan.ntycxdqps.xkfzr.camera

import android.app.Activity
import android.content.ContentValues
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
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ImagePickTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var photos: List<String>

    // A picture in the MediaStore; its file is written unless it is to be missing.
    private fun addPicture(name: String, written: Boolean = true): String {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
        // The file holds only the name's bytes, and written = false leaves the row with no file at
        // all. The returned path is the DATA column, which the tests compare with the picker's
        // urls.
        if (written) app.contentResolver.openOutputStream(uri)!!.use { it.write(name.toByteArray()) }
        return app.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)!!
            .use { it.moveToFirst(); it.getString(0) }
    }

    // Oldest first, with a picture whose file is gone between them.
    @Before
    fun pictures() {
        photos = listOf(addPicture("p1.jpg"), addPicture("p2.jpg"))
        // The unwritten picture is kept out of photos, so indexes 0 to 2 name p1, p2 and p3,
        // oldest to newest.
        addPicture("gone.jpg", written = false)
        photos = photos + addPicture("p3.jpg")
    }

    private fun open(type: Int): ImagePickActivity {
        shadowOf(app).grantPermissions(*PermissionHelper.storagePermissions())
        val intent = Intent(app, ImagePickActivity::class.java).putExtra("type", type)
        return Robolectric.buildActivity(ImagePickActivity::class.java, intent).setup().get()
    }

    /**
     * Drains the looper first so the list has loaded and bound its cells. Position 0 is the
     * header, so photos start at 1, and an unbound position fails the !!.
     */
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
        // Item type 4 marks the header row; gone.jpg is absent from the rows after it.
        assertEquals(4, picker.items[0].itemType)
        assertEquals(listOf(photos[2], photos[1], photos[0]), picker.items.drop(1).map { it.url })

        // Selecting position 2 clears position 1, leaving only p2 in selectedUrls and only adapter
        // position 2 in secondaryChecks. Tapping position 2 again empties the selection.
        picker.tapCell(1)
        picker.tapCell(2)
        assertEquals(listOf(photos[1]), picker.selectedUrls)
        assertEquals(mapOf(2 to true), picker.adapter!!.secondaryChecks)
        picker.tapCell(2)
        assertTrue(picker.selectedUrls.isEmpty())

        picker.tapCell(3)
        // Position 3 is p1, the oldest. Next passes its path and the type on, and the picker
        // finishes.
        val next = picker.next()!!
        assertEquals(GeneralResultActivity::class.java.name, next.component!!.className)
        assertEquals(photos[0], next.getStringExtra("imageUri"))
        assertEquals(9, next.getIntExtra("type", 0))
        assertTrue(picker.isFinishing)
    }

    @Test
    fun nextRoutesByType_agePopupFor4_nothingSelectedIsRefused() {
        val routes = mapOf<Int, Class<out Activity>>(1 to CartoonActivity::class.java, 22 to StyleTransferActivity::class.java,
            8 to ImageComposeActivity::class.java, 21 to GeneralResultActivity::class.java)
        for ((type, screen) in routes) {
            val picker = open(type)
            picker.tapCell(1)
            val next = picker.next()!!
            assertEquals("type $type", screen.name, next.component!!.className)
            assertEquals(type, next.getIntExtra("type", 0))
        }

        // For type 4, next starts nothing and shows the age popup instead. Confirming it unchanged
        // starts the result screen with target_age 5.
        val age = open(4)
        age.tapCell(1)
        assertNull(age.next())
        val popup = latestDialog() as NumberPickerPopup
        popup.findViewById<View>(R.id.ibvfq_cdexy_plsg).performClick()
        val result = shadowOf(age).nextStartedActivity
        assertEquals(GeneralResultActivity::class.java.name, result.component!!.className)
        assertEquals(5, result.getIntExtra("target_age", 0))

        // A fresh picker with no cell tapped: next starts nothing and toasts 未选择照片.
        val empty = open(1)
        assertNull(empty.next())
        assertEquals("未选择照片", ShadowToast.getTextOfLatestToast())
    }
}
