/*
 * Feeds a RecyclerView list of promotions that may be preceded by a points-balance row and a
 * go-to-map button row. rebuildItems builds itemPositions, which maps each adapter position to a
 * row marker or to an index into promotions. getViewType, getItem and bindHolder all read through
 * that mapping, so it has to be rebuilt whenever the promotions, the map flag or the balance
 * change, and each of the three setters does this. newHolderInstance picks a layout by view type:
 * 0 is the balance row, 1 is the map button and 2 is a promotion. getCustomItemsCount reports how
 * many of these non-promotion rows there are.
 */
package com.rensatec.wallet.ui.adapters;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.PointsBalance;
import com.rensatec.enpp.model.Promotion;
import com.rensatec.wallet.ToolBox;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.model.utils.PromotionUtils;
import com.rensatec.wallet.ui.holders.BalancePointsHolder;
import com.rensatec.wallet.ui.holders.PromotionHolder;
import com.rensatec.wallet.ui.holders.PromotionMapButtonHolder;

import java.util.ArrayList;
import java.util.List;

public class PromotionAdapter extends BaseAdapter<Promotion> {

  public boolean mapActivity;
  /**
   * -1 keeps the width from the promotion row layout, and any other value overrides it in
   * newHolderInstance.
   */
  public int itemWidth = -1;
  public PointsBalance pointsBalance;
  public List<Promotion> promotions;
  /**
   * Filled only by rebuildItems, with one entry per adapter position.
   */
  public ArrayList<Integer> itemPositions;

  public PromotionAdapter(List<Promotion> dataSource) {
    this(dataSource, -1);
  }

  public PromotionAdapter(List<Promotion> dataSource, int itemWidth) {
    super(dataSource);
    this.itemWidth = itemWidth;
  }

  // -2 marks the points balance row, -1 the map button row, others index into promotions
  public final void rebuildItems() {
    itemPositions = new ArrayList<>();

    if(pointsBalance != null) {
      itemPositions.add(-2);
    }

    // Example: with a balance set, 3 promotions and mapActivity false, the list becomes [-2, -1,
    // 0, 1, 2]. Without promotions, neither the map button row nor any promotion row is added.
    if (promotions != null && !promotions.isEmpty()) {
      // Map screens leave out the button row.
      if (!mapActivity) {
        itemPositions.add(-1);
      }

      for (int position = 0; promotions.size() > position; position++) {
        itemPositions.add(position);
      }
    }

    // Refreshes every row, because positions can shift when a marker row is added or removed.
    notifyDataSetChanged();
  }

  @Override
  public void bindHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof PromotionHolder) {
      PromotionHolder promotionHolder = (PromotionHolder) holder;
      if(promotions != null && !promotions.isEmpty()) {
        // Translates the adapter position through the mapping, for example position 2 in [-2, -1,
        // 0, 1, 2] gives promotion 0.
        final Promotion promotion = promotions.get(itemPositions.get(position));
        ImageView promotionImage = promotionHolder.getPromotionImage();

        WalletApplication application = getApplication();

        // The image load is skipped when the application or its ToolBox is unavailable.
        if (application != null && application.getToolBox() != null) {
          ToolBox toolBox = application.getToolBox();
          if (null != toolBox) {
            // Loads the thumbnail URL with caching bypassed, and passes R.drawable.list_sin_imagen
            // as the default image.
            toolBox.getImageLoader()
                    .loadImageUrlWithoutCache(PromotionUtils.getPromotionImageThumbUrl(promotion),
                            promotionImage, R.drawable.list_sin_imagen);
          }
        }
        int promotionTypeTitle = PromotionUtils.getPromotionTypeTitle(promotion);
        // The label is hidden first so a recycled holder does not keep an earlier label, and a
        // title of -1 means there is no type label.
        promotionHolder.getTypeLabel().setVisibility(View.GONE);

        if (promotionTypeTitle != -1) {
          promotionHolder.getTypeLabel().setVisibility(View.VISIBLE);
          promotionHolder.getTypeLabel().setText(promotionTypeTitle);
        }

        promotionHolder.getPromotionName().setText(PromotionUtils.getPromotionName(promotion));
        promotionHolder.getValidationDate().setText(PromotionUtils.getPromotionEndDate(promotionHolder.getValidationDate().getContext(), promotion));

        // The text size is computed from the type name string itself before the same string is
        // set.
        promotionHolder.getTypeName().setTextSize(PromotionUtils.calculateTextSizeListTypeName(PromotionUtils.getPromotionTypeName(promotionHolder.getTypeName().getContext(), promotion)));
        promotionHolder.getTypeName().setText(PromotionUtils.getPromotionTypeName(promotionHolder.getTypeName().getContext(), promotion));

        // A distance appears only on map screens and only when it is non-empty. It is then
        // formatted into promotions_distance_text.
        if (mapActivity) {
          String distance = PromotionUtils.getPromotionDistance(promotion);

          if (!TextUtils.isEmpty(distance)) {
            promotionHolder.getPromotionDistance()
                    .setText(String.format(promotionHolder.getPromotionDistance().getContext()
                            .getString(R.string.promotions_distance_text), distance));
            promotionHolder.getPromotionDistance().setVisibility(View.VISIBLE);
          } else {
            promotionHolder.getPromotionDistance().setVisibility(View.GONE);
          }
        } else {
          promotionHolder.getPromotionDistance().setVisibility(View.GONE);
        }
      }
    } else if (holder instanceof BalancePointsHolder)  {
      BalancePointsHolder balancePointsHolder = (BalancePointsHolder) holder;

      // Hidden by default, and shown only when neither points value is the -1 sentinel.
      balancePointsHolder.getPointsBalanceContainer().setVisibility(View.GONE);

      if(pointsBalance != null) {
        int pointsStringToExpired = pointsBalance.getPointsToBeExpired();
        final int accumulatedPoints = pointsBalance.getAccumulatedPoints();

        if (pointsStringToExpired != -1 && accumulatedPoints != -1) {
          balancePointsHolder.getPointsBalanceContainer().setVisibility(View.VISIBLE);

          balancePointsHolder.getInfoPointsBalance().setText(balancePointsHolder.getInfoPointsBalance().getContext()
                  .getString(R.string.promotions_balance_points, accumulatedPoints));

          // The label text is built as the to-expire label, a space, and then the points number.
          String text = balancePointsHolder.getInfoPointsBalance().getContext().getString(R.string.promotions_balance_points_to_expired)
                  + " " + pointsBalance.getPointsToBeExpired();
          TextView pointsToExpiredLabel = balancePointsHolder.getTextInfoPointsBalanceToExpired();

          String expiredPoints = String.valueOf(pointsStringToExpired);

          SpannableString spannableString = new SpannableString(text);
          ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(pointsToExpiredLabel.getContext(), R.color.yellow));

          // Colours the first occurrence of the number yellow. For 150 points, the three
          // characters "150" are spanned. If the number is not found, the label is left unchanged.
          if(text.contains(expiredPoints)) {
            int pos = text.indexOf(expiredPoints);
            spannableString.setSpan(foregroundColorSpan, pos, pos + expiredPoints.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            pointsToExpiredLabel.setText(spannableString);
          }
        }
      }
    } else if (holder instanceof PromotionMapButtonHolder) {
      PromotionMapButtonHolder mapButtonHolder = (PromotionMapButtonHolder) holder;

      // The map card is only ever made visible here, never hidden, and only when promotions exist.
      if (promotions != null && !promotions.isEmpty()) {
        mapButtonHolder.getGoToMapCard().setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public void changeDataSource(List<Promotion> dataSource) {
    super.changeDataSource(dataSource);
    // Keeps the adapter's own reference and rebuilds the position mapping to match the new list.
    promotions = dataSource;
    rebuildItems();
  }

  @Override
  public Promotion getItem(int position) {
    // Converts the adapter position into a promotion index through itemPositions before delegating
    // to the base class.
    return super.getItem(itemPositions.get(position));
  }

  @Override
  public int getCustomItemsCount() {
    // Example: with a balance set, 3 promotions and mapActivity false, this gives 1 + 1 = 2 extra
    // rows.
    return (pointsBalance == null ? 0 : 1) + (promotions != null && promotions.size() > 0 && !mapActivity ? 1 : 0);
  }

  @Override
  public int getViewType(int itemPosition) {
    int position = itemPositions.get(itemPosition);
    // Turns the row marker into a view type: -1 gives 1 (map button), -2 gives 0 (balance), and
    // any real index gives 2 (promotion).
    switch (position) {
      case -1:
        return 1;
      case -2:
        return 0;
    }

    return 2;
  }

  @Override
  public RecyclerView.ViewHolder newHolderInstance(ViewGroup parent, int viewType) {
    switch (viewType) {
      case 0: {
        View promotion = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.list_item_promotion_points_disclaimer, parent, false);

        return new BalancePointsHolder(promotion);
      }
      case 1: {
        View promotion = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.list_item_promotion_points_map_button, parent, false);

        return new PromotionMapButtonHolder(promotion);
      }
    }
    View promotion = LayoutInflater
        .from(parent.getContext())
        .inflate(R.layout.list_item_promotion, parent, false);

    // Applies the fixed item width from the constructor, if one was given.
    if (itemWidth != -1) {
      promotion.getLayoutParams().width = itemWidth;
    }

    return new PromotionHolder(promotion);
  }

  /**
   * Changing the flag adds or removes the map button row, so the mapping is rebuilt.
   */
  public void setIsMapActivity(boolean mapActivity) {
    this.mapActivity = mapActivity;
    rebuildItems();
  }

  /**
   * Adding or removing the balance row shifts every position, so the mapping is rebuilt.
   */
  public void setPointsBalance(PointsBalance pointsBalance) {
    this.pointsBalance = pointsBalance;
    rebuildItems();
  }
}
