/*
 * Hosts a four-tab screen in which each tab shows one fragment in the fragment_content container,
 * created the first time it is needed and then kept in a field. initV builds the home fragment,
 * clears whatever fragments the manager already holds, adds the home fragment with its tab
 * highlighted, and wires the four tab layouts to their click handlers. Each handler builds one
 * transaction that hides every cached fragment, greys out all tabs, logs an analytics event, sets
 * the status bar font, adds or shows its own fragment, highlights its tab and commits. The
 * isSelected flag on the tab layouts is the shared state that records which tab is active. Back
 * presses must come twice within 2000 ms to finish the activity.
 */
package com.zalrinix.main

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentTransaction

import com.gyf.immersionbar.ImmersionBar
import com.umeng.analytics.MobclickAgent
import com.xy.camera.firstrepair.R
import com.lorravan.ntycxdqps.cwynvhtliv.noteedit.NoteListFragment
import com.velderio.ui.VeldeRioFragment
import com.lorbebex.CallSettingsFragment
import com.bravonex.app.base.BaseActivity
import com.camera.app.ui.CheckInFragment

class HomeActivity : BaseActivity() {
    /**
     * Time in milliseconds of the last back press that showed the toast. Because it starts at 0,
     * the first press always shows the toast, since the current time minus 0 is far above 2000.
     */
    var lastBackPressTime: Long = 0
    /**
     * The four fragment fields stay null until their tab is first opened, except homeFragment,
     * which initV creates. After that the same instance is only hidden or shown, so each fragment
     * keeps its state across tab switches.
     */
    var loanFragment: VeldeRioFragment? = null
    var noteFragment: NoteListFragment? = null
    var homeFragment: CheckInFragment? = null
    var callFragment: CallSettingsFragment? = null
    /**
     * In the code here this handler is only cleared, in onDestroy.
     */
    val handler: Handler = Handler()
    override fun initD() {
    }

    @SuppressLint("MissingInflatedId")
    override fun initV(bundle: Bundle?) {
        // Sets dark status bar icons and the navigation bar colour, but resetFragments runs right
        // after and switches the font back to light for the home tab.
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.col_EEEEEE)
            .init()


        System.currentTimeMillis()


        // homeFragment must exist before resetFragments runs, because that method adds it with
        // `!!` and would throw on null.
        if (homeFragment == null) {
            homeFragment = CheckInFragment()
        }


        resetFragments()


        findViewById<LinearLayout>(R.id.hei_mxtb_sgoz).setOnClickListener { it ->
            onHomeTabClick(this, it)
        }

        findViewById<LinearLayout>(R.id.jpgot_nahu_ioat_flefep).setOnClickListener { it ->
            onCallTabClick(this, it)
        }

        findViewById<LinearLayout>(R.id.jazny_yrcewr_uhnyf_ergwu).setOnClickListener { it ->
            onNoteTabClick(this, it)
        }
        findViewById<LinearLayout>(R.id.awwar_uveie_vhhp).setOnClickListener { it ->
            onLoanTabClick(this, it)
        }


    }
    /**
     * Only queues hide operations in the caller's transaction, and fragments never created are
     * skipped. Nothing happens until the caller commits.
     */
    fun hideAllFragments(transaction: FragmentTransaction) {
        homeFragment?.let { transaction.hide(it) }
        callFragment?.let { transaction.hide(it) }
        noteFragment?.let { transaction.hide(it) }
        loanFragment?.let { transaction.hide(it) }
    }

    /**
     * Each fragment the manager already holds is removed in its own committed transaction, and
     * then homeFragment is added in a new one. Setting the home tab's isSelected at the end makes
     * onHomeTabClick ignore a tap on the tab that is already showing. The other tabs are not reset
     * here, so they keep their layout defaults.
     */
    fun resetFragments() {
        val remFragmentList = supportFragmentManager.fragments
        if (remFragmentList.size > 0) {
            for (i in remFragmentList) {
                supportFragmentManager.beginTransaction().remove(i).commit()
            }
        }
        // Home is the only tab that uses light status bar icons, matching onHomeTabClick.
        ImmersionBar.with(this).statusBarDarkFont(false).init()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.fragment_content, homeFragment!!).commit()

        findViewById<TextView>(R.id.fytw_qlvgn_nypfc_kkrecfx).setTextColor(
            resources.getColor(
                R.color.col_1BD294
            )
        )
        findViewById<ImageView>(R.id.prr_lcyrogy_pjfeex_nnthc)
            .setImageResource( R.mipmap.button_on)
        findViewById<LinearLayout>(R.id.hei_mxtb_sgoz).isSelected = true
    }

    /**
     * Puts all four tabs in their unselected look: isSelected false, grey text and the "off" icon.
     * Each click handler calls this first and then re-highlights only its own tab, so at most one
     * tab ever looks selected.
     */
    fun resetTabStates() {
        findViewById<LinearLayout>(R.id.hei_mxtb_sgoz).isSelected = false
        findViewById<LinearLayout>(R.id.jpgot_nahu_ioat_flefep).isSelected = false
        findViewById<LinearLayout>(R.id.jazny_yrcewr_uhnyf_ergwu).isSelected = false
        findViewById<LinearLayout>(R.id.awwar_uveie_vhhp).isSelected = false


        findViewById<TextView>(R.id.fytw_qlvgn_nypfc_kkrecfx).setTextColor(
            resources.getColor(
                R.color.col_616161
            )
        )
        findViewById<TextView>(R.id.fof_kbdope_jhxdn_ongjpoi).setTextColor(
            resources.getColor(
                R.color.col_616161
            )
        )
        findViewById<TextView>(R.id.zfuuz_ttziy_hkvj).setTextColor(
            resources.getColor(
                R.color.col_616161
            )
        )
        findViewById<TextView>(R.id.gfbnu_yydzhh_qdvgs_pzhml).setTextColor(
            resources.getColor(
                R.color.col_616161
            )
        )


        findViewById<ImageView>(R.id.prr_lcyrogy_pjfeex_nnthc)
            .setImageResource(R.mipmap.button_off)
        findViewById<ImageView>(R.id.lrce_jyum_yelzi)
            .setImageResource(R.mipmap.ringtone_cinnamong_off)
        findViewById<ImageView>(R.id.zugr_klljqzb_aklnrs_somgqu)
            .setImageResource(R.mipmap.contacts_off)
        findViewById<ImageView>(R.id.bhgpm_bbvzjll_psqd_idys)
            .setImageResource(R.mipmap.settings_off)
    }

    /**
     * The layout that every findViewById call in this class looks up.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_home
    }

    /**
     * Hiding and resetting happen before showing, so in the one commit only this fragment stays
     * visible. For example, going from the call tab to home hides the call fragment, greys the
     * call tab, and then shows homeFragment and turns the home text green with the on icon.
     */
    private fun onHomeTabClick(thisActivity: HomeActivity, view: View) {
        // Tapping the active tab does nothing, so the same fragment is never added or shown twice.
        if (findViewById<LinearLayout>(R.id.hei_mxtb_sgoz).isSelected) return
        val transaction = thisActivity.supportFragmentManager.beginTransaction()
        hideAllFragments(transaction)
        resetTabStates()
        MobclickAgent.onEvent(this, "home")
        ImmersionBar.with(thisActivity).statusBarDarkFont(false).init()
        // initV always sets homeFragment, so in the code shown this normally takes the show
        // branch.
        if (homeFragment == null) {
            homeFragment = CheckInFragment()
            transaction.add(R.id.fragment_content, homeFragment!!)
        } else {
            transaction.show(homeFragment!!)
        }
        findViewById<TextView>(R.id.fytw_qlvgn_nypfc_kkrecfx).setTextColor(
            resources.getColor(
                R.color.col_1BD294
            )
        )
        findViewById<ImageView>(R.id.prr_lcyrogy_pjfeex_nnthc)
            .setImageResource(R.mipmap.button_on)
        findViewById<LinearLayout>(R.id.hei_mxtb_sgoz).isSelected = true
        transaction.commit()
    }

    private fun onCallTabClick(thisActivity: HomeActivity, view: View) {
        if (findViewById<LinearLayout>(R.id.jpgot_nahu_ioat_flefep).isSelected) return
        val transaction = thisActivity.supportFragmentManager.beginTransaction()
        hideAllFragments(transaction)
        resetTabStates()
        MobclickAgent.onEvent(this, "rj")

        // Home uses light icons, while the other three tabs use dark icons.
        ImmersionBar.with(thisActivity).statusBarDarkFont(true).init()
        if (callFragment == null) {
            callFragment = CallSettingsFragment()
            transaction.add(R.id.fragment_content, callFragment!!)
        } else {
            transaction.show(callFragment!!)
        }
        findViewById<TextView>(R.id.fof_kbdope_jhxdn_ongjpoi).setTextColor(
            resources.getColor(
                R.color.col_1BD294
            )
        )

        findViewById<ImageView>(R.id.lrce_jyum_yelzi)
            .setImageResource(R.mipmap.ringtone_cinnamong_on)

        findViewById<LinearLayout>(R.id.jpgot_nahu_ioat_flefep).isSelected = true
        transaction.commit()
    }

    private fun onNoteTabClick(thisActivity: HomeActivity, view: View) {
        if (findViewById<LinearLayout>(R.id.jazny_yrcewr_uhnyf_ergwu).isSelected) return
        val transaction = thisActivity.supportFragmentManager.beginTransaction()
        hideAllFragments(transaction)
        resetTabStates()
        MobclickAgent.onEvent(this, "sjjw")
        ImmersionBar.with(thisActivity).statusBarDarkFont(true).init()
        if (noteFragment == null) {
            noteFragment = NoteListFragment()
            // The tag is what onActivityResult uses to find this fragment, so both strings must
            // stay the same.
            transaction.add(R.id.fragment_content, noteFragment!!, "ringFragment")
        } else {
            transaction.show(noteFragment!!)
        }

        findViewById<TextView>(R.id.zfuuz_ttziy_hkvj).setTextColor(
            resources.getColor(
                R.color.col_1BD294
            )
        )
        findViewById<ImageView>(R.id.zugr_klljqzb_aklnrs_somgqu)
            .setImageResource(R.mipmap.contacts_on)
        findViewById<LinearLayout>(R.id.jazny_yrcewr_uhnyf_ergwu).isSelected = true
        transaction.commit()
    }

    private fun onLoanTabClick(thisActivity: HomeActivity, view: View) {
        if (findViewById<LinearLayout>(R.id.awwar_uveie_vhhp).isSelected) return
        val transaction = thisActivity.supportFragmentManager.beginTransaction()
        hideAllFragments(transaction)
        resetTabStates()
        MobclickAgent.onEvent(this, "sjjw")

        ImmersionBar.with(thisActivity).statusBarDarkFont(true).init()
        if (loanFragment == null) {
            loanFragment = VeldeRioFragment()
            transaction.add(R.id.fragment_content, loanFragment!!)
        } else {
            transaction.show(loanFragment!!)
        }

        findViewById<TextView>(R.id.gfbnu_yydzhh_qdvgs_pzhml).setTextColor(
            resources.getColor(
                R.color.col_1BD294
            )
        )
        findViewById<ImageView>(R.id.bhgpm_bbvzjll_psqd_idys)
            .setImageResource(R.mipmap.settings_on)
        findViewById<LinearLayout>(R.id.awwar_uveie_vhhp).isSelected = true
        transaction.commit()
    }


    /**
     * For example, with the last press at 0 and a press at 10000, the gap is 10000 > 2000, so the
     * toast shows and 10000 is stored. A press at 11500 gives a gap of 1500 ≤ 2000 and finishes
     * the activity. A press at 12500 instead would show the toast again.
     */
    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastBackPressTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            lastBackPressTime = currentTime
        } else {
            // The activity closes with finish instead of calling super.onBackPressed.
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null)
    }


    /**
     * The field is shadowed here: the fragment is looked up by the tag that only the note tab's
     * first add sets. If that tab was never opened, the lookup returns null and the result is not
     * forwarded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val noteFragment = supportFragmentManager.findFragmentByTag("ringFragment")
        noteFragment?.onActivityResult(requestCode, resultCode, data)
    }

}
