/*
 * Tests the home screen's five daily check-in marks, the day check in DateUtils, and the entries
 * that open other screens. HomeSupport.install runs before each test and uninstall after it.
 * marked() reads the selected state of the five mark views in order, so each state is a list of
 * five booleans. Marks are kept in PreferenceHelper under numbered keys beside a daka_time stamp.
 * Opening home again on the same day restores them, while a stamp from an earlier day clears them.
 */
package com.zalrinix.main

import android.widget.ImageView
import android.widget.TextView
import app.common.utils.DateUtils
import app.common.utils.PreferenceHelper
import com.app.ui.activity.FeedbackActivity
import com.app.ui.activity.SettingsActivity
import com.bravonex.ui.effect.PortraitEffectActivity
import com.camera.app.main.CameraActivity2
import com.xy.camera.firstrepair.R
import com.zalrinix.main.support.HomeSupport
import common.web.core.page.WebPageActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class HomeCheckInTest {
    /**
     * marks[0] is stored under iv_daka_selected_1, as the first test checks after turning it off.
     */
    private val marks = listOf(
        R.id.gzygs_fimch_bazm, R.id.fgh_vevryes_aiowh_hzntdfs, R.id.tzfzb_mlyjo_qneib_sfhbvwy,
        R.id.tbqgr_vygb_ppwah_xhuqscf, R.id.eujh_pmtnbw_ujyxv
    )

    @Before
    fun clock() = HomeSupport.install()

    @After
    fun clockOff() = HomeSupport.uninstall()

    private fun HomeActivity.marked() = marks.map { findViewById<ImageView>(it).isSelected }

    @Test
    fun marksToggleAndAreKeptForTheDay() {
        val home = HomeSupport.open()
        assertEquals(listOf(false, false, false, false, false), home.marked())
        HomeSupport.tap(home.findViewById(marks[0]))
        HomeSupport.tap(home.findViewById(marks[4]))
        assertEquals(listOf(true, false, false, false, true), home.marked())

        // A second HomeActivity reads the stored marks, so the state survives a new screen on the
        // same day.
        val again = HomeSupport.open()
        assertEquals(listOf(true, false, false, false, true), again.marked())
        HomeSupport.later()
        // Tapping a mark that is on turns it off and writes false to its key.
        HomeSupport.tap(again.findViewById(marks[0]))
        assertEquals(listOf(false, false, false, false, true), again.marked())
        assertFalse(PreferenceHelper.getBoolean("iv_daka_selected_1"))
    }

    @Test
    fun aNewDayStartsCleared() {
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }.timeInMillis
        // Mark 3's key is true but stamped yesterday. Opening must clear every mark and move
        // daka_time to today.
        PreferenceHelper.put("iv_daka_selected_3", true)
        PreferenceHelper.put("daka_time", yesterday)
        val home = HomeSupport.open()
        assertEquals(listOf(false, false, false, false, false), home.marked())
        assertTrue(DateUtils.isToday(Date(PreferenceHelper.getLong("daka_time"))))
        // The first tap of the new day turns a mark on.
        HomeSupport.tap(home.findViewById(marks[2]))
        assertTrue(home.findViewById<ImageView>(marks[2]).isSelected)
    }

    @Test
    fun isTodayComparesTheCalendarDay() {
        val now = Calendar.getInstance()
        assertTrue(DateUtils.isToday(now.time))
        // Milliseconds are not reset, so startOfDay may be up to 999 ms past midnight. Subtracting
        // 1000 ms still lands on the previous day.
        val startOfDay = (now.clone() as Calendar).apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0) }
        assertTrue(DateUtils.isToday(startOfDay.time))
        assertFalse(DateUtils.isToday(Date(startOfDay.timeInMillis - 1000)))
        assertFalse(DateUtils.isToday((now.clone() as Calendar).apply { add(Calendar.YEAR, -1) }.time))
        // Date(0) is the epoch, far from today in any time zone.
        assertFalse(DateUtils.isToday(Date(0)))
    }

    @Test
    fun entriesOpenTheirScreens() {
        val home = HomeSupport.open()
        // Taps the entry and returns the next intent home started, or null if none.
        fun opened(id: Int) = HomeSupport.tap(home.findViewById(id)).let { shadowOf(home).nextStartedActivity }

        assertEquals(SettingsActivity::class.java.name, opened(R.id.yin_ovzbral_phvdszt).component!!.className)
        val feedback = opened(R.id.tfmz_nntkznp_waqel_ngmeb)
        // The feedback intent is started as a real activity so the title it shows can be checked.
        val feedbackScreen = Robolectric.buildActivity(FeedbackActivity::class.java, feedback).setup().get()
        assertEquals("投诉举报", feedbackScreen.findViewById<TextView>(R.id.fknt_hqeegpd_fyjvxe).text.toString())
        assertEquals(CameraActivity2::class.java.name, opened(R.id.myqx_xtqy_ngjn_bivnf).component!!.className)

        val effects = listOf(
            R.id.xhy_wneuasu_kwwhe_ajgfewb to 23, R.id.cvtk_fkhw_gpnv_vals to 27, R.id.lmx_qcewhpl_mfgrlg to 1,
            R.id.kotb_kngcu_ikzoer_nemuyd to 8, R.id.aizcr_bhefaj_hgtdma_jjnm to 25
        )
        // Each portrait effect entry must pass its own type and leave a value above 0 under
        // home_func_unlock_<type>.
        for ((entry, type) in effects) {
            val effect = opened(entry)
            assertEquals(PortraitEffectActivity::class.java.name, effect.component!!.className)
            assertEquals(type, effect.getIntExtra("type", 0))
            assertTrue(PreferenceHelper.getLong("home_func_unlock_$type") > 0)
        }

        // The last entry opens the web page activity with a fixed URL extra.
        val icp = opened(R.id.bglgl_trmol_gnhx)
        assertEquals(WebPageActivity::class.java.name, icp.component!!.className)
        assertEquals("https://beian.miit.gov.cn/#/Integrated/recordQuery", icp.getStringExtra(WebPageActivity.EXTRA_URL))
    }
}
