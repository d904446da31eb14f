/*
 * Builds AES-128 lookup tables and a key schedule once, then uses them to produce a keystream that
 * is XORed over the characters of a string. The static state array is shared by all methods:
 * cvvi26605 fills slots 0 to 6 with the S-box, four T-tables, the round keys and a word array, and
 * findCallerDepth writes a stack depth into slot 7. put triggers that setup on its first call. It
 * then hashes the class and method name found at the stored depth of its own stack trace, mixes
 * the hash into the starting block, and re-encrypts that block every eight characters. Because
 * only XOR changes the text, a second pass with the same input and caller restores the original
 * string.
 */
package com.rensatec.sl.ar.android.libmcrypt.tools;

public class AndroidPropertiesManager$AndroidPropertiesManager {
    private static Object[] state;

    // Stores in state[7] the stack depth of the frame whose class and method name match the expected hash.
    private static final void findCallerDepth() {
        // failed becomes 2 only when reading the stack throws; the loop then exits and slot 7 is
        // set to 3 instead of a depth. If no frame matches, the method returns without writing
        // slot 7.
        int failed = 0;
        while (failed == 0) {
            try {
                StackTraceElement[] stack = Thread.currentThread().getStackTrace();
                int length = stack.length;
                // Depth 0 is skipped, so the search starts at the next frame.
                for (int depth = 1; depth < length; depth++) {
                    StringBuilder builder = new StringBuilder();
                    int appendFailed = 0;
                    try {
                        while (true) {
                            // appendFailed is set only when reading a frame's names throws; the
                            // next pass then records 4 in slot 7 and leaves the retry loop, so
                            // each frame is tried at most twice.
                            if (appendFailed != 0) {
                                state[7] = 4;
                                break;
                            }
                            try {
                                builder.append(stack[depth].getClassName());
                                builder.append(stack[depth].getMethodName());
                                break;
                            } catch (Exception exception) {
                                appendFailed = 2;
                            }
                        }
                    } finally {
                        // The check sits in finally, so it runs whether or not the append
                        // completed; the first matching depth is stored and the method returns at
                        // once.
                        if (builder.toString().hashCode() == -1137726939) {
                            state[7] = depth;
                            return;
                        }
                    }
                }
            } catch (Exception exception) {
                failed = 2;
                continue;
            }
            return;
        }
        state[7] = 3;
    }

    // The name of this method is part of the hash matched in findCallerDepth.
    private static final void cvvi26605() {
        // powers[i] holds 3 to the power i in the field of 256 elements with reduction polynomial
        // 0x11B, starting 1, 3, 5, 15.
        int[] powers = new int[256];
        byte[] sbox = new byte[256];
        int[] te0 = new int[256];
        int[] te1 = new int[256];
        int[] te2 = new int[256];
        int[] te3 = new int[256];
        int[] rcon = new int[30];
        int t = 1; /* AES = 0x03 */
        for (int i = 0; i < 256; i++) {
            powers[i] = t;
            // Multiplies t by 3 as t ^ (t << 1), with 0x11B XORed in when bit 7 was set so that
            // bit 8 is cleared; for example 3 becomes 3 ^ 6 = 5.
            t ^= t << 1 ^ (t >>> 7) * 0x11B;
        }
        sbox[0] = (byte) 0x63;
        // Since 3 to the power 255 is 1, powers[255 - j] is the inverse of powers[j]; zero has no
        // inverse, which is why sbox[0] is set directly above.
        for (int j = 0; j < 255; j++) {
            int x = powers[255 - j];
            // Copying the byte into bits 8 to 15 makes the right shifts by 4, 5, 6 and 7 give, in
            // the low byte, left rotations by 4, 3, 2 and 1; with 0x63 XORed in and the byte cast
            // keeping 8 bits, this is the AES affine step.
            x |= x << 8;
            sbox[powers[j]] = (byte) (0x63 ^ (x ^ x >> 4 ^ x >> 5 ^ x >> 6 ^ x >> 7));
        }
        /* S-box 8 bits */
        for (int i = 0; i < 256; i++) {
            int s = sbox[i] & 0xFF;
            // doubled is 2·s in the field and stays below 256; the packed word holds 2s, s, s and
            // 3s from low byte to high, one MixColumns column for a little-endian state word, and
            // te1 to te3 are its rotations by 8, 16 and 24 bits.
            int doubled = (s >>> 7) * 0x11B ^ s << 1;
            int word = doubled ^ (s << 8 ^ ((s ^ doubled) << 24 ^ s << 16));
            te0[i] = word;
            te1[i] = word << 8 | word >>> 24;
            te2[i] = word << 16 | word >>> 16;
            te3[i] = word >>> 8 | word << 24;
        }
        int r = 1;
        /* X2^i */
        for (int j = 0; j < 30; j++) {
            // rcon runs 1, 2, 4, up to 0x80, then 0x1B and 0x36; key expansion reads only the
            // first ten entries.
            rcon[j] = r;
            r = r << 1 ^ (r >>> 7) * 0x11B;
        }
        byte[] key = new byte[] { (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00 };
        // 44 words hold the eleven four-word round keys of AES-128; the index expression (n >> 2)
        // * 4 + (n & 3) always equals n.
        int[] roundKeys = new int[44];
        int offset = 0;
        int index = 0;
        while (offset < 16) {
            // Bytes are packed little-endian; the top byte needs no 0xFF mask because shifting by
            // 24 drops its sign-extended bits.
            roundKeys[(index >> 2) * 4 + (index & 3)] = key[offset] & 0xFF
                | (key[offset + 1] & 0xFF) << 8
                | (key[offset + 2] & 0xFF) << 16
                | key[offset + 3] << 24;
            offset += 4;
            index++;
        }
        for (int i = 4; i < 44; i++) {
            int tmp = roundKeys[((i - 1) >> 2) * 4 + ((i - 1) & 3)];
            // Every fourth word is rotated by one byte, passed through the S-box and XORed with
            // the round constant, the AES-128 expansion rule for little-endian words; i = 4 uses
            // rcon[0] = 1 and i = 40 uses rcon[9] = 0x36.
            if ((i % 4) == 0) {
                tmp = subWord(sbox, rotateRight(tmp, 8)) ^ rcon[i / 4 - 1];
            }
            roundKeys[(i >> 2) * 4 + (i & 3)] = tmp ^ roundKeys[((i - 4) >> 2) * 4 + ((i - 4) & 3)];
        }
        // Slot 7 stays null here and is filled in by findCallerDepth.
        Object[] tables = new Object[8];
        tables[0] = sbox;
        tables[1] = te0;
        tables[2] = te1;
        tables[3] = te2;
        tables[4] = te3;
        tables[5] = roundKeys;
        tables[6] = new int[] {};
        // state must be assigned before findCallerDepth runs, because that method writes slot 7 of
        // this same array.
        state = tables;
        findCallerDepth();
    }

    private static final int rotateRight(int value, int distance) {
        // Java masks int shift counts to five bits, so a shift left by -8 acts as a shift left by
        // 24, and together with the unsigned shift right by 8 this forms a 32-bit rotation.
        return (value << -distance) | (value >>> distance);
    }

    private static final int subWord(byte[] sbox, int word) {
        int result = sbox[14] << 16;
        try {
            // Each byte index is masked to 0..255, so every lookup stays inside the 256-entry
            // S-box; the top byte again needs no mask after the shift by 24.
            result = sbox[word & 0xFF] & 0xFF | (sbox[(word >> 8) & 0xFF] & 0xFF) << 8
                 | (sbox[(word >> 16) & 0xFF] & 0xFF) << 16 | sbox[(word >> 24) & 0xFF] << 24;
            return result;
        } catch (Exception exception) {
            try {
                return sbox[word & 0x7F] >> 8;
            } catch (Exception fallbackException) {
            }
        }
        return result;
    }

    public static final String put(String arg){
        // The first call builds the tables and the caller depth; later calls reuse them.
        if (state == null) cvvi26605();
        StackTraceElement[] stack;
        {
            stack = Thread.currentThread().getStackTrace();
        }
        // The depth stored in slot 7 indexes this method's own stack trace, so the frame read
        // depends on the call path into put; the hash of that frame's class and method name seeds
        // the block.
        int callerHash = (new StringBuilder(stack[(int)state[7]].getClassName() 
            + stack[(int)state[7]].getMethodName()).toString()).hashCode();
        Object[] keys = state;
        int[] whitening = (int[])keys[6];
        int block0 = whitening[0] ^ callerHash;
        int block1 = whitening[1] ^ callerHash;
        int block2 = whitening[2] ^ callerHash;
        int block3 = callerHash ^ whitening[3];
        int[] roundKeys = (int[])(keys[5]);
        int[] te0 = (int[])keys[1];
        int[] te1 = (int[])keys[2];
        int[] te2 = (int[])keys[3];
        int[] te3 = (int[])keys[4];
        byte[] sbox = (byte[])keys[0];
        char[] buffer = arg.toCharArray();
        for (int i = 0; i < buffer.length; i++) {
            // Each 128-bit block yields eight 16-bit values, so the block is encrypted again from
            // its previous value before characters 0, 8, 16 and so on.
            if ((i % 8) == 0) {
                try {
                    int s0 = block0 ^ roundKeys[0];
                    int s1 = block1 ^ roundKeys[1];
                    int s2 = block2 ^ roundKeys[2];
                    int s3 = block3 ^ roundKeys[3];
                    int round = 4;
                    /* Rounds */
                    while (round < 36) {
                        int t0 = te0[s0 & 0xFF] ^ te1[s1 >> 8 & 0xFF] ^ te2[s2 >> 16 & 0xFF] ^ te3[s3 >>> 24] ^ roundKeys[round];
                        int t1 = te0[s1 & 0xFF] ^ te1[s2 >> 8 & 0xFF] ^ te2[s3 >> 16 & 0xFF] ^ te3[s0 >>> 24] ^ roundKeys[round + 1];
                        int t2 = te0[s2 & 0xFF] ^ te1[s3 >> 8 & 0xFF] ^ te2[s0 >> 16 & 0xFF] ^ te3[s1 >>> 24] ^ roundKeys[round + 2];
                        int t3 = te0[s3 & 0xFF] ^ te1[s0 >> 8 & 0xFF] ^ te2[s1 >> 16 & 0xFF] ^ te3[s2 >>> 24] ^ roundKeys[round + 3];
                        round += 4;
                        s0 = te0[t0 & 0xFF] ^ te1[t1 >> 8 & 0xFF] ^ te2[t2 >> 16 & 0xFF] ^ te3[t3 >>> 24] ^ roundKeys[round];
                        s1 = te0[t1 & 0xFF] ^ te1[t2 >> 8 & 0xFF] ^ te2[t3 >> 16 & 0xFF] ^ te3[t0 >>> 24] ^ roundKeys[round + 1];
                        s2 = te0[t2 & 0xFF] ^ te1[t3 >> 8 & 0xFF] ^ te2[t0 >> 16 & 0xFF] ^ te3[t1 >>> 24] ^ roundKeys[round + 2];
                        s3 = te0[t3 & 0xFF] ^ te1[t0 >> 8 & 0xFF] ^ te2[t1 >> 16 & 0xFF] ^ te3[t2 >>> 24] ^ roundKeys[round + 3];
                        round += 4;
                    }
                    // This ninth round uses keys 36 to 39; the final round below uses plain S-box
                    // lookups with no column mixing and keys 40 to 43, for ten rounds in all.
                    int t0 = te0[s0 & 0xFF] ^ te1[s1 >> 8 & 0xFF] ^ te2[s2 >> 16 & 0xFF] ^ te3[s3 >>> 24] ^ roundKeys[round];
                    int t1 = te0[s1 & 0xFF] ^ te1[s2 >> 8 & 0xFF] ^ te2[s3 >> 16 & 0xFF] ^ te3[s0 >>> 24] ^ roundKeys[round + 1];
                    int t2 = te0[s2 & 0xFF] ^ te1[s3 >> 8 & 0xFF] ^ te2[s0 >> 16 & 0xFF] ^ te3[s1 >>> 24] ^ roundKeys[round + 2];
                    int t3 = te0[s3 & 0xFF] ^ te1[s0 >> 8 & 0xFF] ^ te2[s1 >> 16 & 0xFF] ^ te3[s2 >>> 24] ^ roundKeys[round + 3];
                    round += 4;
                    /* Ronda Final */
                    block0 = sbox[t0 & 0xFF] & 0xFF
                        ^ (sbox[t1 >> 8 & 0xFF] & 0xFF) << 8
                        ^ (sbox[t2 >> 16 & 0xFF] & 0xFF) << 16
                        ^ sbox[t3 >>> 24] << 24 ^ roundKeys[round + 0];
                    block1 = sbox[t1 & 0xFF] & 0xFF
                        ^ (sbox[t2 >> 8 & 0xFF] & 0xFF) << 8
                        ^ (sbox[t3 >> 16 & 0xFF] & 0xFF) << 16
                        ^ sbox[t0 >>> 24] << 24 ^ roundKeys[round + 1];
                    block2 = sbox[t2 & 0xFF] & 0xFF
                        ^ (sbox[t3 >> 8 & 0xFF] & 0xFF) << 8
                        ^ (sbox[t0 >> 16 & 0xFF] & 0xFF) << 16
                        ^ sbox[t1 >>> 24] << 24 ^ roundKeys[round + 2];
                    block3 = sbox[t3 & 0xFF] & 0xFF
                        ^ (sbox[t0 >> 8 & 0xFF] & 0xFF) << 8
                        ^ (sbox[t1 >> 16 & 0xFF] & 0xFF) << 16
                        ^ sbox[t2 >>> 24] << 24 ^ roundKeys[round + 3];
                } catch (Exception exception) {
                    // A failed lookup stops the loop and leaves the remaining characters
                    // unchanged.
                    break;
                }
            }
            try {
                // Each word serves two characters: even positions take its upper 16 bits and odd
                // positions its lower 16, which the char conversion keeps; for block0 =
                // 0x12345678, character 0 is XORed with 0x1234 and character 1 with 0x5678.
                switch (i % 0x8) {
                    case 0:
                        buffer[i] = (char) (block0 >> 16 ^ buffer[i]);
                    break;
                    case 1:
                        buffer[i] ^= block0;
                    break;
                    case 2:
                        buffer[i] = (char) (block1 >> 16 ^ buffer[i]);
                    break;
                    case 3:
                        buffer[i] ^= block1;
                    break;
                    case 4:
                        buffer[i] = (char) (block2 >> 16 ^ buffer[i]);
                    break;
                    case 5:
                        buffer[i] ^= block2;
                    break;
                    case 6:
                        buffer[i] = (char) (block3 >> 16 ^ buffer[i]);
                    break;
                    case 7:
                        buffer[i] ^= block3;
                    break;
                    default:
                    break;
                }
            } catch (Exception exception) {
                // the character is left as it is
            }
        }
        return (new String(buffer));
    }

}
