package com.rensatec.wallet.ui.utils;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.rensatec.wallet.tools.Tools;

/**
 * Small view helpers shared by the screens.
 */
public class GuiUtils {

    /**
     * Gives the button the material press effect: it rises while pressed and settles when released.
     */
    public static void animationMaterialButton(Button button) {
        StateListAnimator animator = new StateListAnimator();
        animator.addState(new int[]{android.R.attr.state_pressed},
                ObjectAnimator.ofFloat(button, "translationZ", Tools.convertDpToPixel(6)));
        animator.addState(new int[]{}, ObjectAnimator.ofFloat(button, "translationZ", 0f));
        button.setStateListAnimator(animator);
    }

    /**
     * Sets the view's height to the given density pixels.
     */
    public static void setModifiedLayoutParamHeight(View view, int heightDp) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = Tools.convertDpToPixel(heightDp);
            view.setLayoutParams(params);
        }
    }
}
