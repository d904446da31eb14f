/*
 * Fills a promotion detail header with its image, name, end date, an optional type label, and a
 * type name whose text size is computed from that name. init inflates the layout into this view
 * and binds the five views. renderPromotionHeaderData then reads every shown value through
 * PromotionUtils.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.Promotion;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.model.utils.PromotionUtils;
import com.rensatec.wallet.ui.components.natives.TextViewNative;

public class PromotionHeaderComponent extends LinearLayout {

    @BindView(R.id.promotionImage)
    public ImageView promotionImage;
    @BindView(R.id.promotionName)
    public TextViewNative promotionName;
    @BindView(R.id.validationDate)
    public TextViewNative validationDate;
    @BindView(R.id.typeLabel)
    public TextViewNative typeLabel;
    @BindView(R.id.typeName)
    public TextViewNative typeName;

    public Unbinder unbinder;

    public PromotionHeaderComponent(Context context) {
        super(context);
        init();
    }

    public PromotionHeaderComponent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PromotionHeaderComponent(Context context, @Nullable AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater nothing is inflated or bound.
        if (inflater == null)
            return;
        inflater.inflate(R.layout.component_promotion_header, this, true);

        unbinder = ButterKnife.bind(this);
    }

    public void renderPromotionHeaderData(WalletApplication walletApplication,
                                           Promotion promotion) {
        // Hidden up front so a label from a previous render does not remain when the new promotion
        // has no type title.
        this.typeLabel.setVisibility(View.GONE);
        if (promotion != null) {

            // The image and the type label are only set when the application, its toolbox and its
            // image loader are all available.
            if (walletApplication != null && walletApplication.getToolBox() != null &&
                    walletApplication.getToolBox().getImageLoader() != null) {
                walletApplication.getToolBox().getImageLoader().loadImageUrlWithoutCache(
                        PromotionUtils.getPromotionImageUrl(promotion), this.promotionImage,
                        R.drawable.detail_sin_imagen);
                int promotionTypeTitle = PromotionUtils.getPromotionTypeTitle(promotion);
                // -1 means no title; any other value is used as a string resource id.
                if (promotionTypeTitle != -1) {
                    typeLabel.setVisibility(View.VISIBLE);
                    typeLabel.setText(promotionTypeTitle);
                }
            }

            promotionName.setText(PromotionUtils.getPromotionName(promotion));
            validationDate.setText(PromotionUtils.getPromotionEndDate(getContext(), promotion));

            // The size is computed from the same type name string that is shown below.
            float textSize = PromotionUtils.calculateTextSizeDetailsTypeName(PromotionUtils.getPromotionTypeName(getContext(), promotion));
            typeName.setTextSize(textSize);
            typeName.setText(PromotionUtils.getPromotionTypeName(getContext(), promotion));
        }
    }
}
