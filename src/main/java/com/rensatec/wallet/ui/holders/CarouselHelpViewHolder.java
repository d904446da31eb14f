/*
 * Builds a horizontal help carousel inside a RecyclerView row. A fixed list of four help items
 * goes to a CarouselHelpAdapter on a ViewPager. A page transformer and a page-change listener
 * receive this holder, and the listener also gets the pager indicator and the same item list. All
 * setup happens in the constructor, and no state is kept in fields afterwards.
 */
package com.rensatec.wallet.ui.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.ui.adapters.CarouselHelpAdapter;
import com.rensatec.wallet.ui.components.CustomPagerComponent;

import app.ui.holders.carousel.callbacks.CarouselPageTransformer;
import app.ui.holders.carousel.callbacks.CarouselPageChangeListener;

import java.util.ArrayList;

public class CarouselHelpViewHolder extends RecyclerView.ViewHolder {

    /**
     * Each event string is stored with one help item. CarouselHelpClickedListener receives event
     * names as strings.
     */
    public static final String POINTS_CASH_EVENT = "points_cash";
    public static final String EXCLUSIVE_PROMOTIONS_EVENT = "exclusive_promotions";
    public static final String SEE_CVV_EVENT = "cvv";
    public static final String ON_OFF_EVENT = "on_off";


    /**
     * The caller supplies this callback, and the constructor passes it to the adapter together
     * with the items.
     */
    public interface CarouselHelpClickedListener {
        void onHelpItemClick(String eventName);
    }

    public CarouselHelpViewHolder(View itemView, CarouselHelpClickedListener listener) {
        super(itemView);

        // The help carousel is a view pager over a hardcoded list of items.
        ArrayList<CarouselHelpAdapter.HelpItem> helpItemList = new ArrayList<>();
        // Insertion order fixes the page order: points, promotions, CVV, on/off.
        helpItemList.add(new CarouselHelpAdapter.HelpItem(R.drawable.ilu_carrusel_points, R.string.carousel_help_slide_points_for_cash_title, R.string.carousel_help_slide_points_for_cash_link, POINTS_CASH_EVENT));
        helpItemList.add(new CarouselHelpAdapter.HelpItem(R.drawable.ilu_promos, R.string.carousel_help_slide_exclusive_promotions_title, R.string.carousel_help_slide_exclusive_promotions_link, EXCLUSIVE_PROMOTIONS_EVENT));
        helpItemList.add(new CarouselHelpAdapter.HelpItem(R.drawable.ilu_carrusel_cvv, R.string.carousel_help_slide_cvv_title, R.string.carousel_help_slide_cvv_link, SEE_CVV_EVENT));
        helpItemList.add(new CarouselHelpAdapter.HelpItem(R.drawable.ilu_off_cards, R.string.carousel_help_slide_on_off_title, R.string.carousel_help_slide_on_off_link, ON_OFF_EVENT));

        CarouselHelpAdapter carouselHelpAdapter = new CarouselHelpAdapter(itemView.getContext(),helpItemList, listener);
        ViewPager helpViewPager = itemView.findViewById(R.id.helpViewPager);
        helpViewPager.setAdapter(carouselHelpAdapter);
        // Turning off padding clipping lets neighbouring pages draw into the pager's padding, so
        // they can show at the sides.
        helpViewPager.setClipToPadding(false);
        // Keeps three pages on each side of the current one attached.
        helpViewPager.setOffscreenPageLimit(3);
        helpViewPager.setPageTransformer(false, new CarouselPageTransformer(this));
        // A negative margin makes pages overlap. For example, a 1080-pixel screen gives 1080 *
        // 0.22 = 237.6, rounded to 238, so the margin is -238.
        helpViewPager.setPageMargin((int) Math.round(Tools.getScreenWidth() * 0.22) * -1);

        CustomPagerComponent pagerComponent = itemView.findViewById(R.id.pagerView);
        // The listener receives the same list instance as the adapter, so both see the same items.
        helpViewPager.addOnPageChangeListener(new CarouselPageChangeListener(this,pagerComponent,helpItemList));

        // Start on the first item of a page far from the start so the pager can be swiped both ways
        int itemsSize = helpItemList.size();
        int offSet = 100 / 2;
        int newCurrentItem = offSet * itemsSize;
        // With 4 items, offSet is 50 and newCurrentItem is 200. Since 200 % 4 is 0, the pager
        // opens at position 200. The modulo needs a non-empty list.
        helpViewPager.setCurrentItem(newCurrentItem - (newCurrentItem % itemsSize));


    }


}
