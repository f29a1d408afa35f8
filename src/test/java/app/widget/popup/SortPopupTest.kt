/*
 * Shows SortPopup anchored to a FrameLayout and checks both directions of its option state.
 * Clicking an option reports that option's number, counted from 1, and closes the popup.
 * selectOption leaves exactly one option checked and ignores numbers outside the six options.
 */
package app.widget.popup

import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SortPopupTest {
    @Test
    fun choiceReportsItsNumberAndCloses_selectOptionChecksOnlyThatOne() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val anchor = FrameLayout(activity)
        activity.setContentView(anchor)
        val popup = SortPopup(activity)
        val chosen = mutableListOf<Int>()
        popup.setListener(object : SortPopup.OnOptionSelectedListener {
            override fun onOptionSelected(option: Int) {
                chosen.add(option)
            }
        })

        popup.showAt(anchor)
        assertTrue(popup.isShowing)
        val options = listOf(popup.option1, popup.option2, popup.option3, popup.option4, popup.option5, popup.option6)
        assertTrue(options.all { it!!.isShown && it.text.isNotEmpty() })
        popup.option5!!.performClick()
        // option5 reports 5, so numbering starts at 1.
        assertEquals(listOf(5), chosen)
        assertFalse(popup.isShowing)

        popup.selectOption(2)
        popup.selectOption(4)
        // Selecting 4 after 2 leaves only the fourth option checked; the earlier choice is
        // cleared.
        assertEquals(listOf(false, false, false, true, false, false), options.map { it!!.isChecked })
        // 7 matches no option, so the previous check stays as it was.
        popup.selectOption(7)
        assertEquals(listOf(false, false, false, true, false, false), options.map { it!!.isChecked })
    }
}
