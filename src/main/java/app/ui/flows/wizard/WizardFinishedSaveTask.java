/*
 * Background task that saves the user configuration through the activity's toolbox off the main
 * thread; it returns no result and does nothing on completion.
 */
package app.ui.flows.wizard;

import android.os.AsyncTask;

import com.rensatec.wallet.ui.activities.wizard.WizardFinishedActivity;

public class WizardFinishedSaveTask extends AsyncTask<Void, Void, Void> {
    public final WizardFinishedActivity activity;

    public WizardFinishedSaveTask(WizardFinishedActivity activity) {
        this.activity = activity;
    }

    @Override
    public Void doInBackground(Void[] objects) {
        activity.toolbox.getConfigurationUserManager().save();
        return null;
    }

}
