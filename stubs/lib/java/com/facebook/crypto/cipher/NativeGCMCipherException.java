// Stand-in for Facebook Conceal's com.facebook.crypto.cipher.NativeGCMCipherException
// (Conceal's crypto is native code for phones and cannot run here; see README, Stand-ins).
package com.facebook.crypto.cipher;

import java.io.IOException;

/** The GCM tag of the data read does not match: wrong key, other entity or altered data. */
public class NativeGCMCipherException extends IOException {

  public NativeGCMCipherException(String message, Throwable cause) {
    super(message, cause);
  }
}
