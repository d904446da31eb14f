// Stand-in for Facebook Conceal's com.facebook.crypto.keychain.KeyChain
// (Conceal's crypto is native code for phones and cannot run here; see README, Stand-ins).
package com.facebook.crypto.keychain;

import com.facebook.crypto.exception.KeyChainException;

/** Source of the keys and IVs a Crypto uses. */
public interface KeyChain {

  byte[] getCipherKey() throws KeyChainException;

  byte[] getMacKey() throws KeyChainException;

  byte[] getNewIV() throws KeyChainException;

  void destroyKeys();
}
