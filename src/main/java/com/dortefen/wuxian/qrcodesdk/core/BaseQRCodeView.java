/*
 * Drives the old Camera API behind a SurfaceView and a scan box overlay. The camera opening and
 * the surface creation can come in either order, and whichever happens second starts the preview.
 * Recognition is armed one frame at a time with a one-shot preview callback. Each frame is decoded
 * on its own thread by processData, and the result is posted to the main looper, where onDecoded
 * either reports success and stops spotting or re-arms for the next frame. Together, mSpotAble and
 * decoding keep at most one decode running and drop results that arrive after stopSpot.
 */
package com.dortefen.wuxian.qrcodesdk.core;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A camera preview with a scan box. While spotting, each preview frame is decoded off the UI
 * thread by the subclass, and the first text found goes to the delegate; spotting then waits
 * until startSpot is called again.
 */
public abstract class BaseQRCodeView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {
    /**
     * Minimum gap, in uptime milliseconds, between two brightness checks, so only some of the
     * frames are sampled.
     */
    private static final long AMBIENT_BRIGHTNESS_INTERVAL = 150;
    /**
     * Average luma (0 to 255) below which the preview counts as dark.
     */
    private static final int AMBIENT_DARK_LUMINANCE = 60;

    protected Camera mCamera;
    protected Delegate mDelegate;
    protected final SurfaceView mPreview;
    protected final ScanBoxView mScanBoxView;
    /**
     * True while results are wanted; cleared by stopSpot and by a successful decode.
     */
    protected boolean mSpotAble = false;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; startCamera starts the preview only
     * while the surface exists.
     */
    private boolean surfaceReady = false;
    /**
     * True from the moment a frame is handed to a decode thread until onDecoded runs on the main
     * thread; no new frame is taken in between.
     */
    private boolean decoding = false;
    /**
     * The last darkness reported to the delegate, so the delegate hears only of changes.
     */
    private boolean isDark = false;
    private long lastBrightnessCheck = 0;

    public BaseQRCodeView(Context context) {
        this(context, null);
    }

    public BaseQRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseQRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPreview = new SurfaceView(context);
        mPreview.getHolder().addCallback(this);
        mScanBoxView = new ScanBoxView(context);
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mScanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    public void showScanRect() {
        mScanBoxView.setVisibility(View.VISIBLE);
    }

    public void hiddenScanRect() {
        mScanBoxView.setVisibility(View.GONE);
    }

    /**
     * Opens the back camera (or the first one if there is no back camera). A failure goes to
     * onScanQRCodeOpenCameraError.
     */
    public void startCamera() {
        // Calling again while a camera is open does nothing.
        if (mCamera != null) {
            return;
        }
        try {
            int count = Camera.getNumberOfCameras();
            Camera.CameraInfo info = new Camera.CameraInfo();
            int cameraId = -1;
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                // The first back-facing camera is chosen. If there is none, Camera.open() is
                // tried, and a null from it is sent down the error path below.
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
            mCamera = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
            if (mCamera == null) {
                throw new IllegalStateException("no camera");
            }
            // info holds the chosen camera's data only when the loop found a camera, so the
            // orientation is set only then.
            if (cameraId >= 0) {
                mCamera.setDisplayOrientation(displayOrientation(info));
            }
            // If the surface is not there yet, surfaceCreated starts the preview later.
            if (surfaceReady) {
                startPreview();
            }
        } catch (Exception e) {
            QRCodeUtil.e("open camera failed: " + e);
            // Cleared so that a later startCamera call tries again.
            mCamera = null;
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    public void stopCamera() {
        // Spotting is cleared first so that no one-shot callback stays armed on the camera being
        // released.
        stopSpot();
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void startSpot() {
        mSpotAble = true;
        // While a decode is running, the callback is not armed here; onDecoded re-arms it if that
        // decode finds nothing.
        if (mCamera != null && !decoding) {
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    public void stopSpot() {
        mSpotAble = false;
        if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(null);
        }
    }

    public void startSpotAndShowRect() {
        startSpot();
        showScanRect();
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Frames can still arrive after stopSpot or during a decode; they are dropped.
        if (!mSpotAble || decoding || data == null || camera == null) {
            return;
        }
        Camera.Size size;
        try {
            // getParameters can throw once the camera has been released; the frame is then
            // skipped.
            size = camera.getParameters().getPreviewSize();
        } catch (Exception e) {
            return;
        }
        final int width = size.width;
        final int height = size.height;
        // Runs on the callback thread, before decoding, using the same frame bytes.
        checkAmbientBrightness(data, width, height);
        // Set before the thread starts, so a frame arriving in the meantime is rejected by the
        // guard above.
        decoding = true;
        new Thread("qrcode-decode") {
            @Override
            public void run() {
                String text = null;
                try {
                    // A decoder exception counts as no code found, so the loop re-arms instead of
                    // stopping.
                    text = processData(data, width, height);
                } catch (Exception e) {
                    QRCodeUtil.e("decode failed: " + e);
                }
                final String result = text;
                // Posted so that onDecoded and the delegate's callbacks run on the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onDecoded(result);
                    }
                });
            }
        }.start();
    }

    private void onDecoded(String result) {
        decoding = false;
        // stopSpot was called during the decode, so the result is discarded and nothing is
        // re-armed.
        if (!mSpotAble) {
            return;
        }
        if (!TextUtils.isEmpty(result)) {
            QRCodeUtil.d("result: " + result);
            // Spotting stops before the delegate is notified, so the delegate must call startSpot
            // to scan again.
            mSpotAble = false;
            if (mDelegate != null) {
                mDelegate.onScanQRCodeSuccess(result);
            }
        } else if (mCamera != null) {
            // This frame held no code, so the callback is armed for the next one.
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * Decodes one NV21 preview frame; null when it holds no code.
     */
    protected abstract String processData(byte[] data, int width, int height);

    private void checkAmbientBrightness(byte[] data, int width, int height) {
        long now = SystemClock.uptimeMillis();
        // Example: with a frame every 33 ms, a check runs about once every 150 ms, roughly on
        // every fifth frame.
        if (now - lastBrightnessCheck < AMBIENT_BRIGHTNESS_INTERVAL) {
            return;
        }
        lastBrightnessCheck = now;
        int pixels = width * height;
        // NV21 puts the width*height luma bytes first; a frame shorter than that is skipped.
        // Because pixels is above 0, samples below is at least 1.
        if (pixels <= 0 || data.length < pixels) {
            return;
        }
        long sum = 0;
        int samples = 0;
        // Every tenth luma byte is sampled; a 1280x720 frame gives 92160 samples.
        for (int i = 0; i < pixels; i += 10) {
            sum += data[i] & 0xFF;
            samples++;
        }
        // The average is an integer: an average of 59 counts as dark, and 60 does not.
        boolean dark = sum / samples < AMBIENT_DARK_LUMINANCE;
        if (dark != isDark) {
            isDark = dark;
            if (mDelegate != null) {
                mDelegate.onCameraAmbientBrightnessChanged(dark);
            }
        }
    }

    private void startPreview() {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mPreview.getHolder());
            mCamera.startPreview();
            // Re-arms recognition when the preview restarts, for example after surfaceCreated,
            // unless a decode is still in flight.
            if (mSpotAble && !decoding) {
                mCamera.setOneShotPreviewCallback(this);
            }
        } catch (Exception e) {
            QRCodeUtil.e("start preview failed: " + e);
        }
    }

    /**
     * Example: a back camera mounted at 90 gives 90 at ROTATION_0 and 0 at ROTATION_90. A front
     * camera at 270 and ROTATION_0 gives (360 - 270) % 360 = 90, where the outer subtraction
     * undoes the front lens's mirroring.
     */
    private int displayOrientation(Camera.CameraInfo info) {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager == null ? Surface.ROTATION_0 : windowManager.getDefaultDisplay().getRotation();
        // ROTATION_0 to ROTATION_270 are the values 0 to 3, so this yields 0, 90, 180 or 270
        // degrees.
        int degrees = rotation * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview stops but the camera stays open; a new surface restarts the preview through
        // surfaceCreated.
        surfaceReady = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    public interface Delegate {
        /**
         * A code was read; spotting has stopped until startSpot.
         */
        void onScanQRCodeSuccess(String result);

        /**
         * The preview turned dark (true) or bright again (false).
         */
        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
