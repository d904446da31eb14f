// Stand-in for Facebook Conceal's com.facebook.crypto.CryptoConfig
// (Conceal's crypto is native code for phones and cannot run here; see README, Stand-ins).
package com.facebook.crypto;

/** AES-GCM parameters: key, IV and tag lengths in bytes, and the id written in each header. */
public enum CryptoConfig {
  KEY_256((byte) 2, 32, 12, 16);

  public final byte cipherId;
  public final int keyLength;
  public final int ivLength;
  public final int tagLength;

  CryptoConfig(byte cipherId, int keyLength, int ivLength, int tagLength) {
    this.cipherId = cipherId;
    this.keyLength = keyLength;
    this.ivLength = ivLength;
    this.tagLength = tagLength;
  }
}
