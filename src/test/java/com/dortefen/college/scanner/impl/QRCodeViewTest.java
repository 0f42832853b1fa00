/*
 * Checks that the QR view keeps taking preview frames until one holds a code. A view is attached
 * to a bare activity, a delegate records each result, and feed pushes frames into the camera the
 * view holds, so startCamera and startSpot run first.
 */
package com.dortefen.college.scanner.impl;

import static com.dortefen.college.scanner.impl.ScanTestSupport.await;
import static com.dortefen.college.scanner.impl.ScanTestSupport.feed;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dortefen.wuxian.qrcodesdk.core.BaseQRCodeView;
import com.dortefen.wuxian.qrcodesdk.core.QRCodeView;
import com.valmevio.wbyiqi.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class QRCodeViewTest {

    @Test
    public void previewFramesAreDecodedUntilACodeIsRead() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        QRCodeView view = new QRCodeView(activity);
        activity.setContentView(view);
        List<String> read = new ArrayList<>();
        view.setDelegate(new BaseQRCodeView.Delegate() {
            @Override
            public void onScanQRCodeSuccess(String result) {
                read.add(result);
            }

            @Override
            public void onCameraAmbientBrightnessChanged(boolean isDark) {
            }

            @Override
            public void onScanQRCodeOpenCameraError() {
                // A camera error is recorded as text so that it lands in the list and breaks the
                // assertions.
                read.add("camera error");
            }
        });
        view.startCamera();
        view.startSpot();

        // A frame without a code waits for the next one.
        feed(view, null);
        // An empty frame produces no callback, so there is nothing to wait on; the test sleeps,
        // idles the main looper once, and then checks that nothing was read.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, read.size());

        // The percent-encoded text must come back exactly as it was fed, with no decoding by the
        // view.
        feed(view, "college://signin/jinjiang?data=%7B%22url%22%3A%22x%22%7D");
        await(() -> !read.isEmpty());
        assertEquals("college://signin/jinjiang?data=%7B%22url%22%3A%22x%22%7D", read.get(0));
    }
}
