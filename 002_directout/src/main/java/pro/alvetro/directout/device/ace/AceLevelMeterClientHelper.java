package pro.alvetro.directout.device.ace;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.realtime.LevelMeterClient;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Builds the level meter client of an ACE rack: only a device bound to hardware has one.
 */
public class AceLevelMeterClientHelper {

    /**
     * Returns null for a virtual device (no device identifier) or when the client cannot be built.
     */
    public static LevelMeterClient build(VirtualDeviceFX virtualDeviceFX) {
        if (virtualDeviceFX == null || virtualDeviceFX.getDeviceIdentifier() == -1) {
            return null;
        }
        try {
            return new AceLevelMeterClient(virtualDeviceFX);
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
            return null;
        }
    }
}
