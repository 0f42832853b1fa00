/*
 * Shows a full-brightness page that draws the "msg" intent extra as a QR code, with a page title
 * and an optional subtitle and description taken from other extras. initView reads the extras,
 * binds the views and wires the close button. onStart then encodes the message on a worker thread
 * and posts the bitmap back to the image view. onStart uses mMsg and qrCodeImage, which initView
 * sets, so initView must have run before onStart.
 */
package com.dortefen.college.scanner.impl.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmevio.basekit.kit.basekit.BaseActivity;
import com.valmevio.scanimpl.R;
import com.dortefen.wuxian.qrcodesdk.core.QRCodeEncoder;

public class CreateQRCodeActivity extends BaseActivity {
    private String mMsg;
    private ImageView qrCodeImage;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Encoding runs off the main thread, and the bitmap is handed to the UI thread with post
        // because views may only be touched there. A new thread starts and re-encodes on every
        // onStart.
        new Thread(){
            @Override
            public void run() {
                // The 271 dp target size is converted to pixels; at density 3.0 that is 271 * 3 +
                // 0.5 = 813.5, truncated to 813.
                final Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(mMsg, dip2px(CreateQRCodeActivity.this, 271));
                qrCodeImage.post(new Runnable() {
                    @Override
                    public void run() {
                        qrCodeImage.setImageBitmap(bitmap);
                    }
                });
            }
        }.start();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast truncates; for example 271 dp
     * at density 1.5 gives 406.5 + 0.5 = 407.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public int getLayoutId() {
        return R.layout.create_qrcode;
    }

    @Override
    public void initView() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        //将屏幕亮度设置为最大，取值范围 0f 到 1f
        params.screenBrightness = 1.0F;
        window.setAttributes(params);
        Intent intent = getIntent();
        mMsg = intent.getStringExtra("msg");
        String title = intent.getStringExtra("title");
        String subTitle = intent.getStringExtra("subtitle");
        String desc = intent.getStringExtra("desc");
        TextView titleView = findViewById(R.id.title);
        TextView pageTitle = findViewById(R.id.page_title);
        ImageView close = findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title is always set, even when the extra is absent.
        pageTitle.setText(title);
        TextView descView = findViewById(R.id.desc);
        // Subtitle and description replace the layout's text only when present and non-empty, so
        // the layout defaults stay otherwise.
        if (subTitle != null && !TextUtils.isEmpty(subTitle)) {
            titleView.setText(subTitle);
        }
        if (desc != null && !TextUtils.isEmpty(desc)) {
            descView.setText(desc);
        }
        Log.d("XXX mMsg = ", mMsg);
        // Bound here so the thread started in onStart has a view to post to.
        qrCodeImage = findViewById(R.id.qrcode);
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
