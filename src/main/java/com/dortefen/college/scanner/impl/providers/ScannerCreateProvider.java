package com.dortefen.college.scanner.impl.providers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.valmevio.utilimpl.cookie.CookieProcess;
import com.dortefen.college.scanner.impl.activity.CreateQRCodeActivity;
import com.dortefen.college.scanner.impl.http.ok.ApiWrapperUtils;
import com.dortefen.college.scanner.impl.utils.AESUtil;
import com.dortefen.college.scanner.impl.utils.RSAUtil;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创历程二维码服务提供者
 */
public class ScannerCreateProvider extends AbsServiceProvider {


    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> params, IRequestCallBack iRequestCallBack, DelegateCallBack delegateCallBack) {
        super.onCreate(activity,params,iRequestCallBack,delegateCallBack);
        JsonElement data = requestProviderBean.data;
        Gson gson = new Gson();
        String dataJson = gson.toJson(data);
        Log.d("XXX ","s = "+dataJson);
        Map map = gson.fromJson(data, Map.class);
        String title = (String)map.get("title");
        String subtitle = (String)map.get("subtitle");
        String desc = (String)map.get("desc");
        // Gson gives a Double, so 1.0 becomes 1 and takes the encrypted path. A missing key throws
        // from onCreate. With 0 the method ends after the cookie check, with no activity or
        // callback.
        int isEncrypt = (int)(double)map.get("isEncrypt");
        // router must exist and carry target, action and data. routerData is copied into the signed
        // map below.
        Map router = (Map)map.get("router");
        String target = (String)router.get("target");
        String action = (String)router.get("action");
        final String url = "https://college-portal.example/";
        HashMap<String, HashMap<String, Object>> cookies = CookieProcess.getInstance().getCookie(url);
        // No cookies for the URL means no login; the toast is the only result.
        if(cookies==null||cookies.size()==0){
            Toast.makeText(activity, "用户未登陆", Toast.LENGTH_LONG).show();
            return;
        }
        HashMap<String, Object> sessionCookie = cookies.get("daxue_session_id");
        final HashMap<String,String> headers = new HashMap();
        // Only the session cookie is forwarded, e.g. value abc becomes the header cookie:
        // daxue_session_id=abc.
        headers.put("cookie","daxue_session_id="+(String)sessionCookie.get("value"));
        final Map routerData = (Map)router.get("data");

        if(isEncrypt!=0){
            //需要加密
            try{
                // getPublicKey is asynchronous. onResponse reads the body on the OkHttp thread, then
                // moves to the UI thread because it shows toasts and starts an activity. A network
                // failure is only logged.
                ApiWrapperUtils.getApiWrapperUtils().getPublicKey(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d("XXX error",String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String responseBody;
                        try {
                            // The body is read on the OkHttp thread before switching threads. A
                            // read failure is logged and ends the flow silently.
                            responseBody = response.body().string();
                        } catch (IOException e) {
                            Log.d("XXX error esponse.body().string",String.valueOf(e.getMessage()));
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Gson gson = new Gson();
                                Log.d("XXX string = ",responseBody);
                                String publicKey = null;
                                try {
                                    JSONObject jsonObject = new JSONObject(responseBody);
                                    int code = jsonObject.getInt("code");
                                    // Only code 200 with data.publicKey continues; any other code
                                    // or malformed JSON shows a toast and stops.
                                    if(200!=code){
                                        Toast.makeText(activity, "网络异常", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    publicKey = data.getString("publicKey");
                                } catch (JSONException e) {
                                    Toast.makeText(activity, "网络异常", Toast.LENGTH_LONG).show();
                                    return;
                                }

                                Log.d("XXX publicKey = ",publicKey);

                                // The first 32 characters serve as the HMAC key and are also sent
                                // RSA-encrypted in header.key.
                                String aesKey = AESUtil.getKey().substring(0, 32);

                                String securityKey = null;
                                try {
                                    // If RSA encryption throws, securityKey stays null and the
                                    // flow continues.
                                    securityKey = RSAUtil.encrypt(aesKey, publicKey);
                                    Log.d("XXX securityKey = ",securityKey);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d("XXX ","hahahah");
                                }
                                //nonce
                                SecureRandom rand = new SecureRandom();
                                StringBuffer nonceDigits = new StringBuffer();
                                // Each digit is nextInt(9)+1, so it ranges from 1 to 9; the nonce
                                // is always 32 digits long with no zeros.
                                for (int j = 1; j <=32; j++){
                                    nonceDigits.append("" + (rand.nextInt(9)+1));
                                }
                                String nonce = String.valueOf(nonceDigits);
                                //timestamp
                                String timestamp = System.currentTimeMillis()/1000 + "";
                                //treeMap
                                TreeMap<String,Object> treeMap = new TreeMap<String,Object>();
                                // The timestamp is Unix seconds. TreeMap keeps keys in ascending
                                // order for the signing string. putAll runs last, so routerData keys
                                // named nonce or timestamp override these values.
                                treeMap.put("nonce",nonce);
                                treeMap.put("timestamp",timestamp);
                                treeMap.putAll(routerData);
                                Log.d("XXX treeMap = ", String.valueOf(treeMap));
                                //sign
                                StringBuffer paramStr = new StringBuffer();
                                Set<Map.Entry<String,Object>> entrySet = treeMap.entrySet();
                                Iterator<Map.Entry<String,Object>> iterator = entrySet.iterator();
                                while (iterator.hasNext()) {
                                    Map.Entry<String,Object> entry = iterator.next();
                                    paramStr.append(entry.getKey());
                                    paramStr.append("=");
                                    // Values are appended via toString, so a Gson number 3 appears
                                    // as 3.0, and a nested map prints in Java map form such as
                                    // {k=v}.
                                    paramStr.append(entry.getValue());
                                    paramStr.append("&");
                                }
                                // Drops the trailing &; the map always holds nonce and timestamp,
                                // so it is never empty.
                                String signParams = paramStr.substring(0,paramStr.length() - 1);
                                // Example: data {a:"x"} gives a=x&nonce=N&timestamp=T&key=K, which
                                // is then HMAC-signed with the same K.
                                String stringSignTemp = signParams+"&key="+aesKey;
                                String sign = null;
                                //HMAC-SHA256生成sign
                                try {
                                    // Returns 64 uppercase hex characters for the 32-byte MAC.
                                    sign = HMACSHA256(stringSignTemp,aesKey);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                sign = sign.toUpperCase();
                                Log.d("XXX sign = ",sign);
                                // 加密数据结束 -------------------------------------------------------------------
                                //构造data里面的内容开始====================================================================
                                HashMap<String,Object> header = new HashMap();
                                header.put("sign",sign);
                                header.put("key",securityKey);
                                // Read back from treeMap, so any value that routerData overrode is
                                // the one that was signed and sent.
                                header.put("nonce",treeMap.get("nonce"));
                                header.put("timestamp",treeMap.get("timestamp"));
                                HashMap<String,Object> body = new HashMap();
                                // After removal, the body carries only the routerData entries;
                                // overriding nonce or timestamp keys move to the header.
                                treeMap.remove("nonce");
                                treeMap.remove("timestamp");
                                body.putAll(treeMap);
                                HashMap<String, Object> data = new HashMap();
                                data.put("header",header);
                                data.put("body",body);
                                Log.d("XXX h5Data = ", String.valueOf(data));
                                String signedDataJson = gson.toJson(data);
                                Uri.Builder builder = new Uri.Builder();
                                builder.scheme("college").authority(target).path(action).appendQueryParameter("data",signedDataJson);
                                final String msg = builder.toString();
                                Log.d("XXX msg = ",msg);
                                Intent intent = new Intent(activity, CreateQRCodeActivity.class);
                                intent.putExtra("msg",msg);
                                intent.putExtra("title", title);
                                intent.putExtra("subtitle", subtitle);
                                intent.putExtra("desc", desc);
                                intent.putExtra("returnType", "image");
                                // Rendering is left to CreateQRCodeActivity; the returnType extra
                                // asks it for an image.
                                activity.startActivity(intent);
                            }
                        });
                    }
                },headers);
            }catch (Exception e){
                Toast.makeText(activity, "网络异常", Toast.LENGTH_LONG).show();
                return;
            }

        }

    }


    /**
     * HMAC-SHA256 签名，返回大写十六进制字符串
     */
    public static String HMACSHA256(String content, String key) throws Exception {
        // OR-ing each byte with 0x100 forces three hex digits, and substring keeps the last two,
        // so 0x0A becomes 10a and then 0a. This keeps every byte at two characters.
        Mac hmacSHA256 = Mac.getInstance("HmacSHA256");
        SecretKeySpec secretKey = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256");
        hmacSHA256.init(secretKey);
        byte[] bytes = hmacSHA256.doFinal(content.getBytes("UTF-8"));
        StringBuilder hash = new StringBuilder();
        for (byte aByte : bytes) {
            String hex = Integer.toHexString(aByte & 0xFF | 0x100).substring(1, 3);
            hash.append(hex);
        }
        return hash.toString().toUpperCase();
    }
}
