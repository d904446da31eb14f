/*
 * A card with an InfoButtonComponent switch row and a more-options button, bound through
 * ButterKnife. init starts the row in loading mode with the switch hidden. setSwitchActive later
 * reveals the switch, sets its state without a callback, and picks the title by state and by
 * whether the item is a sticker. Switch changes the user makes pass through onCheckedChangedSwitch
 * to the OnOnOffCardComponentListener.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;

public class OnOffCardCardViewComponent extends CardView implements InfoButtonComponent.OnInfoButtonSwitchChanged {

    public interface OnOnOffCardComponentListener {

        /**
         * Handle when switch change the state
         *
         * @param checked value for the switch
         */
        public void onOnOffCardSwitchChange(boolean checked);

        /**
         * Handle more options click
         *
         */
        public void onOnOffCardMoreOptionsClicked();
    }

    /**
     * Assigned when ButterKnife.bind runs in init, which locates
     * OnOffCardCardViewComponent_ViewBinding by name; the setup after bind uses it.
     */
    @BindView(R.id.switchInfoButton)
    public InfoButtonComponent switchInfoButton;

    public OnOnOffCardComponentListener listener;

    /**
     * Selects sticker wording rather than card wording for the title.
     */
    public boolean sticker = false;

    public Unbinder unbinder;

    public OnOffCardCardViewComponent(Context context) {
        super(context);
        init();
    }

    public OnOffCardCardViewComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        //Inflate The layout
        String inflater = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(inflater);
        li.inflate(R.layout.component_on_off_card_cardview, this, true);

        //Bind views with butterknife
        unbinder = ButterKnife.bind(this);

        //First configuration to view components
        switchInfoButton.setVisibleSeparator(false);
        // The loading area shows and the switch stays hidden until setSwitchActive runs.
        switchInfoButton.setLoadingState(true);
        switchInfoButton.setSwitchState(false);
        switchInfoButton.setOnSwitchListener(this);

    }

    public boolean getSwitchState() {
        return switchInfoButton.getCheckedSwitch();
    }

    public boolean isSticker () {
        return sticker;
    }

    /**
     * With no listener set, nothing happens, not even a title refresh. Otherwise the row is
     * updated before the listener is told. The setCheckedSwitch call inside does not call back
     * here, because that method clears the row's listener.
     */
    @Override
    public void onCheckedChangedSwitch(InfoButtonComponent infoButtonComponent, boolean isChecked) {
        if (listener != null) {
            setSwitchActive(isChecked);
            listener.onOnOffCardSwitchChange(isChecked);
        }
    }

    @OnClick(R.id.moreOptionsButton)
    public void onMoreOptionsClicked() {
        //Notify listener
        if (listener != null) {
            listener.onOnOffCardMoreOptionsClicked();
        }
    }

    public void setOnOffListener(OnOnOffCardComponentListener listener) {
        this.listener = listener;
    }

    public void setSticker(boolean sticker) {
        this.sticker = sticker;
    }

    /**
     * Example: sticker true with checked true shows configuration_turn_off_sticker; sticker false
     * with checked false shows configuration_turn_on_card.
     */
    public void setSwitchActive(boolean checked) {
        //First activate
        switchInfoButton.setLoadingState(false);
        switchInfoButton.setSwitchState(true);
        switchInfoButton.setCheckedSwitch(checked);

        //Update title
        if (sticker) {
            switchInfoButton.setText1(getResources().getString(
                    (checked ? R.string.configuration_turn_off_sticker : R.string.configuration_turn_on_sticker)));
        } else {
            switchInfoButton.setText1(getResources().getString(
                    (checked ? R.string.configuration_turn_off_card : R.string.configuration_turn_on_card)));
        }
    }
}
