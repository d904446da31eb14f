/*
 * Robolectric tests that act as the system toward the app's account authenticator.
 * bindAuthenticator finds the service through the manifest, starts it and returns its binder
 * interface. install registers fake packages with a chosen signer and a launcher activity. Each
 * test then reads the authenticator's reply through an Answer.
 */
package com.rensatec.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The system finds the account authenticator in the manifest, binds it and asks it to add an
 * account (it hands back the launch intent of an installed package with the configured prefix,
 * signed as the app is, or an error) and whether the account may be removed (never).
 */
@RunWith(RobolectricTestRunner.class)
public class BbvaAuthenticatorServiceTest {

    /** The system's side of a call to the authenticator: what it answers. */
    private static class Answer extends IAccountAuthenticatorResponse.Stub {
        /**
         * Holds the Bundle passed to onResult; it stays null when the authenticator answers
         * through onError.
         */
        Bundle result;
        /**
         * Set only by onError, so null means no error was reported.
         */
        Integer error;

        @Override public void onResult(Bundle value) {
            result = value;
        }

        /**
         * Nothing to record; the tests only read final results.
         */
        @Override public void onRequestContinued() {
        }

        @Override public void onError(int code, String message) {
            error = code;
        }
    }

    private static IAccountAuthenticator bindAuthenticator(Application app) throws Exception {
        // The system holds ACCOUNT_MANAGER, which the authenticator's binder requires of its caller.
        shadowOf(app).grantPermissions("android.permission.ACCOUNT_MANAGER");
        // Limiting the query to the app's own package keeps authenticators of other installed
        // packages out of the count.
        Intent intent = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA);
        // Exactly one matching service must be declared, and its metadata must point at the
        // authenticator XML.
        assertEquals(1, found.size());
        ServiceInfo info = found.get(0).serviceInfo;
        assertEquals(R.xml.authenticator, info.metaData.getInt(AccountManager.AUTHENTICATOR_META_DATA_NAME));
        // The service class is loaded by the name in the manifest, so the test follows whatever
        // class the manifest declares.
        Class<? extends Service> service = Class.forName(info.name).asSubclass(Service.class);
        return IAccountAuthenticator.Stub.asInterface(
                Robolectric.setupService(service).onBind(intent));
    }

    /**
     * Registers a package with one signer and adds packageName + ".MainActivity" with a
     * MAIN/LAUNCHER filter, so it resolves as that package's launch activity.
     */
    private static void install(PackageManager pm, String packageName, Signature signer) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[] {signer};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(pm).installPackage(info);
        ComponentName launcher = new ComponentName(packageName, packageName + ".MainActivity");
        shadowOf(pm).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(launcher, filter);
    }

    @Test
    public void addAccountLaunchesThePrefixedPackageOrFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IAccountAuthenticator authenticator = bindAuthenticator(app);
        String type = app.getString(R.string.bbva_account_type);

        Signature appSigner = new Signature("0102030405");
        // Gives the app a signature of its own, so that installed packages can be compared against
        // it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {appSigner};
        // Same signer but without the prefix, so it must not be chosen.
        install(app.getPackageManager(), "org.example.other", appSigner);
        // A package with the prefix that another signer made is not launched
        install(app.getPackageManager(), app.getString(R.string.bbva_package_name_prefix) + ".copy", new Signature("0a0b0c"));
        // At this point no package has both the prefix and the app's signer.
        Answer none = new Answer();
        authenticator.addAccount(none, type, null, null, new Bundle());
        // The failure comes back through onResult as error code -1 with no intent, not through
        // onError.
        assertEquals(-1, none.result.getInt(AccountManager.KEY_ERROR_CODE));
        assertNull(none.result.getParcelable(AccountManager.KEY_INTENT));

        String prefixed = app.getString(R.string.bbva_package_name_prefix) + ".tokens";
        // Two prefixed packages now exist, and only this one shares the app's signer.
        install(app.getPackageManager(), prefixed, appSigner);
        Answer launch = new Answer();
        authenticator.addAccount(launch, type, null, null, new Bundle());
        Intent intent = launch.result.getParcelable(AccountManager.KEY_INTENT);
        assertNotNull(intent);
        // The intent must point at the launcher activity of the matching package, here prefixed +
        // ".MainActivity".
        assertEquals(new ComponentName(prefixed, prefixed + ".MainActivity"), intent.getComponent());
    }

    @Test
    public void removingTheAccountIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Answer answer = new Answer();
        // The account passed is the one the app's account manager class exposes in its account
        // field.
        bindAuthenticator(app).getAccountRemovalAllowed(answer,
                new BbvaAccountManager(app).account);
        // The default true makes a missing key fail the test, so only an explicit false passes.
        assertFalse(answer.result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT, true));
        // The refusal must come as a normal result, with onError never called.
        assertNull(answer.error);
    }
}
