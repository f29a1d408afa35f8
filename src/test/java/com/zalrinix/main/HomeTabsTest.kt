/*
 * Robolectric tests of the home screen's four bottom tabs and of its back-press exit. Each test
 * starts HomeActivity through HomeSupport.open and presses views through HomeSupport.tap, which
 * also drains the main looper so fragment transactions are done before the checks. The tab test
 * reads the fragment manager for which page is visible and how many pages with views exist, and
 * checks the label colour and icon resource of every tab. The back test steers the exit window by
 * rewinding the activity's lastBackPressTime.
 */
package com.zalrinix.main

import android.widget.ImageView
import android.widget.TextView
import com.lorbebex.CallSettingsFragment
import com.lorravan.ntycxdqps.cwynvhtliv.noteedit.NoteListFragment
import com.velderio.ui.VeldeRioFragment
import com.xy.camera.firstrepair.R
import com.zalrinix.main.support.HomeSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeTabsTest {
    // Each tab: its button, label, icon, and the icon it shows when chosen and when not.
    private val tabs = listOf(
        listOf(R.id.hei_mxtb_sgoz, R.id.fytw_qlvgn_nypfc_kkrecfx, R.id.prr_lcyrogy_pjfeex_nnthc, R.mipmap.button_on, R.mipmap.button_off),
        listOf(R.id.jpgot_nahu_ioat_flefep, R.id.fof_kbdope_jhxdn_ongjpoi, R.id.lrce_jyum_yelzi, R.mipmap.ringtone_cinnamong_on, R.mipmap.ringtone_cinnamong_off),
        listOf(R.id.jazny_yrcewr_uhnyf_ergwu, R.id.zfuuz_ttziy_hkvj, R.id.zugr_klljqzb_aklnrs_somgqu, R.mipmap.contacts_on, R.mipmap.contacts_off),
        listOf(R.id.awwar_uveie_vhhp, R.id.gfbnu_yydzhh_qdvgs_pzhml, R.id.bhgpm_bbvzjll_psqd_idys, R.mipmap.settings_on, R.mipmap.settings_off)
    )

    /**
     * Only the chosen index may have the highlight colour and the "on" icon; every other tab must
     * be grey with its "off" icon. For example, chosen = 2 expects tab 2 to show col_1BD294 and
     * contacts_on, and tabs 0, 1 and 3 to show col_616161 and their off icons.
     */
    private fun assertChosen(home: HomeActivity, chosen: Int) {
        // The destructuring uses List's component1 to component5, so each row must keep the order
        // button, label, icon, on, off; the button id is skipped here.
        tabs.forEachIndexed { index, (_, label, icon, on, off) ->
            val colour = if (index == chosen) R.color.col_1BD294 else R.color.col_616161
            assertEquals("tab $index label", home.getColor(colour), home.findViewById<TextView>(label).currentTextColor)
            val drawable = home.findViewById<ImageView>(icon).drawable
            assertEquals("tab $index icon", if (index == chosen) on else off, shadowOf(drawable).createdFromResId)
        }
    }

    // The pages added so far (ImmersionBar adds a fragment of its own, without a view).
    private fun pages(home: HomeActivity) = home.supportFragmentManager.fragments.count { it.view != null }

    @Test
    fun eachTabShowsItsPageMadeOnceAndHighlightsItself() {
        // No tab is passed, so the check-in page must be the first one shown.
        val home = HomeSupport.open()
        val checkIn = home.homeFragment!!
        assertTrue(checkIn.isVisible)
        assertChosen(home, 0)

        // These are in tab order 1 to 3, which is why tabs[index + 1] gives the button for each
        // type.
        val pages = listOf(CallSettingsFragment::class.java, NoteListFragment::class.java, VeldeRioFragment::class.java)
        pages.forEachIndexed { index, type ->
            HomeSupport.tap(home.findViewById(tabs[index + 1][0]))
            val shown = home.supportFragmentManager.fragments.filter { it.isVisible }
            // Pages that were left stay in the manager but hidden, so exactly one may be visible.
            assertEquals(1, shown.size)
            assertTrue(type.isInstance(shown[0]))
            assertChosen(home, index + 1)
        }

        // Back to check-in: the same page comes back, the others are kept hidden.
        HomeSupport.tap(home.findViewById(R.id.hei_mxtb_sgoz))
        assertSame(checkIn, home.supportFragmentManager.fragments.single { it.isVisible })
        // Four pages means check-in plus the three others, each made once; returning to a tab
        // reuses its fragment rather than adding another.
        assertEquals(4, pages(home))
        assertChosen(home, 0)
        val loan = home.loanFragment!!
        HomeSupport.tap(home.findViewById(R.id.awwar_uveie_vhhp))
        assertSame(loan, home.supportFragmentManager.fragments.single { it.isVisible })

        // Tapping the tab already chosen changes nothing.
        HomeSupport.tap(home.findViewById(R.id.awwar_uveie_vhhp))
        assertSame(loan, home.supportFragmentManager.fragments.single { it.isVisible })
        assertEquals(4, pages(home))
        assertChosen(home, 3)
    }

    @Test
    fun backTwiceWithinTwoSecondsCloses() {
        val home = HomeSupport.open()
        home.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(home.isFinishing)

        // A press more than 2 s after the toast only shows it again.
        home.lastBackPressTime = System.currentTimeMillis() - 2500
        // Clears the toast from the first press so the assertion below can only see a toast shown
        // by this press.
        ShadowToast.reset()
        home.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(home.isFinishing)

        // This press follows the previous one at once, inside the window, so the activity
        // finishes.
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }
}
