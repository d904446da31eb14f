/*
 * Shows a title, an optional subtitle and an optional right arrow from component_navigation. The
 * state callbacks inherited from BaseComponent recolour the texts. The attribute constructor reads
 * the texts and the arrow drawable before inflating, because init applies them to the views it
 * looks up. setTexts stores new texts and reruns init, which also re-enables the component.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.WalletApplication;

public class NavigationComponent extends BaseComponent {

	public TextView titleView, subtitleView;
	public ImageView arrowView;

	public String text1Value = null;
	public String text2Value = null;
	public Drawable arrowDrawable = null;

	public NavigationComponent(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.component_navigation, this, true);
		init();
	}

	public NavigationComponent(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Indices 2 and 3 hold the title and subtitle, and 0 holds the arrow drawable.
		TypedArray a = context.obtainStyledAttributes(attrs,  R.styleable.NavigationComponent);
		CharSequence text1 = a.getString(2);
		text1Value = (text1 != null ? text1.toString() : null);
		CharSequence text2 = a.getString(3);
		text2Value = (text2 != null ? text2.toString() : null);
		arrowDrawable = a.getDrawable(0);
		a.recycle();

		String inflater = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(inflater);
		li.inflate(R.layout.component_navigation, this, true);

		init();
	}

	/**
	 * Applies one flag to clickable, enabled and focusable together.
	 */
	public void enable(boolean state) {

		setClickable(state);
		setEnabled(state);
		setFocusable(state);

	}

	public void hideArrow() {
		arrowView.setVisibility(View.GONE);
	}

	/**
	 * Every call finds the views again and reapplies the stored fields, so it can run again after
	 * they change. It ends by enabling the component.
	 */
	public void init() {
		titleView = (TextView) findViewById(R.id.textView1);
		subtitleView = (TextView) findViewById(R.id.textView2);

		arrowView = (ImageView) findViewById(R.id.rightImageView);
		if(arrowDrawable != null) {
			arrowView.setVisibility(View.VISIBLE);
			arrowView.setBackground(arrowDrawable);
		} else {
			arrowView.setVisibility(View.GONE);
		}


		// A null or blank title leaves whatever text the view already shows.
		if (text1Value != null && !text1Value.trim().equals("")) {
			titleView.setText(text1Value);
		}

		// A null or blank subtitle is set to GONE, so it takes no space.
		if (text2Value != null && !text2Value.trim().equals("")) {
			subtitleView.setVisibility(View.VISIBLE);
			subtitleView.setText(text2Value);
		} else {
			subtitleView.setVisibility(View.GONE);
		}

		enable(true);
	}

	/**
	 * Example: setTexts("A", null) shows "A" and hides the subtitle. setTexts(" ", "B") keeps the
	 * old title and shows "B".
	 */
	public void setTexts(String text1, String text2) {
		this.text1Value = text1;
		this.text2Value = text2;

		init();
	}

	public void showArrow() {
		arrowView.setVisibility(View.VISIBLE);
	}

	/**
	 * Each state method colours both texts. Only stateNormal gives them different colours:
	 * greyNotMovementsText for the title and lightGrey for the subtitle.
	 */
	@Override
	public void stateDisabled() {
		titleView.setTextColor(WalletApplication.getInstance().getResources()
				.getColor(R.color.reallyLightGrey));
		subtitleView.setTextColor(WalletApplication.getInstance().getResources()
				.getColor(R.color.reallyLightGrey));
	}

	@Override
	public void stateFocused() {
		titleView.setTextColor(WalletApplication.getInstance().getResources()
				.getColor(R.color.greyNotMovementsText));
		subtitleView.setTextColor(WalletApplication.getInstance().getResources()
				.getColor(R.color.greyNotMovementsText));
	}

	@Override
	public void stateNormal() {
		titleView.setTextColor(WalletApplication.getInstance().getResources()
				.getColor(R.color.greyNotMovementsText));
		subtitleView.setTextColor(WalletApplication.getInstance().getResources()
				.getColor(R.color.lightGrey));
	}

	@Override
	public void statePressed() {
		titleView.setTextColor(WalletApplication.getInstance().getResources()
				.getColor(R.color.w1));
		subtitleView.setTextColor(WalletApplication.getInstance().getResources()
				.getColor(R.color.w1));
	}

	@Override
	public void statePressedFocused() {
		titleView.setTextColor(WalletApplication.getInstance().getResources()
				.getColor(R.color.greyNotMovementsText));
		subtitleView.setTextColor(WalletApplication.getInstance().getResources()
				.getColor(R.color.greyNotMovementsText));
	}

}
