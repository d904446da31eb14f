/*
 * Supplies pages for a ViewPager that shows a looping carousel of help cards. getCount reports the
 * item list size times a fixed multiplier, and instantiateItem folds any page position back onto
 * the list with a modulo, so many pages reuse the same few items. Each page is inflated fresh,
 * sized to 78% of the screen width and 210 dp tall, filled from a HelpItem, and added to the
 * container. destroyItem removes that same view again. Tapping a page passes the item's section
 * redirect string to the listener, if one was given.
 */
package com.rensatec.wallet.ui.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.ui.holders.CarouselHelpViewHolder;

import java.util.List;

public class CarouselHelpAdapter extends PagerAdapter {
  public final CarouselHelpViewHolder.CarouselHelpClickedListener clickListener;
  /**
   * Page count factor for the looping effect, for example 3 items give 300 pages.
   */
  public static final int CIRCULAR_VIEWPAGER_ITEM_MULTIPLIER = 100;
  public List<CarouselHelpAdapter.HelpItem> items;
  public Context context;

  public CarouselHelpAdapter(Context context, List<HelpItem> itemsList, CarouselHelpViewHolder.CarouselHelpClickedListener clickListener) {
    this.items = itemsList;
    this.clickListener = clickListener;
    this.context = context;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override
  public int getCount() {
    // An empty list gives 0 pages, so instantiateItem is not asked for a page and the modulo below
    // never divides by zero.
    return items.size() * CIRCULAR_VIEWPAGER_ITEM_MULTIPLIER;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // Maps the page back to an item: with 3 items, page 7 gives 7 % 3 = 1, the second item.
    final CarouselHelpAdapter.HelpItem helpItem = items.get(position % (items.size()));

    // Inflated with attachToRoot false so the page root, not the container, is returned, and it is
    // attached only once, by the addView call at the end.
    ViewGroup layout =
            (ViewGroup) LayoutInflater.from(context).inflate(R.layout.list_item_carousel_help, container, false);

    LinearLayout containerLayout = (LinearLayout) layout.findViewById(R.id.containerLayout);
    // Each page takes 78% of the screen width
    int width = (int) Math.round(Tools.getScreenWidth() * 0.78);
    // Fixed card height of 210 dp, converted to pixels so it keeps its size across screen
    // densities.
    int height = Tools.convertDpToPixel(210.0F);
    LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(width, height);
    containerParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
    containerLayout.setLayoutParams(containerParams);
    containerLayout.setPadding(Tools.convertDpToPixel(15.0F),
        0,
        Tools.convertDpToPixel(15.0F),
        0);

    ImageView helpImage = (ImageView) layout.findViewById(R.id.helpImage);
    helpImage.setImageResource(helpItem.getImageResId());
    TextView helpTitle = (TextView) layout.findViewById(R.id.helpTitle);
    helpTitle.setText(helpItem.getTitleResId());
    TextView helpLink = (TextView) layout.findViewById(R.id.helpLink);
    helpLink.setText(helpItem.getLinkResId());

    layout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Without a listener, taps on the page do nothing.
        if(clickListener != null) {
          clickListener.onHelpItemClick(helpItem.getSectionRedirect());
        }
      }
    });

    // The returned layout is the key object ViewPager passes back to destroyItem and
    // isViewFromObject.
    container.addView(layout);
    return layout;
  }

  @Override
  public boolean isViewFromObject(View view, Object o) {
    // The page view itself is the key, so a view matches only the object returned for it by
    // instantiateItem.
    return view.equals(o);
  }

  /**
   * Holds the image, title and link text resource ids for one card, plus the section redirect
   * string that is passed on when the card is tapped.
   */
  public static class HelpItem {
    public int imageResId;
    public int titleResId;
    public int linkResId;
    public String sectionRedirect;

    public HelpItem (int imageResId, int titleResId, int linkResId, String sectionRedirect) {
      this.imageResId = imageResId;
      this.titleResId = titleResId;
      this.linkResId = linkResId;
      this.sectionRedirect = sectionRedirect;
    }

    public int getImageResId() {
      return imageResId;
    }

    public int getLinkResId() {
      return linkResId;
    }

    public String getSectionRedirect() {
      return sectionRedirect;
    }

    public int getTitleResId() {
      return titleResId;
    }
  }
}
