/*
 * Converts between image files, Base64 text and Bitmaps. imageToBase64 re-encodes a file as JPEG
 * and returns single-line Base64. baseToImage takes plain Base64 or a comma-prefixed string and
 * decodes it back to a Bitmap. The two methods share no state.
 */
package com.valmevio.imagepickerimpl.lib.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.FileInputStream

class ImageBaseUtil {
    companion object{
        /**
         * 压缩图片
         *
         * @param path 原图地址
         * @return 压缩后的数据
         */
        @JvmStatic
        fun imageToBase64(path: String): String {
            var base64: String = ""
            var fis: FileInputStream? = null
            val bos = ByteArrayOutputStream()
            try {
                fis = FileInputStream(path)
                val bitmap = BitmapFactory.decodeStream(fis)
                // Re-encodes any decodable source as JPEG at quality 60, so the output is smaller
                // and lossy.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos)
                val bytes = bos.toByteArray()
                base64 = Base64.encodeToString(bytes, Base64.DEFAULT)
                // Base64.DEFAULT wraps its output every 76 characters, and removing the newlines
                // leaves one unbroken string.
                base64 = base64.replace("\n", "")
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                fis?.close()
                bos.close()
            }
            return base64
        }

        /**
         * base64转bitmap
         */
        @JvmStatic
        fun baseToImage(image64: String): Bitmap? {
            var image64 = image64
            if (TextUtils.isEmpty(image64)) {
                return null
            }
            // Takes the second comma-separated segment, so "data:image/jpeg;base64,AAAA" becomes
            // "AAAA".
            if (image64.contains(",")) {
                val args = image64.split(",").toTypedArray()
                image64 = args[1]
            }
            val decode: ByteArray = Base64.decode(image64, Base64.DEFAULT)
            return BitmapFactory.decodeByteArray(decode, 0, decode.size)
        }
    }

}
