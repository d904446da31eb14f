// Stand-in for Facebook Conceal's com.facebook.crypto.Entity
// (Conceal's crypto is native code for phones and cannot run here; see README, Stand-ins).
package com.facebook.crypto;

import java.nio.charset.StandardCharsets;

/** The name data is encrypted under; it is authenticated with the data, so it must match on reading. */
public class Entity {

  final byte[] bytes;

  private Entity(byte[] bytes) {
    this.bytes = bytes;
  }

  public static Entity create(String name) {
    return new Entity(name.getBytes(StandardCharsets.UTF_8));
  }
}
