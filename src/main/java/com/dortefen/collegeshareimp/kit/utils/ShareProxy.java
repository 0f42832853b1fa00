/*
 * Sends a share request to a platform-specific ShareInstance using static state. Each public share
 * method stores the share kind, platform, bean and listener in static fields and then calls
 * action. action builds the instance for the platform, checks that the target app is installed and
 * dispatches on the stored kind. The instance stays in a static field so that handleResult can
 * pass a returning Intent to it, and recycle clears it afterwards. Starting a new share overwrites
 * whatever an earlier, unfinished one stored.
 */
package com.dortefen.collegeshareimp.kit.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dortefen.collegeshareapi.interfaces.IShareListener;
import com.dortefen.collegeshareimp.kit.manager.ShareManager;
import com.dortefen.collegeshareimp.kit.share.ShareInstance;
import com.dortefen.collegeshareimp.kit.share.WXShareInstance;
import com.dortefen.collegeshareimp.lib.model.ShareBean;

public class ShareProxy {

    public static IShareListener shareListener;
    private static int platform, mType;
    private static ShareBean shareBean;
    private static ShareInstance shareInstance;

    /**
     * Reads the fields that a share method has just written, so it must run after one of them. A
     * null listener throws at once. An unsupported platform gives a failure callback. An app that
     * is not installed gives a toast with the instance's message plus a failure callback.
     */
    public static void action(Context context) {
        if (shareListener == null) {
            throw new RuntimeException("the share listener have to be set");
        }
        shareInstance = createInstance(platform, context);

        if (shareInstance == null) {
            shareListener.shareFailure();
            return;
        }

        if (shareInstance.isInstall(context)) {
            // 分享类型 1:图片 2:文本 3:链接 4:小程序
            switch (mType) {
                case 2:
                    shareInstance.shareText(platform, context, shareBean, shareListener);
                    break;
                case 1:
                    shareInstance.shareImage(platform, context, shareBean, shareListener);
                    break;
                case 3:
                    shareInstance.shareUrl(platform, shareBean, context, shareListener);
                    break;
                case 4:
                    shareInstance.shareApplets(platform, context, shareBean, shareListener);
                    break;
                // Any other kind does nothing, and the listener then gets no callback at all.
                default:
                    break;
            }
        } else {
            Toast.makeText(context, shareInstance.getMsg(), Toast.LENGTH_SHORT).show();
            shareListener.shareFailure();
        }
    }

    public static void shareText(Context context, int platform,
                                 ShareBean shareBean, IShareListener shareListener) {
        // The bean's own type is not read here; the kind is fixed to 2 whatever the caller put in
        // the bean.
        ShareProxy.mType = 2;
        ShareProxy.platform = platform;
        ShareProxy.shareBean = shareBean;
        ShareProxy.shareListener = shareListener;

        action(context);
    }

    public static void shareImage(Context context, int platform,
                                  ShareBean shareBean, IShareListener shareListener) {
        ShareProxy.mType = 1;
        ShareProxy.platform = platform;
        ShareProxy.shareBean = shareBean;
        ShareProxy.shareListener = shareListener;

        action(context);
    }

    public static void shareUrl(Context context, int platform,
                                ShareBean shareBean, IShareListener shareListener) {
        ShareProxy.mType = 3;
        ShareProxy.platform = platform;
        ShareProxy.shareBean = shareBean;
        ShareProxy.shareListener = shareListener;

        action(context);
    }

    public static void shareApplets(Context context, int platform,
                                    ShareBean shareBean, IShareListener shareListener) {
        // Unlike the other entry points, the branch comes from the bean's type: a bean built with
        // 4 reaches shareApplets, while one built with 3 would go to shareUrl. A null bean throws
        // on this line.
        ShareProxy.mType = shareBean.getType();
        ShareProxy.platform = platform;
        ShareProxy.shareBean = shareBean;
        ShareProxy.shareListener = shareListener;

        action(context);
    }

    // 平台3、4使用微信分享，其余平台返回null
    private static ShareInstance createInstance(int platform, Context context) {
        ShareInstance instance = null;
        switch (platform) {
            case 3:
            case 4:
                // A fresh instance is built on every share, using the WeChat id held in
                // ShareManager's config.
                instance = new WXShareInstance(context, ShareManager.config.getWxId());
                break;
            default:
                break;
        }
        return instance;
    }

    /**
     * Only the instance from the most recent action receives the Intent; before any share or after
     * recycle the call does nothing.
     */
    public static void handleResult(Intent intent) {
        if (shareInstance != null && intent != null) {
            shareInstance.handleResult(intent);
        }
    }

    /**
     * platform and mType are left as they are, because every share method overwrites them before
     * action reads them.
     */
    public static void recycle() {
        shareListener = null;
        shareBean = null;
        if (shareInstance != null) {
            shareInstance.recycle();
        }
        shareInstance = null;
    }

}
