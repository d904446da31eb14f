/*
 * Android service that answers each bind call with the binder of a new
 * PackageLauncherAuthenticator built for this service.
 */
package com.rensatec.accounts;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.accounts.PackageLauncherAuthenticator;

public class BbvaAuthenticatorService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        PackageLauncherAuthenticator authenticator = new PackageLauncherAuthenticator(this);
        return authenticator.getIBinder();
    }
}
