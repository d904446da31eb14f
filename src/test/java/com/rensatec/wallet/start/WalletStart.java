package com.rensatec.wallet.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import stubs.backend.BackendServer;

/**
 * The start command's main: runs the backend replacement on 127.0.0.1 (a free port), points the app
 * at it (wallet.backend.url) and starts the app under Robolectric as a launcher does (LauncherRun),
 * writing a PNG of each screen reached into target/screens (or the folder given).
 */
public class WalletStart {

    public static void main(String[] args) throws Exception {
        BackendServer server = BackendServer.start(0);
        System.setProperty("wallet.backend.url", server.baseUrl());
        if (args.length > 0) {
            System.setProperty("wallet.screens", args[0]);
        }
        System.out.println("start: backend replacement at " + server.baseUrl());
        Result result = JUnitCore.runClasses(LauncherRun.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
