/*
 * Checks NameInputDialog's title-dependent rules: the title decides the length filter and the
 * message for empty input, and only the watermark title accepts an empty value. open registers a
 * listener that appends each confirmed string to confirmed, so an unchanged list means the confirm
 * was refused.
 */
package app.ui.core.ui

import android.text.InputFilter
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.xy.camera.firstrepair.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NameInputDialogTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val confirmed = mutableListOf<String>()

    private fun open(title: String, text: String? = null) = NameInputDialog(activity, title, text = text).apply {
        setOnConfirmListener(object : NameInputDialog.OnConfirmListener {
            override fun onConfirm(content: String) {
                confirmed.add(content)
            }
        })
        show()
    }

    private fun NameInputDialog.input() = findViewById<EditText>(R.id.wttgx_ibcqfnm_prkuom_nrkdn)

    private fun NameInputDialog.confirm() = findViewById<View>(R.id.pbsiz_peerl_yxfhsfn_rcdsmu).performClick()

    @Test
    fun lengthLimitFollowsTheTitle() {
        // single() also asserts that the field carries exactly one filter, the LengthFilter.
        fun limit(title: String) = (open(title).input().filters.single() as InputFilter.LengthFilter).max
        assertEquals(30, limit("添加水印"))
        assertEquals(8, limit("新建文件夹"))
        assertEquals(25, limit("重命名"))
        val folder = open("新建文件夹", "一二三四五六七八九十")
        // Preset text longer than the limit is cut by the filter: of ten characters under the
        // folder title, the first eight remain.
        assertEquals("一二三四五六七八", folder.input().text.toString())
    }

    @Test
    fun emptyInputIsRefusedWithToastExceptForWatermark() {
        val folder = open("新建文件夹")
        // Three spaces are refused just like empty text, so the check runs on trimmed input.
        folder.input().setText("   ")
        folder.confirm()
        assertEquals("文件夹名称不能为空", ShadowToast.getTextOfLatestToast())
        assertTrue(folder.isShowing)

        val file = open("文件名")
        file.confirm()
        assertEquals("文件名称不能为空", ShadowToast.getTextOfLatestToast())
        assertTrue(file.isShowing)
        // Neither refusal reached the listener.
        assertTrue(confirmed.isEmpty())

        val watermark = open("添加水印")
        watermark.confirm()
        // The watermark title passes an empty string on and closes the dialog.
        assertEquals(listOf(""), confirmed)
        assertFalse(watermark.isShowing)
    }

    @Test
    fun confirmHandsOnTrimmedTextAndClearsTheField() {
        val dialog = open("重命名", "  旅行照片 ")
        dialog.confirm()
        assertEquals(listOf("旅行照片"), confirmed)
        assertFalse(dialog.isShowing)
        // Once the trimmed text has been handed on, the field is emptied.
        assertEquals("", dialog.input().text.toString())
    }
}
