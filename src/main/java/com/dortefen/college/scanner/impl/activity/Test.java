/*
 * Minimal page that encodes the "msg" intent extra into a QR bitmap on a background thread and
 * shows it in an image view once it is posted back to the UI thread.
 */
package com.dortefen.college.scanner.impl.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.valmevio.scanimpl.R;
import com.dortefen.wuxian.qrcodesdk.core.QRCodeEncoder;

public class Test extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout);
        final ImageView imageView = findViewById(R.id.img);

        final String msg = getIntent().getStringExtra("msg");
        new Thread() {
            @Override
            public void run() {
                // 180 is passed directly as a pixel size, with no dp conversion as in
                // CreateQRCodeActivity.
                final Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(msg, 180);
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        }.start();
    }
}
