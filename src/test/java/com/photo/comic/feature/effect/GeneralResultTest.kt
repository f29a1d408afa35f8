/*
 * Runs the general result screen for effect type 4 with a target age of 70 against a local account
 * server, then saves the result. A 400×300 photo is written to the cache directory and passed by
 * path. The test then waits until the activity's resultBitmap field is filled. It checks that the
 * bitmap differs from the scaled source, that the server logged one effect request with its size,
 * and that saving writes a 100-pixel-wide file and shows the exit popup.
 */
package com.photo.comic.feature.effect

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.ui.common.dialog.popup.ActivityExitPopup
import com.app.support.awaitAccount
import com.app.support.startAccountServer
import com.bravonex.ui.effect.support.difference
import com.bravonex.ui.effect.support.field
import com.bravonex.ui.effect.support.lastScanned
import com.bravonex.ui.effect.support.latestDialog
import com.bravonex.ui.effect.support.tap
import com.bravonex.ui.effect.support.writePhoto
import com.xy.camera.firstrepair.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GeneralResultTest {
    @Test
    fun ageResultIsShownAndSaved() {
        val app = RuntimeEnvironment.getApplication()
        val server = startAccountServer()
        val photo = writePhoto(File(app.cacheDir, "face.jpg"), 400, 300)
        val intent = Intent(app, GeneralResultActivity::class.java)
            .putExtra("type", 4).putExtra("imageUri", photo.path).putExtra("target_age", 70)
        val screen = Robolectric.buildActivity(GeneralResultActivity::class.java, intent).setup().get()

        awaitAccount { screen.field("resultBitmap") != null }
        val result = screen.field("resultBitmap") as Bitmap
        // The source is scaled to 100×75, the size in the logged request, before comparing. A
        // difference above 30 shows that the returned image is not just the input.
        assertTrue(difference(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(photo.path), 100, 75, true), result) > 30)
        assertEquals(listOf("effect 4|||70: 100x75"), server.log.filter { it.startsWith("effect") })

        screen.tap(R.id.tvSave)
        assertEquals(100, BitmapFactory.decodeFile(lastScanned()).width)
        assertTrue(latestDialog() is ActivityExitPopup && latestDialog()!!.isShowing)
        server.stop()
    }
}
