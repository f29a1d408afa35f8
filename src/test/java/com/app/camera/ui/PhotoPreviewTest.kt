/*
 * Checks that PhotoPreviewActivity loads the photo whose path arrives in imageUri into its image
 * view. It waits for the drawable, checks the aspect ratio, and checks that back finishes the
 * screen.
 */
package com.app.camera.ui

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import com.app.camera.support.CameraSupport
import com.app.camera.support.CameraSupport.waitUntil
import com.xy.camera.firstrepair.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoPreviewTest {
    @Test
    fun showsTheGivenPhoto() {
        // 60 by 40 pixels gives the 1.5 ratio checked below.
        val photo = CameraSupport.photo(RuntimeEnvironment.getApplication().filesDir, "shown.jpg", 60, 40, Color.CYAN)
        val intent = Intent(RuntimeEnvironment.getApplication(), PhotoPreviewActivity::class.java)
            .putExtra("type", 2).putExtra("imageUri", photo.path)
        val activity = Robolectric.buildActivity(PhotoPreviewActivity::class.java, intent).setup().get()
        val image = activity.findViewById<ImageView>(R.id.preview_photo)
        // Glide decodes off the main thread, so poll the looper until the drawable is set.
        waitUntil { image.drawable != null }
        // The photo is 3:2, whatever size Glide fits it to.
        assertEquals(1.5f, image.drawable.intrinsicWidth.toFloat() / image.drawable.intrinsicHeight, 0.05f)
        activity.findViewById<View>(R.id.preview_back).performClick()
        assertTrue(activity.isFinishing)
    }
}
