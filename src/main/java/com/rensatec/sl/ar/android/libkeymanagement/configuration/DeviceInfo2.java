/*
 * Settles on a device identifier and installation data at construction, then exposes them through
 * getters. The identifier type chosen on the first successful run is stored in InstallationStore
 * and reused later. Type 0 uses the Android ID, 2 the DeviceIdentificator's custom id, 3 both
 * combined with "-", and 4 a manufacturer-and-model name. When a custom id is chosen, its SHA-256
 * hash is saved, so validateCustomId can reject a changed id on later runs. The constructor also
 * reads the installation UID and date, the app label and the package name.
 */
package com.rensatec.sl.ar.android.libkeymanagement.configuration;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.rensatec.proguarded.android.keymng.CryptoUtil;
import com.rensatec.sl.ar.android.libkeymanagement.configuration.id.DeviceIdentificator;
import com.rensatec.sl.ar.android.libkeymanagement.configuration.id.MacAddressIdentificator;
import com.rensatec.sl.ar.android.libkeymanagement.exception.ErrorCodeEnum;
import com.rensatec.sl.ar.android.libkeymanagement.exception.InitializationException;
import com.cybenor.blocks.util.MessageUtil;

import java.util.logging.Logger;

public class DeviceInfo2 {
    private static final Logger logger;
    private Context context;
    private String deviceId;
    private DeviceIdentificator identificator;
    private String installationUid;
    private InstallationStore store;
    private String deviceModelName;
    private String appName;
    private String packageName;

    static {
        logger = Logger.getLogger(DeviceInfo2.class.getName());
    }

    public DeviceInfo2(Context context, DeviceIdentificator identificator) throws InitializationException {
        this.context = context;
        this.identificator = identificator;
        this.store = new InstallationStore(context);

        logger.fine("Loading stored device installation data.");
        String androidId = readAndroidId();
        // Read before the switch so types 2 and 3 can validate it. It is null when no
        // identificator was supplied.
        String customId = this.identificator!=null ? this.identificator.getId() : null;

        // Any value other than 0, 2, 3 or 4, including InstallationStore's default of -1 when
        // nothing is stored, takes the default branch and selects a type anew.
        int uidType = this.store.getDeviceUidType();

        switch (uidType) {
            case 0:
                checkAndroidId(androidId);
                break;
            case 2:
                validateCustomId(customId);
                androidId = customId;
                break;
            case 3: {
                checkAndroidId(androidId);
                validateCustomId(customId);
                // The stored type 3 requires both the Android ID and the custom id to pass their
                // checks before they are combined.
                androidId = MessageUtil.join(androidId, "-", customId);
                break;
            }
            // Type 4 uses the model name rather than a hardware id. It is built here because the
            // field is still unset at this point in the constructor.
            case 4: {
                if (this.deviceModelName == null) {
                    buildDeviceModelName();
                }
                androidId = this.deviceModelName;
                break;
            }
            // On an OS whose os.name contains qnx, the model name is chosen (type 4). Otherwise a
            // non-blank Android ID gives type 0, raised to 3 when a non-blank custom id also
            // exists. A blank Android ID with a custom id gives type 2, with deviceId set to that
            // custom id. The custom id's hash is saved only when that id is used.
            default: {
                uidType = -1;
                if (System.getProperty("os.name").contains("qnx")) {
                    buildDeviceModelName();
                    androidId = this.deviceModelName;
                    if ((androidId != null) && (androidId.trim().length() > 0)) {
                        uidType = 4;
                    }
                }
                else {
                    androidId = this.readAndroidId();
                    if ((androidId == null) || (androidId.trim().length() <= 0)) {
                        androidId = null;
                    }
                    else {
                        uidType = 0;
                    }
                    if (this.identificator != null) {
                        customId = this.identificator.getId();
                        if ((customId != null) && (customId.trim().length() > 0)) {
                            if (uidType == 0) {
                                androidId = MessageUtil.join(androidId, "-", customId);
                                uidType = 3;
                            }
                            else {
                                androidId = customId;
                                uidType = 2;
                            }
                            this.store.saveCustomIdHash(CryptoUtil.sha256Hex(customId));
                        }
                    }
                }
                // When nothing usable was found, no type is stored, so the next construction
                // attempts the selection again.
                if ((uidType == -1) || (androidId == null)) {
                    throw new InitializationException(ErrorCodeEnum.ERR_INIT_NODEVICEUID.toString(), "No device unique ID could be chosen.");
                }
                // Saved only after a successful choice, so later constructions go straight to the
                // matching case above.
                this.store.saveDeviceUidType(uidType);
            }
        }

        this.deviceId = androidId;
        this.installationUid = this.store.getInstallationUid();
        this.store.getInstallationDate(); // stores the installation date on first run
        logger.fine("Loading device information. READ_PHONE_STATE permission required.");
        PackageManager pm = this.context.getPackageManager();

        // A null label or a failed lookup leaves appName as "unknown" rather than null.
        try {
            ApplicationInfo ai = pm.getApplicationInfo(this.context.getPackageName(), 0);
            CharSequence label = pm.getApplicationLabel(ai);
            this.appName = (label != null) ? label.toString() : null;
            if (this.appName == null) {
                this.appName = "unknown";
            }

        } catch (PackageManager.NameNotFoundException e) {
            logger.warning("Unable to get application name.");
            this.appName = "unknown";
        }
        String androidVersion = Build.VERSION.RELEASE;
        // packageName becomes "unknown" when getPackageInfo fails, even though getPackageName had
        // already returned a value.
        try {
            this.packageName = this.context.getPackageName();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);

            String arpVersion = pi.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            this.packageName = "unknown";
        }
        // Makes sure a model name exists whatever type was chosen, since only type 4 and the qnx
        // path build it earlier.
        if (this.deviceModelName == null) {
            this.buildDeviceModelName();
        }
    }

    private static void checkAndroidId(String androidId) throws InitializationException {
        if ((androidId == null) || androidId.trim().isEmpty()) {
            throw new InitializationException(ErrorCodeEnum.ERR_INIT_NODEVICEUID.toString(), "Cannot retrieve androidId");
        }
    }

    private static void checkMacAddress(String macAddress) throws InitializationException {
        if ((macAddress == null) || macAddress.trim().isEmpty()) {
            throw new InitializationException(ErrorCodeEnum.ERR_INIT_NODEVICEUID.toString(), "Cannot retrieve macAddress");
        }
    }

    private String readAndroidId() {
        return Settings.Secure.getString(this.context.getContentResolver(), "android_id");
    }

    /**
     * Requires a DeviceIdentificator and a non-blank custom id; the MacAddressIdentificator branch
     * makes the same blank check with a different message. If an earlier run stored a hash, the id
     * must hash to the same value, otherwise ERR_INIT_INVALID_CUSTOM_ID is thrown.
     */
    private void validateCustomId(String customId) throws InitializationException {
        if (this.identificator != null) {
            if (this.identificator instanceof MacAddressIdentificator) {
                checkMacAddress(customId);
            }
            else if ((customId == null) || customId.trim().isEmpty()) {
                throw new InitializationException(ErrorCodeEnum.ERR_INIT_NODEVICEUID.toString(), "customId is null or empty");
            }

            if (this.store.hasCustomIdHash() && !this.store.matchesCustomIdHash(customId)) {
                throw new InitializationException(ErrorCodeEnum.ERR_INIT_INVALID_CUSTOM_ID.toString(), "The custom id does not match the previous value");
            }
        }
        else {
            throw new InitializationException(ErrorCodeEnum.ERR_INIT_NODEVICEUID.toString(), "Could not get the custom id: Null device identificator interface");
        }
    }

    /**
     * Uppercases only the first character, so "acme x1" becomes "Acme x1". Null or empty input
     * gives "".
     */
    private static String capitalize(String s) {
        if ((s == null) || (s.length() == 0)) {
            return "";
        }
        char first = s.charAt(0);
        return Character.isUpperCase(first) ? s : Character.toUpperCase(first) + s.substring(1);
    }

    /**
     * The startsWith check is case-sensitive. Manufacturer "acme" with model "acme X1" gives "Acme
     * X1" from the model alone. With model "X1", it gives the capitalised manufacturer, a space
     * and the model: "Acme X1". Both blank gives "unknown".
     */
    private void buildDeviceModelName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (((manufacturer == null) || (manufacturer.length() == 0)) && ((model == null) || (model.length() == 0))) {
            this.deviceModelName = "unknown";
        }
        else if (model.startsWith(manufacturer)) {
            this.deviceModelName = capitalize(model);
        }
        else {
            this.deviceModelName = MessageUtil.appendAll(new StringBuilder(), capitalize(manufacturer), " ", model);
        }
    }

    public final String getDeviceId() {
        return this.deviceId;
    }

    public final String getInstallationUid() {
        return this.installationUid;
    }

}
