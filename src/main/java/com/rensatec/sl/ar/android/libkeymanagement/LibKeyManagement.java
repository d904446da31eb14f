package com.rensatec.sl.ar.android.libkeymanagement;

import android.content.Context;

import com.rensatec.sl.ar.android.libkeymanagement.configuration.ConfigurationLoader;
import com.rensatec.sl.ar.android.libkeymanagement.configuration.DeviceInfo2;
import com.rensatec.sl.ar.android.libkeymanagement.configuration.id.DeviceIdentificator;
import com.rensatec.sl.ar.android.libkeymanagement.crypto.CryptoImpl;
import com.rensatec.sl.ar.android.libkeymanagement.crypto.ICrypto;
import com.rensatec.sl.ar.android.libkeymanagement.exception.ErrorCodeEnum;
import com.rensatec.sl.ar.android.libkeymanagement.exception.InitializationException;
import com.rensatec.sl.ar.android.libkeymanagement.exception.KeyManagementException;
import com.rensatec.sl.ar.android.libkeymanagement.management.IManagement;
import com.rensatec.sl.ar.android.libkeymanagement.management.KeyManagementImpl;
import com.rensatec.sl.ar.android.libkeymanagement.payment.IPayment;
import com.rensatec.sl.ar.android.libkeymanagement.payment.PaymentImpl;
import com.rensatec.sl.ar.android.libkeymanagement.repository.IStorage;
import com.rensatec.sl.ar.android.libkeymanagement.repository.KeyRepository;
import com.rensatec.sl.ar.android.libkeymanagement.repository.SecureKeyRepository;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the key-management library. An instance serves one origin of the signed
 * configuration asset KMConfig.json: its key life cycle with the server, crypto with the managed
 * keys, payment entries and the products' secure storage.
 */
public final class LibKeyManagement {

    private static DeviceIdentificator deviceIdentificator;

    private final IManagement management;
    private final ICrypto crypto;
    private final IPayment payment;
    private final IStorage storage;

    private LibKeyManagement(IManagement management, ICrypto crypto, IPayment payment, IStorage storage) {
        this.management = management;
        this.crypto = crypto;
        this.payment = payment;
        this.storage = storage;
    }

    /**
     * @param params     parameters sent with every request (e.g. "derivationId"); the device id
     *                   and installation id are added
     * @param origin     the origin of KMConfig.json whose endpoints and JWE algorithms apply
     * @param context    application context
     * @param repository the app's key repository; null for the library's own
     * @throws KeyManagementException when KMConfig.json is missing, unsigned or invalid, or the
     *                                device id or the secure store cannot be had
     */
    public static LibKeyManagement getInstance(Map<String, String> params, String origin, Context context,
                                               KeyRepository repository) throws KeyManagementException {
        final ConfigurationLoader configuration = new ConfigurationLoader(context, origin, null);
        final DeviceInfo2 device = new DeviceInfo2(context, deviceIdentificator);
        final Map<String, String> parameters = new HashMap<>(params);
        parameters.put("deviceId", device.getDeviceId());
        parameters.put("installationId", device.getInstallationUid());

        final SecureKeyRepository own = new SecureKeyRepository(context);
        final KeyRepository keys = repository != null ? repository : own;
        return new LibKeyManagement(new KeyManagementImpl(parameters, configuration, keys, context),
                new CryptoImpl(parameters, configuration, keys), new PaymentImpl(keys), own);
    }

    /**
     * The custom id combined with the Android id by the next getInstance.
     */
    public static void setDeviceIdentificator(DeviceIdentificator identificator) throws InitializationException {
        if (identificator == null) {
            throw new InitializationException(ErrorCodeEnum.ERR_INIT_NODEVICEUID, "Null device identificator");
        }
        deviceIdentificator = identificator;
    }

    /**
     * Removes the stored keys, payment entries and product data.
     */
    public static void clearData(Context context) throws KeyManagementException {
        new SecureKeyRepository(context).clearAll();
    }

    public IManagement getManagement() {
        return management;
    }

    public ICrypto getCrypto() {
        return crypto;
    }

    public IPayment getPayment() {
        return payment;
    }

    public IStorage getStorage() {
        return storage;
    }
}
