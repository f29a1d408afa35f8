// Part of the backend stand-in (see StandInServer.kt): the photo effect endpoint. The real effect
// engine is a renderer that can't be had here; this stand-in changes the posted image by one simple
// rule per effect: every pixel is blended half-and-half with a colour taken from the effect's key
// (type, template, style and age), so each result is computed from the input and differs from it.
package backend

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import javax.imageio.ImageIO

class EffectRoutes(private val server: StandInServer) {

    fun register() {
        server.route("/api/effect", ::effect)
    }

    /** Body: {type, image (base64), template, style, age}; reply data: the result JPEG in base64. */
    private fun effect(call: Call) {
        val request = call.json()
        val bytes = Base64.getMimeDecoder().decode(request.get("image")?.asString ?: "")
        val source = ImageIO.read(bytes.inputStream()) ?: return call.reply(400, "图片无法识别")
        val key = listOf("type", "template", "style", "age").joinToString("|") { request.get(it)?.asString ?: "" }
        val tint = key.hashCode()
        val result = BufferedImage(source.width, source.height, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until source.height) {
            for (x in 0 until source.width) {
                val pixel = source.getRGB(x, y)
                var blended = 0
                for (shift in intArrayOf(16, 8, 0)) {
                    val channel = ((pixel shr shift and 0xFF) + (tint shr shift and 0xFF)) / 2
                    blended = blended or (channel shl shift)
                }
                result.setRGB(x, y, blended)
            }
        }
        val out = ByteArrayOutputStream()
        ImageIO.write(result, "jpg", out)
        server.log("effect $key: ${source.width}x${source.height}")
        call.reply(200, "ok", Base64.getEncoder().encodeToString(out.toByteArray()))
    }
}
