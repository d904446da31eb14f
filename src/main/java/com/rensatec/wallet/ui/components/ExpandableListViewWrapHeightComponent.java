/*
 * Measures an ExpandableListView to the height of its content instead of the height offered by its
 * parent.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class ExpandableListViewWrapHeightComponent extends ExpandableListView {
    public ExpandableListViewWrapHeightComponent(Context context) {
        super(context);
    }

    public ExpandableListViewWrapHeightComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableListViewWrapHeightComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * MeasureSpec keeps the mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
     * size it can hold; with AT_MOST the list measures to the total height of its rows and ignores
     * the parent's height limit.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the largest possible height so the list shows all its items
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
