package app.storage;

import androidx.annotation.NonNull;

import com.facebook.android.crypto.keychain.FixedSecureRandom;
import com.facebook.crypto.CryptoConfig;
import com.facebook.crypto.keychain.KeyChain;

import java.security.SecureRandom;

/**
 * Key chain backed by the single key passed in. Nothing is generated or stored.
 */
public class FixedKeyChain implements KeyChain {

  public final byte[] key;
  public final SecureRandom random = new FixedSecureRandom();

  /**
   * Create a key chain that always returns the given key as cipher key
   * and an empty MAC key.
   */
  public FixedKeyChain(@NonNull byte[] key) {
    this.key = key;
  }

  /**
   * Nothing is ever saved.
   */
  @Override public void destroyKeys() {
  }

  @Override public byte[] getCipherKey() {
    return key;
  }

  @Override public byte[] getMacKey() {
    return new byte[0];
  }

  @Override public byte[] getNewIV() {
    // The IV size comes from KEY_256, so the Crypto using this chain is expected to use that
    // config.
    byte[] iv = new byte[CryptoConfig.KEY_256.ivLength];
    this.random.nextBytes(iv);
    return iv;
  }
}
