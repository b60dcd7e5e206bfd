package pro.alvetro.directout.device.madiSRC.controller;

import java.util.Arrays;

import pro.alvetro.directout.controller.LevelMeterUtils;

/**
 * The 256 level meter bytes of the last level meter data response: 0-63 MADI in 1, 64-127 MADI
 * in 2, 128-191 MADI out 1, 192-255 MADI out 2. Before the first response every byte is 0, which
 * decodes as silence.
 */
public class LevelMeter {

    private static final int LEVELMETER_SIZE = 256;

    private byte[] levelMeterBytes = new byte[LEVELMETER_SIZE];

    /**
     * Copies the bytes, so the caller may reuse its array.
     */
    public void set(byte[] levelMeterBytes) {
        this.levelMeterBytes = Arrays.copyOf(levelMeterBytes, LEVELMETER_SIZE);
    }

    /**
     * Decodes the stored bytes into one value per channel, in the byte order.
     */
    public float[] get() {
        return LevelMeterUtils.calculateLevelValue(levelMeterBytes, LEVELMETER_SIZE);
    }

    @Override
    public LevelMeter clone() {
        LevelMeter result = new LevelMeter();
        result.set(this.levelMeterBytes);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LevelMeter that = (LevelMeter) o;
        return Arrays.equals(levelMeterBytes, that.levelMeterBytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(levelMeterBytes);
    }
}
