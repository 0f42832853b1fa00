/*
 * Opens the scanning screen for a bridge request and reports the scanned JSON back through the
 * provider callbacks. onCreate parses the request data and calls startScan, which launches the
 * scanner activity with request code 2; onActivityResult matches that code and turns the returned
 * extras into a success or failure callback. The permission callbacks work with EasyPermissions:
 * onRequestPermissionsResult forwards results there, and it answers through onPermissionsGranted
 * or onPermissionsDenied. onScanQRCodeSuccess returns a different payload, with code and msg,
 * rather than content and isSuccess.
 */
package com.dortefen.college.scanner.impl.providers;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dortefen.college.scanner.impl.GlobalConstant;
import com.dortefen.college.scanner.impl.activity.TestScanActivity;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;
import com.dortefen.wuxian.qrcodesdk.core.QRCodeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 打开扫描器
 */
public class OpenScannerProvider extends AbsServiceProvider implements EasyPermissions.PermissionCallbacks {

    private boolean scanStarted = false;
    HashMap<String, Object> params1 = new HashMap<>();

    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> params, IRequestCallBack iRequestCallBack, DelegateCallBack delegateCallBack) {
        super.onCreate(activity,params,iRequestCallBack,delegateCallBack);
        QRCodeUtil.setDebug(true);
        JsonElement data = requestProviderBean.data;
        Gson gson = new Gson();
        Map map = gson.fromJson(data, Map.class);
        startScan(map);
    }

    /**
     * 没有权限主动申请权限
     */
    @AfterPermissionGranted(1)
    private void requestCodeQRCodePermissions() {
        // With @AfterPermissionGranted(1), EasyPermissions runs this method again once every
        // permission under request code 1 is granted; when all are already held it does nothing.
        String perms[] = {Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(activity,perms)){
            EasyPermissions.requestPermissions(activity,"扫描二维码需要打开相机和散光灯的权限",1,perms);
        }
    }

    private void startScan(final Map map) {
        final String type = (String) map.get("type");
        final Intent intent = new Intent(activity, TestScanActivity.class);
        // The constant-first equals accepts a null type. The extra is set only for the special
        // type, so any other value starts the scanner without a type.
        if (GlobalConstant.specialScanType.equals(type)){
            intent.putExtra("type",GlobalConstant.specialScanType);
        }
        // Request code 2 must match the check in onActivityResult, or the result is ignored.
        activity.startActivityForResult(intent, 2);
    }

    //-----------------------动态权限申请开始-----------------------//
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Toast.makeText(activity,"",Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
            Toast.makeText(activity,"权限拒绝！",Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passing this as the callbacks lets EasyPermissions dispatch to onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        Toast.makeText(activity,"",Toast.LENGTH_LONG).show();
    }
    //-----------------------动态权限申请结束-----------------------//




    public void hideProgressBar() {
    }

    public void onScanQRCodeSuccess(String result) {

        HashMap<String, Object> hashMap = new HashMap();
        hashMap.put("code", 0);
        hashMap.put("msg", result);
        callbackSuccess(hashMap);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // Cancelled results or other request codes produce no callback at all.
        if (Activity.RESULT_OK == resultCode && requestCode == 2) {
            try {
                boolean isSuccess = data.getBooleanExtra("isSuccess", false);
                if (isSuccess){
                    //说明扫码成功
                    String content = data.getStringExtra("content");
                    // The content must parse as a JSON object. Malformed, null or non-object text
                    // throws and becomes failure code 1. Re-serializing normalizes spacing, e.g. {
                    // "a" : 1 } becomes {"a":1}.
                    JsonObject jsonObject  = (JsonObject) new JsonParser().parse(content);
                    HashMap map = new HashMap();
                    map.put("content",jsonObject.toString());
                    map.put("isSuccess",isSuccess);
                    callbackSuccess(map);
                }else{
                    //说明用户未授予权限
                    callbackFail(2,"用户没授予权限");
                }


            } catch (Exception e) {
                callbackFail(1,"解析json出错");

            }

        }

    }
}
