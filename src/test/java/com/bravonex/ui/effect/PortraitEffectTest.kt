/*
 * Opens PortraitEffectActivity with different type extras. It checks that the title, subtitle and
 * picture follow the type, and that the action button passes the same type on to ImagePickActivity
 * and closes the screen.
 */
package com.bravonex.ui.effect

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.app.support.awaitAccount
import com.lorravan.ntycxdqps.xkfzr.camera.ImagePickActivity
import com.xy.camera.firstrepair.R
import common.permission.helper.PermissionHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PortraitEffectTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Builds the screen fresh with the given type as its only extra.
     */
    private fun open(type: Int) = Robolectric.buildActivity(
        PortraitEffectActivity::class.java, Intent(app, PortraitEffectActivity::class.java).putExtra("type", type)
    ).setup().get()

    @Test
    fun typeShowsItsTextAndPicture_actionOpensThePickerForIt() {
        // Camera permissions are granted first, so the action button goes straight to the picker.
        shadowOf(app).grantPermissions(*PermissionHelper.cameraPermissions())
        val cartoon = open(1)
        assertEquals("漫画脸", cartoon.findViewById<TextView>(R.id.qvk_drzt_zmmsw_rsvtnz).text)
        assertEquals("一键生成专属你的漫画神颜", cartoon.findViewById<TextView>(R.id.ooazo_lyhqu_jufk).text)
        val animation = cartoon.findViewById<LottieAnimationView>(R.id.artln_nhjkao_dfixneq_lnslpiw)
        // The Lottie composition loads asynchronously; awaitAccount serves here only to poll the
        // main looper.
        awaitAccount { animation.composition != null }
        assertEquals(View.VISIBLE, animation.visibility)

        cartoon.findViewById<View>(R.id.qwlpj_qosu_wplr_dktxei).performClick()
        val next = shadowOf(cartoon).nextStartedActivity
        assertEquals(ImagePickActivity::class.java.name, next.component!!.className)
        assertEquals(1, next.getIntExtra("type", 0))
        // The type is passed on unchanged, and the effect screen closes behind the picker.
        assertTrue(cartoon.isFinishing)

        val scoring = open(25)
        assertEquals("图片评分", scoring.findViewById<TextView>(R.id.qvk_drzt_zmmsw_rsvtnz).text)
        // For type 25 the animation is hidden and a still image is shown instead.
        assertEquals(View.GONE, scoring.findViewById<View>(R.id.artln_nhjkao_dfixneq_lnslpiw).visibility)
        assertEquals(View.VISIBLE, scoring.findViewById<ImageView>(R.id.vby_bqncq_eunnrfy).visibility)
    }
}
