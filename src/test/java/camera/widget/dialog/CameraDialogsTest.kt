/*
 * Tests PermissionDialog's message for each type and its two buttons, plus DataStore's close
 * button. message shows a dialog of the given type and reads its text view, so each call leaves
 * one more dialog open on the shared activity.
 */
package camera.widget.dialog

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.xy.camera.firstrepair.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CameraDialogsTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun message(type: Int) = PermissionDialog(activity, type).run {
        show()
        findViewById<TextView>(R.id.wttgx_ibcqfnm_prkuom_nrkdn).text.toString()
    }

    @Test
    fun permissionDialogTypesSetTheirMessage() {
        // Types 1 to 4 each name a specific permission; type 5 shows the generic
        // dialogs_permission_message string unchanged.
        assertTrue(message(1).contains("相机权限"))
        assertTrue(message(2).contains("存储权限"))
        assertTrue(message(3).contains("定位权限"))
        assertTrue(message(4).contains("设备信息权限"))
        assertEquals(activity.getString(R.string.dialogs_permission_message), message(5))
    }

    @Test
    fun permissionConfirmCallsListenerThenCloses_cancelOnlyCloses() {
        val calls = mutableListOf<Boolean>()
        val confirm = PermissionDialog(activity, 1)
        confirm.setOnClickListener(object : PermissionDialog.OnClickListener {
            override fun onClick() {
                // Recording isShowing inside the callback shows that the listener runs while the
                // dialog is still open, before it dismisses.
                calls.add(confirm.isShowing)
            }
        })
        confirm.show()
        confirm.findViewById<View>(R.id.uoeqm_nozrkq_xfolqsm_jaqvpoo).performClick()
        assertEquals(listOf(true), calls)
        assertFalse(confirm.isShowing)

        val cancel = PermissionDialog(activity, 2)
        cancel.setOnClickListener(object : PermissionDialog.OnClickListener {
            override fun onClick() {
                // Had cancel called this listener, calls would grow past one entry.
                calls.add(false)
            }
        })
        cancel.show()
        cancel.findViewById<View>(R.id.tqy_lfruktd_trcjz).performClick()
        assertEquals(1, calls.size)
        assertFalse(cancel.isShowing)
    }

    @Test
    fun dataStoreShowsAdContainerAndClosesOnItsButton() {
        val dialog = DataStore(activity)
        dialog.show()
        // isShown needs the container and all its ancestors to be visible, so showing the dialog
        // lays out the ad area.
        assertTrue(dialog.findViewById<View>(R.id.mgxo_ebutck_unmwaph).isShown)
        dialog.findViewById<View>(R.id.srmyi_mvyojno_vlxtdbf_houbtr).performClick()
        assertFalse(dialog.isShowing)
    }
}
