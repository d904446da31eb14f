// Stand-in for Facebook Conceal's com.facebook.android.crypto.keychain.AndroidConceal
// (Conceal's crypto is native code for phones and cannot run here; see README, Stand-ins).
package com.facebook.android.crypto.keychain;

import com.facebook.crypto.Crypto;
import com.facebook.crypto.CryptoConfig;
import com.facebook.crypto.keychain.KeyChain;

/** Entry point that makes Crypto objects. */
public class AndroidConceal {

  private static final AndroidConceal INSTANCE = new AndroidConceal();

  public static AndroidConceal get() {
    return INSTANCE;
  }

  /** AES-256-GCM with the key chain's cipher key. */
  public Crypto createDefaultCrypto(KeyChain keyChain) {
    return new Crypto(keyChain, CryptoConfig.KEY_256);
  }
}
