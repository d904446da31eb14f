/*
 * Acts as an Android account authenticator whose only working operation is adding an account.
 * addAccount looks through the installed applications for the first one whose package name starts
 * with a prefix read from resources and whose signing certificate matches this app's. It hands
 * back that package's launch intent, so the account manager starts that app. Removal is always
 * refused, and every other callback returns null. The only state is the Context, which supplies
 * the package manager, the prefix string and this app's own package name.
 */
package app.accounts;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.rensatec.accounts.R;

import java.util.List;

public class PackageLauncherAuthenticator extends AbstractAccountAuthenticator {

  public final Context context;

  public PackageLauncherAuthenticator(Context context) {
    super(context);

    this.context = context;
  }

  /**
   * Returns KEY_INTENT with a launch intent for the matching package. Returns KEY_ERROR_CODE -1
   * when no package with the prefix is signed as this app or the match has no launcher activity.
   */
  @Override public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
      String authTokenType, String[] requiredFeatures, Bundle options) {
    PackageManager pm = context.getPackageManager();
    List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
    Intent intent = null;

    final Bundle bundle = new Bundle();
    String authPackageNamePrefix = context.getString(R.string.bbva_package_name_prefix);

    // Launch the first installed package whose name has the configured prefix and which is
    // signed as this app is
    for (ApplicationInfo pkg : packages) {
      // Both tests must pass, and the loop stops at the first package that passes, so the order of
      // the returned list decides which one wins.
      if (pkg.packageName.startsWith(authPackageNamePrefix)
          && pm.checkSignatures(context.getPackageName(), pkg.packageName) == PackageManager.SIGNATURE_MATCH) {
        // This is null when the matched package has no launcher activity, which leads to the error
        // code below.
        intent = pm.getLaunchIntentForPackage(pkg.packageName);
        break;
      }
    }

    if (intent != null) {
      bundle.putParcelable(AccountManager.KEY_INTENT, intent);
    } else {
      bundle.putInt(AccountManager.KEY_ERROR_CODE, -1);
    }

    return bundle;
  }

  @Override public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
      Bundle options) {
    // Not supported here: it returns null and never uses the response.
    return null;
  }

  @Override public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
    return null;
  }

  @Override
  public Bundle getAccountRemovalAllowed(AccountAuthenticatorResponse response, Account account) {
    final Bundle bundle = new Bundle();
    // Answering false tells the account manager that accounts of this type can't be removed.
    bundle.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
    return bundle;
  }

  @Override public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
      String authTokenType, Bundle options) {
    return null;
  }

  @Override public String getAuthTokenLabel(String authTokenType) {
    return null;
  }

  @Override
  public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
    return null;
  }

  @Override
  public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
      Bundle options) {
    return null;
  }
}
