/*
 * Reaches the single TOTP soft token kept through the VinToken SDK and deletes it, then clears its
 * serial and seed from the session. Each call builds the SDK core again from the init XML resource
 * and the application context.
 */
package com.rensatec.wallet.tools;

import android.content.Context;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.ToolBox;
import com.rensatec.wallet.WalletApplication;
import com.zenbetra.vinaccess.vintoken.sdk.VinTokenSDK;
import com.zenbetra.vinaccess.vintoken.sdk.VinTokenSDKFactory;
import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;
import com.zenbetra.vinaccess.vintoken.sdk.properties.AndroidVTProperties;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTArray;
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenPub;
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenType;

public class ToolsSoftToken {

    /**
     * Read once when the class loads, so the application must already have its tool box by then.
     */
    public static ToolBox toolBox = WalletApplication.getInstance().getToolBox();

    public static void deleteToken() {

        try {
            VinTokenSDK core = getVinTokenCore();
            TokenPub token = getLoadedVinToken(core);
            if (token != null) {
                core.deleteToken(token.serial);
                Tools.logLine("com.rensatec.wallet.tools.ToolsSoftToken", "VINTOKEN - Token destroyed");
            }


            // Cleared even when no token was listed; if the core is null, the listing call throws
            // first and the session keeps its values.
            toolBox.getSession().setTokenSerialNumber(null);
            toolBox.getSession().setTokenSeed(null);

        } catch (Exception e1) {
            Tools.logLine("com.rensatec.wallet.tools.ToolsSoftToken", "VINTOKEN - Error while deleting the token");
        }
    }

    public static VinTokenSDK getVinTokenCore() {

        VinTokenSDK core = null;
        try {

            Context context = toolBox.getApplication().getApplicationContext();

            AndroidVTProperties properties = new AndroidVTProperties(R.xml.init, context);
            // Stays null when initialization fails, so callers must check before use.
            core = VinTokenSDKFactory.getInstance(properties, context);

        } catch (InitializationException e) {
            Tools.logThrowable("com.rensatec.wallet.tools.ToolsSoftToken", e);
        }
        return core;
    }

    public static TokenPub getLoadedVinToken(VinTokenSDK core) {
        VTArray aPub = core.listTokens(TokenType.TOTP);
        if (aPub.isOk()) {
            // The first TOTP entry is taken as the app's token.
            return aPub.get(0);
        } else {
            return null;
        }
    }

}
