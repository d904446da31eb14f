/*
 * Draws a translucent black layer over its children, with a fully transparent circle cut out near
 * the bottom-right corner. The layer is a bitmap the size of the view, built lazily on the first
 * draw after each layout. onLayout drops it so that it is rebuilt at the new size.
 */
package com.rensatec.wallet.ui.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.rensatec.bbvawalletco.R;

/**
 * Capa oscura con un hueco circular transparente en la esquina inferior derecha.
 *
 */
public class CircleOverlayView extends LinearLayout {

    public Bitmap overlayBitmap;

    public CircleOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CircleOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleOverlayView(Context context) {
        super(context);
    }

    @TargetApi(21)
    public CircleOverlayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override public void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the overlay covers them.
        super.dispatchDraw(canvas);

        if (overlayBitmap == null) {
            createWindowFrame();
        }

        canvas.drawBitmap(overlayBitmap, 0, 0, null);
    }

    public void createWindowFrame() {
        overlayBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

        Canvas osCanvas = new Canvas(overlayBitmap);

        RectF outerRectangle = new RectF(0, 0, getWidth(), getHeight());

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.black));
        // Alpha 200 of 255 leaves the children faintly visible.
        paint.setAlpha(200);
        osCanvas.drawRect(outerRectangle, paint);

        float radius = (float) getResources().getDimensionPixelSize(R.dimen.radius);
        float padding = (float) getResources().getDimensionPixelSize(R.dimen.xs);

        // The centre is inset by radius plus padding, so the circle sits padding pixels in from
        // the right and bottom edges. Example: width 1080, radius 40 and padding 8 give centerX
        // 1032.
        float centerX = ((float) getWidth()) - radius - padding;
        float centerY = ((float) getHeight()) - radius - padding;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.TRANSPARENT);
        // SRC_OUT with a transparent source clears the destination inside the circle to alpha 0,
        // punching the hole.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

        osCanvas.drawCircle(centerX, centerY, radius, paint);
    }

    @Override public boolean isInEditMode() {
        // Always reports edit mode for any code that checks it on this view.
        return true;
    }

    @Override public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A null bitmap makes the next dispatchDraw rebuild it for the new size.
        overlayBitmap = null;
    }
}
