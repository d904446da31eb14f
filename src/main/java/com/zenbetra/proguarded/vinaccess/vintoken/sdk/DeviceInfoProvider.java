package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.repository.Repository;

import java.util.Properties;

/**
 * The device side of the SDK: its configuration properties, the device's identity and the
 * repository where tokens are kept. VinTokenSDKFactory loads an implementation by name and calls
 * load before anything else.
 */
public abstract class DeviceInfoProvider extends ConfigProperties {

    /** Takes the SDK properties and the objects given to the factory (e.g. the Android Context). */
    public abstract void load(Properties properties, Object... objects);

    public abstract Repository getRepository();

    /** Where the SDK keeps each token's private info, keyed by serial. */
    public abstract Repository getInfoStorage();

    /** The id that binds tokens to this device. */
    public abstract String getDeviceUniqueId() throws DeviceInfoException;

    /** The device id used as the seed's second key and checked before each OTP. */
    public String getDeviceId() throws DeviceInfoException {
        return getDeviceUniqueId();
    }

    /** A description of the device (model, system) for the server. */
    public abstract String getDeviceInfo() throws DeviceInfoException;

    public abstract String getDeviceType();

    /** The kind of device id this provider gives, stamped on the tokens it enrols. */
    public abstract int getVersion();

    public int getVersionCode() {
        return getVersion();
    }

    public int getIntProperty(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public boolean getBooleanProperty(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }
}
