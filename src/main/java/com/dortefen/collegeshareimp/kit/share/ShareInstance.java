/*
 * Implemented once per share platform. isInstall and getMsg let a caller turn a share away with
 * the platform's own message when its app is missing.
 */
package com.dortefen.collegeshareimp.kit.share;

import android.content.Context;
import android.content.Intent;

import com.dortefen.collegeshareapi.interfaces.IShareListener;
import com.dortefen.collegeshareimp.lib.model.ShareBean;

/**
 * One share platform; which is the target picked in the dialog (3 chat, 4 moments).
 */
public interface ShareInstance {

    void shareText(int which, Context context, ShareBean bean, IShareListener listener);

    /**
     * The argument order differs here: bean comes before context.
     */
    void shareUrl(int which, ShareBean bean, Context context, IShareListener listener);

    void shareImage(int which, Context context, ShareBean bean, IShareListener listener);

    void shareApplets(int which, Context context, ShareBean bean, IShareListener listener);

    void handleResult(Intent intent);

    boolean isInstall(Context context);

    /**
     * The message shown when the platform's app is not installed.
     */
    String getMsg();

    void recycle();
}
