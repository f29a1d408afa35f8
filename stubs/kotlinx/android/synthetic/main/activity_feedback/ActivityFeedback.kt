// Stand-in for the Kotlin Android Extensions synthetic view properties of layout activity_feedback.
package kotlinx.android.synthetic.main.activity_feedback

import android.app.Activity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.xy.camera.firstrepair.R

/**
 * Each property runs findViewById on every read, whereas the Kotlin Android Extensions plugin
 * caches each view it finds per activity.
 */
val Activity.fknt_hqeegpd_fyjvxe: TextView get() = findViewById(R.id.fknt_hqeegpd_fyjvxe)
val Activity.lpp_nfsev_uauko_xrxqgi: ViewGroup get() = findViewById(R.id.lpp_nfsev_uauko_xrxqgi)
val Activity.ite_zwqiqgg_itvn_rxrdrgp: ImageView get() = findViewById(R.id.ite_zwqiqgg_itvn_rxrdrgp)
val Activity.slnie_faannyz_iarxewy: EditText get() = findViewById(R.id.slnie_faannyz_iarxewy)
val Activity.cwuwa_oevbdvr_ldjlk_uyegydt: EditText get() = findViewById(R.id.cwuwa_oevbdvr_ldjlk_uyegydt)
val Activity.rnbw_ifwrmem_tbxzrbh_ydhsn: RadioGroup get() = findViewById(R.id.rnbw_ifwrmem_tbxzrbh_ydhsn)
val Activity.dztv_aqpdpfr_nhsakaw_oymir: RadioButton get() = findViewById(R.id.dztv_aqpdpfr_nhsakaw_oymir)
val Activity.oxufh_ukryry_oejic: RadioButton get() = findViewById(R.id.oxufh_ukryry_oejic)
val Activity.hynx_iummxv_nrkr_gojjlmm: RadioButton get() = findViewById(R.id.hynx_iummxv_nrkr_gojjlmm)
val Activity.sdns_wcympw_mwthvj_cswvl: RadioButton get() = findViewById(R.id.sdns_wcympw_mwthvj_cswvl)
val Activity.clmz_hrugsp_dmukls: TextView get() = findViewById(R.id.clmz_hrugsp_dmukls)
val Activity.wush_luquurp_tsrqyw_dyetbe: TextView get() = findViewById(R.id.wush_luquurp_tsrqyw_dyetbe)
