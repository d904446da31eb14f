package com.rensatec.wallet.ui.components.natives;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

/**
 * Single-line text view that shrinks its text size at layout time until the text fits the width,
 * down to 60% of the starting size.
 */
@SuppressWarnings("unused")
public class FontFitTextView extends TextViewNative {

    /***********************************************************************************************
     * PROPERTIES
     **********************************************************************************************/

    /**
     * The minimum acceptable text size.
     */
    public double mMinTextSize;

    /**
     * The text paint used to measure the size.
     */
    public Paint mPaint;

    /***********************************************************************************************
     * CREATEs & DESTROYs
     **********************************************************************************************/

    public FontFitTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaint();
    }

    public FontFitTextView(Context context) {
        super(context);
        initPaint();
    }

    public FontFitTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initPaint();
    }

    /***********************************************************************************************
     * IMPLEMENTATION
     **********************************************************************************************/
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs only when the bounds changed. This method only ever lowers the size.
        if (changed) {
            // The label you want to set
            String text = getText().toString();

            // Initial width of the view
            int initialWidth = right - left;

            // Initial font size
            float fontSize = getTextSize();

            // Fraction of the starting size used as the floor, e.g. 20px gives a 12px minimum.
            double padding = 0.6;

            if (mMinTextSize == 0) {
                mMinTextSize = fontSize * padding;
            }

            // The first measurement copies the view's own paint, typeface included, and sets
            // this size. Later ones use the view's own paint.
            mPaint.set(getPaint());
            mPaint.setTextSize(fontSize);
            float textWidth = mPaint.measureText(text);

            // Decrease font size until label fits inside the view, or
            // until minFontSize is reached
            while ((textWidth > (initialWidth - getPaddingLeft() - getPaddingRight()))
                    && (fontSize > mMinTextSize)) {

                // Steps down 1px at a time. The unit is px to match getTextSize.
                fontSize--;
                setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

                // Need to update the Paint reference to new text size
                mPaint = getPaint();
                mPaint.setTextSize(fontSize);

                // New labels width
                textWidth = mPaint.measureText(text);
            }

            // Asks for a new layout and redraw with the reduced size.
            this.forceLayout();
            this.invalidate();
        }
    }

    /**
     * Inits the text paint and view features.
     */
    public final void initPaint() {
        // The fitting assumes one line of text, so the view is fixed to a single line.
        mPaint = new Paint();
        setLines(1);
        setGravity(Gravity.CENTER_VERTICAL);
    }

}
