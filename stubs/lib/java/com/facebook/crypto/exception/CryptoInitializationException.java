// Stand-in for Facebook Conceal's com.facebook.crypto.exception.CryptoInitializationException
// (Conceal's crypto is native code for phones and cannot run here; see README, Stand-ins).
package com.facebook.crypto.exception;

/** The cipher could not be set up. */
public class CryptoInitializationException extends Exception {

  public CryptoInitializationException(Throwable cause) {
    super(cause);
  }
}
