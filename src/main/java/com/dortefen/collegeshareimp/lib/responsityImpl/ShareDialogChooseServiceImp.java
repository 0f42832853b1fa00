/*
 * Implements the share service by showing a choice dialog instead of sharing directly. Each share
 * method packs its inputs into a Bundle under fixed string keys plus a TYPE number, then gives the
 * listener and the Bundle to one ShareDialogFragment. It shows the fragment on the activity's
 * support fragment manager. Result handling and cleanup are passed on to ShareProxy's static
 * state.
 */
package com.dortefen.collegeshareimp.lib.responsityImpl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.dortefen.collegeshareapi.interfaces.IShareListener;
import com.dortefen.collegeshareapi.services.IShareService;
import com.dortefen.collegeshareimp.kit.fragments.ShareDialogFragment;
import com.dortefen.collegeshareimp.kit.utils.ShareProxy;

public class ShareDialogChooseServiceImp implements IShareService {

    /**
     * Created once per service object and reused for every call, so each share replaces the
     * listener and arguments that the previous one set.
     */
    private ShareDialogFragment shareDialog = new ShareDialogFragment();

    /**
     * 向外部提供的分享文本的接口
     *
     * @param context  请使用AppCompatActivity
     * @param title    标题
     * @param listener 分享结果返回的回调
     */
    @Override
    public void shareText(AppCompatActivity context, String title, IShareListener listener) {
        Bundle argument = new Bundle();
        // These TYPE values belong to the dialog's arguments and differ from ShareProxy's kind
        // numbers, where 2 is text and 1 is image.
        argument.putInt("TYPE", 1);
        argument.putString("TITLE", title);
        shareDialog.setShareListener(listener);
        shareDialog.setArguments(argument);
        shareDialog.show(context.getSupportFragmentManager());
    }

    /**
     * 向外部提供的分享image的接口
     *
     * @param context  请使用AppCompatActivity
     * @param listener 分享结果返回的回调
     */
    @Override
    public void shareImage(AppCompatActivity context, String url, IShareListener listener) {
        Bundle argument = new Bundle();
        argument.putInt("TYPE", 2);
        argument.putString("IMAGE_URL", url);
        shareDialog.setShareListener(listener);
        shareDialog.setArguments(argument);
        shareDialog.show(context.getSupportFragmentManager());
    }

    /**
     * 向外部提供的分享url的接口
     *
     * @param context  请使用AppCompatActivity
     * @param title    标题
     * @param content  简短描述
     * @param thumb    分享时显示的小图标
     * @param url      分享的链接
     * @param listener 分享结果的回调接口
     */
    @Override
    public void shareUrl(AppCompatActivity context, String title, String content, String imageUrl, String thumb, String url, IShareListener listener) {
        Bundle argument = new Bundle();
        argument.putInt("TYPE", 3);
        argument.putString("TITLE", title);
        argument.putString("DESC", content);
        argument.putString("IMAGE_URL", imageUrl);
        // A null or empty thumbnail is stored as an empty string, so this key never holds null.
        argument.putString("IMAGE_THUMB", TextUtils.isEmpty(thumb) ? "" : thumb);
        argument.putString("URL", url);
        shareDialog.setShareListener(listener);
        shareDialog.setArguments(argument);
        shareDialog.show(context.getSupportFragmentManager());
    }

    /**
     * 向外部提供的小程序分享的接口
     *
     * @param context  请使用AppCompatActivity
     * @param title    标题
     * @param desc     简短描述
     * @param cover    分享时显示的小图标
     * @param url      分享小程序的网页地址
     * @param path     分享小程序的具体页面
     * @param appId    小程序的id
     * @param listener 分享结果的回调接口
     */
    @Override
    public void shareApplets(AppCompatActivity context, String title, String desc, String url, String coverUrl, String cover,
                             String appId, String path, IShareListener listener) {
        Bundle argument = new Bundle();
        argument.putInt("TYPE", 4);
        argument.putString("TITLE", title);
        argument.putString("DESC", desc);
        argument.putString("URL", url);
        argument.putString("IMAGE_URL", coverUrl);
        // The same empty-string rule applies to the cover, while the cover address itself goes
        // under IMAGE_URL.
        argument.putString("IMAGE_THUMB", TextUtils.isEmpty(cover) ? "" : cover);
        argument.putString("APP_ID", appId);
        argument.putString("PATH", path);
        shareDialog.setShareListener(listener);
        shareDialog.setArguments(argument);
        shareDialog.show(context.getSupportFragmentManager());
    }


    /**
     * 处理分享结果
     *
     * @param intent 分享返回的结果
     */
    @Override
    public void handleResult(Intent intent) {
        // ShareProxy passes the Intent on only when its last share built an instance and the
        // Intent is not null.
        ShareProxy.handleResult(intent);
    }

    @Override
    public void recycle() {
        // onDestroy is called directly on the reused fragment before ShareProxy drops its
        // listener, bean and instance.
        if (shareDialog != null) {
            shareDialog.onDestroy();
        }
        ShareProxy.recycle();
    }

    /**
     * No setup is needed, because the fragment is created together with the object.
     */
    @Override
    public void init() {

    }

}
