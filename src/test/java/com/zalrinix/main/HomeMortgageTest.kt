/*
 * Tests the loan calculator page on the home screen. Its three tabs (commercial, provident,
 * combined) and the view pager stay in step, each input check shows its own toast, and the result
 * dialog matches hand-worked figures. open() shows home on the calculator entry before each test.
 * calculate() selects a tab, fills EditTexts by id, can switch to equal principal, and taps that
 * tab's calculate button. result() reads the message of the latest dialog. Amounts are in 万 (10000
 * yuan), rates in percent a year, and terms in years, which may be fractional. ResultRouter and
 * InputValidator are also called directly.
 */
package com.zalrinix.main

import android.graphics.Typeface
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.velderio.ui.ResultRouter
import com.xy.camera.firstrepair.R
import com.zalrinix.main.support.HomeSupport
import common.loan.helper.model.InputValidator
import common.loan.helper.model.LoanRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeMortgageTest {
    private lateinit var home: HomeActivity
    /**
     * The two lists share an index: tab i is chosen by tabButtons[i] and calculated by
     * calculate[i].
     */
    private val tabButtons = listOf(R.id.hcxxw_vuis_elapdtw, R.id.ebps_xfpxar_dxmrlyv_cnrsahs, R.id.qelmy_xfugtbn_oucrf_pfunqcx)
    private val calculate = listOf(R.id.tuaiq_jbngfn_wgoeoy, R.id.nkx_vkker_rdvew, R.id.vlg_pkxpp_ynjerz)

    @Before
    fun open() {
        HomeSupport.install()
        home = HomeSupport.open(R.id.awwar_uveie_vhhp)
    }

    @After
    fun clockOff() = HomeSupport.uninstall()

    /**
     * Looked up on each access, because home is assigned again before every test.
     */
    private val pager get() = home.findViewById<ViewPager>(R.id.ijkpo_pzdjlyn_vpacy_bcje)

    /** The pager's page that holds the view [id]. */
    private fun pageOf(id: Int): View {
        var view = home.findViewById<View>(id)
        // The view must sit inside the pager; otherwise the cast fails once the parent is no
        // longer a View.
        while (view.parent !is ViewPager) view = view.parent as View
        return view
    }

    /** Goes to tab [tab], fills the fields (id to text) and taps the tab's calculate button. */
    private fun calculate(tab: Int, fields: Map<Int, String>, equalPrincipal: Boolean = false) {
        HomeSupport.tap(home.findViewById(tabButtons[tab]))
        fields.forEach { (id, text) -> home.findViewById<EditText>(id).setText(text) }
        // Each page has its own equal-principal option under the same id. It is therefore looked
        // up inside the calculate button's page, since a search on home could find another page's
        // copy.
        if (equalPrincipal) HomeSupport.tap(pageOf(calculate[tab]).findViewById(R.id.loan_repay_equal_principal))
        HomeSupport.later()
        HomeSupport.tap(home.findViewById(calculate[tab]))
    }

    /**
     * Gives -1 if no tab is checked.
     */
    private fun shownTab(): Int = tabButtons.indexOfFirst { home.findViewById<RadioButton>(it).isChecked }

    @Test
    fun tabsAndPagerFollowEachOther() {
        assertEquals(0, pager.currentItem)
        HomeSupport.tap(home.findViewById(tabButtons[2]))
        assertEquals(2, pager.currentItem)
        pager.currentItem = 1
        assertEquals(1, shownTab())
        tabButtons.forEachIndexed { index, id ->
            val button = home.findViewById<RadioButton>(id)
            val chosen = index == 1
            // Only the chosen tab has the checked colour, bold text and a bottom drawable; index 3
            // of compoundDrawables is the bottom one.
            assertEquals(home.getColor(if (chosen) R.color.loan_tab_checked else R.color.loan_tab_normal), button.currentTextColor)
            assertEquals(chosen, button.typeface == Typeface.defaultFromStyle(Typeface.BOLD))
            assertEquals(chosen, button.compoundDrawables[3] != null)
        }
        // Shown again after another tab, the calculator starts on its first page.
        HomeSupport.tap(home.findViewById(R.id.hei_mxtb_sgoz))
        HomeSupport.tap(home.findViewById(R.id.awwar_uveie_vhhp))
        assertEquals(0, pager.currentItem)
        assertEquals(0, shownTab())
    }

    @Test
    fun everyValidationToastFiresOnItsInput() {
        val c = listOf(R.id.loan_commercial_amount, R.id.loan_commercial_rate, R.id.loan_commercial_years)
        val p = listOf(R.id.loan_provident_amount, R.id.loan_provident_rate, R.id.loan_provident_years)
        val m = listOf(
            R.id.loan_combined_commercial_amount, R.id.loan_combined_commercial_rate,
            R.id.loan_combined_provident_amount, R.id.loan_combined_provident_rate, R.id.loan_combined_years
        )
        // Each case is a tab, the field texts in the order of c, p or m, and the expected toast.
        // The cases walk the checks: empty fields, a zero term, malformed numbers, then the
        // limits. Amounts run from 1 to 9999, provident amounts from 1 to 100, and terms up to 30
        // years. So "9999.5" is over the cap and "0.5" under the floor. The combined tab words its
        // term message differently.
        val cases = listOf(
            Triple(0, listOf("", "", ""), "请输入贷款金额！"),
            Triple(0, listOf("100", "", ""), "请输入利率！"),
            Triple(0, listOf("100", "4.9", ""), "请输入贷款年限！"),
            Triple(0, listOf("100", "4.9", "0"), "请输入贷款年限！"),
            Triple(0, listOf("1.2.3", "4.9", "10"), "输入的数字不合法！"),
            Triple(0, listOf("9999.5", "4.9", "10"), "贷款金额最高为9999w元！"),
            Triple(0, listOf("0.5", "4.9", "10"), "贷款金额最低为1w元！"),
            Triple(0, listOf("100", "4.9", "31"), "贷款期限最高为30年！"),
            Triple(1, listOf("", "", ""), "请输入贷款金额！"),
            Triple(1, listOf("50", "", ""), "请输入利率！"),
            Triple(1, listOf("50", "3.1", "0"), "请输入贷款年限！"),
            Triple(1, listOf("50", "3.1.", "10"), "输入的数字不合法！"),
            Triple(1, listOf("100.5", "3.1", "10"), "公积金贷款金额最高为100w元！"),
            Triple(1, listOf("0.5", "3.1", "10"), "公积金贷款金额最低为1w元！"),
            Triple(1, listOf("50", "3.1", "31"), "贷款期限最高为30年！"),
            Triple(2, listOf("", "", "", "", ""), "请输入商业贷款金额！"),
            Triple(2, listOf("100", "", "", "", ""), "请输入商业贷款利率！"),
            Triple(2, listOf("100", "4.9", "", "", ""), "请输入公积金贷款金额！"),
            Triple(2, listOf("100", "4.9", "50", "", ""), "请输入公积金贷款利率！"),
            Triple(2, listOf("100", "4.9", "50", "3.1", "0"), "请输入贷款年限！"),
            Triple(2, listOf("100", "4.9", "50", "-3.1", "10"), "输入的数字不合法！"),
            Triple(2, listOf("10000", "4.9", "50", "3.1", "10"), "商业贷款金额最高为9999w元！"),
            Triple(2, listOf("0.5", "4.9", "50", "3.1", "10"), "商业贷款金额最低为1w元！"),
            Triple(2, listOf("100", "4.9", "120", "3.1", "10"), "公积金贷款金额最高为100w元！"),
            Triple(2, listOf("100", "4.9", "0.5", "3.1", "10"), "公积金贷款金额最低为1w元！"),
            Triple(2, listOf("100", "4.9", "50", "3.1", "31"), "贷款期限最多30年！")
        )
        for ((tab, values, toast) in cases) {
            // Clearing toasts first means the assertion sees only this case's toast.
            ShadowToast.reset()
            // Every case gives a text for each field of its tab, so nothing typed in an earlier
            // case carries over.
            calculate(tab, listOf(c, p, m)[tab].zip(values).toMap())
            assertEquals("tab $tab $values", toast, ShadowToast.getTextOfLatestToast())
        }
        // No case may get far enough to open a result dialog.
        assertNull(ShadowDialog.getLatestDialog())
    }

    private fun result(): String {
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // android.R.id.message is the platform's message view in an alert dialog.
        return dialog.findViewById<TextView>(android.R.id.message).text.toString()
    }

    @Test
    fun resultsMatchAHandCalculation() {
        // 12万 at 12 % a year over 1 year: a monthly rate of 1 %, 12 months.
        // 等额本息: 120000 × 0.01 × 1.01^12 / (1.01^12 − 1) = 10661.85 a month;
        // 12 months repay 127942.26, of which 7942.26 is interest.
        calculate(0, mapOf(R.id.loan_commercial_amount to "12", R.id.loan_commercial_rate to "12", R.id.loan_commercial_years to "1"))
        // Interest and total are shown in 万 to two places: 7942.26 becomes 0.79 and 127942.26
        // becomes 12.79.
        assertEquals("每月月供：10661.85元\n支付利息：0.79万元\n还款总额：12.79万元", result())
        // 等额本金: first month 10000 + 1200 = 11200; interest 1200 + 1100 + … + 100 = 7800.
        calculate(1, mapOf(R.id.loan_provident_amount to "12", R.id.loan_provident_rate to "12", R.id.loan_provident_years to "1"), equalPrincipal = true)
        assertEquals("首月月供：11200.00元\n支付利息：0.78万元\n还款总额：12.78万元", result())
        // Combined, 等额本息: 6万 commercial at 12 % and 6万 provident at 6 %, 1 year.
        // 60000 × 0.01 × 1.01^12 / (1.01^12 − 1) + 60000 × 0.005 × 1.005^12 / (1.005^12 − 1)
        // = 5330.93 + 5163.99 = 10494.91 a month; interest 3971.13 + 1967.83 = 5938.96.
        calculate(2, mapOf(
            R.id.loan_combined_commercial_amount to "6", R.id.loan_combined_commercial_rate to "12",
            R.id.loan_combined_provident_amount to "6", R.id.loan_combined_provident_rate to "6", R.id.loan_combined_years to "1"
        ))
        assertEquals("每月月供：10494.91元\n支付利息：0.59万元\n还款总额：12.59万元", result())
    }

    @Test
    fun aTermOfTwoAndAHalfYearsIsThirtyMonthsOnEachTab() {
        // 120000 × 0.01 × 1.01^30 / (1.01^30 − 1) = 4649.77 a month.
        calculate(0, mapOf(R.id.loan_commercial_amount to "12", R.id.loan_commercial_rate to "12", R.id.loan_commercial_years to "2.5"))
        // 4649.77 × 30 = 139493.10, so the interest is 19493.10: 1.95万 interest and 13.95万 in
        // total.
        assertEquals("每月月供：4649.77元\n支付利息：1.95万元\n还款总额：13.95万元", result())
        // 等额本金: 120000 / 30 + 1200 = 5200 first; interest 1200 × 31 / 2 = 18600.
        calculate(1, mapOf(R.id.loan_provident_amount to "12", R.id.loan_provident_rate to "12", R.id.loan_provident_years to "2.5"), equalPrincipal = true)
        // 18600 becomes 1.86万 of interest, and 138600 becomes 13.86万 in total.
        assertEquals("首月月供：5200.00元\n支付利息：1.86万元\n还款总额：13.86万元", result())
        calculate(2, mapOf(
            R.id.loan_combined_commercial_amount to "6", R.id.loan_combined_commercial_rate to "12",
            R.id.loan_combined_provident_amount to "6", R.id.loan_combined_provident_rate to "6", R.id.loan_combined_years to "2.5"
        ))
        // This is half of 4649.77 for the commercial part plus 60000 × 0.005 × 1.005^30 /
        // (1.005^30 − 1) for the provident part, which sum to 4483.62.
        assertEquals("每月月供：4483.62元\n支付利息：1.45万元\n还款总额：13.45万元", result())
    }

    @Test
    fun aZeroRateRepaysThePrincipalOnly() {
        // A LoanRequest is passed directly, skipping the inputs. At 0 % the annuity formula would
        // divide by 1^12 − 1 = 0, so the result must instead be 120000 / 12 = 10000 a month.
        ResultRouter.showResult(home, LoanRequest(repayType = "等额本息", commercialAmount = "12", commercialRate = "0", termYears = "1"))
        assertEquals("每月月供：10000.00元\n支付利息：0.00万元\n还款总额：12.00万元", result())
        ResultRouter.showResult(home, LoanRequest(repayType = "等额本金", providentAmount = "12", providentRate = "0", termYears = "1"))
        assertEquals("首月月供：10000.00元\n支付利息：0.00万元\n还款总额：12.00万元", result())
    }

    @Test
    fun onlyPlainDecimalsAreValid() {
        // Only digits with at most one inner decimal point pass. "5." and ".5" fail, as do signs,
        // exponents, spaces and commas.
        listOf("0", "30", "4.9", "0.5").forEach { assertTrue(it, InputValidator.isValid(it)) }
        listOf("", ".", "5.", ".5", "1.2.3", "-1", "+1", "1e3", " 1", "1,5").forEach { assertFalse(it, InputValidator.isValid(it)) }
    }
}
