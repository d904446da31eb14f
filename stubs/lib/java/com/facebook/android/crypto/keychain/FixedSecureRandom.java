// Stand-in for Facebook Conceal's com.facebook.android.crypto.keychain.FixedSecureRandom
// (Conceal's crypto is native code for phones and cannot run here; see README, Stand-ins).
package com.facebook.android.crypto.keychain;

import java.security.SecureRandom;

/** The JVM's SecureRandom (Conceal's class works round an old Android PRNG fault the JVM does not have). */
public class FixedSecureRandom extends SecureRandom {
}
