/*
 * Part of the backend stand-in (stubs/server): the image captcha that api/auto/captcha/{id} serves.
 */
package stubserver

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import kotlin.random.Random

/** Draws an image captcha: the code's digits in a 5x7 dot font, scaled up, over noise. */
object Captcha {
    private val DIGITS = arrayOf(
        "01110100011001110101110011000101110", "00100011000010000100001000010001110",
        "01110100010000100010001000100011111", "11111000100010000010000011000101110",
        "00010001100101010010111110001000010", "11111100001111000001000011000101110",
        "00110010001000011110100011000101110", "11111000010001000100010000100001000",
        "01110100011000101110100011000101110", "01110100011000101111000010001001100"
    )
    private const val SCALE = 4

    fun png(code: String): ByteArray {
        val width = (code.length * 6 + 1) * SCALE
        val height = 9 * SCALE
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until width) for (y in 0 until height) {
            image.setRGB(x, y, if (Random.nextInt(12) == 0) 0xB0B0B0 else 0xFFFFFF)
        }
        code.forEachIndexed { i, c ->
            val glyph = DIGITS[c - '0']
            for (row in 0 until 7) for (col in 0 until 5) {
                if (glyph[row * 5 + col] == '1') {
                    for (dx in 0 until SCALE) for (dy in 0 until SCALE) {
                        image.setRGB((1 + i * 6 + col) * SCALE + dx, (1 + row) * SCALE + dy, 0x1E3A8A)
                    }
                }
            }
        }
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }
}
