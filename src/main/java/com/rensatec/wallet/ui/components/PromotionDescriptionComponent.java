/*
 * Shows a promotion's long description clamped to three lines, with a button that toggles between
 * the clamped and the full text. init inflates the layout into this view and binds description and
 * moreBtn. renderPromotionDescriptionData stores the promotion, sets the text and applies the line
 * limit. onMoreClickBtn flips expanded and re-renders from the stored promotion.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.Promotion;
import com.rensatec.wallet.model.utils.PromotionUtils;
import com.rensatec.wallet.ui.components.natives.TextViewNative;

public class PromotionDescriptionComponent extends LinearLayout {

    public static final int defaultValue = 0;
    @BindView(R.id.description)
    public TextViewNative description;
    @BindView(R.id.moreBtn)
    public TextViewNative moreBtn;

    public Unbinder unbinder;

    public Promotion promotion;

    /**
     * While true, the text is limited to 3 lines and the button shows the "more" label; false
     * shows all lines with the "less" label.
     */
    public boolean expanded = true;

    public PromotionDescriptionComponent(Context context) {
        super(context);
        init();
    }

    public PromotionDescriptionComponent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PromotionDescriptionComponent(Context context, @Nullable AttributeSet attrs,
                                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater the layout is not inflated and no views are bound.
        if (inflater == null)
            return;
        inflater.inflate(R.layout.component_promotion_description, this, true);

        unbinder = ButterKnife.bind(this);
    }

    @OnClick(R.id.moreBtn)
    public void onMoreClickBtn() {
        // Re-renders from the promotion stored by the last render call.
        expanded = !expanded;
        renderPromotionDescriptionData(promotion);
    }

    public void renderPromotionDescriptionData(Promotion promotion) {
        if (promotion != null) {
            this.promotion = promotion;

            // The limit is lifted before the text is set, so the line count below is not capped by
            // an earlier clamp. The button is only ever hidden here, never shown again.
            this.description.setMaxLines(Integer.MAX_VALUE);
            this.description.setText(PromotionUtils.getLongDescription(promotion));
            if (this.description.getLineCount() <= 3) {
                this.moreBtn.setVisibility(View.GONE);
            }

            // Re-applies the line limit once the text has been laid out
            this.description.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself on its first call, so each render adds a
                            // one-shot check. Visible lines are height divided by line height; for
                            // example, 200 px at 40 px per line gives 5, which is above 3 and
                            // clamps to 3.
                            description.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            float lineHeight = description.getLineHeight();
                            int numberOfLines = (int) (description.getHeight() / lineHeight);
                            if (expanded) {
                                if (3 < numberOfLines) {
                                    description.setMaxLines(3);
                                }
                            } else {
                                description.setMaxLines(Integer.MAX_VALUE);
                            }
                        }
                    });

            if (expanded) {
                moreBtn.setText(getContext().getString(R.string.promotions_btn_more));
                description.setMaxLines(3);
            } else {
                moreBtn.setText(getContext().getString(R.string.promotions_btn_less));
                description.setMaxLines(Integer.MAX_VALUE);
            }
        }
    }
}
