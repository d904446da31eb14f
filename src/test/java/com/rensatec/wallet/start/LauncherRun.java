package com.rensatec.wallet.start;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * One start of the app under Robolectric (run by WalletStart, not by surefire): the launcher opens
 * the app, the screens it reaches are written as PNG files.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherRun {

    @Test
    public void start() throws Exception {
        Launcher launcher = new Launcher(new File(System.getProperty("wallet.screens", "target/screens")));
        Activity last = launcher.start();
        System.out.println("start: the app stays on " + last.getClass().getSimpleName());
    }
}
