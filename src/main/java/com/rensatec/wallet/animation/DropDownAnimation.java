/*
 * Animates a view's layout height between zero and targetHeight: it grows when expand is true and
 * shrinks otherwise. Each frame it rewrites the height in the layout params and requests a new
 * layout.
 */
package com.rensatec.wallet.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 ************************************************************************************************************
 * Animation created to make content slides down or up.
 ************************************************************************************************************
 */
public class DropDownAnimation extends Animation {

	public int targetHeight;
	public View view;
	public boolean expand;

	public DropDownAnimation(View v, int _targetHeight, boolean _expand) {
		view = v;
		targetHeight = _targetHeight;
		expand = _expand;
	}

	@Override
	public void applyTransformation(float interpolatedTime, Transformation t) {
		int newHeight;
		if (expand) {
			newHeight = (int) (targetHeight * interpolatedTime);
		}
		else {
			// Collapsing runs the height from targetHeight down to 0. With targetHeight 200 at
			// interpolatedTime 0.25, (int)(200 * 0.75) gives 150.
			newHeight = (int) (targetHeight * (1 - interpolatedTime));
		}
		// Assumes the view already has layout params. requestLayout makes the new height take
		// effect on this frame.
		view.getLayoutParams().height = newHeight;
		view.requestLayout();
	}
	
    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        // Returning true tells the animation framework that the view's bounds change while this
        // runs.
        return true;
    }
}
