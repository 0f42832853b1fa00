/*
 * Implements processData with a zxing reader limited to QR codes and UTF-8 text. Each frame is
 * tried with the hybrid binarizer first and, if that fails, with the global histogram binarizer.
 */
package com.dortefen.wuxian.qrcodesdk.core;

import android.content.Context;
import android.util.AttributeSet;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * The scanner view (id zxingview in the scan layouts): decodes preview frames with zxing.
 */
public class QRCodeView extends BaseQRCodeView {
    /**
     * One reader is reused across frames; decodes run on background threads, so access to it is
     * serialised below.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private int engineType;

    public QRCodeView(Context context) {
        this(context, null);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        reader.setHints(hints);
    }

    /**
     * Chooses the recognition engine. zxing is the only engine here, so the value is only kept.
     */
    public void setEngineType(int engineType) {
        this.engineType = engineType;
    }

    public int getEngineType() {
        return engineType;
    }

    @Override
    protected String processData(byte[] data, int width, int height) {
        // The whole frame is the scan area, not just the scan box, and only the luma plane of the
        // NV21 data is read.
        LuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        Result result;
        // Locked because each frame decodes on its own thread, and the reader's state must not be
        // shared in the middle of a decode.
        synchronized (reader) {
            try {
                // decodeWithState reuses the hints set in the constructor. zxing signals that no
                // code was found by throwing, hence the catch.
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (Exception e) {
                try {
                    // A second attempt with a different thresholding of the same luma data.
                    result = reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
                } catch (Exception e2) {
                    result = null;
                }
            } finally {
                // Clears the reader's per-decode state before the next frame.
                reader.reset();
            }
        }
        return result == null ? null : result.getText();
    }
}
