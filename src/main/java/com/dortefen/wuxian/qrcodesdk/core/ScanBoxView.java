/*
 * Draws the overlay in onDraw from getFramingRect, which is recomputed from the view's current
 * size on every call, so the box follows layout changes; setTipText redraws with the new text.
 */
package com.dortefen.wuxian.qrcodesdk.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scan frame drawn over the camera preview: a dimmed surround, a square box with corner
 * marks, and a tip text below it.
 */
public class ScanBoxView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint tipPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by getFramingRect, so callers get this same instance and should copy it if they keep
     * it.
     */
    private final Rect frame = new Rect();
    private String tipText = "将二维码放入框内，即可自动扫描";

    public ScanBoxView(Context context) {
        this(context, null);
    }

    public ScanBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tipPaint.setColor(Color.WHITE);
        tipPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        // Null becomes empty text, so StaticLayout in onDraw is given a string.
        this.tipText = tipText == null ? "" : tipText;
        invalidate();
    }

    /**
     * The box in view coordinates: a centred square of 2/3 of the shorter side.
     */
    public Rect getFramingRect() {
        // Example: a 1080x1920 view gives a side of 720, left 180 and top 600, so the box is (180,
        // 600, 900, 1320).
        int side = Math.min(getWidth(), getHeight()) * 2 / 3;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        frame.set(left, top, left + side, top + side);
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect box = getFramingRect();
        // Before layout the size is 0 and the box is empty, so nothing is drawn.
        if (box.isEmpty()) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        // Black at alpha 0x66, which is about 40% opacity.
        paint.setColor(0x66000000);
        // Four strips cover everything except the box: full-width bands above and below it, and
        // side bands spanning only the box's height, so no area is darkened twice.
        canvas.drawRect(0, 0, width, box.top, paint);
        canvas.drawRect(0, box.top, box.left, box.bottom, paint);
        canvas.drawRect(box.right, box.top, width, box.bottom, paint);
        canvas.drawRect(0, box.bottom, width, height, paint);

        float density = getResources().getDisplayMetrics().density;
        // Each corner mark is two 20dp lines running from the box corner along its edges, stroked
        // 3dp wide and centred on the edge.
        float corner = 20 * density;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * density);
        canvas.drawLine(box.left, box.top, box.left + corner, box.top, paint);
        canvas.drawLine(box.left, box.top, box.left, box.top + corner, paint);
        canvas.drawLine(box.right, box.top, box.right - corner, box.top, paint);
        canvas.drawLine(box.right, box.top, box.right, box.top + corner, paint);
        canvas.drawLine(box.left, box.bottom, box.left + corner, box.bottom, paint);
        canvas.drawLine(box.left, box.bottom, box.left, box.bottom - corner, paint);
        canvas.drawLine(box.right, box.bottom, box.right - corner, box.bottom, paint);
        canvas.drawLine(box.right, box.bottom, box.right, box.bottom - corner, paint);

        // Built on each draw: the text wraps to the box width, is centred, and starts 16dp below
        // the box.
        StaticLayout tip = new StaticLayout(tipText, tipPaint, box.width(), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        canvas.save();
        canvas.translate(box.left, box.bottom + 16 * density);
        tip.draw(canvas);
        canvas.restore();
    }
}
