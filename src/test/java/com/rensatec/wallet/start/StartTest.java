package com.rensatec.wallet.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.Session;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.ui.LoginActivity;
import com.rensatec.wallet.ui.PhoneSecurityAlertActivity;
import com.rensatec.wallet.ui.WelcomeStepsActivity;
import com.rensatec.wallet.ui.activities.startup.SplashActivity;
import com.rensatec.wallet.ui.activities.startup.StarterActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stubs.backend.BackendServer;

/**
 * The program's start: a launcher opens the app (StarterActivity), which goes through the splash
 * to the screen the stored state asks for; the public configuration comes from the backend
 * replacement, which runs before the application is created.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("wallet.backend.url", server.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Test
    public void firstStartShowsTheWelcomeSteps() throws Exception {
        Launcher launcher = new Launcher(null);
        launcher.start();

        // The phone-security alert (the build is not signed with the release certificate) on top
        assertEquals(Arrays.asList(StarterActivity.class, SplashActivity.class, WelcomeStepsActivity.class,
                PhoneSecurityAlertActivity.class), classes(launcher.reached));
        Activity welcome = launcher.reached.get(2);
        TextView description = welcome.findViewById(R.id.descriptionWelcomeHelpStep0);
        assertEquals(welcome.getString(R.string.welcome_help_step0_description), description.getText().toString());
        assertTrue(description.isShown());
    }

    @Test
    public void startAfterTheLegalTermsWereAcceptedShowsTheLogin() throws Exception {
        // What an earlier run left: a login done and the terms accepted
        Session session = WalletApplication.getInstance().getSession();
        session.setAccessToApplication(true);
        session.saveLegalTerm(new Date());

        Launcher launcher = new Launcher(null);
        launcher.start();

        assertEquals(Arrays.asList(StarterActivity.class, SplashActivity.class, LoginActivity.class,
                PhoneSecurityAlertActivity.class), classes(launcher.reached));
    }

    static List<Class<?>> classes(List<Activity> activities) {
        List<Class<?>> classes = new ArrayList<>();
        for (Activity activity : activities) {
            classes.add(activity.getClass());
        }
        return classes;
    }
}
