/*
 * Writes pictures into the shared Pictures collection through MediaStore, from either a base64
 * string or a file. Both go through insertImage, which takes a write lambda for the picture bytes
 * and returns whether the write succeeded. Before Android Q it writes a real file in the public
 * folder and records its path. From Q on it inserts a pending MediaStore row and streams into it.
 * It then publishes the row, or deletes it if the write failed.
 */
package com.valmevio.imagepickerimpl.lib.util

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

/**
 * Saves pictures into the device's gallery (MediaStore, Pictures folder).
 */
class PictureSaveUtil private constructor() {

    /**
     * Saves a base64 picture (a "data:...;base64," prefix is allowed) as a JPEG. False when it
     * does not decode or cannot be written.
     */
    fun saveImage64ToGallery(activity: Activity, image64: String): Boolean {
        return try {
            // A string that does not decode gives false, and nothing is written.
            val bitmap = ImageBaseUtil.baseToImage(image64) ?: return false
            insertImage(activity, "IMG_${System.currentTimeMillis()}.jpg", "image/jpeg") {
                // The result of compress is what the save reports; quality 100 keeps JPEG loss to
                // a minimum.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
            }
        } catch (e: Exception) {
            false
        }
    }

    companion object {
        /**
         * A field, so Java code can read PictureSaveUtil.instance directly.
         */
        @JvmField
        val instance = PictureSaveUtil()

        /**
         * Copies the file at path into the gallery. False for a missing file or a failed write.
         */
        fun saveFile2Gallery(context: Context, path: String?): Boolean {
            if (path.isNullOrEmpty()) return false
            val file = File(path)
            if (!file.isFile) return false
            // Example: "cat.png" gives "png" and then "image/png"; an extension MimeTypeMap does
            // not know falls back to "image/jpeg".
            val ext = MimeTypeMap.getFileExtensionFromUrl(file.name)
            val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: "image/jpeg"
            return try {
                insertImage(context, file.name, mime) { out ->
                    file.inputStream().use { it.copyTo(out) }
                    // Reached only when the copy threw nothing.
                    true
                }
            } catch (e: Exception) {
                false
            }
        }

        private fun insertImage(context: Context, name: String, mime: String, write: (OutputStream) -> Boolean): Boolean {
            val resolver = context.contentResolver
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name)
            values.put(MediaStore.Images.Media.MIME_TYPE, mime)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Before Q the file is written into the public folder and then made known to MediaStore.
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                dir.mkdirs()
                val target = File(dir, name)
                // A file already there under the same name is overwritten.
                if (!FileOutputStream(target).use(write)) return false
                values.put(MediaStore.Images.Media.DATA, target.absolutePath)
                return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) != null
            }
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            // While pending, the entry stays hidden from other apps as it is being written.
            values.put(MediaStore.Images.Media.IS_PENDING, 1)
            val uri: Uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
            // A null stream counts as a failed write.
            val written = resolver.openOutputStream(uri)?.use(write) ?: false
            if (!written) {
                // Removes the half-made row, so no empty entry is left in the gallery.
                resolver.delete(uri, null, null)
                return false
            }
            // Clearing the values first means only the pending flag is updated.
            values.clear()
            values.put(MediaStore.Images.Media.IS_PENDING, 0)
            resolver.update(uri, values, null, null)
            return true
        }
    }
}
