/*
 * Builds a gallery and a page indicator from one inflated layout inside a relative layout, and
 * forwards page events from the gallery to one optional listener. The constructors call initViews,
 * which inflates the children, stores both and registers this view as the gallery's page change
 * listener. The listener interface receives both scroll progress and the selected page, so an
 * implementer must handle both calls. The other public methods delegate to the gallery or the
 * indicator, including passing a budget and its consumed part to the indicator for colouring.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rensatec.bbvawalletco.R;

public class PagedGalleryRelativeComponent extends RelativeLayout implements ViewPager.OnPageChangeListener {

	public CustomGalleryComponent galleryComponent;
	public CustomPagerComponent pagerComponent;

    public onPageSelectedListener pageSelectedListener;


	public PagedGalleryRelativeComponent(Context context) {
		super(context);
		initViews();
	}

	public PagedGalleryRelativeComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public final void initViews(){
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.component_paged_relative_gallery, this, true);

		galleryComponent = (CustomGalleryComponent)this.findViewById(R.id.customGalleryComponent);
		pagerComponent = (CustomPagerComponent)this.findViewById(R.id.pagesView);
		// This registration routes scroll and selection events into onPageScrolled and
		// onPageSelected below; without it the outer listener receives nothing.
		galleryComponent.setOnPageChangeListener(this);
	}

    public int getCurrentIndexItem() {
        return galleryComponent.getCurrentItem();
    }

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
    public void onPageScrolled(int index, float percent, int arg1) {

        // Scroll progress is passed through unchanged, and with no listener set, scrolling does
        // nothing here.
        if (pageSelectedListener != null)
            pageSelectedListener.onPageScrolled(index, percent, arg1);
    }

	@Override
	public void onPageSelected(int index) {
		galleryComponent.setSelectionItem(index);
		
		// This runs after the gallery's selection is updated, with the same index.
		if (pageSelectedListener != null)
		    pageSelectedListener.onPageSelectedGallery(index);
	}

	public void setAdapter(PagerAdapter adapter){
		galleryComponent.setAdapter(adapter);
	}

    public void setColorBudgetPagerComponent(int budget, int consumedBudget){
        // Unlike setPage, this method checks the indicator for null before using it.
        if (pagerComponent != null){
            pagerComponent.setColorBudgetPagerComponent(budget, consumedBudget);
        }
    }

    public void setOffscreenPageLimit(int limit){
        galleryComponent.setOffscreenPageLimit(limit);
    }

    public void setOnPageListener(onPageSelectedListener listener) {
        pageSelectedListener = listener;
    }

    public void setPage(int numPages, int actualPage){
    	pagerComponent.setPage(numPages, actualPage);
    }

    public void setPageTransformer(ViewPager.PageTransformer transformer) {
        if (transformer != null) {
            galleryComponent.setPageTransformer(transformer);
        }
    }

    public void setSelectedItem(int index){
        galleryComponent.setSelectionItem(index);
    }

    public void setVisibilityPager(boolean visible){

        if (pagerComponent != null)
            pagerComponent.setVisibility(visible ? VISIBLE : GONE);
    }

	public interface onPageSelectedListener {
	    void onPageScrolled(int index, float percent, int arg1);
	    void onPageSelectedGallery(int index);
	}

}
