/*
 * A ViewPager that keeps four pages alive on each side, ignores pressed state from its parent, and
 * logs the scroll offset. setSelectionItem moves to a page and updates the indicator on its
 * grandparent, which must be either a PagedGalleryRelativeComponent or a PagedGalleryComponent.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.rensatec.wallet.tools.Tools;

public class CustomGalleryComponent extends ViewPager {

    public CustomGalleryComponent(Context context) {
        super(context);
        setOffscreenPageLimit(4);
    }

    public CustomGalleryComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOffscreenPageLimit(4);
    }


    /**
     * Empty, so pressed state is not passed down to the page views.
     */
    @Override public void dispatchSetPressed(boolean pressed) {

    }

    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override public void onPageScrolled(int i, float v, int i2) {
        super.onPageScrolled(i, v, i2);
        Tools.logLine("", "position" + v);
    }

    public void setPageTransformer(PageTransformer transformer) {
        // Always uses reverse drawing order with the given transformer.
        setPageTransformer(true, transformer);
    }

    public void setSelectionItem(int index) {
        setCurrentItem(index);
        // Any other grandparent type throws ClassCastException in the else branch.
        if (getParent().getParent() instanceof PagedGalleryRelativeComponent)
            ((PagedGalleryRelativeComponent) getParent().getParent()).setPage(getCurrentItem(), getAdapter().getCount());
        else
            ((PagedGalleryComponent) getParent().getParent()).setPage(getCurrentItem(), getAdapter().getCount());
    }
}
