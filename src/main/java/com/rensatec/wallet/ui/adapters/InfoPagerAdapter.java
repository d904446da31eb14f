/*
 * Supplies one ViewPager page per WhatsNewInfo entry, in list order. Each page inflates
 * layout_info_item and fills in the image, the title and the description. The page view is
 * returned as its own key and is removed again in destroyItem. getPageTitle resolves the title
 * string resource of the entry at the same position.
 */
package com.rensatec.wallet.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.model.WhatsNewInfo;
import com.rensatec.wallet.ui.components.natives.TextViewNative;

import java.util.ArrayList;

/**
 * The Class InfoPagerAdapter.
 */
public class InfoPagerAdapter extends PagerAdapter {

  public Context context;
  public ArrayList<WhatsNewInfo> infos;

  /**
   * Instantiates a new info pager adapter.
   *
   * @param context the context
   * @param infos the infos
   */
  public InfoPagerAdapter (Context context, ArrayList<WhatsNewInfo> infos) {
    this.context = context;
    this.infos = infos;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override
  public int getCount() {
    return infos.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    final WhatsNewInfo info = infos.get(position);

    // Converts the entry's title resource id into text through the adapter's context.
    return context.getString(info.getTitleId());
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // inflate a layout from the layouts folder
    final WhatsNewInfo info = infos.get(position);

    ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_info_item, container, false);
    ImageView image = (ImageView) layout.findViewById(R.id.whatsnew_page_image);
    TextView title = (TextViewNative) layout.findViewById(R.id.whatsnew_page_title);
    TextView description = (TextViewNative) layout.findViewById(R.id.whatsnew_page_description);

    image.setImageResource(info.getImageId());
    title.setText(info.getTitleId());
    // A spannable description takes precedence, and the plain description resource id is used only
    // when no spannable text is set.
    if (info.getSpannableDescription() != null) {
      description.setText(info.getSpannableDescription());
    } else {
      description.setText(info.getDescriptionId());
    }

    container.addView(layout);

    return layout;
  }

  @Override
  public boolean isViewFromObject(View view, Object o) {
    // Identity comparison works because instantiateItem returns the inflated layout itself as the
    // key.
    return view == o;
  }
}
