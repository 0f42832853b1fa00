/*
 * Turns a WebView download request into a confirmation dialog that, if accepted, hands the URL to
 * whichever app handles ACTION_VIEW instead of downloading in-app. The activity is held weakly, so
 * once it has been collected a download request shows nothing.
 */
package com.valmevio.jslibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import java.lang.ref.WeakReference;

public class MyDownLoadListener implements DownloadListener {
    /**
     * Weak so this listener does not by itself keep the activity alive.
     */
    private WeakReference<Activity> activityReference;

    public MyDownLoadListener(Activity activity) {
        this.activityReference = new WeakReference<Activity>(activity);
    }

    @Override
    public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // With the activity gone the request is dropped and no dialog appears.
        if (activityReference.get() != null) {
            final Activity activity = activityReference.get();

            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setTitle("跳转提示");
            // Cancelable, so the back key dismisses the dialog just like declining.
            dialog.setMessage("请求用浏览器打开")
                    .setCancelable(true)
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Only the download URL is used; user agent, content disposition, MIME
                            // type and length are ignored.
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // A URL that no installed app handles is not opened.
                            try {
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("不允许", new DialogInterface.OnClickListener() {
                        // Declining just closes the dialog; nothing is opened or downloaded.
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
            dialog.create().show();
        }
    }
}
