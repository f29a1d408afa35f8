/*
 * Runs the shared effect-screen checks against CartoonActivity with type 1. It passes six view
 * ids, five result keys and the save button id.
 */
package com.bravonex.ui.effect

import com.bravonex.ui.effect.support.checkClosedWhileSent
import com.bravonex.ui.effect.support.checkEffectScreen
import com.xy.camera.firstrepair.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CartoonTest {
    @Test
    fun fiveStylesAreSentShownKeptAndSaved() = checkEffectScreen(
        CartoonActivity::class.java, 1,
        listOf(R.id.csnd_opsrhs_frbcee_yaciju, R.id.jjen_gstcme_oqxe, R.id.jtz_dklgtno_wpekjo_gmpjbdm,
            R.id.preb_wqmyv_vgku, R.id.iqlw_bugwf_dvntq, R.id.eae_gxpypgz_ktlym),
        listOf("headBitmap", "jpBitmap", "hkBitmap", "classicBitmap", "tcBitmap"),
        R.id.eeoel_rbofv_onvr_bwptyd
    )

    /**
     * Taps the second of the six views, then closes the screen while that request is still out.
     */
    @Test
    fun closingWhileAStyleIsSentDropsItsResult() = checkClosedWhileSent(CartoonActivity::class.java, 1, R.id.jjen_gstcme_oqxe)
}
