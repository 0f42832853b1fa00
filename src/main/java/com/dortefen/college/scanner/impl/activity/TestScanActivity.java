/*
 * Runs a camera QR scanner and reports the outcome to the caller through setResult with
 * "isSuccess" and "content" extras. getLayoutId reads the "type" extra, and that value picks the
 * layout. It also decides whether initView sets up the close button and transparent status bar,
 * and whether onResume hides the scan rect. onStart asks for camera permission and starts
 * scanning. Each decoded code reaches onScanQRCodeSuccess, which rejects http(s) codes, returns
 * other plain text directly, or passes college-scheme codes to a router-resolved delegate whose
 * callbacks finish the page. The progress bar's visibility serves as a busy flag: while it is
 * shown, new scan results are ignored.
 */
package com.dortefen.college.scanner.impl.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.wb.college.permissionimpl.lib.handler.CollegePermission;
import com.wb.college.permissionimpl.lib.interfaces.GrantPermissionCallBack;
import com.valmevio.basekit.kit.basekit.BaseActivity;
import com.valmevio.cofigkit.kit.ConfigStorage;
import com.valmevio.scanapi.cube.interfaces.SwitchProgressBar;
import com.valmevio.scanimpl.R;
import com.dortefen.college.scanner.impl.GlobalConstant;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.FakeActivityDelegate;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.RequestProviderBean;
import com.dortefen.wuxian.qrcodesdk.core.BaseQRCodeView;
import com.dortefen.wuxian.qrcodesdk.core.QRCodeView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 二维码扫描页面，扫描结果通过 setResult 返回给调用方。
 */
public class TestScanActivity extends BaseActivity implements SwitchProgressBar, BaseQRCodeView.Delegate, EasyPermissions.PermissionCallbacks {
    private static final String TAG = TestScanActivity.class.getSimpleName();
    /**
     * Resolved on the first college-scheme scan and reused afterwards, so later codes go to the
     * same delegate even if their authority or path differ.
     */
    private FakeActivityDelegate fakeActivityDelegate;

    // 进度条
    private ContentLoadingProgressBar progressBar;
    private QRCodeView scanView;
    private Gson gson = new Gson();

    /**
     * A null or different value never equals GlobalConstant.specialScanType, so a missing extra
     * gets the default layout and behaviour.
     */
    private String type;


    /**
     * Lets content draw under the status bar: on Lollipop and later through layout flags and a
     * transparent colour, and on KitKat through the translucent-status flag; older versions are
     * left unchanged.
     */
    protected void makeStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the default layout hides the scan rect on resume; the special layout keeps it.
        if (!GlobalConstant.specialScanType.equals(type)) {
            scanView.hiddenScanRect();
        }
    }

    /**
     * 隐藏进度条
     */
    public void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Any state other than INVISIBLE or GONE counts as shown, and an unbound bar counts as hidden;
     * onScanQRCodeSuccess relies on this to skip results while a request is pending.
     */
    public boolean isShow() {
        if (progressBar != null) {
            final int visible = progressBar.getVisibility();
            return !(View.INVISIBLE == visible || View.GONE == visible);
        }
        return false;
    }

    /**
     * 显示进度条
     */
    public void showProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 已经关闭
     */
    @Override
    public void close() {
        // Hiding the bar and restarting spotting together clears the busy state, so the next
        // scanned code is processed.
        hideProgressBar();
        startSpot();
    }

    /**
     * 已经打开
     */
    @Override
    public void open() {
        // Shows the bar without stopping spotting; while it is visible, onScanQRCodeSuccess drops
        // every result.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ConfigStorage.getInstance().getPermission(Manifest.permission.CAMERA);
        // Permission is requested on every start, and a grant starts the camera and spotting. This
        // is needed because onStop always stops the camera. Cancelling returns a failure result
        // through denied().
        CollegePermission.getInstance().requestPermissions(this, new String[]{"CAMERA"}, new GrantPermissionCallBack() {
            @Override
            public void grand() {
                scanView.startCamera();
                scanView.startSpotAndShowRect();
            }

            @Override
            public void cancel() {
                denied();
            }
        });
        Log.d("xxxx ", "onStart==========");
    }

    /**
     * Failure is still reported with RESULT_OK, so callers must check the "isSuccess" extra rather
     * than the result code.
     */
    public void denied() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("isSuccess", false);
        resultIntent.putExtra("content", "");
        this.setResult(RESULT_OK, resultIntent);
        this.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 将结果转发给 EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 允许权限
     *
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Same startup as the CollegePermission grant callback in onStart.
        scanView.startCamera();
        scanView.startSpotAndShowRect();
    }

    /**
     * 拒绝权限
     *
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Finishes without calling setResult, so the caller gets Android's default cancelled
        // result rather than the "isSuccess" extras.
        finish();
    }

    /**
     * Requests the camera with a rationale under request code 1 when it is missing, otherwise
     * starts scanning; the annotation makes EasyPermissions call this method again once code 1 is
     * granted.
     */
    @AfterPermissionGranted(1)
    private void requestCodeQRCodePermissions() {
        String[] perms = {Manifest.permission.CAMERA};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "扫描二维码需要打开相机和散光灯的权限", 1, perms);
        } else {
            scanView.startCamera();
            scanView.startSpotAndShowRect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        scanView.stopCamera();
    }

    @Override
    protected void onDestroy() {
        // The scanner is torn down before the base activity's own destruction.
        scanView.onDestroy();
        super.onDestroy();
    }

    /**
     * 扫描到结果时震动
     */
    private void vibrateDevice() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    /**
     * 扫描二维码的结果回调接口
     * @param result  二维码解码后的字符串
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i(TAG, "result:" + result);
        vibrateDevice();
        // 含有不合法的 % 序列时无法解码，按原文处理
        String decode = result;

        try {
            // Decoding turns "+" into a space and "%XX" into characters; any "+" left afterwards
            // came from "%2B" and is escaped again so Uri parsing keeps it. For example, "a%2Bb+c"
            // becomes "a+b c" and then "a%2Bb c".
            decode = URLDecoder.decode(result, "UTF-8");
            decode = decode.replace("+", "%2B");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        Log.d("XXX decode = ", decode);
        // While the progress bar is visible a college request is in flight, and this result is
        // discarded.
        if (!isShow()) {
            // Escaping "#" keeps it inside the query rather than starting a fragment, so a data
            // value containing "#" arrives whole.
            Uri uri = Uri.parse(decode.replace("#", "%23"));
            String scheme = uri.getScheme();

            String authority = uri.getAuthority();
            String path = uri.getPath();

            Uri.Builder builder = new Uri.Builder();
            builder.scheme("college").authority(authority).path(path);

            String actionUrl = builder.toString();

            // http(s) codes are rejected with a toast, and spotting continues through the
            // startSpot call after the branches.
            if ("http".equals(scheme) || "https".equals(scheme)) {
                Toast.makeText(this, "二维码错误", Toast.LENGTH_SHORT).show();
            } else if ("college".equals(scheme)) {
                showProgressBar();
                scanView.stopSpot();  // scheme 为 college 时，其等待结果的返回时间长，需要首先停止扫描
                Log.d("XXX ", "scheme is college");
                // Null when the code carries no data parameter.
                String data = uri.getQueryParameter("data");
                Log.d("XXX data = ", String.valueOf(data));

                HashMap<Object, Object> extra = new HashMap<>();

                JsonParser parser = new JsonParser();
                RequestProviderBean bean = new RequestProviderBean();
                bean.mode = "native";
                // 没有 data 参数时不带数据调用路由；data 不是 JSON 时按错误的二维码处理
                try {
                    bean.data = data == null ? null : parser.parse(data);
                } catch (JsonParseException e) {
                    Toast.makeText(this, "二维码错误", Toast.LENGTH_SHORT).show();
                    // Returning early skips the trailing startSpot, so close() hides the bar and
                    // restarts spotting here instead.
                    close();
                    return;
                }

                extra.put("requestBean", bean);
                if (fakeActivityDelegate == null) {
                    if (actionUrl == null || TextUtils.isEmpty(actionUrl)) {
                        return;
                    }
                    // The router result is cast straight to FakeActivityDelegate.
                    fakeActivityDelegate = (FakeActivityDelegate)Router.build(actionUrl).navigation(this);
                }
                fakeActivityDelegate.onCreate(this, extra, new IRequestCallBack() {
                    @Override
                    public void onSuccess(String actionUrl, Object result, HashMap extra) {
                        // 等待三方页面的结果返回，返回 option 为 finish 时带上结果直接退出页面
                        if (extra != null) {
                            // Only option "finish" ends the page, returning "content" as a
                            // success; any other success callback leaves the page open with the
                            // progress bar still shown.
                            Object option = extra.get("option");
                            if ("finish".equals(option)) {
                                String data = (String)extra.get("content");
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra("isSuccess", true);
                                resultIntent.putExtra("content", data);
                                TestScanActivity.this.setResult(RESULT_OK, resultIntent);
                                TestScanActivity.this.finish();
                            }
                        }
                    }

                    @Override
                    public void onFail(String actionUrl, String code, String errorMsg, HashMap extra) {
                        // 三方页面返回失败时的处理
                        // 获取结果 ，编辑返回数据
                        Map jsonMap = new Gson().fromJson(errorMsg, Map.class);
                        ((Number)jsonMap.get("code")).intValue();
                        String message = (String)jsonMap.get("message");

                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("isSuccess", false);
                        resultIntent.putExtra("content", message);
                        TestScanActivity.this.setResult(RESULT_OK, resultIntent);
                        TestScanActivity.this.finish();
                    }

                    @Override
                    public void onProgress(String actionUrl, Object result, HashMap extra) {

                    }
                }, null);
            } else {
                // Any other scheme, or no scheme at all, returns the raw undecoded result as a
                // success.
                Intent resultIntent = new Intent();
                resultIntent.putExtra("isSuccess", true);
                resultIntent.putExtra("content", result);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
            // Runs after every branch that does not return early, including the college branch
            // that just stopped spotting; results then stay blocked only while the progress bar is
            // visible.
            scanView.startSpot();
        }
    }

    /**
     * Does nothing until initView has bound scanView.
     */
    public void startSpot() {
        if (scanView != null) {
            scanView.startSpot();
        }
    }

    @Override
    public int getLayoutId() {
        // Reading type here is a side effect that initView and onResume depend on, so this must
        // run before them.
        type = getIntent().getStringExtra("type");
        if (GlobalConstant.specialScanType.equals(type)) {
            return R.layout.activity_scan_jinjiang;
        } else {
            return R.layout.activity_test_scan;
        }
    }

    @Override
    public void initView() {
        // Only the default layout gets the transparent status bar and the close handler.
        if (!GlobalConstant.specialScanType.equals(type)) {
            makeStatusBarTransparent();
            ImageView close = findViewById(R.id.close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        progressBar = findViewById(R.id.loading);
        // Starts hidden so isShow() is false and the first scanned code is processed.
        progressBar.setVisibility(View.GONE);
        scanView = findViewById(R.id.zxingview);
        // 设置识别引擎类型
        scanView.setEngineType(2);
        // Routes scan, brightness and camera-error callbacks to this activity.
        scanView.setDelegate(this);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // Appends the dark-environment hint once and removes it when light returns; for example,
        // tip "X" becomes "X\n环境过暗，请打开闪光灯" and later "X" again, and the contains checks stop the
        // hint from being added twice.
        String tipText = scanView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n" + "环境过暗，请打开闪光灯";
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                scanView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                // Cuts the tip from the start of the hint onward, dropping the hint and anything
                // after it.
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                scanView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // A camera open error is only logged, and the page stays open.
        Log.e(TAG, "打开相机出错");
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initViewModel() {

    }
}
