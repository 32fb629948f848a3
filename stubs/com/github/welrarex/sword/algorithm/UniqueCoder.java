// Stand-in for the maker's sword library: turns an id into a fixed-length short code and back.
package com.github.welrarex.sword.algorithm;

/**
 * The id is first scrambled by a reversible mix modulo 32^length (so neighbouring ids give
 * unrelated codes), then written in base 32 over an alphabet without 0/O and 1/I.
 */
public final class UniqueCoder {

    public static final UniqueCoder INSTANCE = new UniqueCoder();

    private static final String ALPHABET = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final int BITS_PER_CHAR = 5;
    private static final int MAX_LENGTH = 12; // 12 * 5 = 60 bits fit a long
    private static final long MUL_A = 0x9E3779B97F4A7C15L;
    private static final long MUL_B = 0xBF58476D1CE4E5B9L;
    private static final long XOR_C = 0x5DEECE66DA3B1F27L;

    private UniqueCoder() {
    }

    public String generate(Long id, int fixedLength) {
        if (fixedLength < 1 || fixedLength > MAX_LENGTH) {
            throw new IllegalArgumentException("fixedLength must be 1.." + MAX_LENGTH + ": " + fixedLength);
        }
        int bits = fixedLength * BITS_PER_CHAR;
        long mask = (1L << bits) - 1;
        if (null == id || id < 0 || id > mask) {
            throw new IllegalArgumentException("id out of range for length " + fixedLength + ": " + id);
        }
        long x = mix(id, bits, mask);
        char[] chars = new char[fixedLength];
        for (int i = fixedLength - 1; i >= 0; i--) {
            chars[i] = ALPHABET.charAt((int) (x & 31));
            x >>>= BITS_PER_CHAR;
        }
        return new String(chars);
    }

    public Long converseAsId(String code) {
        if (null == code || code.isEmpty() || code.length() > MAX_LENGTH) {
            throw new IllegalArgumentException("malformed code: " + code);
        }
        String upper = code.toUpperCase();
        long x = 0;
        for (int i = 0; i < upper.length(); i++) {
            int digit = ALPHABET.indexOf(upper.charAt(i));
            if (digit < 0) {
                throw new IllegalArgumentException("malformed code: " + code);
            }
            x = (x << BITS_PER_CHAR) | digit;
        }
        int bits = upper.length() * BITS_PER_CHAR;
        long mask = (1L << bits) - 1;
        return unmix(x, bits, mask);
    }

    // Each step is a bijection on [0, 2^bits): xor with a constant, multiply by an odd constant, or xor with a shift.
    private static long mix(long x, int bits, long mask) {
        int shift = (bits + 1) / 2;
        x ^= XOR_C & mask;
        x = (x * MUL_A) & mask;
        x ^= x >>> shift;
        x = (x * MUL_B) & mask;
        x ^= x >>> shift;
        return x;
    }

    private static long unmix(long x, int bits, long mask) {
        int shift = (bits + 1) / 2;
        x = unXorShift(x, shift);
        x = (x * inverse(MUL_B)) & mask;
        x = unXorShift(x, shift);
        x = (x * inverse(MUL_A)) & mask;
        return x ^ (XOR_C & mask);
    }

    private static long unXorShift(long y, int shift) {
        long x = y;
        for (int i = 0; i < 64 / shift + 1; i++) {
            x = y ^ (x >>> shift);
        }
        return x;
    }

    // Inverse of an odd number modulo 2^64 by Newton's iteration; it also serves modulo 2^bits.
    private static long inverse(long odd) {
        long inv = odd;
        for (int i = 0; i < 5; i++) {
            inv *= 2 - odd * inv;
        }
        return inv;
    }
}
