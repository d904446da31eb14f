// Stand-in for Facebook Conceal's com.facebook.crypto.exception.KeyChainException
// (Conceal's crypto is native code for phones and cannot run here; see README, Stand-ins).
package com.facebook.crypto.exception;

/** The key chain gave no usable key. */
public class KeyChainException extends Exception {

  public KeyChainException(String message) {
    super(message);
  }
}
