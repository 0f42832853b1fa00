/*
 * Builds a deep-link string from the request's url, target and action, renders it as a QR bitmap
 * on a worker thread and returns it to the caller as a base64 data URI. onCreate parses the
 * request data with Gson and stores the side length in the size field before the worker thread
 * starts, so the thread always reads the final value. The decoded copy of the link is used only
 * for logging. bitmapToString turns the bitmap into base64 text for the success payload.
 */
package com.dortefen.college.scanner.impl.providers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;
import com.dortefen.wuxian.qrcodesdk.core.QRCodeEncoder;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码
 */
public class CreateQR extends AbsServiceProvider {
    /**
     * QR side length passed to the encoder; 180 whenever the request gives no usable size.
     */
    int size = 0;

    @Override
    public void onCreate(final Activity activity, HashMap<Object, Object> params, IRequestCallBack iRequestCallBack, DelegateCallBack delegateCallBack) {
        super.onCreate(activity,params,iRequestCallBack,delegateCallBack);
        JsonElement data = requestProviderBean.data;
        Gson gson = new Gson();
        Map map = gson.fromJson(data, Map.class);
        try{
            // Gson maps JSON numbers to Double, hence the cast through double, e.g. 240.0 becomes
            // 240. A missing key unboxes null and a non-number fails the cast; both throw and fall
            // to 180.
            size = (int) ((double)map.get("size"));
            if (size == 0){
                size = 180;
            }
        }catch (Exception e){
            size = 180;
        }
        String url = (String)map.get("url");
        String target = (String)map.get("target");
        String action = (String)map.get("action");
        HashMap<String,String> queryData = new HashMap<>();
        queryData.put("url",url);
        String dataJson = gson.toJson(queryData);
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("college").authority(target).path(action).appendQueryParameter("data",dataJson);
        final String msg = builder.toString();
        Log.d("XXX msg = ",msg);

        String decoded = null;
        try {
            decoded = URLDecoder.decode(msg,"UTF-8");
            // Re-escaping # keeps Uri.parse from treating the rest as a fragment, so the data
            // parameter survives intact in the log output.
            String content = decoded.replace("#","%23");
            Uri uri = Uri.parse(content);
            Log.d("XXX scheme ",uri.getScheme());
            Log.d("XXX authority ",uri.getAuthority());
            Log.d("XXX path ",uri.getPath());
            Log.d("XXX data1 ",uri.getQueryParameter("data"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Callbacks run on this worker thread, not the caller's; any exception during encoding or
        // conversion is reported as failure code 1.
        new Thread(){
            @Override
            public void run() {
                try{
                    Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(msg, size);
                    final String base64 = bitmapToString(bitmap);
                    final String dataUri = "data:image/png;base64," + base64;
                    Log.d("XXX base64 = ",base64);
                    final HashMap<String,Object> params = new HashMap<>();
                    params.put("base64",dataUri);
                    callbackSuccess(params);
                }catch (Exception e){
                    callbackFail(1,"base64生成错误");
                }
            }
        }.start();

    }

    public static  String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compressed as JPEG at quality 50; NO_WRAP keeps line breaks out of the data URI.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] bytes = baos.toByteArray();
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
