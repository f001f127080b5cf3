// Part of the CMS server stand-in (see CmsServer): the media its answers point at, made on request,
// a short tone as a WAV clip (16-bit PCM) and a solid-colour PNG placeholder per image.
package tv.belsario.stubs.cms

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.imageio.ImageIO
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.sin

object CmsMedia {
    private const val SAMPLE_RATE = 8000
    private const val CLIP_SECONDS = 20
    const val BITRATE = SAMPLE_RATE * 16

    private val IMAGE_SIZES = mapOf("thumbnail" to (320 to 180), "backdrop" to (640 to 360), "epgThumbnail" to (96 to 96))

    /** A CLIP_SECONDS mono tone, its pitch taken from the video id. */
    fun wav(videoId: String): ByteArray {
        val frequency = 220.0 + (abs(videoId.hashCode()) % 12) * 40
        val samples = SAMPLE_RATE * CLIP_SECONDS
        val data = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        data.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVE".toByteArray())
        data.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
            .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort(2).putShort(16)
        data.put("data".toByteArray()).putInt(samples * 2)
        for (i in 0 until samples) {
            data.putShort((sin(2 * PI * frequency * i / SAMPLE_RATE) * 8000).toInt().toShort())
        }
        return data.array()
    }

    /** One colour per video (hue from its id), a shade per kind of image. */
    fun png(kind: String, videoId: String): ByteArray {
        val (width, height) = IMAGE_SIZES[kind] ?: throw CmsServer.NotFound("Unknown image kind: $kind")
        val hue = (abs(videoId.hashCode()) % 360) / 360f
        val brightness = when (kind) { "backdrop" -> 0.45f; "epgThumbnail" -> 0.9f; else -> 0.7f }
        val rgb = Color.HSBtoRGB(hue, 0.6f, brightness)
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        image.setRGB(0, 0, width, height, IntArray(width * height) { rgb }, 0, width)
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }
}
