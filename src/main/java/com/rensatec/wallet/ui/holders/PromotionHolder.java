/*
 * Holds the views of one promotion card in a RecyclerView: the card, image, name, validation date,
 * type label, type name and distance. ButterKnife fills the annotated public fields when the
 * holder is constructed. The getters return those fields for an adapter to populate. The fields
 * are null until the constructor's bind call completes.
 */
package com.rensatec.wallet.ui.holders;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.ui.components.natives.TextViewNative;

public class PromotionHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.promotionParent)
    public CardView promotionParent;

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

    @BindView(R.id.promotionDistance)
    public TextViewNative promotionDistance;

    public PromotionHolder(View itemView) {
        super(itemView);
        // Resolves PromotionHolder_ViewBinding, which looks up all seven ids inside itemView. A
        // missing id or wrong view type fails here, so the layout passed in must contain every
        // annotated id.
        ButterKnife.bind(this, itemView);
    }

    public TextViewNative getPromotionDistance() {
        return promotionDistance;
    }

    public ImageView getPromotionImage() {
        return promotionImage;
    }

    public TextViewNative getPromotionName() {
        return promotionName;
    }

    public CardView getPromotionParent() {
        return promotionParent;
    }

    public TextViewNative getTypeLabel() {
        return typeLabel;
    }

    public TextViewNative getTypeName() {
        return typeName;
    }

    public TextViewNative getValidationDate() {
        return validationDate;
    }
}
