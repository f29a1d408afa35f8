/*
 * Builds a three-page loan input screen whose pages sit in a ViewPager, with a row of radio-button
 * tabs kept in step with it. initFView inflates the pages once and keeps them in tabViews. It
 * wires each page's repay-type group to that page's own string field, and each calculate button to
 * a throttled validator. When every check passes, the validator builds a LoanRequest inside
 * PermissionHelper.runWithPermission and passes it to submitLoan. Checking a tab moves the pager,
 * and moving the pager restyles the tabs through the highlight methods, so initFView must run
 * before any tab or pager event.
 */
package com.velderio.ui

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.xy.camera.firstrepair.R
import com.camera.app.base.BaseSettingsFragment
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import app.common.utils.BannerAdHelper
import app.common.utils.ViewClicks
import common.permission.helper.PermissionHelper
import common.loan.helper.model.InputValidator
import common.loan.helper.model.LoanRequest

class VeldeRioFragment : BaseSettingsFragment() {

    /**
     * Shared by all three highlight methods, which attach it as the bottom compound drawable of
     * whichever tab is selected; if it stays null, the selected tab simply shows no icon.
     */
    private var checkIcon: Drawable? = null
    /**
     * Page roots assigned in initFView and read later by the tab handler and the calculate
     * listeners; reading them before that assignment throws, since they are lateinit.
     */
    private lateinit var tabCommercial: View
    private lateinit var tabProvident: View
    private lateinit var tabCombined: View
    /**
     * The add order fixes the pager positions: 0 is commercial, 1 is provident and 2 is combined.
     * The setCurrentItem calls and the when in onPageSelected both rely on this order.
     */
    private val tabViews: MutableList<View> = mutableListOf()
    private lateinit var pagerAdapter: PagerAdapter

    /**
     * Each page keeps its own repay type, starting at the value its listener stores for
     * loan_repay_equal_installment; if the user never taps a repay button, this default goes into
     * LoanRequest.repayType.
     */
    private var commercialRepayType = "等额本息"
    private var providentRepayType = "等额本息"
    private var combinedRepayType = "等额本息"

    override fun getLayoutId(): Int = R.layout.fragment_loan

    @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
    override fun initFView() {

        // The banner is shown in the fragment's top layout once per initFView call, and preload is
        // asked for right after.
        var bannerLayout: LinearLayout = requireView().findViewById(R.id.ccs_zkhiug_rpfygew)
        BannerAdHelper.showBanner(requireActivity(), bannerLayout)
        BannerAdHelper.preload(requireActivity())

        // getDrawable is called with a null theme, so the drawable is not themed.
        checkIcon = resources.getDrawable(R.drawable.loan_tab_check, null)
        if (checkIcon != null) {
            // setCompoundDrawables draws with the drawable's current bounds, so without these
            // bounds the icon would be zero-sized and invisible; minimumWidth and minimumHeight
            // give it its natural size.
            checkIcon!!.setBounds(0, 0, checkIcon!!.minimumWidth, checkIcon!!.minimumHeight)
        }

        // The handler reads tabCommercial, tabProvident and tabCombined, which are assigned
        // further down, so it relies on no check change arriving before initFView finishes.
        requireView().findViewById<RadioGroup>(R.id.wyh_ykcz_ywwkzy_pinssw).onCheckedChange { _, checkedId ->
            when (checkedId) {
                R.id.hcxxw_vuis_elapdtw -> {
                    // Each tab switch first runs the gate and then shows the ad in the frame
                    // inside the newly shown page.
                    PermissionHelper.runWithPermission(requireActivity()) {}
                    // The page index in each branch must match the tabViews order, here 0 for
                    // commercial.
                    requireView().findViewById<ViewPager>(R.id.ijkpo_pzdjlyn_vpacy_bcje).setCurrentItem(0)
                    highlightCommercialTab()
                    // Each branch shows a banner in a frame looked up inside the page just made
                    // current, so the ad goes into that page rather than the fragment's top
                    // layout.
                    BannerAdHelper.showBanner(requireActivity(), tabCommercial.findViewById<FrameLayout>(R.id.cow_nniszz_jfxtm))
                }
                R.id.ebps_xfpxar_dxmrlyv_cnrsahs -> {
                    PermissionHelper.runWithPermission(requireActivity()) {}
                    requireView().findViewById<ViewPager>(R.id.ijkpo_pzdjlyn_vpacy_bcje).setCurrentItem(1)
                    highlightProvidentTab()
                    BannerAdHelper.showBanner(requireActivity(), tabProvident.findViewById<FrameLayout>(R.id.loan_provident_frame))
                }
                R.id.qelmy_xfugtbn_oucrf_pfunqcx -> {
                    PermissionHelper.runWithPermission(requireActivity()) {}
                    requireView().findViewById<ViewPager>(R.id.ijkpo_pzdjlyn_vpacy_bcje).setCurrentItem(2)
                    highlightCombinedTab()
                    BannerAdHelper.showBanner(requireActivity(), tabCombined.findViewById<FrameLayout>(R.id.slj_qtwqmr_dfds))
                }
            }
        }

        // 3 个 ViewPager 页
        val inflater = LayoutInflater.from(requireContext())
        // Pages are inflated once with no parent, and the adapter attaches them later; because the
        // same instances are reused, typed text and checked buttons survive page switches.
        tabCommercial = inflater.inflate(R.layout.loan_page_commercial, null)
        tabProvident = inflater.inflate(R.layout.loan_page_provident, null)
        tabCombined = inflater.inflate(R.layout.loan_page_combined, null)

        // 还款方式
        tabCommercial.findViewById<RadioGroup>(R.id.wsjh_epyo_wcxij)
            .setOnCheckedChangeListener { group, id -> onCommercialRepayChecked(group, id) }
        // All three pages use the same RadioGroup id, but each lookup runs inside its own page
        // view, so the ids never clash.
        tabProvident.findViewById<RadioGroup>(R.id.wsjh_epyo_wcxij)
            .setOnCheckedChangeListener { group, id -> onProvidentRepayChecked(group, id) }
        tabCombined.findViewById<RadioGroup>(R.id.wsjh_epyo_wcxij)
            .setOnCheckedChangeListener { group, id -> onCombinedRepayChecked(group, id) }

        // 开始计算按钮
        ViewClicks.clickThrottled(tabCommercial.findViewById<View>(R.id.tuaiq_jbngfn_wgoeoy),
            object : ViewClicks.OnEventClickListener {
                // Checks run in a fixed order and stop at the first failure with one toast: empty
                // amount, empty rate, empty or "0" years, InputValidator on all three fields, then
                // the numeric bounds. For example, amount "5000", rate "4.9", years "" fails at
                // the years check.
                override fun onEventClick() {
                    if (tabCommercial.findViewById<EditText>(R.id.loan_commercial_amount).text.toString().isEmpty()) {
                        Toast.makeText(requireContext(), "请输入贷款金额！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (tabCommercial.findViewById<EditText>(R.id.loan_commercial_rate).text.toString().isEmpty()) {
                        Toast.makeText(requireContext(), "请输入利率！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // Years is read once here and reused both for the bound check and for the
                    // request.
                    val years = tabCommercial.findViewById<EditText>(R.id.loan_commercial_years).text.toString()
                    // Only the exact text "0" is caught here; any other text goes on to
                    // InputValidator.
                    if (years.isEmpty() || years == "0") {
                        Toast.makeText(requireContext(), "请输入贷款年限！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (!InputValidator.isValid(tabCommercial.findViewById<EditText>(R.id.loan_commercial_amount).text.toString())
                        || !InputValidator.isValid(tabCommercial.findViewById<EditText>(R.id.loan_commercial_rate).text.toString())
                        || !InputValidator.isValid(tabCommercial.findViewById<EditText>(R.id.loan_commercial_years).text.toString())) {
                        Toast.makeText(requireContext(), "输入的数字不合法！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // The bounds are inclusive: "9999" passes and "9999.5" fails, while "1" passes
                    // and "0.5" fails at the next check.
                    if (tabCommercial.findViewById<EditText>(R.id.loan_commercial_amount).text.toString().toDouble() > 9999) {
                        Toast.makeText(requireContext(), "贷款金额最高为9999w元！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (tabCommercial.findViewById<EditText>(R.id.loan_commercial_amount).text.toString().toDouble() < 1) {
                        Toast.makeText(requireContext(), "贷款金额最低为1w元！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // A term of "30" passes, while "30.5" fails.
                    if (years.toDouble() > 30) {
                        Toast.makeText(requireContext(), "贷款期限最高为30年！", Toast.LENGTH_SHORT).show()
                        return
                    }

                    // Amount and rate are read from the fields again when this block runs, while
                    // the term is the years value captured above.
                    PermissionHelper.runWithPermission(requireActivity()) {
                        submitLoan(
                            LoanRequest(
                                repayType = commercialRepayType,
                                commercialAmount = tabCommercial.findViewById<EditText>(R.id.loan_commercial_amount).text.toString(),
                                commercialRate = tabCommercial.findViewById<EditText>(R.id.loan_commercial_rate).text.toString(),
                                termYears = years
                            )
                        )
                    }
                }
            })

        // Same flow as the commercial listener, with the provident fields and an amount cap of 100
        // instead of 9999.
        ViewClicks.clickThrottled(tabProvident.findViewById<View>(R.id.nkx_vkker_rdvew),
            object : ViewClicks.OnEventClickListener {
                @SuppressLint("SetTextI18n")
                override fun onEventClick() {
                    if (tabProvident.findViewById<EditText>(R.id.loan_provident_amount).text.toString().isEmpty()) {
                        Toast.makeText(requireContext(), "请输入贷款金额！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (tabProvident.findViewById<EditText>(R.id.loan_provident_rate).text.toString().isEmpty()) {
                        Toast.makeText(requireContext(), "请输入利率！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    val years = tabProvident.findViewById<EditText>(R.id.loan_provident_years).text.toString()
                    if (years.isEmpty() || years == "0") {
                        Toast.makeText(requireContext(), "请输入贷款年限！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (!InputValidator.isValid(tabProvident.findViewById<EditText>(R.id.loan_provident_amount).text.toString())
                        || !InputValidator.isValid(tabProvident.findViewById<EditText>(R.id.loan_provident_rate).text.toString())
                        || !InputValidator.isValid(tabProvident.findViewById<EditText>(R.id.loan_provident_years).text.toString())) {
                        Toast.makeText(requireContext(), "输入的数字不合法！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // Inclusive cap: "100" passes and "100.01" fails.
                    if (tabProvident.findViewById<EditText>(R.id.loan_provident_amount).text.toString().toDouble() > 100) {
                        Toast.makeText(requireContext(), "公积金贷款金额最高为100w元！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (tabProvident.findViewById<EditText>(R.id.loan_provident_amount).text.toString().toDouble() < 1) {
                        Toast.makeText(requireContext(), "公积金贷款金额最低为1w元！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // Unlike the commercial listener, the term is read from the field again here
                    // instead of reusing years.
                    if (tabProvident.findViewById<EditText>(R.id.loan_provident_years).text.toString().toDouble() > 30) {
                        Toast.makeText(requireContext(), "贷款期限最高为30年！", Toast.LENGTH_SHORT).show()
                        return
                    }

                    // All three values, term included, are read from the fields again when this
                    // block runs.
                    PermissionHelper.runWithPermission(requireActivity()) {
                        submitLoan(
                            LoanRequest(
                                repayType = providentRepayType,
                                providentAmount = tabProvident.findViewById<EditText>(R.id.loan_provident_amount).text.toString(),
                                providentRate = tabProvident.findViewById<EditText>(R.id.loan_provident_rate).text.toString(),
                                termYears = tabProvident.findViewById<EditText>(R.id.loan_provident_years).text.toString()
                            )
                        )
                    }
                }
            })

        // The combined page validates both loan parts, each with its own empty checks and bounds,
        // and shares one term field.
        ViewClicks.clickThrottled(tabCombined.findViewById<View>(R.id.vlg_pkxpp_ynjerz),
            object : ViewClicks.OnEventClickListener {
                @SuppressLint("SetTextI18n")
                override fun onEventClick() {
                    if (tabCombined.findViewById<EditText>(R.id.loan_combined_commercial_amount).text.toString().isEmpty()) {
                        Toast.makeText(requireContext(), "请输入商业贷款金额！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (tabCombined.findViewById<EditText>(R.id.loan_combined_commercial_rate).text.toString().isEmpty()) {
                        Toast.makeText(requireContext(), "请输入商业贷款利率！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (tabCombined.findViewById<EditText>(R.id.loan_combined_provident_amount).text.toString().isEmpty()) {
                        Toast.makeText(requireContext(), "请输入公积金贷款金额！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (tabCombined.findViewById<EditText>(R.id.loan_combined_provident_rate).text.toString().isEmpty()) {
                        Toast.makeText(requireContext(), "请输入公积金贷款利率！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // The empty checks above run first, so an empty commercial amount is reported
                    // before a missing term.
                    val years = tabCombined.findViewById<EditText>(R.id.loan_combined_years).text.toString()
                    if (years.isEmpty() || years == "0") {
                        Toast.makeText(requireContext(), "请输入贷款年限！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // All five inputs must pass InputValidator before any of them is parsed.
                    if (!InputValidator.isValid(tabCombined.findViewById<EditText>(R.id.loan_combined_commercial_amount).text.toString())
                        || !InputValidator.isValid(tabCombined.findViewById<EditText>(R.id.loan_combined_commercial_rate).text.toString())
                        || !InputValidator.isValid(tabCombined.findViewById<EditText>(R.id.loan_combined_provident_amount).text.toString())
                        || !InputValidator.isValid(tabCombined.findViewById<EditText>(R.id.loan_combined_provident_rate).text.toString())
                        || !InputValidator.isValid(tabCombined.findViewById<EditText>(R.id.loan_combined_years).text.toString())) {
                        Toast.makeText(requireContext(), "输入的数字不合法！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // The commercial part keeps the 1 to 9999 range of the commercial page, and
                    // the provident part below keeps the 1 to 100 range of the provident page.
                    if (tabCombined.findViewById<EditText>(R.id.loan_combined_commercial_amount).text.toString().toDouble() > 9999) {
                        Toast.makeText(requireContext(), "商业贷款金额最高为9999w元！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (tabCombined.findViewById<EditText>(R.id.loan_combined_commercial_amount).text.toString().toDouble() < 1) {
                        Toast.makeText(requireContext(), "商业贷款金额最低为1w元！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (tabCombined.findViewById<EditText>(R.id.loan_combined_provident_amount).text.toString().toDouble() > 100) {
                        Toast.makeText(requireContext(), "公积金贷款金额最高为100w元！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (tabCombined.findViewById<EditText>(R.id.loan_combined_provident_amount).text.toString().toDouble() < 1) {
                        Toast.makeText(requireContext(), "公积金贷款金额最低为1w元！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // Same 30 cap as the other pages, but with a differently worded message.
                    if (tabCombined.findViewById<EditText>(R.id.loan_combined_years).text.toString().toDouble() > 30) {
                        Toast.makeText(requireContext(), "贷款期限最多30年！", Toast.LENGTH_SHORT).show()
                        return
                    }

                    // The request fills both commercial and provident fields, and every value is
                    // read from its field again when this block runs.
                    PermissionHelper.runWithPermission(requireActivity()) {
                        submitLoan(
                            LoanRequest(
                                repayType = combinedRepayType,
                                commercialAmount = tabCombined.findViewById<EditText>(R.id.loan_combined_commercial_amount).text.toString(),
                                commercialRate = tabCombined.findViewById<EditText>(R.id.loan_combined_commercial_rate).text.toString(),
                                providentAmount = tabCombined.findViewById<EditText>(R.id.loan_combined_provident_amount).text.toString(),
                                providentRate = tabCombined.findViewById<EditText>(R.id.loan_combined_provident_rate).text.toString(),
                                termYears = tabCombined.findViewById<EditText>(R.id.loan_combined_years).text.toString()
                            )
                        )
                    }
                }
            })

        // ViewPager 适配
        tabViews.add(tabCommercial)
        tabViews.add(tabProvident)
        tabViews.add(tabCombined)

        // Wraps the fixed tabViews list. The count is always the list size, and an object matches
        // a page only when it is the same view instance.
        pagerAdapter = object : PagerAdapter() {
            override fun getCount(): Int = tabViews.size
            override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj
            // Adds the kept page to the container and returns that same view as the key, which
            // isViewFromObject then matches by equality.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = tabViews[position]
                container.addView(view)
                return tabViews[position]
            }
            // Detaches the page without dropping it; it stays in tabViews, so instantiateItem can
            // add it back with its state intact.
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(tabViews[position])
            }
        }
        requireView().findViewById<ViewPager>(R.id.ijkpo_pzdjlyn_vpacy_bcje).adapter = pagerAdapter
        // Swiping pages restyles the tabs. Because highlight sets isChecked, the tab group's
        // handler also runs, so a swipe leads to the same permission call and banner as a tap.
        requireView().findViewById<ViewPager>(R.id.ijkpo_pzdjlyn_vpacy_bcje).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Switches on the pager's currentItem rather than the position argument; other
                // values match no branch and change nothing.
                when (requireView().findViewById<ViewPager>(R.id.ijkpo_pzdjlyn_vpacy_bcje).currentItem) {
                    0 -> highlightCommercialTab()
                    1 -> highlightProvidentTab()
                    2 -> highlightCombinedTab()
                }
            }
        })
    }

    // 还款方式选择回调
    private fun onCommercialRepayChecked(group: RadioGroup, checkedId: Int) {
        // Any id other than the two repay buttons leaves the stored type unchanged; the group
        // parameter is not used.
        when (checkedId) {
            R.id.loan_repay_equal_principal -> commercialRepayType = "等额本金"
            R.id.loan_repay_equal_installment -> commercialRepayType = "等额本息"
        }
    }

    /**
     * Same mapping as the commercial callback, but it writes only providentRepayType.
     */
    private fun onProvidentRepayChecked(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.loan_repay_equal_principal -> providentRepayType = "等额本金"
            R.id.loan_repay_equal_installment -> providentRepayType = "等额本息"
        }
    }

    /**
     * Same mapping, writing only combinedRepayType.
     */
    private fun onCombinedRepayChecked(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.loan_repay_equal_principal -> combinedRepayType = "等额本金"
            R.id.loan_repay_equal_installment -> combinedRepayType = "等额本息"
        }
    }

    /**
     * Only defers to the base class; page position, repay types and typed text are kept in fields
     * and views, so they carry over a pause and resume.
     */
    override fun onResume() {
        super.onResume()
    }

    /**
     * Moves the pager to page 0. If the pager was on another page, onPageSelected then calls
     * highlightCommercialTab; if it was already on 0, no restyling happens.
     */
    override fun resetToFirstPage() {
        requireView().findViewById<ViewPager>(R.id.ijkpo_pzdjlyn_vpacy_bcje).setCurrentItem(0)
    }

    /**
     * Marks the first tab selected and checked, makes it bold in the checked color with checkIcon
     * under its text, and resets the other two tabs. Setting isChecked on an unchecked button
     * triggers the tab group's handler.
     */
    fun highlightCommercialTab() {
        requireView().findViewById<RadioButton>(R.id.hcxxw_vuis_elapdtw).isSelected =
            true
        requireView().findViewById<RadioButton>(R.id.hcxxw_vuis_elapdtw).isChecked =
            true
        // The colors are read from the activity each time; the other two tabs are reset
        // explicitly, so whichever tab was selected before loses its style.
        requireView().findViewById<RadioButton>(R.id.hcxxw_vuis_elapdtw)
            .setTextColor(requireActivity().getColor(R.color.loan_tab_checked))
        requireView().findViewById<RadioButton>(R.id.ebps_xfpxar_dxmrlyv_cnrsahs)
            .setTextColor(requireActivity().getColor(R.color.loan_tab_normal))
        requireView().findViewById<RadioButton>(R.id.qelmy_xfugtbn_oucrf_pfunqcx)
            .setTextColor(requireActivity().getColor(R.color.loan_tab_normal))

        requireView().findViewById<RadioButton>(R.id.hcxxw_vuis_elapdtw).setTypeface(
            null,
            Typeface.BOLD
        )
        requireView().findViewById<RadioButton>(R.id.ebps_xfpxar_dxmrlyv_cnrsahs).setTypeface(
            null,
            Typeface.NORMAL
        )
        requireView().findViewById<RadioButton>(R.id.qelmy_xfugtbn_oucrf_pfunqcx).setTypeface(
            null,
            Typeface.NORMAL
        )



        // The other two tabs get all-null compound drawables, which removes any check icon they
        // had.
        requireView().findViewById<RadioButton>(R.id.hcxxw_vuis_elapdtw)
            .setCompoundDrawables(null, null, null, checkIcon)
        requireView().findViewById<RadioButton>(R.id.ebps_xfpxar_dxmrlyv_cnrsahs)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.qelmy_xfugtbn_oucrf_pfunqcx)
            .setCompoundDrawables(null, null, null, null)
    }

    /**
     * Mirrors highlightCommercialTab for the second tab: it is the only one bold, in the checked
     * color and carrying checkIcon.
     */
    fun highlightProvidentTab() {
        requireView().findViewById<RadioButton>(R.id.ebps_xfpxar_dxmrlyv_cnrsahs).isSelected = true
        requireView().findViewById<RadioButton>(R.id.ebps_xfpxar_dxmrlyv_cnrsahs).isChecked = true
        requireView().findViewById<RadioButton>(R.id.ebps_xfpxar_dxmrlyv_cnrsahs)
            .setTextColor(requireActivity().getColor(R.color.loan_tab_checked))
        requireView().findViewById<RadioButton>(R.id.hcxxw_vuis_elapdtw)
            .setTextColor(requireActivity().getColor(R.color.loan_tab_normal))
        requireView().findViewById<RadioButton>(R.id.qelmy_xfugtbn_oucrf_pfunqcx)
            .setTextColor(requireActivity().getColor(R.color.loan_tab_normal))

        requireView().findViewById<RadioButton>(R.id.hcxxw_vuis_elapdtw).setTypeface(
            null,
            Typeface.NORMAL
        )
        requireView().findViewById<RadioButton>(R.id.ebps_xfpxar_dxmrlyv_cnrsahs).setTypeface(
            null,
            Typeface.BOLD
        )
        requireView().findViewById<RadioButton>(R.id.qelmy_xfugtbn_oucrf_pfunqcx).setTypeface(
            null,
            Typeface.NORMAL
        )


        requireView().findViewById<RadioButton>(R.id.hcxxw_vuis_elapdtw)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.ebps_xfpxar_dxmrlyv_cnrsahs)
            .setCompoundDrawables(null, null, null, checkIcon)
        requireView().findViewById<RadioButton>(R.id.qelmy_xfugtbn_oucrf_pfunqcx)
            .setCompoundDrawables(null, null, null, null)
    }

    /**
     * Mirrors highlightCommercialTab for the third tab. Here the text colors of the two other tabs
     * are set before the selected one, but the result is the same.
     */
    fun highlightCombinedTab() {
        requireView().findViewById<RadioButton>(R.id.qelmy_xfugtbn_oucrf_pfunqcx).isSelected = true
        requireView().findViewById<RadioButton>(R.id.qelmy_xfugtbn_oucrf_pfunqcx).isChecked = true
        requireView().findViewById<RadioButton>(R.id.hcxxw_vuis_elapdtw)
            .setTextColor(requireActivity().getColor(R.color.loan_tab_normal))
        requireView().findViewById<RadioButton>(R.id.ebps_xfpxar_dxmrlyv_cnrsahs)
            .setTextColor(requireActivity().getColor(R.color.loan_tab_normal))
        requireView().findViewById<RadioButton>(R.id.qelmy_xfugtbn_oucrf_pfunqcx)
            .setTextColor(requireActivity().getColor(R.color.loan_tab_checked))

        requireView().findViewById<RadioButton>(R.id.hcxxw_vuis_elapdtw).setTypeface(
            null,
            Typeface.NORMAL
        )
        requireView().findViewById<RadioButton>(R.id.ebps_xfpxar_dxmrlyv_cnrsahs).setTypeface(
            null,
            Typeface.NORMAL
        )
        requireView().findViewById<RadioButton>(R.id.qelmy_xfugtbn_oucrf_pfunqcx).setTypeface(
            null,
            Typeface.BOLD
        )



        requireView().findViewById<RadioButton>(R.id.hcxxw_vuis_elapdtw)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.ebps_xfpxar_dxmrlyv_cnrsahs)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.qelmy_xfugtbn_oucrf_pfunqcx)
            .setCompoundDrawables(null, null, null, checkIcon)
    }

    /**
     * Called only from inside the permission-gated blocks of the three calculate listeners; it
     * passes the request, with the hosting activity, to ResultRouter.showResult.
     */
    fun submitLoan(loan: LoanRequest) {
        ResultRouter.showResult(requireActivity(), loan)
    }

    /**
     * Only defers to the base class. The page views, tabViews and checkIcon stay referenced by the
     * fragment's fields after its view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
