package com.rensatec.tohu.mobile.payment;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.PowerManager;

import com.rensatec.sl.ar.android.libkeymanagement.LibKeyManagement;
import com.rensatec.sl.ar.android.libkeymanagement.KmHost;
import com.rensatec.sl.ar.android.libkeymanagement.configuration.ConfigurationLoader;
import com.rensatec.sl.ar.android.libkeymanagement.configuration.DeviceInfo2;
import com.rensatec.sl.ar.android.libkeymanagement.crypto.CryptoImpl;
import com.rensatec.sl.ar.android.libkeymanagement.crypto.ICrypto;
import com.rensatec.sl.ar.android.libkeymanagement.management.IManagement;
import com.rensatec.sl.ar.android.libkeymanagement.management.KeyManagementImpl;
import com.rensatec.sl.ar.android.libkeymanagement.payment.IPayment;
import com.rensatec.sl.ar.android.libkeymanagement.payment.PaymentImpl;
import com.rensatec.sl.ar.android.libkeymanagement.repository.IStorage;
import com.rensatec.sl.ar.android.libkeymanagement.repository.SecureKeyRepository;
import com.rensatec.tohu.android.core.crypto.PlatformCryptography;
import com.rensatec.tohu.android.core.utils.DeviceInfo;
import com.rensatec.tohu.android.platform.sdk.export.TohuPlatform;
import com.rensatec.tohu.android.product.valkyria.sdk.export.MobilePayment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;

/**
 * What the phone, the signed key-management configuration and the backend give the payment SDK in
 * the tests (the host's part).
 */
public final class TohuHost {

    /** The origin of the shipped KMConfig.json for the platform (PlatformConfig.kmconfig is blank). */
    static final String KM_ORIGIN = "platform";

    private static BackendServer server;

    private TohuHost() {
    }

    /** One backend replacement for the JVM (the SDK reads its URL once), the app pointed at it. */
    public static synchronized BackendServer server() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
        }
        System.setProperty("wallet.backend.url", server.baseUrl());
        return server;
    }

    /**
     * A phone with a secure lock screen, host card emulation, its screen on and the storage
     * permission granted; the SDK starts afresh, as in a new process.
     */
    public static void phone(Application app) throws Exception {
        KmHost.phone(app);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true);
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TohuPlatform.setContext(null);
        MobilePayment.setContext(null);
        clearStatics(com.rensatec.tohu.android.platform.sdk.managers.impl.ManagerFactory.class);
        clearStatics(com.rensatec.tohu.android.product.valkyria.sdk.managers.impl.ManagerFactory.class);
    }

    private static void clearStatics(Class<?> type) throws Exception {
        for (Field field : type.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    /**
     * The platform's key manager as LibKeyManagement.getInstance builds it once KMConfig.json's
     * signature has verified (the check itself cannot pass here): from the shipped configuration,
     * for the platform's derivation id and the device id it gives.
     */
    public static void keyManagementBehindSignature(final Context context) throws Exception {
        final PlatformCryptography cryptography =
                com.rensatec.tohu.android.platform.sdk.managers.impl.ManagerFactory.getPlatformCryptography();
        final ConfigurationLoader config = KmHost.configBehindSignature(context, KM_ORIGIN);
        final DeviceInfo2 device = new DeviceInfo2(context, () -> DeviceInfo.getInstance(context).getDeviceCode());
        final Map<String, String> params = new HashMap<>();
        params.put(PlatformCryptography.DERIVATION_ID_KEY, com.rensatec.tohu.android.platform.sdk.managers.impl
                .ManagerFactory.getSdkPreferencesManager().getDerivationId());
        params.put("deviceId", device.getDeviceId());
        params.put("installationId", device.getInstallationUid());
        final SecureKeyRepository keys = new SecureKeyRepository(context);
        final Constructor<LibKeyManagement> constructor = LibKeyManagement.class.getDeclaredConstructor(
                IManagement.class, ICrypto.class, IPayment.class, IStorage.class);
        constructor.setAccessible(true);
        final LibKeyManagement library = constructor.newInstance(new KeyManagementImpl(params, config, keys, context),
                new CryptoImpl(params, config, keys), new PaymentImpl(keys), keys);
        final Field field = PlatformCryptography.class.getDeclaredField("libKeyManagement");
        field.setAccessible(true);
        field.set(cryptography, library);
    }

    /** Runs the main looper (where callbacks and broadcasts arrive) until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        await(condition, "");
    }

    static void await(BooleanSupplier condition, Object seen) throws InterruptedException {
        final long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out; seen " + seen);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
