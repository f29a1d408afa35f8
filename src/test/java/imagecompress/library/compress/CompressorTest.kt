/*
 * Robolectric tests of Compressor, run with native graphics so JPEGs are really decoded and
 * encoded. The compress helper starts a compression and blocks until onSuccess or onError arrives,
 * then returns the output file and the error as a pair. One test checks output sizes against the
 * level and the 1280 bound, and the other checks that a missing file and a null file both reach
 * onError.
 */
package imagecompress.library.compress

import android.graphics.BitmapFactory
import com.bravonex.ui.effect.support.writePhoto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CompressorTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * The latch waits at most 20 s, and the assertion fails if neither callback came, so a
     * compression that never reports fails the test instead of hanging it.
     */
    private fun compress(file: File?, level: Int): Pair<File?, Throwable?> {
        val done = CountDownLatch(1)
        var result: File? = null
        var error: Throwable? = null
        Compressor.with(context, file).setLevel(level).launch(object : OnCompressListener {
            override fun onStart() {}
            override fun onSuccess(file: File) {
                result = file
                done.countDown()
            }
            override fun onError(e: Throwable) {
                error = e
                done.countDown()
            }
        })
        assertTrue(done.await(20, TimeUnit.SECONDS))
        return result to error
    }

    private fun size(file: File): Pair<Int, Int> {
        // With inJustDecodeBounds only the dimensions are read into the options, so no pixels are
        // allocated.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, options)
        return options.outWidth to options.outHeight
    }

    @Test
    fun largePhotoShrinksByTheLevelAndStaysWithinTheBounds() {
        val photo = writePhoto(File(context.cacheDir, "large.jpg"), 2000, 1500)
        // Level 4 divides each side by 4: 2000x1500 becomes 500x375.
        val (quarter, _) = compress(photo, 4)
        assertEquals(500 to 375, size(quarter!!))
        assertTrue(quarter.length() < photo.length())

        // Level 1 keeps the size, but a side longer than 1280 is fitted into the bounds.
        val wide = writePhoto(File(context.cacheDir, "wide.jpg"), 3200, 800)
        // The long side 3200 is fitted to 1280, a factor of 0.4, so 800 becomes 320.
        val (fitted, _) = compress(wide, 1)
        assertEquals(1280 to 320, size(fitted!!))
    }

    @Test
    fun missingFileReachesOnError() {
        val (result, error) = compress(File(context.cacheDir, "none.jpg"), 4)
        assertEquals(null, result)
        assertTrue(error is FileNotFoundException)
        // A null file is also reported through onError, as a NullPointerException, rather than
        // thrown out of launch.
        assertTrue(compress(null, 4).second is NullPointerException)
    }
}
