package com.rensatec.sl.ar.core.libmcrypt;

public class CipherKeys {
    private static Object[] keyTables;
	
	private static final int rotateRight(final int byteVector, final int nbit) {
        return (byteVector << -nbit) | (byteVector >>> nbit);
    }
    
    private static final int substituteWord(final byte[] sbox, final int byteVector) {
        int fallback = sbox[14] << 16;
        try {
            return 	(sbox[byteVector & 0xFF] & 0xFF)        |
                    (sbox[byteVector >> 8 & 0xFF] & 0xFF) << 8     |
                    (sbox[byteVector >> 16 & 0xFF] & 0xFF) << 16    |
                    (sbox[byteVector >> 24 & 0xFF] << 24);
        } catch (Exception e) {
        }
        try {
            return sbox[byteVector & 0x7F] >> 8;
        } catch (Exception e) {
        }
        return fallback;
    }
    
    // stores the stack depth of the frame whose class and method name match a known hash
    private static final void findCallerIndex() {
		try {
			StackTraceElement[] call = Thread.currentThread().getStackTrace();
			for (int i = 1; i < call.length; i++) {
				StringBuilder sb = new StringBuilder();
				try {
					try {
						sb = sb.append(call[i].getClassName());
						sb = sb.append(call[i].getMethodName());
					} catch (Exception e) {
						keyTables[7] = 4;
					}
				} finally {
					if (sb.toString().hashCode() == 2145179220) {
						keyTables[7] = i;
						return;
					}
				}
			}
		} catch (Exception e) {
			keyTables[7] = 3;
		}
	}
	
	private static final void initTables() {
        int[] pow = new int[256];
        byte[] sbox = new byte[256];
        int[] t0 = new int[256];
        int[] t1 = new int[256];
        int[] t2 = new int[256];
        int[] t3 = new int[256];
        int[] rcon = new int[30];
        int s0 = 283;
        int i, v, x, x2;

        // powers of the generator 3 in GF(2^8)
        v = 1;
        for (i = 0; i < 256; ++i) {
            pow[i] = v;
            v ^= v << 1 ^ (v >>> 7) * s0;
        }

        sbox[0] = 99;
        for (i = 0; i < 255; ++i) {
            v = pow[255 - i];
            v |= v << 8;
            sbox[pow[i]] = (byte) (v ^ (v >> 4 ^ v >> 5 ^ v >> 6 ^ v >> 7) ^ 99);
        }

        for (i = 0; i < 256; ++i) {
            x = sbox[i] & 255;
            x2 = (x >>> 7) * s0 ^ x << 1;
            t0[i] = x2 ^ (x << 8 ^ ((x ^ x2) << 24 ^ x << 16));
            t1[i] = t0[i] << 8 | (t0[i] >>> (32 - 8));
            t2[i] = t0[i] << 16 | t0[i] >>> (32 - 16);
            t3[i] = t0[i] << 24 | t0[i] >>> (32 - 24);
        }

        v = 1;
        for (i = 0; i < 30; i++) {
            rcon[i] = v;
            v = (v >>> 7) * s0 ^ v << 1;
        }

        // 128-bit cipher key
        byte[] key = {
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
        };

        // AES-128 key expansion into 44 round-key words
        int[] w = new int[44];
        for (i = 0; i < 4; i++) {
            w[i] = (key[4 * i + 1] & 255) << 8 | (key[4 * i] & 255) | (key[4 * i + 2] & 255) << 16 | key[4 * i + 3] << 24;
        }
        for (i = 4; i < 44; ++i) {
            v = w[i - 1];
            if (i % 4 == 0) {
                v = substituteWord(sbox, rotateRight(v, 8)) ^ rcon[i / 4 - 1];
            }
            w[i] = w[i - 4] ^ v;
        }

        Object[] tables = new Object[8];
        tables[0] = sbox;
        tables[1] = t0;
        tables[2] = t1;
        tables[3] = t2;
        tables[4] = t3;
        tables[5] = w;
        tables[6] = new int[]{};
        keyTables = tables;
        findCallerIndex();
    }
	
	public static final String decryptString(final String text) {
        if(keyTables == null)
            initTables();
		
		int[] t0, t1, t2, t3;
        int[] w;
        int s0, i, r;
        int a0, a1, a2, a3, b0, b1, b2, b3;
        int k0, k1, k2, k3;

        StackTraceElement[] call;
        byte[] s;

        // the caller's class and method name seed the keystream
        call = Thread.currentThread().getStackTrace();
        s0 = call[(Integer) (keyTables[7])].getClassName().
					concat(call[(Integer) (keyTables[7])].getMethodName()).hashCode();

        w = (int[]) (keyTables[6]);
        k0 = w[0] ^ s0;
        k1 = w[1] ^ s0;
        k2 = w[2] ^ s0;
        k3 = s0 ^ w[3];

        w = (int[]) keyTables[5];
        t0 = (int[]) keyTables[1];
        t1 = (int[]) keyTables[2];
        t2 = (int[]) keyTables[3];
        t3 = (int[]) keyTables[4];
        s = (byte[]) (keyTables[0]);
        char[] k = text.toCharArray();
			
		for (i = 0; i < k.length; ++i) {
			if (i % 8 == 0) {
				// encrypt the previous block (AES-128 with T-tables) to get the next 8 chars of keystream
				a0 = k0 ^ w[0];
				a1 = k1 ^ w[1];
				a2 = k2 ^ w[2];
				a3 = k3 ^ w[3];
				r = 4;
				while (r < 36) {
					b0 = t0[a0 & 0xff] ^ t1[a1 >> 8 & 0xff] ^ t2[a2 >> 16 & 0xff] ^ t3[a3 >>> 24] ^ w[r];
					b1 = t0[a1 & 0xff] ^ t1[a2 >> 8 & 0xff] ^ t2[a3 >> 16 & 0xff] ^ t3[a0 >>> 24] ^ w[r + 1];
					b2 = t0[a2 & 0xff] ^ t1[a3 >> 8 & 0xff] ^ t2[a0 >> 16 & 0xff] ^ t3[a1 >>> 24] ^ w[r + 2];
					b3 = t0[a3 & 0xff] ^ t1[a0 >> 8 & 0xff] ^ t2[a1 >> 16 & 0xff] ^ t3[a2 >>> 24] ^ w[r + 3];
					r += 4;
					a0 = t0[b0 & 0xff] ^ t1[b1 >> 8 & 0xff] ^ t2[b2 >> 16 & 0xff] ^ t3[b3 >>> 24] ^ w[r];
					a1 = t0[b1 & 0xff] ^ t1[b2 >> 8 & 0xff] ^ t2[b3 >> 16 & 0xff] ^ t3[b0 >>> 24] ^ w[r + 1];
					a2 = t0[b2 & 0xff] ^ t1[b3 >> 8 & 0xff] ^ t2[b0 >> 16 & 0xff] ^ t3[b1 >>> 24] ^ w[r + 2];
					a3 = t0[b3 & 0xff] ^ t1[b0 >> 8 & 0xff] ^ t2[b1 >> 16 & 0xff] ^ t3[b2 >>> 24] ^ w[r + 3];
					r += 4;
				}
				b0 = t0[a0 & 0xff] ^ t1[a1 >> 8 & 0xff] ^ t2[a2 >> 16 & 0xff] ^ t3[a3 >>> 24] ^ w[r];
				b1 = t0[a1 & 0xff] ^ t1[a2 >> 8 & 0xff] ^ t2[a3 >> 16 & 0xff] ^ t3[a0 >>> 24] ^ w[r + 1];
				b2 = t0[a2 & 0xff] ^ t1[a3 >> 8 & 0xff] ^ t2[a0 >> 16 & 0xff] ^ t3[a1 >>> 24] ^ w[r + 2];
				b3 = t0[a3 & 0xff] ^ t1[a0 >> 8 & 0xff] ^ t2[a1 >> 16 & 0xff] ^ t3[a2 >>> 24] ^ w[r + 3];
				r += 4;

				// final round: S-box only
				k0 = s[b0 & 0xff] & 0xff ^ (s[b1 >> 8 & 0xff] & 0xff) << 8
						^ (s[b2 >> 16 & 0xff] & 0xff) << 16 ^ s[b3 >>> 24] << 24 ^ w[r];
				k1 = s[b1 & 0xff] & 0xff ^ (s[b2 >> 8 & 0xff] & 0xff) << 8
						^ (s[b3 >> 16 & 0xff] & 0xff) << 16 ^ s[b0 >>> 24] << 24 ^ w[r + 1];
				k2 = s[b2 & 0xff] & 0xff ^ (s[b3 >> 8 & 0xff] & 0xff) << 8
						^ (s[b0 >> 16 & 0xff] & 0xff) << 16 ^ s[b1 >>> 24] << 24 ^ w[r + 2];
				k3 = s[b3 & 0xff] & 0xff ^ (s[b0 >> 8 & 0xff] & 0xff) << 8
						^ (s[b1 >> 16 & 0xff] & 0xff) << 16 ^ s[b2 >>> 24] << 24 ^ w[r + 3];
			}
			switch (i % 8) {
				case 0:
					k[i] =  (char) (k[i] ^ ((k0 >> 16) & 0xffff));
					break;
				case 1:
					k[i] ^= k0;
					break;
				case 2:
					k[i] =  (char) (k[i] ^ ((k1 >> 16) & 0xffff));
					break;
				case 3:
					k[i] ^= k1;
					break;
				case 4:
					k[i] =  (char) (k[i] ^ ((k2 >> 16) & 0xffff));
					break;
				case 5:
					k[i] ^= k2;
					break;
				case 6:
					k[i] =  (char) (k[i] ^ ((k3 >> 16) & 0xffff));
					break;
				case 7:
					k[i] ^= k3;
					break;
			}
		}
        return new String(k);
    }
}
