package com.rensatec.wallet.flows;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.Session;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.start.Launcher;
import com.rensatec.wallet.ui.LoginActivity;
import com.rensatec.wallet.ui.PhoneSecurityAlertActivity;
import com.rensatec.wallet.ui.activities.cards.CardsActivity;
import com.rensatec.wallet.ui.activities.security.ActivateSofttokenActivity;
import com.rensatec.wallet.ui.activities.wizard.WizardStep1Activity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Date;

/**
 * The steps the flow tests share: from the launcher to the login screen, and through the login
 * screen to the card list with a customer logged in. The backend replacement runs and the app is
 * pointed at it (wallet.backend.url) before these are called.
 */
public final class LoggedInApp {

    /** Spinner positions of the login screen's document types (arrays.xml, Enums.LoginID order). */
    public static final int CEDULA_CIUDADANIA = 0;
    public static final int CEDULA_EXTRANJERIA = 1;

    /** A customer of the backend replacement's data file. */
    public static final String USER = "1020304050";
    public static final String PASSWORD = "Clave246";

    private LoggedInApp() {
    }

    /**
     * Starts the app from the launcher as after an earlier start (welcome steps seen, legal terms
     * accepted), dismisses the phone-security alert and stays on the login screen.
     */
    public static LoginActivity toLogin(Launcher launcher) throws IOException {
        Session session = WalletApplication.getInstance().getSession();
        session.setAccessToApplication(true);
        session.saveLegalTerm(new Date());
        launcher.start();
        return (LoginActivity) dismissSecurityAlert(launcher);
    }

    /** Taps ACEPTAR on the phone-security alert and follows the app to the screen below it. */
    public static Activity dismissSecurityAlert(Launcher launcher) throws IOException {
        assertTrue("on " + launcher.current, launcher.current instanceof PhoneSecurityAlertActivity);
        launcher.current.findViewById(R.id.acceptButton).performClick();
        return launcher.follow();
    }

    /** Fills the login form as a customer does, taps ENTRAR and follows the screens the app opens. */
    public static Activity enter(Launcher launcher, LoginActivity login, int documentType, String user, String password)
            throws IOException {
        if (login.spinnerComponent.isShown()) {
            login.spinnerComponent.setSelection(documentType);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (login.userEditText.isShown()) {
            login.userEditText.setText(user);
        }
        login.passwordEditText.setText(password);
        login.enterButton.performClick();
        return launcher.follow();
    }

    /** The texts a screen shows: every TextView shown in the activity's window, in layout order. */
    public static List<String> shownTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * From the launcher to the card list: the customer logs in through the login screen; on this
     * first login the app opens the card list with the installation wizard on top, which the
     * customer goes through leaving the soft token for later (CANCELAR).
     */
    public static CardsActivity logIn(Launcher launcher) throws IOException {
        Activity shown = enter(launcher, toLogin(launcher), CEDULA_CIUDADANIA, USER, PASSWORD);
        assertTrue("on " + shown, shown instanceof WizardStep1Activity);
        shown.findViewById(R.id.continueButton).performClick();
        shown = launcher.follow();
        assertTrue("on " + shown, shown instanceof ActivateSofttokenActivity);
        shown.findViewById(R.id.cancelButton).performClick();
        shown = launcher.follow();
        assertTrue("on " + shown, shown instanceof CardsActivity);
        return (CardsActivity) shown;
    }
}
