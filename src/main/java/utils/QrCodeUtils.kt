/*
 * Encodes text as a square black-and-white QR bitmap. The encoder returns a bit matrix of the
 * requested size, which is copied into an ARGB pixel array and wrapped in a bitmap.
 */
package utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

/**
 * 二维码生成
 */
object QrCodeUtils {

    /** 生成 size×size 的黑白二维码，内容为空或编码失败时返回 null */
    fun createQrBitmap(content: String?, size: Int = 500): Bitmap? {
        if (content.isNullOrEmpty()) return null
        // UTF-8 lets non-ASCII text, such as Chinese, be encoded. Level H is the strongest error
        // correction, and a margin of 1 keeps the border one module wide.
        val hints = mapOf(
            EncodeHintType.CHARACTER_SET to "UTF-8",
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H,
            EncodeHintType.MARGIN to 1
        )
        return try {
            val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
            val pixels = IntArray(size * size)
            for (y in 0 until size) {
                for (x in 0 until size) {
                    // The array is row-major: for size 500, the pixel at x = 3, y = 2 goes to
                    // index 1003.
                    pixels[y * size + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
                }
            }
            Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
        } catch (e: WriterException) {
            null
        }
    }
}
