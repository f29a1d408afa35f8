/*
 * Tests for GalleryPickActivity: what it lists, how it selects, where "next" leads for each page
 * type, how the camera cell hands back its shot, and whether its queries are closed. setUp seeds
 * the fake media store with four rows: an older red .jpg, a path with no file, a .txt file and a
 * newer blue .JPG. Only the two real images appear, so missing files and non-image names are
 * filtered out, and an upper-case extension is accepted. open idles the looper so the listing
 * loads; tap clicks a view inside a bound grid cell; next presses "next" and returns the started
 * intent.
 */
package com.app.camera.ui

import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.crop.CropActivity
import com.app.camera.support.CameraSupport
import com.app.camera.support.CameraSupport.waitUntil
import com.app.camera.support.MediaRows
import com.gallery.model.MediaItem
import com.obletec.view.PhotoEditActivity
import com.xy.camera.firstrepair.R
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GalleryPickTest {
    private lateinit var media: MediaRows
    private lateinit var older: File
    private lateinit var newer: File

    @Before
    fun setUp() {
        CameraSupport.grantPermissions()
        media = CameraSupport.installMediaStore()
        val dir = File(RuntimeEnvironment.getApplication().filesDir, "pics")
        older = CameraSupport.photo(dir, "older.jpg", 30, 30, Color.RED)
        newer = CameraSupport.photo(dir, "newer.JPG", 30, 30, Color.BLUE)
        // Rows get _ID 1 to 4 in this order, so newer is the last row and older the first.
        media.paths += listOf(older.path, File(dir, "gone.jpg").path, File(dir, "notes.txt").path, newer.path)
    }

    private fun open(type: Int): GalleryPickActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), GalleryPickActivity::class.java).putExtra("type", type)
        val activity = Robolectric.buildActivity(GalleryPickActivity::class.java, intent).setup().get()
        // Lets the listing posted during setup reach the adapter.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun tap(activity: GalleryPickActivity, position: Int, id: Int) {
        val grid = activity.findViewById<RecyclerView>(R.id.mfu_bpydbx_gkdlyp_ugpex)
        // findViewHolderForAdapterPosition gives null for a cell that is not laid out; the !!
        // makes that fail at this line.
        grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun next(activity: GalleryPickActivity): Intent? {
        activity.findViewById<View>(R.id.uoeqm_nozrkq_xfolqsm_jaqvpoo).performClick()
        // Null when nothing was started; reading the intent also consumes it.
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun photosAreListedAndOnePickedPhotoGoesToThePreview() {
        val activity = open(1)
        // The camera cell first, then the existing photos, newest row first.
        val items = activity.adapter!!.data
        // Type 4 is the camera cell and type 1 a photo. Only two photos survive the four rows.
        assertEquals(listOf(4, 1, 1), items.map { it.itemType })
        assertEquals(listOf(newer.path, older.path), items.drop(1).map(MediaItem::url))

        val photo = R.id.uoeqm_nozrkq_jwicjhpq_avhq
        tap(activity, 1, photo)
        tap(activity, 2, photo)
        // Picking a second photo replaces the first, so type 1 allows only one selection.
        assertEquals(listOf(older.path), activity.selectedPaths)
        tap(activity, 2, photo)
        // Tapping the selected photo again clears the selection.
        assertEquals(emptyList<String>(), activity.selectedPaths)
        tap(activity, 1, photo)

        val preview = next(activity)!!
        assertEquals(PhotoPreviewActivity::class.java.name, preview.component!!.className)
        assertEquals(newer.path, preview.getStringExtra("imageUri"))
        assertEquals(1, preview.getIntExtra("type", 0))
    }

    @Test
    fun nextRoutesEachPageTypeAndRefusesAnEmptyPick() {
        // With nothing picked, "next" starts nothing and shows a toast instead.
        assertNull(next(open(11)))
        assertEquals("未选择照片", ShadowToast.getTextOfLatestToast())

        // Page type mapped to target screen, extra key and expected value; for example 12 goes to
        // CropActivity with crop_type 9.
        val routes = mapOf(
            11 to Triple(CropActivity::class.java, "crop_type", 1), 12 to Triple(CropActivity::class.java, "crop_type", 9),
            13 to Triple(PhotoEditActivity::class.java, "edit_type", 1), 14 to Triple(PhotoEditActivity::class.java, "edit_type", 2),
            15 to Triple(PhotoEditActivity::class.java, "edit_type", 3), 16 to Triple(PhotoEditActivity::class.java, "edit_type", 4)
        )
        for ((type, route) in routes) {
            val activity = open(type)
            // For these types position 0 is already the newest photo, so their lists have no
            // camera cell.
            tap(activity, 0, R.id.uoeqm_nozrkq_jwicjhpq_avhq)
            val started = next(activity)!!
            assertEquals(route.first.name, started.component!!.className)
            assertEquals(route.third, started.getIntExtra(route.second, 0))
            assertEquals(newer.path, started.getStringExtra("imageUri"))
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun cameraCellShootsAndTheShotIsListedFirst() {
        val activity = open(1)
        // The camera cell asks for CameraActivity with a result, which the test then drives by
        // hand.
        tap(activity, 0, R.id.select_click_area)
        val request = shadowOf(activity).nextStartedActivityForResult
        val camera = Robolectric.buildActivity(CameraActivity::class.java, request.intent).setup().get()
        waitUntil { camera.imageCapture != null }
        camera.findViewById<View>(R.id.vbu_tzwzd_hsuue).performClick()
        waitUntil { camera.findViewById<View>(R.id.fzma_ykdqrs_vnkakmp_mkycvp).visibility == View.VISIBLE }
        camera.findViewById<View>(R.id.ptdnk_evffm_wzlcgo_hkplmlq).performClick()

        // Robolectric does not pass results between activities, so the camera's result is handed
        // to the gallery here.
        shadowOf(activity).receiveResult(request.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val shot = shadowOf(camera).resultIntent.getStringExtra("imageUri")!!
        // The shot appears once in the store, so handling the result does not insert it a second
        // time.
        assertEquals(1, media.paths.count { it == shot })
        // Position 1 is right after the camera cell, where the newest row is shown.
        assertEquals(shot, activity.adapter!!.data[1].url)
    }

    @Test
    fun eachListingClosesItsQuery() {
        // A second listing after the one from setup: two queries in total, and both must be
        // closed.
        open(1).requestStoragePermission()
        assertEquals(2, media.cursors.size)
        assertTrue(media.cursors.all { it.isClosed })
    }
}
