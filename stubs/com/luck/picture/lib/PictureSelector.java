// Stand-in for PictureSelector 2 (com.luck.picture.lib.PictureSelector; io.github.lucksiege
// pictureselector, not served by any registry). Instead of its own album and camera screens it
// starts the system's pick (ACTION_GET_CONTENT) and capture (ACTION_IMAGE_CAPTURE) intents, and
// obtainMultipleResult turns their result into LocalMedia, copying picked content into the app's
// cache as PictureSelector does on Android Q. It neither crops nor compresses.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    /** Authority of the FileProvider (declared in the manifest) that hands the camera its output file. */
    public static final String FILE_PROVIDER_SUFFIX = ".imagepicker.fileprovider";

    private static Context appContext;
    /** The file the last capture request asked the camera to write; read back by obtainMultipleResult. */
    private static File pendingCapture;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    /** Opens the system picker for images; more than one may be chosen when maxSelectNum > 1. */
    public void openGallery(int maxSelectNum, int requestCode) {
        // Starts the picker at once; in PictureSelector openGallery takes a media type and returns
        // a builder, with the count and request code set later through maxSelectNum and forResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Asks the camera app for a picture written to a new file in the app's cache. */
    public void openCamera(int requestCode) {
        File dir = new File(activity.getCacheDir(), "picker");
        dir.mkdirs();
        pendingCapture = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + FILE_PROVIDER_SUFFIX, pendingCapture);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The pictures of a pick result (its data URI or clip data), or else the picture the last
     * capture wrote. Empty when there is none.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // PictureSelector reads the list its own screens put in the result intent's extras; this
        // stub reads the picked URIs and copies each into the cache, and when there are none it
        // falls back to the last camera file and then forgets it, so a second call for the same
        // capture gives an empty list.
        List<LocalMedia> result = new ArrayList<>();
        List<Uri> uris = new ArrayList<>();
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        if (uris.isEmpty()) {
            File captured = pendingCapture;
            pendingCapture = null;
            if (captured != null && captured.length() > 0) {
                result.add(fromFile(captured, Uri.fromFile(captured).toString(), captured.getName(), "image/jpeg"));
            }
            return result;
        }
        for (Uri uri : uris) {
            LocalMedia media = copyToCache(uri);
            if (media != null) result.add(media);
        }
        return result;
    }

    private static LocalMedia copyToCache(Uri uri) {
        if (appContext == null) return null;
        String name = displayName(uri);
        String mime = appContext.getContentResolver().getType(uri);
        if (TextUtils.isEmpty(mime)) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(name);
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        if (TextUtils.isEmpty(mime)) mime = "image/jpeg";
        File dir = new File(appContext.getCacheDir(), "picker");
        dir.mkdirs();
        File copy = new File(dir, System.currentTimeMillis() + "_" + name);
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        } catch (Exception e) {
            return null;
        }
        return fromFile(copy, uri.toString(), name, mime);
    }

    private static LocalMedia fromFile(File file, String path, String name, String mime) {
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        media.setRealPath(file.getAbsolutePath());
        media.setAndroidQToPath(file.getAbsolutePath());
        media.setFileName(name);
        media.setMimeType(mime);
        media.setSize(file.length());
        return media;
    }

    private static String displayName(Uri uri) {
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = appContext.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) return cursor.getString(0);
            } catch (Exception ignored) {
            }
        }
        String last = uri.getLastPathSegment();
        return TextUtils.isEmpty(last) ? "image.jpg" : new File(last).getName();
    }
}
