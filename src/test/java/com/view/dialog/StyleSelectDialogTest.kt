/*
 * Exercises the style select dialog in one test: the grid's size and columns, single selection
 * across taps, the reset view, and which actions dismiss it. A listener records each picked name
 * and counts resets. After each click the main looper is idled so posted updates reach the rows
 * before they are checked.
 */
package com.view.dialog

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.data.bean.CityCard
import com.xy.camera.firstrepair.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StyleSelectDialogTest {
    @Test
    fun fifteenStylesInThreeColumns_oneSelected_resetClears_onlyCloseDismisses() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = StyleSelectDialog(activity)
        val picked = mutableListOf<String>()
        var resets = 0
        dialog.setSelectListener(object : StyleSelectDialog.SelectListener {
            override fun onReset() {
                resets++
            }

            override fun onItemSelected(item: CityCard) {
                picked.add(item.name)
            }
        })
        dialog.show()
        shadowOf(Looper.getMainLooper()).idle()
        val grid = dialog.findViewById<RecyclerView>(R.id.gch_djbas_smmovo_dzvi)!!
        assertEquals(15, grid.adapter!!.itemCount)
        assertEquals(3, (grid.layoutManager as GridLayoutManager).spanCount)

        // Position 1 is tapped and then position 2. Both picks are reported in order, yet
        // afterwards only one item is selected.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        grid.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("电子时钟", "考勤打卡"), picked)
        // dialog.items is read directly, so the selection is kept on the CityCard objects as well
        // as on the row views. The one left selected has type 3.
        assertEquals(listOf(3), dialog.items.filter { it.isSelect }.map { it.type })
        assertTrue(grid.findViewHolderForAdapterPosition(2)!!.itemView.isSelected)

        dialog.findViewById<View>(R.id.tkqy_sfkk_ebtznf)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, resets)
        // Reset must call onReset once, clear isSelect on every item and clear the row's selected
        // state.
        assertTrue(dialog.items.none { it.isSelect })
        assertFalse(grid.findViewHolderForAdapterPosition(2)!!.itemView.isSelected)

        // The back press must leave the dialog showing, while a click on the close view dismisses
        // it.
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.iohlf_ofaupuv_ldtp)!!.performClick()
        assertFalse(dialog.isShowing)
    }
}
