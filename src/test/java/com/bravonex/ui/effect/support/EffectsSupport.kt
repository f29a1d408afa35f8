package com.bravonex.ui.effect.support

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import android.view.View
import app.ui.common.dialog.popup.ActivityExitPopup
import app.feature.common.convert.ImageUploader
import app.ui.common.dialog.popup.DismissPopup
import backend.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.app.support.awaitAccount
import com.app.support.startAccountServer
import okhttp3.OkHttpClient
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.io.File
import java.util.concurrent.TimeUnit

/** Writes a JPEG photo of the given size: a smooth colour gradient, so a scaled copy keeps its colours. */
fun writePhoto(file: File, width: Int, height: Int): File {
    val pixels = IntArray(width * height) { i ->
        val x = i % width
        val y = i / width
        0xFF000000.toInt() or ((x * 255 / width) shl 16) or ((y * 255 / height) shl 8) or ((x + y) * 255 / (width + height))
    }
    val bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    file.parentFile?.mkdirs()
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
    return file
}

/** Clicks a view as a user does, with the 2 s click throttle's clock moved past its window first. */
fun Activity.tap(id: Int) {
    clickClock.advanceTimeBy(3, TimeUnit.SECONDS)
    findViewById<View>(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

private val clickClock = TestScheduler()

/** Puts the click throttle on the test's clock; call before the screen is built. */
fun useClickClock() = RxJavaHooks.setOnComputationScheduler { clickClock }

/** Mean over the pixels of two same-sized bitmaps of the summed difference of their three channels. */
fun difference(a: Bitmap, b: Bitmap): Long {
    var sum = 0L
    for (y in 0 until a.height) for (x in 0 until a.width) {
        val p = a.getPixel(x, y)
        val q = b.getPixel(x, y)
        sum += (0..16 step 8).sumOf { Math.abs((p shr it and 0xFF) - (q shr it and 0xFF)) }
    }
    return sum / (a.width * a.height)
}

/** The path of the last file the app asked the media scanner to register. */
fun lastScanned(): String = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents
    .last { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }.data!!.path!!

fun Any.field(name: String): Any? = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

/**
 * One effect screen as a user runs it: each style tile (tiles[1..]) sends the photo and shows its
 * result (kept in the field results[i - 1]), computed from the photo and different for each style;
 * going back to a style shows the kept result without a new request; saving a result and the
 * original write a picture, register it and show the success popup; with the server gone, a style
 * shows the failure popup.
 */
fun checkEffectScreen(screen: Class<out Activity>, type: Int, tiles: List<Int>, results: List<String>, save: Int) {
    val server = startAccountServer()
    useClickClock()
    try {
        runEffectScreen(server, screen, type, tiles, results, save)
    } finally {
        RxJavaHooks.reset()
    }
}

private fun runEffectScreen(server: StandInServer, screen: Class<out Activity>, type: Int, tiles: List<Int>, results: List<String>, save: Int) {
    val intent = effectIntent(screen, type)
    val activity = Robolectric.buildActivity(screen, intent).setup().get()
    val original = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(intent.getStringExtra("imageUri")), 100, 75, true)
    val shown = mutableListOf<Bitmap>()
    tiles.drop(1).forEachIndexed { i, tile ->
        activity.tap(tile)
        awaitAccount { activity.field(results[i]) != null }
        val result = activity.field(results[i]) as Bitmap
        assertEquals(100 to 75, result.width to result.height)
        assertTrue("style $i", difference(original, result) > 30)
        assertTrue("style $i", shown.none { it.sameAs(result) })
        shown += result
    }
    assertEquals(results.size, server.log.count { it.startsWith("effect $type|") })

    val kept = activity.field(results[0])
    activity.tap(tiles[1])
    assertFalse(latestDialog()!!.isShowing)
    assertSame(kept, activity.field(results[0]))

    activity.tap(save)
    val saved = lastScanned()
    assertEquals(100, BitmapFactory.decodeFile(saved).width)
    assertTrue(latestDialog() is ActivityExitPopup && latestDialog()!!.isShowing)
    latestDialog()!!.dismiss()

    activity.tap(tiles[0])
    activity.tap(save)
    val scanned = lastScanned()
    assertNotEquals(saved, scanned)
    assertEquals(400, BitmapFactory.decodeFile(scanned).width)
    assertTrue(latestDialog() is ActivityExitPopup && latestDialog()!!.isShowing)

    server.stop()
    val offline = Robolectric.buildActivity(screen, intent).setup().get()
    offline.tap(tiles[1])
    awaitAccount { latestDialog() is DismissPopup }
    assertTrue(latestDialog()!!.isShowing)
}

/** The photo screen's intent: a 400×300 photo and the screen's type. */
private fun effectIntent(screen: Class<out Activity>, type: Int): Intent {
    val app = RuntimeEnvironment.getApplication()
    val photo = writePhoto(File(app.cacheDir, "photo.jpg"), 400, 300)
    return Intent(app, screen).putExtra("type", type).putExtra("imageUri", photo.path)
}

/** Runs the main looper until the server has made count effects and every reply reached the app. */
private fun awaitReplies(server: StandInServer, count: Int) {
    val client = ImageUploader::class.java.getDeclaredField("client").apply { isAccessible = true }.get(null) as OkHttpClient
    awaitAccount { server.log.count { it.startsWith("effect ") } == count && client.dispatcher.runningCallsCount() == 0 }
    shadowOf(Looper.getMainLooper()).idle()
}

/** A style is sent and the screen closed before its result is back: the result is dropped, nothing throws. */
fun checkClosedWhileSent(screen: Class<out Activity>, type: Int, tile: Int) {
    val server = startAccountServer()
    val controller = Robolectric.buildActivity(screen, effectIntent(screen, type)).setup()
    controller.get().findViewById<View>(tile).performClick()
    controller.pause().stop().destroy()
    awaitReplies(server, 1)
}

/** Two styles tapped at once, the second before the first result is back: each result is kept under its own style. */
fun checkSwitchedWhileSent(screen: Class<out Activity>, type: Int, tiles: List<Int>, results: List<String>) {
    val server = startAccountServer()
    val activity = Robolectric.buildActivity(screen, effectIntent(screen, type)).setup().get()
    tiles.forEach { activity.findViewById<View>(it).performClick() }
    awaitReplies(server, 2)
    val first = activity.field(results[0]) as Bitmap?
    assertNotNull(first)
    assertFalse(first!!.sameAs(activity.field(results[1]) as Bitmap))
}
