/*
 * Converts raw level meter bytes into one float per channel. Bits 0–2 of each byte give a mantissa
 * that is added to 8. Bits 3–6 pick a power-of-two divisor. The result is 20·log10 of that
 * quotient plus 18. A byte whose bits 3–6 are all zero maps to a fixed value instead, and the
 * exact byte 0x68 is forced to 0.
 */
package pro.alvetro.directout.controller;

public class LevelMeterUtils {

    public static float[] calculateLevelValue(byte[] levelmeterBytes, int levelmeterSize) {
        return calculateLevelValue(levelmeterBytes, levelmeterSize, 0);
    }

    /**
     * Reads levelmeterSize bytes starting at arrayOffset, so offset plus size must not exceed the
     * array length. A size of zero returns an empty array.
     */
    public static float[] calculateLevelValue(byte[] levelmeterBytes, int levelmeterSize, int arrayOffset) {
        float[] result = new float[levelmeterSize];
        for (int channel = 0; channel < levelmeterSize; channel++) {
            float value = 0.0f;
            byte levelmeterByte = levelmeterBytes[channel + arrayOffset];
            // Each step of 0x08 in the masked field halves the divisor, from 262144 at 0x08 down
            // to 16 at 0x78.
            switch (levelmeterByte & 0x78) {
                case 0x08:
                    value = ((float) ((levelmeterByte & 0x07) + 8)) / 262144.0f;
                    break;
                case 0x10:
                    value = ((float) ((levelmeterByte & 0x07) + 8)) / 131072.0f;
                    break;
                case 0x18:
                    value = ((float) ((levelmeterByte & 0x07) + 8)) / 65536.0f;
                    break;
                case 0x20:
                    value = ((float) ((levelmeterByte & 0x07) + 8)) / 32768.0f;
                    break;
                case 0x28:
                    value = ((float) ((levelmeterByte & 0x07) + 8)) / 16384.0f;
                    break;
                case 0x30:
                    value = ((float) ((levelmeterByte & 0x07) + 8)) / 8192.0f;
                    break;
                case 0x38:
                    value = ((float) ((levelmeterByte & 0x07) + 8)) / 4096.0f;
                    break;
                case 0x40:
                    value = ((float) ((levelmeterByte & 0x07) + 8)) / 2048.0f;
                    break;
                case 0x48:
                    value = ((float) ((levelmeterByte & 0x07) + 8)) / 1024.0f;
                    break;
                case 0x50:
                    value = ((float) ((levelmeterByte & 0x07) + 8)) / 512.0f;
                    break;
                case 0x58:
                    value = ((float) ((levelmeterByte & 0x07) + 8)) / 256.0f;
                    break;
                case 0x60:
                    value = ((float) ((levelmeterByte & 0x07) + 8)) / 128.0f;
                    break;
                case 0x68:
                    value = ((float) ((levelmeterByte & 0x07) + 8)) / 64.0f;
                    break;
                case 0x70:
                    value = ((float) ((levelmeterByte & 0x07) + 8)) / 32.0f;
                    break;
                case 0x78:
                    value = ((float) ((levelmeterByte & 0x07) + 8)) / 16.0f;
                    break;
            }
            if (levelmeterByte == 0x68) {
                result[channel] = (float) 0.0;
            } else if ((levelmeterByte & 0x78) == 0) {
                // With a zero field no divisor case matched and value stayed 0, whose logarithm
                // would be negative infinity, so the mantissa picks a fixed result instead.
                switch (levelmeterByte & 0x07) {
                    case 0:
                        result[channel] = (float) -255;
                        break;
                    case 1:
                        result[channel] = (float) -144;
                        break;
                    case 2:
                        result[channel] = (float) -108;
                        break;
                    case 3:
                        result[channel] = (float) -102;
                        break;
                    case 4:
                        result[channel] = (float) -96;
                        break;
                    case 5:
                        result[channel] = (float) -90;
                        break;
                    case 6:
                        result[channel] = (float) -84;
                        break;
                    case 7:
                        result[channel] = (float) -78;
                        break;
                }
            } else {
                // For example, byte 0x4B has field 0x48 and mantissa 3. That gives 11 / 1024 ≈
                // 0.01074, and 20·log10(0.01074) + 18 ≈ -21.4.
                result[channel] = (float) (Math.log10((double) value) * 20) + 18;
            }
        }
        return result;
    }
}
