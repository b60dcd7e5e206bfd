/*
 * Converts raw meter bytes into float levels with LevelMeterUtils.calculateLevelValue, passing the
 * fixed arguments 320 (64 * 5) and 18, and stores them through the inherited setData.
 */
package pro.alvetro.directout.device.exbox.controller.serial;

import pro.alvetro.components.realtime.LevelMeterService;
import pro.alvetro.directout.controller.LevelMeterUtils;

public class SGLevelMeterService extends LevelMeterService {
    public SGLevelMeterService(final Long id) {
        super(id);
    }

    public void manage(final byte[] rawValues){
        final float[] floats = LevelMeterUtils.calculateLevelValue(rawValues, 64 * 5, 18);
        setData(floats);
    }

}
