/*
 * Picks a usable file path and file name for a selected LocalMedia item, and getFileName falls
 * back to getPath.
 */
package com.valmevio.imagepickerimpl.lib.util

import android.os.Build
import android.text.TextUtils
import com.luck.picture.lib.entity.LocalMedia

class PictureBeanConvert {
    companion object {
        /**
         * 获取图片url地址
         */
        @JvmStatic
        fun getPath(localMedia: LocalMedia): String {
            val path: String
            // The order of preference is the compressed copy, then realPath when isOriginal is
            // set, then androidQToPath on Android 10 and later, and otherwise the plain path.
            if (!TextUtils.isEmpty(localMedia.compressPath)) {
                path = localMedia.compressPath
            } else {
                if (localMedia.isOriginal) {
                    path = localMedia.realPath
                } else {
                    path = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        localMedia.androidQToPath
                    } else {
                        localMedia.path
                    }
                }
            }
            return path
        }

        /**
         * 获取文件名字
         */
        @JvmStatic
        fun getFileName(localMedia: LocalMedia): String {
            if (TextUtils.isEmpty(localMedia.fileName)) {
                val path = getPath(localMedia)
                // Takes the text after the last slash, so "/a/b/c.jpg" gives "c.jpg". Without a
                // slash, lastIndexOf returns -1, so the whole path is returned.
                return path.substring(path.lastIndexOf("/") + 1)
            } else {
                return localMedia.fileName
            }
        }
    }

}
