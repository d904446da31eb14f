/*
 * Draws a horizontally centred row of filled dots, one per page, with the dot at currentPage in
 * the active color and the others in the inactive color. The XML constructor and
 * setColorBudgetPagerComponent both end in setupPaints, which rebuilds the two Paint objects that
 * onDraw reads. setPage stores position and count and posts a redraw, and onDraw lays the dots out
 * from the view's current width on every pass.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.WalletApplication;

/**
 * Draws one dot per page and highlights the current one.
 */
public class CustomPagerComponent extends View {
    public int currentPage = 0;
    public int pageCount = 0;
    public int dotSize;
    public int dotSpacing;
    public int activeColor;
    public int inactiveColor;
    public int backgroundColor = 0;

    public Paint activePaint;
    public Paint inactivePaint;

    public CustomPagerComponent(Context context) {
        super(context);
        setupPaints();
    }

    public CustomPagerComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources r = WalletApplication.getInstance().getResources();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomPagerComponent);
        // Values are read by styleable index. The size and spacing defaults of 4 and 15 are in
        // units of the 320-wide reference used by onDraw, and the colors fall back to app
        // resources.
        dotSize = a.getInt(3, 4);
        dotSpacing = a.getInt(4, 15);
        activeColor = a.getColor(1, r.getColor(R.color.b2));
        inactiveColor = a.getColor(2, r.getColor(R.color.greyPointInactive));
        backgroundColor = a.getColor(0, r.getColor(R.color.t));
        a.recycle();

        setupPaints();
    }

    public final void setupPaints() {
        activePaint = new Paint();
        activePaint.setColor(activeColor);
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setAntiAlias(true);

        inactivePaint = new Paint();
        inactivePaint.setColor(inactiveColor);
        inactivePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setAntiAlias(true);
        int backColor = backgroundColor;
        // A stored background of 0 counts as unset and is replaced by the R.color.t resource; the
        // context-only constructor always takes this path because backgroundColor is still 0
        // there.
        if(backColor == 0){
            backColor = getContext().getResources().getColor(R.color.t);
        }
        this.setBackgroundColor(backColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Sizes are scaled relative to a 320-wide reference width
        int dotSizeCalculated = (getWidth()*dotSize)/320;
        int dotSpacingCalculated = (getWidth()*dotSpacing)/320;
        int dotWidth = dotSizeCalculated + dotSpacingCalculated;
        // Example: width 640 with dotSize 4 and dotSpacing 15 gives radius 8 and step 38. For 3
        // pages totalWidth is 76 and startX is 320 - 38 = 282, so the dots are centred at 282, 320
        // and 358. Integer division truncates, so a narrow view can get radius 0.
        int totalWidth = (pageCount - 1) * dotWidth;
        int startX = (getWidth()/2 - totalWidth/2);
        int centerY = getHeight()/2;
        for (int i=0; i<pageCount; i++){
            Paint paint;
            // A currentPage outside 0..pageCount-1 leaves every dot inactive.
            if (i == currentPage) {
                paint = activePaint;
            }
            else {
                paint = inactivePaint;
            }

            canvas.drawCircle(startX, centerY, dotSizeCalculated, paint);
            startX += dotWidth;
        }
    }

    public void setColorBudgetPagerComponent(int right, int left){
        activeColor= right;
        inactiveColor = left;
        setupPaints();
    }

    public void setPage(int position, int count) {
        this.currentPage = position;
        this.pageCount = count;
        postInvalidate();
    }
}
