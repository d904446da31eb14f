/*
 * Persists device identification state in a private SharedPreferences file: the chosen UID type, a
 * hash of the custom id, and an installation UID and date. The UID and date are created on first
 * read and then kept. Every write uses commit, which is synchronous, so a saved value is stored
 * before the call returns.
 */
package com.rensatec.sl.ar.android.libkeymanagement.configuration;

import android.content.Context;
import android.content.SharedPreferences;

import com.rensatec.proguarded.android.keymng.CryptoUtil;

import java.util.UUID;

public final class InstallationStore {

    private SharedPreferences prefs;

    public InstallationStore(Context ctx) {
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = ctx.getSharedPreferences("KMNG_PREFSUIDS", 0);
    }


    private String saveString(String key, String value) {
        SharedPreferences.Editor e = this.prefs.edit();
        e.putString(key, value);
        e.commit();
        return value;
    }

    private String readCustomIdHash() {
        return this.prefs.getString("KMNG_customidhash", null);
    }

    public final int saveDeviceUidType(int uidType) {
        SharedPreferences.Editor e = this.prefs.edit();
        e.putInt("KMNG_deviceuidtype", uidType);
        e.commit();
        return uidType;
    }

    /**
     * A random UUID is generated only when none is stored, so later calls and runs return the same
     * value.
     */
    public final String getInstallationUid() {
        String value = this.prefs.getString("KMNG_installationuid", null);
        if (value == null) {
            value = UUID.randomUUID().toString();
            this.saveString("KMNG_installationuid", value);
        }
        return value;
    }


    /**
     * Returns true when no hash is stored, so an id checked before any hash was saved always
     * matches. Otherwise it compares the stored hash with the SHA-256 hex of customId.
     */
    public final boolean matchesCustomIdHash(String customId) {
        String storedHash = this.readCustomIdHash();
        if (storedHash != null) {
            String newHash = CryptoUtil.sha256Hex(customId);
            return storedHash.equals(newHash);
        }
        return true;
    }

    /**
     * Milliseconds since the epoch at the first call, stored as decimal text and returned
     * unchanged afterwards.
     */
    public final String getInstallationDate() {
        String value = this.prefs.getString("KMNG_installationdate", null);

        if (value == null) {
            value = Long.toString(System.currentTimeMillis());
            this.saveString("KMNG_installationdate", value);
        }

        return value;
    }

    public final String saveCustomIdHash(String hash) {
        return this.saveString("KMNG_customidhash", hash);
    }

    public final int getDeviceUidType() {
        // Returns -1 when no type has been saved yet; DeviceInfo2 treats that as "choose now".
        return this.prefs.getInt("KMNG_deviceuidtype", -1);
    }

    public final boolean hasCustomIdHash() {
        return this.readCustomIdHash()!=null;
    }
}
