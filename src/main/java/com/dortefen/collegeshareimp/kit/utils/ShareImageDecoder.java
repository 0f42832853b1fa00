/*
 * Prepares share images. decode yields a local file path and downloads remote images into a share
 * folder in the cache directory; compress2Byte turns such a path into small JPEG bytes. Used in
 * that order, a url becomes thumb bytes.
 */
package com.dortefen.collegeshareimp.kit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Turns a share image into what WeChat takes: a local file path, or compressed thumb bytes.
 * Both do blocking work, so call them off the main thread.
 */
public class ShareImageDecoder {

    /**
     * One client serves all downloads, so connections are reused across calls.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Returns the local path of the image at url: http(s) urls are downloaded into the cache
     * directory, local paths and file:// uris are used as they are. Null means the image could not
     * be had.
     */
    public static String decode(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            String path = url.startsWith("file://") ? Uri.parse(url).getPath() : url;
            // Only an existing regular file passes; a directory or a missing file gives null.
            return path != null && new File(path).isFile() ? path : null;
        }
        File dir = new File(context.getCacheDir(), "share");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        // The name comes from the url's hash, so the same url always maps to, and overwrites, the
        // same file. For example, a hash of -1 gives "ffffffff.img".
        File file = new File(dir, Integer.toHexString(url.hashCode()) + ".img");
        Request request = new Request.Builder().url(url).build();
        // execute blocks this thread; the try closes the response whatever happens.
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Scales the image at path to fit within size x size pixels and JPEG-compresses it, lowering
     * the quality until it is at most maxBytes long. Throws when the file is not an image.
     */
    public static byte[] compress2Byte(String path, int size, int maxBytes) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // This first pass reads only the image size and allocates no pixels.
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IllegalArgumentException("not an image: " + path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while the halved image still reaches size. For 4000x3000 and
        // size 150, 4000/32=125 stops the loop at 16, which decodes to about 250x188.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IllegalArgumentException("not an image: " + path);
        }
        // Scales down only, never up: at 250 wide and size 150 the scale is 0.6, giving about
        // 150x112.
        float scale = Math.min(1f, (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality falls by 10 from 100 down to 10. At 10 the loop stops even if the bytes still
        // exceed maxBytes, so the result can be larger than maxBytes.
        while (out.size() > maxBytes && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        return out.toByteArray();
    }
}
