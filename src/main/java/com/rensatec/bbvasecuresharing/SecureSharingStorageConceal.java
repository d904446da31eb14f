/*
 * Keeps a map of string keys and values in a Conceal-encrypted file and serves contains, get, put
 * and remove on it, all under one per-instance lock. Each call reads and decrypts the whole file
 * through readSecureStorage, and put and remove then write the changed map back through
 * writeSecureStorage. Each value is also encrypted on its own with a Crypto keyed by the salt, or
 * by the password when the salt is null, and stored as Base64. Writes copy the external file to an
 * internal one first, and reads fall back to that copy.
 */
package com.rensatec.bbvasecuresharing;

import app.base.common.util.log.Logger;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import androidx.annotation.NonNull;

import app.storage.EncryptedFileWriter;
import app.storage.FileUtils;
import app.storage.FixedKeyChain;

import com.facebook.android.crypto.keychain.AndroidConceal;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.Entity;
import com.facebook.crypto.keychain.KeyChain;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * The type Secure sharing storage conceal.
 */
public class SecureSharingStorageConceal implements SecureSharingStorage {

    /**
     * The constant TAG.
     */
    public static final String TAG = SecureSharing.class.getSimpleName();

    /**
     * The Crypto.
     */
    public final Crypto crypto;
    /**
     * The Files dir.
     */
    public final File filesDir;
    /**
     * The Folder name.
     */
    public final String folderName;
    /**
     * The File name.
     */
    public final String fileName;
    /**
     * The Password.
     */
    public final String password;

    /**
     * The Lock.
     */
    public final Object lock = new Object();

    /**
     * Instantiates a new Secure sharing storage conceal.
     *
     * @param context    the context
     * @param pass       the pass
     * @param folderName the folder name
     * @param fileName   the file name
     */
    public SecureSharingStorageConceal(@NonNull Context context, @NonNull String pass, String folderName, String fileName) {
        this.filesDir = context.getFilesDir();
        this.folderName = folderName;
        this.fileName = fileName;
        this.password=pass;
        // The password bytes key the Crypto that encrypts the whole file, and readSecureStorage
        // requires them to be exactly 32 bytes.
        KeyChain keyChain = new FixedKeyChain(pass.getBytes());
        crypto = AndroidConceal.get().createDefaultCrypto(keyChain);
    }

    /**
     * Create crypto crypto.
     *
     * @param salt the salt
     * @return the crypto
     */
    public final Crypto createCrypto(String salt) {

        // With a null salt the value key is the password itself, so put(k, v, null) and the file
        // share one key; a value stored with salt "s" must be read with "s", or decryption fails
        // and get returns its default.
        String rsalt;
        if (salt == null) {
            rsalt = password;
        }else{
            rsalt = salt;
        }

        KeyChain keyChain = new FixedKeyChain(rsalt.getBytes());
        return AndroidConceal.get().createDefaultCrypto(keyChain);
    }

    /**
     * Gets internal file.
     *
     * @return the internal file
     * @throws IOException the io exception
     */
    public final File getInternalFile() throws IOException {
        // The internal file sits under the app's files directory and is the backup that
        // readSecureStorage falls back to.
        return FileUtils.getOrCreateFile(filesDir, folderName, fileName);
    }

    /**
     * Gets external file.
     *
     * @return the external file
     * @throws IOException the io exception
     */
    public final File getExternalFile() throws IOException {
        return FileUtils.getOrCreateFile(Environment.getExternalStorageDirectory(), folderName, fileName);
    }

    @Override
    public boolean contains(@NonNull String key) {
        // The lock keeps the read-modify-write in put and remove from interleaving with other
        // calls on this instance.
        synchronized (lock) {
            try {
                Storage storage = readSecureStorage();
                return storage.containsKey(key);
            } catch (Exception e) {
                Logger.log(TAG, e.getMessage());
            }
            // Any failure, including a password that isn't 32 bytes, reports false, the same as an
            // absent key.
            return false;
        }
    }

    @Override
    public String get(@NonNull String key, String defaultString, String salt) {
        String result;
        synchronized (lock) {
            try {
                Storage storage = readSecureStorage();
                String encKey = storage.get(key);
                if (encKey != null) {
                    // Values are stored as Base64 text of the ciphertext, so the text is decoded
                    // before decryption.
                    byte[] init = Base64.decode(encKey, Base64.DEFAULT);
                    // Entity.create(key) binds the ciphertext to its map key, so the value
                    // decrypts only under the same key name and the same salt used in put.
                    init = this.createCrypto(salt).decrypt(init, Entity.create(key));
                    return new String(init);
                }

            } catch (Exception e) {
                Logger.log(TAG, e.getMessage());
                result = defaultString;
            }
            // Reached when the key is absent or a step above threw; both cases return
            // defaultString.
            result = defaultString;
        }
        return result;
    }

    /**
     * Copies the external file to the internal one, then writes the map encrypted to the external file.
     * On failure the pending write is discarded.
     */
    public final void writeSecureStorage(HashMap<String, String> storage) {
        EncryptedFileWriter writer = null;
        try {
            File file = this.getExternalFile();
            File fileint = this.getInternalFile();

            // The current external content is copied to the internal file before it is
            // overwritten.
            FileUtils.copyFile(file, fileint);
            writer = new EncryptedFileWriter(crypto, file);
            OutputStream outStream = writer.openOutput("content");
            // The whole map is written as its toString() text under the entity name "content", the
            // same name readSecureStorage loads.
            outStream.write(storage.toString().getBytes());


        } catch (Exception e) {
            e.getMessage();
            // The writer is discarded and set to null so the finally block doesn't commit it; the
            // unchecked rethrow is caught by put and remove, which return false.
            if (writer != null) {
                writer.discard();
                writer = null;
            }
            throw new RuntimeException(e);
        } finally {
            if (writer != null) {
                writer.commit();
            }
        }
    }

    /**
     * Read secure storage storage.
     *
     * @return the storage
     * @throws Exception the exception
     */
    public Storage readSecureStorage() throws Exception {
        Storage storageResult = null;
        byte[] passwordBytes = null;

        if (password != null) {
            passwordBytes = password.getBytes();
            // For example, a 16-character ASCII password gives 16 bytes and every read throws
            // here, while deviceKey cuts its key to 32 characters. getBytes uses the platform
            // charset, so a non-ASCII character counts as more than one byte.
            if (passwordBytes.length != 32) {
                Logger.log(TAG, "The password is incorrect:  Key should be 32 bytes long but is "
                        + passwordBytes.length);
                throw new Exception("The password is incorrect:  Key should be 32 bytes long but is "
                        + passwordBytes.length);
            }
        }

        try {
            storageResult = FileUtils.loadStorage(this.getExternalFile(), crypto, "content");
        } catch (SecurityException e) {
            throw new Exception("The password is incorrect");
        } catch (Exception e) {
            e.getMessage();

            try {
                // Any other load failure falls back to the internal copy made by the last
                // writeSecureStorage.
                storageResult = FileUtils.loadStorage(this.getInternalFile(), crypto, "content");
            } catch (Exception e2) {
                Logger.log(TAG, "Error:" + e.getMessage() + ". The internal storage file can't be read");

                // If the internal copy can't be read either, both files are deleted and the
                // external file is loaded again; if the external delete fails, the read throws.
                File file = this.getInternalFile();
                file.delete();

                file = this.getExternalFile();
                if (file.delete()) {
                    storageResult = FileUtils.loadStorage(this.getExternalFile(), crypto, "content");

                } else {
                    throw new Exception("Cannot delete storage file");
                }
            }
        }

        return storageResult;
    }

    @Override
    public boolean remove(@NonNull String key) {
        synchronized (lock) {
            try {
                Storage storage = readSecureStorage();
                // Removing an absent key still rewrites the file and returns true.
                storage.remove(key);
                writeSecureStorage(storage);
            }catch (Exception e){
                Logger.log(TAG, e.getMessage());
                return false;
            }
        }
        return true;
        }

    @Override
    public boolean put(@NonNull String key, String value, String salt) {
        synchronized (lock) {
            try {
                Storage storage = readSecureStorage();
                // A null value makes getBytes throw here, which is caught below, so put returns
                // false and nothing is written.
                byte[] init = this.createCrypto(salt).encrypt(value.getBytes(), Entity.create(key));
                storage.put(key, Base64.encodeToString(init, Base64.DEFAULT));
                writeSecureStorage(storage);
            } catch (Exception e) {
                Logger.log(TAG, e.getMessage());
                return false;
            }
        }
        return true;
    }
}
