/*
 * Wraps a swipeable gallery and a page indicator inflated from one layout, and relays page
 * selections from the gallery to one optional listener. Construction runs initViews, which
 * inflates the children, keeps references to both and registers this view as the gallery's page
 * change listener, so every page selection passes through onPageSelected. The remaining public
 * methods delegate to one of the two children. The indicator changes only when setPage is called
 * from outside.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rensatec.bbvawalletco.R;

public class PagedGalleryComponent extends LinearLayout implements ViewPager.OnPageChangeListener {

	public CustomGalleryComponent galleryComponent;
	public CustomPagerComponent pagerComponent;

    public onPageSelectedListener pageSelectedListener;


	public PagedGalleryComponent(Context context) {
		super(context);
		initViews();
	}

	public PagedGalleryComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public final void initViews(){
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching the layout to this view lets the findViewById calls below find both children.
		inflater.inflate(R.layout.component_paged_gallery, this, true);

		galleryComponent = (CustomGalleryComponent)this.findViewById(R.id.customGalleryComponent);
		pagerComponent = (CustomPagerComponent)this.findViewById(R.id.pagesView);
		// Without this registration onPageSelected is never called, and the listener set through
		// setOnPageListener receives no events.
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
    }

	@Override
	public void onPageSelected(int index) {
		// The gallery's own selection is updated first, then the listener, if one is set, receives
		// the same index.
		galleryComponent.setSelectionItem(index);
		
		if (pageSelectedListener != null)
		    pageSelectedListener.onPageSelectedGallery(index);
	}

	public void setAdapter(PagerAdapter adapter){
		galleryComponent.setAdapter(adapter);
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
        // A null transformer is ignored, so the call then has no effect.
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
	    void onPageSelectedGallery(int index);
	}

}
