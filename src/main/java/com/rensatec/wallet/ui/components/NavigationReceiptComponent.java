/*
 * Shows a title with an optional left icon and right arrow, inflated from
 * component_navigation_receipt. The component is clickable, enabled and focusable once built. Both
 * constructors inflate before init; the attribute constructor also reads the title and the two
 * drawables, which init applies. setTextAttribute1 updates only the title. setTexts reruns init,
 * so the icon and arrow are reapplied too.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;

public class NavigationReceiptComponent extends LinearLayout {

	public TextView titleView;
	public ImageView arrowView;
    public ImageView iconView;

	public String textAttribute1 = null;
    public Drawable iconDrawable = null;
	public Drawable arrowDrawable = null;

	public NavigationReceiptComponent(Context context) {
		super(context);

		String inflater = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(inflater);
		li.inflate(R.layout.component_navigation_receipt, this, true);

		init();
		enable(true);
	}

	public NavigationReceiptComponent(Context context, AttributeSet attrs) {
		super(context, attrs);

		String inflater = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(inflater);
		li.inflate(R.layout.component_navigation_receipt, this, true);


		// Indices: 2 is the title, 1 the icon and 0 the arrow drawable.
		TypedArray a = context.obtainStyledAttributes(attrs,  R.styleable.NavigationReceiptComponent);
		CharSequence text1 = a.getString(2);
		textAttribute1 = (text1 != null ? text1.toString() : null);
        iconDrawable = a.getDrawable(1);
		arrowDrawable = a.getDrawable(0);
		a.recycle();

		init();
		enable(true);
	}

	public void enable(boolean state) {

		setClickable(state);
		setEnabled(state);
		setFocusable(state);

	}

    public String getTextAttribute1(){
        return  textAttribute1;
    }

	public void hideArrow() {
		arrowView.setVisibility(View.GONE);
	}

	/**
	 * Each non-null drawable becomes the background of its now visible view; a null drawable hides
	 * that view.
	 */
	public void init() {
		titleView = (TextView) findViewById(R.id.textView1);
		arrowView = (ImageView) findViewById(R.id.rightImageView);
        iconView = (ImageView) findViewById(R.id.icoImageView);

		if(arrowDrawable != null) {
			arrowView.setVisibility(View.VISIBLE);
			arrowView.setBackground(arrowDrawable);
		} else {
			arrowView.setVisibility(View.GONE);
		}

        if(iconDrawable != null) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setBackground(iconDrawable);
        } else {
            iconView.setVisibility(View.GONE);
        }

		// A null or blank title keeps the current text.
		if (textAttribute1 != null && !textAttribute1.trim().equals("")) {
			titleView.setText(textAttribute1);
		}
	}

    /**
     * Stores the value even when blank, but only a non-blank value reaches the view.
     */
    public void setTextAttribute1( String textAttribute ){
        this.textAttribute1 = textAttribute;

        if (textAttribute1 != null && !textAttribute1.trim().equals("")) {
            titleView.setText(textAttribute1);
        }
    }
	public void setTexts(String text1) {
		this.textAttribute1 = text1;

		init();
	}

    /**
     * Looks up the separator on each call, then toggles it between visible and gone.
     */
    public void setVisibleBottomSeparator( boolean visible ) {
        ImageView separatorBottomImageView = (ImageView) findViewById(R.id.separatorBottomImageView);
        separatorBottomImageView.setVisibility((visible) ? View.VISIBLE : View.GONE);

    }


	public void showArrow() {
		arrowView.setVisibility(View.VISIBLE);
	}


}
