/*
 * Sends text, image, web page and mini-program shares to WeChat through the API object built by
 * ShareManager.init. The constructor ignores its context and app id, so init must run first. Image
 * and web page shares decode their image on an io thread, then build and send the request on the
 * main thread, reporting begin, success or failure to the listener there. In sendMessage, a which
 * of 4 selects the timeline and any other value a chat. handleResult turns WeChat's reply intent
 * into calls on ShareProxy.shareListener.
 */
package com.dortefen.collegeshareimp.kit.share;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.dortefen.collegeshareapi.interfaces.IShareListener;
import com.dortefen.collegeshareimp.kit.manager.ShareManager;
import com.dortefen.collegeshareimp.kit.utils.ShareImageDecoder;
import com.dortefen.collegeshareimp.kit.utils.ShareProxy;
import com.dortefen.collegeshareimp.lib.model.ShareBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class WXShareInstance implements ShareInstance {

    private IWXAPI wxApi;

    public WXShareInstance(Context context, String appId) {
        // Taken once at construction: if ShareManager.init has not run yet, this stays null and
        // every later send or install check throws.
        this.wxApi = ShareManager.wxApi;
    }

    @Override
    public void shareText(final int which, Context context, final ShareBean bean, IShareListener listener) {
        WXTextObject weChatTextObject = new WXTextObject();
        // The text body is the bean's title. The listener is never called on this path, so no
        // begin, success or failure is reported for text.
        weChatTextObject.text = bean.getTitle();
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = weChatTextObject;
        sendMessage(which, mediaMessage, createTransaction("text"));
    }

    @Override
    public void shareUrl(final int which, ShareBean bean, final Context context, IShareListener listener) {
        // A web page needs a thumb or an image url; with neither, the share fails at once. A
        // non-empty thumb wins; either one is decoded and compressed into the cover.
        if (TextUtils.isEmpty(bean.getThumb()) && TextUtils.isEmpty(bean.getImageUrl())) {
            // This failure is reported without any shareBegin before it.
            listener.shareFailure();
            return;
        }
        if (!TextUtils.isEmpty(bean.getThumb())) {
            shareWebpageCompressed(which, bean, bean.getThumb(), context, listener);
        } else {
            shareWebpageCompressed(which, bean, bean.getImageUrl(), context, listener);
        }
    }

    @Override
    public void shareImage(final int which, final Context context, final ShareBean bean, final IShareListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                try {
                    String path = ShareImageDecoder.decode(context, bean.getImageUrl());
                    // An empty or null path from the decoder counts as a failure, the same as a
                    // thrown exception.
                    if (TextUtils.isEmpty(path)) {
                        emitter.onError(new Exception());
                        return;
                    }
                    emitter.onNext(path);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Called when subscribe is made, before decoding starts.
                listener.shareBegin();
            }

            @Override
            public void onNext(String path) {
                WXImageObject weChatImageData = new WXImageObject();
                weChatImageData.setImagePath(path);
                WXMediaMessage mediaMessage = new WXMediaMessage();
                mediaMessage.mediaObject = weChatImageData;
                sendMessage(which, mediaMessage, createTransaction("image"));
                // Success is reported as soon as the request is handed to the API, not when WeChat
                // replies; handleResult can report the outcome again later.
                listener.shareSuccess();
            }

            @Override
            public void onError(Throwable e) {
                listener.shareFailure();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void shareApplets(final int which, final Context context, final ShareBean bean, final IShareListener listener) {
        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
        miniProgramObject.webpageUrl = bean.getContentUri(); // 兼容低版本的网页链接
        miniProgramObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        miniProgramObject.userName = bean.getAppId();     // 小程序原始id
        miniProgramObject.path = bean.getPath();            //小程序页面路径

        WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
        msg.title = bean.getTitle();                    // 小程序消息title
        msg.description = bean.getDesc();              // 小程序消息desc
        // The cover bytes are the thumb string's own bytes in the default charset, not a decoded
        // image. A null thumb throws here.
        msg.thumbData = bean.getThumb().getBytes();           // 小程序消息封面图片

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("miniProgram");
        req.message = msg;
        // The scene is always a chat, because which is not consulted. The listener is never called
        // on this path.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    private void shareWebpageCompressed(final int which, final ShareBean bean, final String image, final Context context, final IShareListener listener) {
        Observable.create(new ObservableOnSubscribe<byte[]>() {
            @Override
            public void subscribe(ObservableEmitter<byte[]> emitter) {
                try {
                    String path = ShareImageDecoder.decode(context, image);
                    // The decoded path is compressed with the arguments 200 and 256 * 1024
                    // (262144). Any exception from decoding or compressing reaches onError and
                    // becomes a failure.
                    byte[] bytes = ShareImageDecoder.compress2Byte(path, 200, 256 * 1024);
                    emitter.onNext(bytes);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<byte[]>() {
            @Override
            public void onSubscribe(Disposable d) {
                listener.shareBegin();
            }

            @Override
            public void onNext(byte[] thumbData) {
                WXWebpageObject weChatWebPageData = new WXWebpageObject();
                // The bean's content uri is the link the shared page opens.
                weChatWebPageData.webpageUrl = bean.getContentUri();
                WXMediaMessage appMessage = new WXMediaMessage(weChatWebPageData);
                appMessage.title = bean.getTitle();
                appMessage.description = bean.getDesc();
                appMessage.thumbData = thumbData;
                sendMessage(which, appMessage, createTransaction("webpage"));
                listener.shareSuccess();
            }

            @Override
            public void onError(Throwable e) {
                listener.shareFailure();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void handleResult(Intent intent) {
        // Parses WeChat's reply intent and calls back synchronously. Incoming requests are
        // ignored, and only responses are mapped to listener calls.
        wxApi.handleIntent(intent, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {

            }

            @Override
            public void onResp(BaseResp baseResp) {
                // ERR_OK maps to success and ERR_USER_CANCEL to cancel. Every other code, such as
                // an auth denial or an unsupported request, maps to failure.
                // ShareProxy.shareListener must be set by then or the call throws.
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        ShareProxy.shareListener.shareSuccess();
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        ShareProxy.shareListener.shareCancel();
                        break;
                    default:
                        ShareProxy.shareListener.shareFailure();
                        break;
                }
            }
        });
    }

    @Override
    public boolean isInstall(Context context) {
        return this.wxApi.isWXAppInstalled();
    }

    @Override
    public String getMsg() {
        return "微信未安装";
    }

    private void sendMessage(int which, WXMediaMessage mediaMessage, String transaction) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transaction;
        req.message = mediaMessage;
        // For example, a which of 4 posts to the timeline, while 3 or any other value goes to a
        // single chat.
        req.scene = which == 4 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    private String createTransaction(String tag) {
        // Joins the current millisecond with the tag, so 12345 and "image" give "12345image". Two
        // requests with the same tag in the same millisecond get the same transaction.
        return String.valueOf(System.currentTimeMillis()) + tag;
    }

    @Override
    public void recycle() {

    }
}
