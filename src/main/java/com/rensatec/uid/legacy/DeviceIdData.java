package com.rensatec.uid.legacy;

/**
 * Class used to keep some IMEI value resolved from a device.
 */
@Deprecated
public class DeviceIdData {

    /**
     * Keeps the chached value for this instance.
     */
    public final String id;

    /**
     * Keeps the type for this instance.
     */
    public final DEVICE_ID_TYPE type;

    /**
     * Constructor
     *
     * @param type Device Identifier Type
     * @param id   Device Identifier
     */
    public DeviceIdData(DEVICE_ID_TYPE type, String id) {
        // Both fields are final. getDeviceIdSHA512 builds a new instance with the same type and a
        // digested id instead of changing this one.
        this.type = type;
        this.id = id;
    }

    /**
     * Enum with diferent ways to get a device identifier.
     */
    public enum DEVICE_ID_TYPE {
        IMEI_ID, ANDROID_ID, SERIAL, RANDOM_ID
    }

    /**
     * Returns the current identification.
     *
     * @return Device identifier represented as a String.
     */
    public String getId() {
        return id;
    }

    /**
     * Returns the current type of identification.
     *
     * @return Type of identification see {@link DeviceIdData.DEVICE_ID_TYPE}
     */
    public DEVICE_ID_TYPE getType() {
        return type;
    }

}
