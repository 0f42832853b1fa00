/*
 * Holds the helpers shared by the scanner tests. await polls a condition while idling the main
 * looper, feed paints a QR code into a preview frame and hands it to the view's shadow camera, and
 * decode reads a QR code back from a bitmap the app drew. feed is the input side and decode the
 * checking side.
 */
package com.dortefen.college.scanner.impl;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;

import com.dortefen.wuxian.qrcodesdk.core.BaseQRCodeView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the scanner and sign-in tests.
 */
public final class ScanTestSupport {

    private ScanTestSupport() {
    }

    /**
     * Idles the main looper until the condition holds, while background threads and the local
     * server get their turn.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds of 20 ms give about five seconds before the AssertionError.
        for (int i = 0; i < 250; i++) {
            // The condition is checked before the first sleep, so one that already holds returns
            // without idling the looper.
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("timed out");
    }

    public static Intent awaitStarted(ShadowActivity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        // The lambda stores each polled intent in a one-element array because it cannot assign a
        // local; getNextStartedActivity removes what it returns, so each intent is seen once.
        await(() -> (started[0] = activity.getNextStartedActivity()) != null);
        return started[0];
    }

    public static String decode(Bitmap bitmap) throws Exception {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return new QRCodeReader().decode(image, hints).getText();
        } catch (NotFoundException e) {
            // Small modules (2 px on a 271 px code) escape the finder search; a clean image can be
            // read whole instead.
            hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
            // The second try reuses the same binarized image with PURE_BARCODE added; if that also
            // fails, NotFoundException reaches the caller.
            return new QRCodeReader().decode(image, hints).getText();
        }
    }

    /**
     * Hands the view's camera one preview frame (NV21) that shows the text as a QR code, or an
     * empty grey frame for null.
     */
    public static void feed(BaseQRCodeView view, String text) throws Exception {
        // mCamera is private to BaseQRCodeView, so reflection reads it; it must be non-null here,
        // or getParameters below throws.
        Field field = BaseQRCodeView.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(view);
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        // NV21 is a full-size luma plane followed by a half-size chroma plane, so 640x480 needs
        // 307200 plus 153600 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 in every chroma byte means no colour; the luma plane is then set to 200, a light
        // grey.
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, width * height, (byte) 200);
        if (text != null) {
            // The code takes three quarters of the shorter side, for example 360 px for 480, and
            // the offsets centre it.
            int side = Math.min(width, height) * 3 / 4;
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            int left = (width - side) / 2;
            int top = (height - side) / 2;
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    // Only luma bytes are written: dark modules get 20 and light ones 230, and top
                    // plus side never passes the height.
                    frame[(top + y) * width + left + x] = (byte) (matrix.get(x, y) ? 20 : 230);
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }
}
