/*
 * Shows the contactless payment status as an icon with a line of text, with one visual for each
 * value of the nested STATE_HCE_COMPONENT enum. A caller passes a state to setStateHCEComponent,
 * which stores it for getStateHCEComponent and dispatches to one of the setState methods. Each of
 * those methods sets the icon background, the text colour and the text string. Some states share a
 * visual, such as NOT_ENABLED and UNAVAILABLE. The enum maps short string codes to values through
 * getEnum, so a state can be carried as text. The setters use the two views found by initViews.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.rensatec.bbvawalletco.R;

public class PaymentContactlessVerticalComponent extends LinearLayout {

	public ImageView contactlessImage;
	public TextView statusText;

    /**
     * Each constant holds a string code, and getEnum turns such a code back into its constant; for
     * example, "na" gives NOT_ACTIVE.
     */
    public enum STATE_HCE_COMPONENT {

        ACTIVE("a"),
        NOT_ACTIVE("na"),
        UNAVAILABLE("ua"),
        NO_NFC("no_nfc"),
        NOT_ENABLED("not_enabled"),
        TEMPORARILY_DISABLED("temporarily_disabled"),
        NOT_ACTIVATED("not_activated"),
        ACTIVATING("activating");

        private String state;

        STATE_HCE_COMPONENT(String state) {
            this.state = state;
        }

        public String getState() {
            return state;
        }
        public void setState(String str) {
            state = str;
        }

        /**
         * Compares the string with each constant's code in declaration order and returns the first
         * match. A null or unknown string, for example "active", matches no code and throws
         * IllegalArgumentException. Matching uses the current value from getState, so a code
         * changed through setState is the one compared.
         */
        public static STATE_HCE_COMPONENT getEnum(String str) {
            if (ACTIVE.getState().equals(str)) {
                return ACTIVE;
            }else if (NOT_ACTIVE.getState().equals(str)) {
                return NOT_ACTIVE;
            }else if (UNAVAILABLE.getState().equals(str)) {
                return UNAVAILABLE;
            }else if (NO_NFC.getState().equals(str)) {
                return NO_NFC;
            }else if (NOT_ENABLED.getState().equals(str)) {
                return NOT_ENABLED;
            }else if (TEMPORARILY_DISABLED.getState().equals(str)) {
                return TEMPORARILY_DISABLED;
            }else if (NOT_ACTIVATED.getState().equals(str)) {
                return NOT_ACTIVATED;
            }else if (ACTIVATING.getState().equals(str)) {
                return ACTIVATING;
            } else {
                throw new IllegalArgumentException("No enum specified for this string");
            }

        }
    };

    /**
     * Holds the last state passed to setStateHCEComponent and stays null until then. Calling a
     * setState method directly does not change it.
     */
    public STATE_HCE_COMPONENT state;

	public PaymentContactlessVerticalComponent(Context context) {
		super(context);
		initViews();
	}

	public PaymentContactlessVerticalComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

    private void setImage(int resource) {
        // The image is set as the background, not the source, and setStateActivating reads it back
        // from the background to start the animation.
        if (contactlessImage != null)
            contactlessImage.setBackgroundResource(resource);
    }

	public final void initViews(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With no inflater service, the views are not created and both fields stay null.
        if (inflater == null)
            return;

		inflater.inflate(R.layout.component_contactless_vertical_payment, this, true);
		
		contactlessImage = (ImageView)this.findViewById(R.id.contactlessImage);
		statusText = (TextView)findViewById(R.id.contactlessVerticalText);

	}

    public STATE_HCE_COMPONENT getStateHCEComponent(){
        return this.state;
    }

    public void setStateActivated(){

        setImage(R.drawable.activate_contactless_anim4);

        // ColorStateList picks the first entry whose states match, so the pressed entry must come
        // before the empty default, which matches any state. For example, pressed text gets gn3
        // and text in any other state gets gn5.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed}, // pressed
                new int[] { }  //default
        };

        int[] colors = new int[] {
                ContextCompat.getColor(getContext(), R.color.gn3),
                ContextCompat.getColor(getContext(), R.color.gn5)
        };

        ColorStateList myList = new ColorStateList(states, colors);

        statusText.setTextColor(myList);
        statusText.setText(getResources().getString(R.string.payment_contactless_component_mobile_payment_activated_text));
    }

    public void setStateActivating(){

        // The resource is an animation set as the background. The cast below relies on it being an
        // AnimationDrawable, and start is needed because such a drawable does not animate until
        // started.
        setImage(R.anim.animation_change_mobile_payment_service);

        AnimationDrawable drawableAnimated = (AnimationDrawable)contactlessImage.getBackground();
        drawableAnimated.start();

        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed}, // pressed
                new int[] { }  //default
        };

        int[] colors = new int[] {
                ContextCompat.getColor(getContext(), R.color.n3),
                ContextCompat.getColor(getContext(), R.color.yellow)
        };

        ColorStateList myList = new ColorStateList(states, colors);

        statusText.setTextColor(myList);
        statusText.setText(getResources().getString(R.string.payment_contactless_component_mobile_payment_activating_text));
    }

    public void setStateHCEComponent(STATE_HCE_COMPONENT state){

        this.state = state;

        // NOT_ENABLED reuses the unavailable visual, so the two states look identical and only
        // getStateHCEComponent tells them apart.
        switch (state){

            case ACTIVE:

                setStateActivated();
                break;

            case NOT_ACTIVE:

                setStateNotActive();
                break;

            case UNAVAILABLE:

                setStateUnAvailable();
                break;

            case NO_NFC:

                setStateNoNFC();
                break;

            case NOT_ACTIVATED:

                setStateNotActivated();
                break;

            case NOT_ENABLED:

                setStateUnAvailable();
                break;

            case ACTIVATING:

                setStateActivating();
                break;

            case TEMPORARILY_DISABLED:

                stateTemporalyDisabled();
                break;

            default:
                break;
        };
    }

    public void setStateNoNFC(){

        setImage(R.drawable.ico_nfc_rojo);
        // The no NFC, not activated and temporarily disabled states make the icon visible. The
        // other states leave its visibility as it was.
        contactlessImage.setVisibility(VISIBLE);
        // A single colour is used here, so the text does not change when pressed, unlike the
        // states built from a ColorStateList.
        statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.raspberry));
        statusText.setText(getResources().getString(R.string.payment_contactless_component_mobile_payment_nfc_deactivated_text));
    }

    public void setStateNotActivated(){

        setImage(R.drawable.ico_nfc_gris);

        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed}, // pressed
                new int[] { }  //default
        };

        // The icon and the pressed and default colours match setStateNotActive. Only the text
        // string and the visibility call differ between the two.
        int[] colors = new int[] {
                ContextCompat.getColor(getContext(), R.color.black),
                ContextCompat.getColor(getContext(), R.color.km2)
        };

        ColorStateList myList = new ColorStateList(states, colors);
        contactlessImage.setVisibility(VISIBLE);
        statusText.setTextColor(myList);
        statusText.setText(getResources().getString(R.string.payment_contactless_component_mobile_payment_nfc_not_activated_text));
    }

    public void setStateNotActive(){

        setImage(R.drawable.ico_nfc_gris);

        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed}, // pressed
                new int[] { }  //default
        };

        int[] colors = new int[] {
                ContextCompat.getColor(getContext(), R.color.black),
                ContextCompat.getColor(getContext(), R.color.km2)
        };

        ColorStateList myList = new ColorStateList(states, colors);

        statusText.setTextColor(myList);
        statusText.setText(getResources().getString(R.string.payment_contactless_component_mobile_payment_select_text));
    }

    public void setStateUnAvailable(){

        setImage(R.drawable.ico_nfc_grisclaro);
        // Unavailable and temporarily disabled share an icon and a colour. They differ only in the
        // text string and in that this method leaves icon visibility unchanged.
        statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.g2));
        statusText.setText(getResources().getString(R.string.payment_contactless_component_mobile_payment_unavailabled_text));
    }

    public void stateTemporalyDisabled() {

        setImage(R.drawable.ico_nfc_grisclaro);
        contactlessImage.setVisibility(VISIBLE);
        statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.g2));
        statusText.setText(getResources().getString(R.string.payment_contactless_component_mobile_payment_temporaly_unavailabled_text));
    }
}
