package com.dortefen.collegeshareimp.lib.responsityImpl;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.dortefen.collegeshareapi.interfaces.IShareListener;
import com.dortefen.collegeshareapi.services.IShareService;
import com.dortefen.collegeshareimp.kit.utils.ShareProxy;
import com.dortefen.collegeshareimp.lib.model.ShareBean;

/**
 * Shares straight through ShareProxy with no dialog. platform stays 3, which ShareProxy maps to a
 * WXShareInstance.
 */
public class ShareDirectServiceImpl implements IShareService {

    private int platform = 3;

    /**
     * 向外部提供的分享文本的接口
     *
     * @param context  请使用AppCompatActivity
     * @param title    标题
     * @param listener 分享结果返回的回调
     */
    @Override
    public void shareText(AppCompatActivity context, String title, IShareListener listener) {
        // The title fills the title, desc, image URL and thumb alike. Bean type 1 has no effect
        // because ShareProxy.shareText routes as text.
        ShareBean bean = new ShareBean(1, title, title, title, title, "");
        ShareProxy.shareText(context, platform, bean, listener);
    }

    /**
     * 向外部提供的分享image的接口
     *
     * @param context  请使用AppCompatActivity
     * @param listener 分享结果返回的回调
     */
    @Override
    public void shareImage(AppCompatActivity context, String url, IShareListener listener) {
        // The one URL is used as both the image and the thumb.
        ShareBean bean = new ShareBean(2, "image", "分享图片", url, url, "");
        ShareProxy.shareImage(context, platform, bean, listener);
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
        ShareBean bean = new ShareBean(3, title, content, imageUrl, thumb, url);
        ShareProxy.shareUrl(context, platform, bean, listener);
    }

    /**
     * 向外部提供的小程序分享的接口
     *
     * @param context  请使用AppCompatActivity
     * @param title    标题
     * @param desc     简短描述
     * @param cover    分享时显示的小图标
     * @param url      分享的网页链接
     * @param path     小程序的路径
     * @param appId    小程序的id
     * @param listener 分享结果的回调接口
     */
    @Override
    public void shareApplets(AppCompatActivity context, String title, String desc, String url, String imageUrl, String cover, String appId, String path, IShareListener listener) {
        // Type 4 matters here because ShareProxy.shareApplets routes by the bean's type, which
        // selects the applet branch.
        ShareBean bean = new ShareBean(4, title, desc, imageUrl, cover, url, appId, path);
        ShareProxy.shareApplets(context, platform, bean, listener);
    }


    /**
     * 处理分享结果
     *
     * @param intent 分享返回的结果
     */
    @Override
    public void handleResult(Intent intent) {
        ShareProxy.handleResult(intent);
    }

    @Override
    public void recycle() {
        // This clears the shared proxy state, including any share started through the dialog
        // service.
        ShareProxy.recycle();
    }

    @Override
    public void init() {

    }

}
