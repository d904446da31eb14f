/*
 * Finishes the contract veiling activity when run; because it holds the activity, it can be
 * scheduled and run later.
 */
package app.ui.flows.wizard;

import com.rensatec.wallet.ui.activities.wizard.ContractVeilingActivity;

public class ContractVeilingFinishRunnable implements Runnable {
    public final ContractVeilingActivity activity;

    public ContractVeilingFinishRunnable(ContractVeilingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
