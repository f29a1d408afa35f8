/*
 * Drives the watermark edit screen under Robolectric for two values of the "edit_more_type" extra,
 * checking what each list shows and where a tap on its first row leads. open builds and sets up
 * the activity, then drains the main looper so work posted during setup has run before any view is
 * read. tapFirst clicks row 0 and returns the next intent the activity started. Type 1 must show
 * 30 rows and lead to the gallery picker with type 14. Type 2 must show 15 rows and lead to the
 * watermark camera.
 */
package com.obletec.view

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.camera.support.CameraSupport
import com.app.camera.ui.GalleryPickActivity
import com.camera.app.main.CameraActivity2
import com.xy.camera.firstrepair.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WatermarkListTest {
    private fun open(type: Int): WatermarkEditActivity {
        CameraSupport.grantPermissions()
        val intent = Intent(RuntimeEnvironment.getApplication(), WatermarkEditActivity::class.java)
            .putExtra("edit_more_type", type)
        val activity = Robolectric.buildActivity(WatermarkEditActivity::class.java, intent).setup().get()
        // Idling here lets posted work, such as binding the list rows, finish first. Without it
        // findViewHolderForAdapterPosition can return null and the !! below fails.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun tapFirst(activity: WatermarkEditActivity): Intent {
        val list = activity.findViewById<RecyclerView>(R.id.picRv)
        // The !! fails the test if row 0 has no bound holder. The returned intent is null if the
        // click started nothing.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun stickerListLeadsToThePhotoPickerForStickers() {
        val activity = open(1)
        assertEquals("精美贴纸", activity.findViewById<TextView>(R.id.tvTitle).text)
        assertEquals(30, activity.findViewById<RecyclerView>(R.id.picRv).adapter!!.itemCount)
        val picker = tapFirst(activity)
        assertEquals(GalleryPickActivity::class.java.name, picker.component!!.className)
        // 0 is only the default for a missing extra, so an intent without "type" fails here.
        assertEquals(14, picker.getIntExtra("type", 0))
    }

    @Test
    fun styleListOpensTheWatermarkCamera() {
        val activity = open(2)
        assertEquals("炫酷水印", activity.findViewById<TextView>(R.id.tvTitle).text)
        val list = activity.findViewById<RecyclerView>(R.id.picRv)
        assertEquals(15, list.adapter!!.itemCount)
        // Position 3 is checked by name to pin the order of the list, not just its length.
        assertEquals("会议记录", list.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<TextView>(R.id.tvName).text)
        assertEquals(CameraActivity2::class.java.name, tapFirst(activity).component!!.className)
    }
}
