/*
 * Runs the style-transfer screen, type 22, through the shared effect-screen checks: a full pass
 * over every style, closing the screen while a style is being sent, and tapping a second style
 * before the first reply.
 */
package com.bravonex.ui.effect

import com.bravonex.ui.effect.support.checkClosedWhileSent
import com.bravonex.ui.effect.support.checkEffectScreen
import com.bravonex.ui.effect.support.checkSwitchedWhileSent
import com.xy.camera.firstrepair.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StyleTransferTest {
    /**
     * The first tile selects the unstyled photo, which saves at its full 400-pixel width. The next
     * seven tiles pair in order with the seven result fields, so cphde_qjje_ttod_owpzep fills
     * pixarBitmap and ioqe_duvdfu_inoh_pwum fills ukiyoeBitmap.
     */
    @Test
    fun sevenStylesAreSentShownKeptAndSaved() = checkEffectScreen(
        StyleTransferActivity::class.java, 22,
        listOf(R.id.fsn_dlyargz_dpbulxz, R.id.cphde_qjje_ttod_owpzep, R.id.fepwd_bnfoxi_icelajr,
            R.id.xjwni_kqkc_xywlvfv_wyvwo, R.id.ogz_nzpzh_enafc_roivk, R.id.rnr_vpwjvw_yeebbrh,
            R.id.ajj_vgry_lppawy_pvdb, R.id.ioqe_duvdfu_inoh_pwum),
        listOf("pixarBitmap", "threeDBitmap", "angelBitmap", "demonBitmap", "amCartoonBitmap", "bopuBitmap", "ukiyoeBitmap"),
        R.id.qmso_qzzgmvk_lxmp_pvbaw
    )

    @Test
    fun closingWhileAStyleIsSentDropsItsResult() = checkClosedWhileSent(StyleTransferActivity::class.java, 22, R.id.cphde_qjje_ttod_owpzep)

    @Test
    fun eachStyleKeepsItsResultWhenAnotherIsTappedBeforeItIsBack() = checkSwitchedWhileSent(
        StyleTransferActivity::class.java, 22, listOf(R.id.cphde_qjje_ttod_owpzep, R.id.fepwd_bnfoxi_icelajr), listOf("pixarBitmap", "threeDBitmap")
    )
}
