/*
 * ViewPager transformer that shrinks and fades each page according to how far it is from the
 * centre; the holder is stored but not read.
 */
package app.ui.holders.carousel.callbacks;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.rensatec.wallet.ui.holders.CarouselHelpViewHolder;

public class CarouselPageTransformer implements ViewPager.PageTransformer {
    public final CarouselHelpViewHolder holder;

    public CarouselPageTransformer(CarouselHelpViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void transformPage(View page, float position) {
        // The current slide at full size, its neighbours smaller and paler.
        float distance = Math.min(1f, Math.abs(position));
        // The distance is clamped to 1. So position 0.5 gives scale 1 − 0.15 × 0.5 = 0.925 and
        // alpha 0.8, and any page one width or more away stays at 0.85 and 0.6.
        float scale = 1f - 0.15f * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - 0.4f * distance);
    }
}
