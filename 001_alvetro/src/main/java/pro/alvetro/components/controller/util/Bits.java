/*
 * Static bit helpers for bytes and ints, with position 0 as the least significant bit, plus
 * packers that lay fixed-width values into a byte array most significant bit first and read them
 * back.
 */
package pro.alvetro.components.controller.util;

public class Bits {
    public static boolean isBit(byte origin, int position) {
        return getBit(origin, position) == 1;
    }

    public static boolean isBit(int origin, int position) {
        return getBit(origin, position) == 1;
    }

    /**
     * The byte is sign-extended before the shift, so positions above 7 return copies of bit 7.
     */
    public static int getBit(byte origin, int position) {
        return ((origin >> position) & 1);
    }

    public static byte setBit(byte origin, int pos, boolean value) {
        if (value) {
            return setBit(origin, pos, 1);
        } else {
            return setBit(origin, pos, 0);
        }
    }

    /**
     * Any value other than 1 clears the bit.
     */
    public static byte setBit(byte origin, int pos, int value) {
        if (value == 1) {
            return (byte) (origin | (1 << pos));
        } else {
            return (byte) (origin & ~(1 << pos));
        }
    }

    public static int getBit(int origin, int position) {
        return ((origin >> position) & 1);
    }

    public static int setBit(int origin, int pos, boolean value) {
        if (value) {
            return setBit(origin, pos, 1);
        } else {
            return setBit(origin, pos, 0);
        }
    }

    public static int setBit(int origin, int pos, int value) {
        if (value == 1) {
            return origin | (1 << pos);
        } else {
            return origin & ~(1 << pos);
        }
    }

    /**
     * Copies the low to-from bits of data into positions from to to-1, with to exclusive. Example:
     * setBits(0, 2, 5, 5) sets bits 2 and 4, giving 20.
     */
    public static byte setBits(byte b, int from, int to, int data) {
        for (int i = from; i < to; i++) {
            int bit = Bits.getBit(data, i - from);
            b = Bits.setBit(b, i, bit);
        }
        return b;
    }

    /**
     * Reverse of setBits: getBits((byte) 20, 2, 5) gives 5.
     */
    public static int getBits(byte b, int from, int to) {
        int tmp = 0;
        for (int i = from; i < to; i++) {
            tmp = Bits.setBit(tmp, i - from, Bits.getBit(b, i));
        }
        return tmp;
    }

    public static int getBits(int b, int from, int to) {
        int tmp = 0;
        for (int i = from; i < to; i++) {
            tmp = Bits.setBit(tmp, i - from, Bits.getBit(b, i));
        }
        return tmp;
    }

    /**
     * Each value contributes its low nBit bits, highest first, and each byte fills from bit 7
     * down, with the last byte zero-padded at the bottom. Example: nBit 3 with values 5 and 1
     * gives the bits 101001, so one byte 10100100.
     */
    public static byte[] concatNBits(int nBit, int... values) {
        int length = values.length;
        int numBits = length * nBit;
        int numBytes = numBits / 8 + (numBits % 8 == 0 ? 0 : 1);
        byte[] res = new byte[numBytes];
        for (int idx = 0; idx < numBits; idx++) {
            int bytePos = idx / 8;
            int bitPos = 8 - idx % 8 - 1;

            int elPos = idx / nBit;
            int elBitPos = nBit - idx % nBit - 1;
            int originBit = getBit(values[elPos], elBitPos);
            res[bytePos] = setBit(res[bytePos], bitPos, originBit);
        }
        return res;
    }

    /**
     * Yields length*8/nBit values, rounded down, so trailing bits too few to fill a value are
     * ignored. The byte 10100100 with nBit 3 yields 5 and 1.
     */
    public static int[] extractNBits(int nBit, byte... values) {
        int length = values.length;
        int numInts = length * 8 / nBit;
        int[] res = new int[numInts];
        int numBits = numInts * nBit;
        for (int idx = 0; idx < numBits; idx++) {
            int elPos = idx / nBit;
            int elBitPos = nBit - idx % nBit - 1;

            int bytePos = idx / 8;
            int bitPos = 8 - idx % 8 - 1;

            int originBit = getBit(values[bytePos], bitPos);
            res[elPos] = setBit(res[elPos], elBitPos, originBit);
        }

        return res;
    }
}
