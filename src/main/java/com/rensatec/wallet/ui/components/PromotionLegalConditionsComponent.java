/*
 * Shows a promotion's legal conditions clamped to six lines, with a toggle button and, in the
 * unclamped state, a link for the conditions URL when one exists. init inflates and binds the
 * three views. renderTermsAndConditions stores the promotion and sets text, line limit and
 * visibility, and onMoreClickBtn flips expanded and re-renders from the stored promotion. Clicks
 * on the link go to the ConditionsLinkClickListener set by the caller.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.text.TextUtils;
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

public class PromotionLegalConditionsComponent extends LinearLayout {

    public static final int defaultValue = 0;

    @BindView(R.id.legalConditions)
    public TextViewNative legalConditions;
    @BindView(R.id.legalConditionsLink)
    public TextViewNative legalConditionsLink;
    @BindView(R.id.moreBtn)
    public TextViewNative moreBtn;

    public Unbinder unbinder;

    public Promotion promotion;

    /**
     * True means clamped to 6 lines, with the "more" label and the link hidden; false shows all
     * lines and the link.
     */
    public boolean expanded = true;

    public ConditionsLinkClickListener conditionsLinkListener;

    public PromotionLegalConditionsComponent(Context context) {
        super(context);
        init();
    }

    public PromotionLegalConditionsComponent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PromotionLegalConditionsComponent(Context context, @Nullable AttributeSet attrs,
                                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null)
            return;
        inflater.inflate(R.layout.component_promotion_legal_conditions, this, true);

        unbinder = ButterKnife.bind(this);
    }

    @OnClick(R.id.moreBtn)
    public void onMoreClickBtn() {
        // Re-renders from the promotion kept by the last render call.
        expanded = !expanded;
        renderTermsAndConditions(promotion);
    }

    @OnClick(R.id.legalConditionsLink)
    public void onTermsLinkClick() {
        // Forwards the click to the listener given to setConditionsLinkClickListener.
        conditionsLinkListener.onConditionsLinkClicked();
    }

    public void renderTermsAndConditions(final Promotion promotion) {
        if (promotion != null) {
            this.promotion = promotion;

            this.legalConditions.setText(PromotionUtils.getLegalConditionsAndTerms(promotion));
            // The button is hidden only when the text is under 6 lines and there is no URL, so a
            // promotion with a URL keeps the button as the way to reveal the link. This method
            // never makes it visible again.
            if (this.legalConditions.getLineCount() < 6 && TextUtils.isEmpty(promotion.getLegalConditionsUrl())) {
                this.moreBtn.setVisibility(View.GONE);
            }

            // Re-applies the line limit once the text has been laid out
            this.legalConditions.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // One-shot check after layout: a height of 240 px at 40 px per line
                            // gives 6 lines and nothing changes, while any other count in the
                            // clamped state re-applies the 6-line limit.
                            legalConditions.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            float lineHeight = legalConditions.getLineHeight();
                            int numberOfLines = (int) (legalConditions.getHeight() / lineHeight);
                            if (expanded) {
                                if (6 != numberOfLines) {
                                    legalConditions
                                            .setMaxLines(6);
                                }
                            } else {
                                legalConditions.setMaxLines(Integer.MAX_VALUE);
                            }
                        }
                    });

            if (expanded) {
                moreBtn.setText(getContext().getString(R.string.promotions_btn_more));
                legalConditions.setMaxLines(6);
                legalConditionsLink.setVisibility(GONE);
            } else {
                moreBtn.setText(getContext().getString(R.string.promotions_btn_less));
                legalConditions.setMaxLines(Integer.MAX_VALUE);
                legalConditionsLink.setVisibility(VISIBLE);
            }

            // Runs last so a missing URL hides the link even in the unclamped state.
            if (TextUtils.isEmpty(promotion.getLegalConditionsUrl())) {
                legalConditionsLink.setVisibility(GONE);
            }
        }
    }

    public void setConditionsLinkClickListener(ConditionsLinkClickListener conditionsLinkListener) {
        this.conditionsLinkListener = conditionsLinkListener;
    }

    public interface ConditionsLinkClickListener {

        void onConditionsLinkClicked();
    }
}
