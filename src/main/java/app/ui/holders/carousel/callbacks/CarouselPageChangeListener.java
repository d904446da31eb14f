/*
 * Keeps the carousel's page indicator in step with the ViewPager. Only page selection is handled,
 * while scroll events are ignored. The holder is stored but not read here.
 */
package app.ui.holders.carousel.callbacks;

import androidx.viewpager.widget.ViewPager;

import com.rensatec.wallet.ui.adapters.CarouselHelpAdapter;
import com.rensatec.wallet.ui.components.CustomPagerComponent;
import com.rensatec.wallet.ui.holders.CarouselHelpViewHolder;

import java.util.ArrayList;

public class CarouselPageChangeListener implements ViewPager.OnPageChangeListener {
    public final CarouselHelpViewHolder holder;
    public final CustomPagerComponent pagerComponent;
    public final ArrayList<CarouselHelpAdapter.HelpItem> items;

    public CarouselPageChangeListener(CarouselHelpViewHolder holder, CustomPagerComponent pagerComponent,
                                      ArrayList<CarouselHelpAdapter.HelpItem> items) {
        this.holder = holder;
        this.pagerComponent = pagerComponent;
        this.items = items;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * The item list must not be empty, because a size of zero makes the modulo throw
     * ArithmeticException. For example, with 4 items, position 9 shows dot 1 of 4.
     */
    @Override
    public void onPageSelected(int position) {
        // The pager repeats the slides; the dots show the slide's place in the list.
        pagerComponent.setPage(position % items.size(), items.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
