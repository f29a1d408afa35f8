/*
 * Shows a feedback form with a banner ad, lets the user pick a category, checks an 11-digit phone
 * number and non-blank content, then builds a FeedbackRequest and passes it to
 * FeedbackViewModel.submit. The chosen category is kept in feedbackType. It starts from the
 * launching intent's "feedbackType" extra and is overwritten by radio selections before
 * submitFeedback reads it. The page closes only when the view model's result emits a message,
 * which is toasted first. A reusable dialog offers a close button and a button that copies fixed
 * text to the clipboard.
 */
package com.app.ui.activity

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RadioGroup
import android.widget.Toast

import com.data.viewmodel.FeedbackViewModel
import com.model.bean.FeedbackRequest
import com.xy.camera.firstrepair.R
import com.app.ui.base.BaseVmActivity

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.jetbrains.anko.textColor

import app.common.utils.BannerAdHelper
import common.utils.core.AppUtils
import common.util.helper.DeviceHelper
import common.lib.utils.StringUtils
import app.common.utils.ToastUtils

import java.util.regex.Matcher
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_feedback.*

/**
 * 意见反馈页面
 */
class FeedbackActivity : BaseVmActivity<FeedbackViewModel>() {

    // Category code sent with the request. It is 1 by default, and the radio group sets it to 1,
    // 2, 3 or 99. initD also reads it to pick the title.
    private var feedbackType = 1

    // Created on the first showFeedbackDialog call and reused afterwards. dismissDialog
    // dereferences it with !!, so that method relies on the dialog having been shown.
    private var dialog: Dialog? = null

    override fun getLayoutId(): Int = R.layout.activity_feedback

    // Chooses the header text from feedbackType. A value of 2 shows the complaint/report title,
    // while 1 and every other value show the feedback title.
    override fun initD() {
        when (feedbackType) {
            1 -> {
                fknt_hqeegpd_fyjvxe.text = "意见反馈"
            }
            2 -> {
                fknt_hqeegpd_fyjvxe.text = "投诉举报"
            }
            else -> {
                fknt_hqeegpd_fyjvxe.text = "意见反馈"
            }
        }
    }

    override fun initV(savedInstanceState: Bundle?) {
        BannerAdHelper.showBanner(this, lpp_nfsev_uauko_xrxqgi)
        BannerAdHelper.preload(this)

        // An absent extra falls back to 1, the general feedback category.
        feedbackType = intent.getIntExtra("feedbackType", 1)

        // A view keeps only one click listener, so the one set further down replaces this one.
        // Both simply finish the activity.
        ite_zwqiqgg_itvn_rxrdrgp.setOnClickListener { onBackClick(it) }

        // 监听反馈内容输入，长度达到200时提示
        slnie_faannyz_iarxewy.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Runs on every edit while the content is 200 or more characters long, so each
            // keystroke at the limit shows the toast again.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // 检查文字长度是否达到最大限制200
                if (slnie_faannyz_iarxewy.text.length >= 200) {
                    // 使用Toast进行提示
                    ToastUtils.show("已达到最大输入限制")
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        cwuwa_oevbdvr_ldjlk_uyegydt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        // A selection change updates feedbackType and recolors the four labels through
        // onFeedbackTypeChanged.
        rnbw_ifwrmem_tbxzrbh_ydhsn.setOnCheckedChangeListener { group, checkedId ->
            onFeedbackTypeChanged(
                group, checkedId
            )
        }

        ite_zwqiqgg_itvn_rxrdrgp.setOnClickListener { onCloseClick(it) }
        clmz_hrugsp_dmukls.setOnClickListener { submitFeedback(it) }

        wush_luquurp_tsrqyw_dyetbe.setOnClickListener { onShowDialogClick(it) }
    }

    override fun observeViewModel() {
        // Every emitted string is toasted and the activity then finishes, whatever the message
        // says.
        viewModel.result.observe(this) {
            showResultAndFinish(it)
        }
    }

    private fun showResultAndFinish(result: String) {
        ToastUtils.show(result)
        finish()
    }

    override fun createViewModel(): FeedbackViewModel =
        getViewModel<FeedbackViewModel>()

    fun onBackClick(view: View) {
        finish()
    }

    fun onCloseClick(view: View) {
        finish()
    }

    // Maps each radio id to its code: the first label gives 1, the third gives 2, the second gives
    // 3 and the last gives 99. The chosen label gets color_text and the other three get
    // color_text_5. An unmatched id changes nothing.
    private fun onFeedbackTypeChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.dztv_aqpdpfr_nhsakaw_oymir -> {
                feedbackType = 1
                dztv_aqpdpfr_nhsakaw_oymir.textColor = resources.getColor(R.color.color_text)
                oxufh_ukryry_oejic.textColor = resources.getColor(R.color.color_text_5)
                hynx_iummxv_nrkr_gojjlmm.textColor = resources.getColor(R.color.color_text_5)
                sdns_wcympw_mwthvj_cswvl.textColor = resources.getColor(R.color.color_text_5)
            }
            R.id.hynx_iummxv_nrkr_gojjlmm -> {
                feedbackType = 3
                dztv_aqpdpfr_nhsakaw_oymir.textColor = resources.getColor(R.color.color_text_5)
                oxufh_ukryry_oejic.textColor = resources.getColor(R.color.color_text_5)
                hynx_iummxv_nrkr_gojjlmm.textColor = resources.getColor(R.color.color_text)
                sdns_wcympw_mwthvj_cswvl.textColor = resources.getColor(R.color.color_text_5)
            }
            R.id.oxufh_ukryry_oejic -> {
                feedbackType = 2
                dztv_aqpdpfr_nhsakaw_oymir.textColor = resources.getColor(R.color.color_text_5)
                oxufh_ukryry_oejic.textColor = resources.getColor(R.color.color_text)
                hynx_iummxv_nrkr_gojjlmm.textColor = resources.getColor(R.color.color_text_5)
                sdns_wcympw_mwthvj_cswvl.textColor = resources.getColor(R.color.color_text_5)
            }
            R.id.sdns_wcympw_mwthvj_cswvl -> {
                feedbackType = 99
                dztv_aqpdpfr_nhsakaw_oymir.textColor = resources.getColor(R.color.color_text_5)
                oxufh_ukryry_oejic.textColor = resources.getColor(R.color.color_text_5)
                hynx_iummxv_nrkr_gojjlmm.textColor = resources.getColor(R.color.color_text_5)
                sdns_wcympw_mwthvj_cswvl.textColor = resources.getColor(R.color.color_text)
            }
        }
    }

    fun submitFeedback(view: View) {
        // Example: "13812345678" passes. "1381234567" (ten characters) fails, and so does
        // "12812345678", because its second digit is 2.
        if (cwuwa_oevbdvr_ldjlk_uyegydt.text.toString().length != 11 || !isValidPhone(cwuwa_oevbdvr_ldjlk_uyegydt.text.toString())) {
            ToastUtils.show("请输入正确的手机号码")
            return
        }

        // The contact has already passed the phone check, so in practice this rejects feedback
        // content that is empty or only whitespace.
        if (StringUtils.isBlank(slnie_faannyz_iarxewy.text.toString().trim()) || StringUtils.isBlank(cwuwa_oevbdvr_ldjlk_uyegydt.text.toString().trim()) || !(cwuwa_oevbdvr_ldjlk_uyegydt.text.toString().length == 11)) {
            ToastUtils.show("反馈内容或者联系人不能为空")
            return
        }

        // Content and contact are trimmed before sending. The qualified this@FeedbackActivity is
        // needed because inside apply, feedbackType would otherwise refer to the request's own
        // property.
        val request = FeedbackRequest().apply {
            appSource = "yxxj"
            appVersion = AppUtils.getVersionName()
            deviceId = DeviceHelper.getUniqueDeviceId()
            content = slnie_faannyz_iarxewy.text.toString().trim()
            contactInformation = cwuwa_oevbdvr_ldjlk_uyegydt.text.toString().trim()
            feedbackType = this@FeedbackActivity.feedbackType
        }
        viewModel.submit(request)
    }

    fun onShowDialogClick(view: View) {
        showFeedbackDialog()
    }

    private fun showFeedbackDialog() {
        if (dialog == null) {
            dialog = Dialog(this, R.style.TransparentDialog)
        }
        // The content view is set on every show, so both button listeners are bound again to
        // freshly inflated views.
        dialog!!.setContentView(R.layout.dialog_feedback)
        dialog!!.findViewById<View>(R.id.dialog_feedback_close).setOnClickListener { view ->
            dismissDialog(
                view
            )
        }
        dialog!!.findViewById<View>(R.id.dialog_feedback_copy).setOnClickListener { view ->
            copyContactNumber(
                view
            )
        }
        // Tapping outside the dialog also closes it, in addition to the close button.
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.show()
    }

    // The regex requires a leading 1, a second digit from 3 to 9, and nine more digits, for
    // exactly eleven. Any exception thrown while compiling or matching leaves the result false.
    fun isValidPhone(phone: String): Boolean {
        val regex = "^1[3-9]\\d{9}$"
        var isValid = false

        try {
            val pattern = Pattern.compile(regex)
            val matcher: Matcher = pattern.matcher(phone)
            isValid = matcher.matches()
        } catch (e: Exception) {
        }

        return isValid
    }

    fun dismissDialog(view: View) {
        dialog!!.dismiss()
    }

    fun copyContactNumber(view: View) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        // Copies a fixed string, not the number the user typed, to the clipboard under the label
        // "Label", then confirms with a short toast.
        val clip = ClipData.newPlainText("Label", "123456789")
        clipboard.setPrimaryClip(clip)
        Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
    }
}
