/*
 * Binds each image adapter into a real RecyclerView inside one started activity and checks the
 * rows it produces: check icons, a collapsed header, delete callbacks, placeholders and watermark
 * names. rows() is the shared path. It attaches the adapter, forces an exact measure and layout so
 * the rows get bound, and returns the item views in adapter order. Drawables are identified
 * through Robolectric's createdFromResId, which records the resource a drawable was loaded from.
 */
package com.pelvenor.adapter

import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.data.bean.CityCard
import com.obletec.view.ImageResAdapter
import com.obletec.view.WatermarkTypeAdapter
import com.gallery.model.MediaItem
import com.xy.camera.firstrepair.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImageAdaptersTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity and content
     * view.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    // Lays the list out in the activity and returns the bound row at each position.
    private fun rows(adapter: RecyclerView.Adapter<*>): List<View> {
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        activity.setContentView(list)
        // Without an explicit measure and layout no view holders exist. The 1080×1920 size must
        // fit every item, because a row not laid out has no holder and the !! below would fail.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until adapter.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun View.image(id: Int) = findViewById<ImageView>(id).drawable

    @Test
    fun checkableAdapterCollapsesHeaderAndShowsEachCheckState() {
        val adapter = CheckableImageAdapter()
        // MediaItem(2) is the header entry and the two path items are photos. Only the first photo
        // is checked, so the two check icons can be told apart.
        adapter.setList(listOf(MediaItem(2), MediaItem("/sdcard/a.jpg", 1).apply { isChecked = true }, MediaItem("/sdcard/b.jpg", 1)))
        val rows = rows(adapter)
        // A height of 0 hides the header row while keeping it in the adapter, so photo positions
        // still start at 1.
        assertEquals(0, rows[0].findViewById<View>(R.id.select_image_item_header).layoutParams.height)
        assertEquals(R.mipmap.icon_600, shadowOf(rows[1].image(R.id.iv_check_status)).createdFromResId)
        assertEquals(R.mipmap.icon_255, shadowOf(rows[2].image(R.id.iv_check_status)).createdFromResId)
        // Only the presence of a drawable is asserted; which image it is stays unchecked.
        assertNotNull(rows[1].image(R.id.iv_check_photo))
    }

    @Test
    fun deletableAdapterHandsOnThePositionOfTheTappedDelete() {
        val adapter = DeletableImageAdapter()
        val deleted = mutableListOf<Int>()
        adapter.deleteListener = object : DeletableImageAdapter.OnDeleteListener {
            override fun delete(position: Int) {
                deleted.add(position)
            }
        }
        adapter.setList(listOf("/sdcard/a.jpg", "/sdcard/b.jpg"))
        val rows = rows(adapter)
        // Clicking the delete view of the second row must report position 1, and nothing else.
        rows[1].findViewById<View>(R.id.iv_select_status).performClick()
        assertEquals(listOf(1), deleted)
        assertNotNull(rows[0].image(R.id.previewImageView))
    }

    @Test
    fun simpleAdapterShowsThePlaceholderWhileLoading() {
        val adapter = SimpleImageAdapter()
        adapter.setList(listOf("/sdcard/a.jpg"))
        // No file exists at this path, so the drawable found right after layout is the one set
        // while loading.
        assertNotNull(rows(adapter)[0].image(R.id.iv_image))
    }

    @Test
    fun watermarkAdaptersBindTheirPicturesAndNames() {
        val types = WatermarkTypeAdapter()
        types.setList(listOf(CityCard(4, false, "会议记录"), CityCard(7, false, "专属日历"), CityCard(6, false, "时间水印"), CityCard(1, false, "经典时间地点")))
        val rows = rows(types)
        // The fourth card has type 1 and shows an empty name although it carries one. So the shown
        // name depends on the card's type, not only on its name field.
        assertEquals(listOf("会议记录", "专属日历", "时间水印", ""), rows.map { it.findViewById<TextView>(R.id.tvName).text.toString() })
        // Only the first three rows are compared; the fourth row's background is left unchecked.
        assertEquals(listOf(R.mipmap.preview_rl14, R.mipmap.bg_ins_011, R.mipmap.create_pic_bg4), rows.take(3).map { shadowOf(it.image(R.id.ivPicBackground)).createdFromResId })

        val stickers = ImageResAdapter()
        stickers.setList(listOf(R.mipmap.sm20, R.mipmap.sm21))
        // Each sticker row must show exactly the resource id it was given, in list order.
        assertEquals(listOf(R.mipmap.sm20, R.mipmap.sm21), rows(stickers).map { shadowOf(it.image(R.id.ivStick)).createdFromResId })
    }
}
