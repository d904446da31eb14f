/*
 * Represents a trust score clamped to the range -1 to 100, with every comparison made on the raw
 * value.
 */
package com.rensatec.proguarded.android.keymng;

public final class TrustLevel {
   public static TrustLevel UNKNOWN = new TrustLevel(-1);
   public int value = -1;

   static {
      new TrustLevel(100);
   }

   // Values are clamped to the range -1 (unknown) .. 100 (full trust)
   public TrustLevel(int level) {
      // For example, -5 becomes -1, 150 becomes 100, and 0 stays 0, which counts as intermediate.
      if (level < 0) {
         this.value = -1;
      } else if (level >= 100) {
         this.value = 100;
      } else {
         this.value = level;
      }

   }

   public final int getValue() {
      return this.value;
   }

   /**
    * UNKNOWN holds -1, the lowest possible value, so it is greater than no other level.
    */
   public final boolean isGreaterThan(TrustLevel other) {
      return this.value > other.value;
   }

   public final boolean isMaximum() {
      return this.value == 100;
   }

   public final boolean isIntermediate() {
      return this.value >= 0 && this.value < 100;
   }
}
