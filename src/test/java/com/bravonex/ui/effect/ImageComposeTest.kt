/*
 * Runs the shared effect-screen checks against ImageComposeActivity with type 8: six tabs, five
 * result keys and the tvSave button. It adds a case where a second tab is tapped before the first
 * one's result is back.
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
class ImageComposeTest {
    @Test
    fun fiveHairstylesAreSentShownKeptAndSaved() = checkEffectScreen(
        ImageComposeActivity::class.java, 8,
        listOf(R.id.rl_tab1, R.id.rl_tab2, R.id.rl_tab3, R.id.rl_tab4, R.id.rl_tab5, R.id.rl_tab6),
        listOf("bitmapType1", "bitmapType2", "bitmapType3", "bitmapType4", "bitmapType5"),
        R.id.tvSave
    )

    @Test
    fun closingWhileAHairstyleIsSentDropsItsResult() = checkClosedWhileSent(ImageComposeActivity::class.java, 8, R.id.rl_tab2)

    /**
     * rl_tab2 is paired with bitmapType1 and rl_tab3 with bitmapType2, so each tab must keep its
     * own result.
     */
    @Test
    fun eachHairstyleKeepsItsResultWhenAnotherIsTappedBeforeItIsBack() = checkSwitchedWhileSent(
        ImageComposeActivity::class.java, 8, listOf(R.id.rl_tab2, R.id.rl_tab3), listOf("bitmapType1", "bitmapType2")
    )
}
