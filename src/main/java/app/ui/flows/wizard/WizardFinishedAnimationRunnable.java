/*
 * Plays the wizard-finished fade-out on the activity's parent layout. When it ends, it asks for a
 * PIN change if the installation came from the wizard, clears the wizard installation state and
 * finishes the activity.
 */
package app.ui.flows.wizard;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.ui.activities.wizard.WizardFinishedActivity;

public class WizardFinishedAnimationRunnable implements Runnable {
    public final WizardFinishedActivity activity;

    public WizardFinishedAnimationRunnable(WizardFinishedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final Animation myFadeOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.animation_wizard_finished_hide);
        myFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flag is read before clear is called on the same wizardInstallation object.
                if (activity.wizardInstallation.isFromWizard()) {
                    activity.needShowChangePin();
                }

                activity.wizardInstallation.clear();
                activity.finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Any animation already running on the layout is cleared first, so the fade-out starts
        // fresh.
        activity.parentLayout.clearAnimation();
        activity.parentLayout.startAnimation(myFadeOutAnimation);
    }
}
