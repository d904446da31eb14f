package com.rensatec.tohu.android.product.valkyria.sdk;

/*
 * Static lookup tables, filled by decoding strings at class load.
 */
public final class Application$Application$BuildConfig {


    private static final int decodeKeyA = Integer.parseInt(Application.decodeString(""));
    private static final int decodeKeyB = Integer.parseInt(Application.decodeString(""));
    private static final Object[] memberCache = new Object[2469];
    private static final Class[] classCache = new Class[427];
    private static final int[] expectedHashes = new int[2469];
    private static final short[] classSlotSeeds;

    static {
        char[] charArray = Application.decodeString("").toCharArray();
        // Each entry is packed from two chars: low 16 bits first, then high 16 bits.
        for (int i = 0; i < 2469; i++) {
            expectedHashes[i] = charArray[2 * i] | (charArray[(2 * i) + 1] << 16);
        }
        classSlotSeeds = new short[2469];
        char[] charArray2 = Application.decodeString("").toCharArray();
        for (int i2 = 0; i2 < 2469; i2++) {
            classSlotSeeds[i2] = (short) charArray2[i2];
        }
    }

}
